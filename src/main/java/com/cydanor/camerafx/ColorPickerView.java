/*
 * Paints two shaders that are rebuilt on every size change: a horizontal hue gradient, and over it
 * a vertical white-and-black overlay. colorAt derives the same colour from the touch position by
 * arithmetic.
 */
package com.cydanor.camerafx;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Palette of all hues, left to right, from white at the top through the pure hue in the middle to
 * black at the bottom. Lifting a finger reports the colour under it.
 */
public class ColorPickerView extends View {
	public interface ColorListener {
		void colorChanged(int color);
	}

	/**
	 * Seven stops that start and end on the same colour. With null positions LinearGradient spaces
	 * them evenly, one every 60 of the 360 hue degrees that colorAt maps across the width.
	 */
	private static final int[] HUES = { 0xffff0000, 0xffffff00, 0xff00ff00, 0xff00ffff, 0xff0000ff,
			0xffff00ff, 0xffff0000 };
	private final Paint huePaint = new Paint();
	private final Paint shadePaint = new Paint();
	private final ColorListener listener;

	/** Inflated from a layout: the activity holding the view is its listener. */
	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A context that does not implement ColorListener makes this cast throw
		// ClassCastException.
		listener = (ColorListener) context;
	}

	public ColorPickerView(Context context, ColorListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		huePaint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
		// Unpremultiplied stops: white fading out over the top half, black fading in below it.
		shadePaint.setShader(new LinearGradient(0, 0, 0, h,
				new int[] { Color.WHITE, 0x00ffffff, 0x00000000, Color.BLACK },
				new float[] { 0f, 0.5f, 0.5f, 1f }, Shader.TileMode.CLAMP));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, getWidth(), getHeight(), huePaint);
		canvas.drawRect(0, 0, getWidth(), getHeight(), shadePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every event, the down included, keeps the gesture coming to this
		// view, so the up arrives.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			listener.colorChanged(colorAt(event.getX(), event.getY()));
		}
		return true;
	}

	/** The colour drawn at (x, y). */
	int colorAt(float x, float y) {
		float hue = 360f * Math.min(Math.max(x / getWidth(), 0f), 1f);
		// shade runs from 0 to 2 down the view. Up to 1 it raises saturation at full value, and
		// past 1 it lowers value. Three quarters down gives shade 1.5, so saturation 1 and value
		// 0.5.
		float shade = 2f * Math.min(Math.max(y / getHeight(), 0f), 1f);
		return shade <= 1f ? Color.HSVToColor(new float[] { hue, shade, 1f })
				: Color.HSVToColor(new float[] { hue, 1f, 2f - shade });
	}
}
