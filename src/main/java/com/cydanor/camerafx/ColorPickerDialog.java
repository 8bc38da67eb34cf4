/*
 * Builds its content in onCreate from the values kept by the constructor: the palette sits in a
 * FrameLayout whose padding lets the background colour show round it.
 */
package com.cydanor.camerafx;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * Palette dialog sized from the screen, framed in the initial colour. A pick goes to the listener
 * and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {
	/** The palette's callback, under the name MainActivity implements. */
	public interface ColorListener extends ColorPickerView.ColorListener {
	}

	private final ColorListener listener;
	private final int screenWidth;
	private final int screenHeight;
	private final int initialColor;

	public ColorPickerDialog(Context context, ColorListener listener, int screenWidth, int screenHeight,
			int initialColor) {
		super(context);
		this.listener = listener;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.initialColor = initialColor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ColorPickerView palette = new ColorPickerView(getContext(), color -> {
			listener.colorChanged(color);
			dismiss();
		});
		FrameLayout frame = new FrameLayout(getContext());
		// A 480 px screen height gives a 12 px border on each side.
		int border = screenHeight / 40;
		frame.setPadding(border, border, border, border);
		frame.setBackgroundColor(initialColor);
		// Two thirds of each screen dimension, in integer pixels: an 800 by 480 screen gives a 533
		// by 320 palette.
		frame.addView(palette, new FrameLayout.LayoutParams(screenWidth * 2 / 3, screenHeight * 2 / 3));
		setContentView(frame);
	}
}
