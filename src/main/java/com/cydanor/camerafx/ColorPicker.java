/*
 * Shows a color picker screen; when the picker view reports a color through the listener callback,
 * the color is saved to private preferences and the activity closes with result code 100.
 */
package com.cydanor.camerafx;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;

import com.cydanor.camerafx.ColorPickerView.ColorListener;

public class ColorPicker extends Activity implements ColorListener {
	Activity activity;
	SharedPreferences prefs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.colorpicker);
		activity=this;
		
		
	}
	@Override
	public void colorChanged(int color) {
		
		// Persist the chosen color and return to the caller
		prefs = getSharedPreferences("com.cydanor.Camerafx", MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt("colorvalue",  color);
		// commit writes synchronously, so the value is stored before finish runs.
		editor.commit();
		
		Intent returnIntent = new Intent();
		returnIntent.putExtra("website","AndroidHive.info");
		// The caller must check for code 100, not RESULT_OK.
		setResult(100, returnIntent);     
		finish();
		
	
		
		
	}
	
	
	

}
