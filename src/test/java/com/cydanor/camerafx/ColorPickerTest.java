/*
 * Tests of colour picking through the colour button's dialog and through the ColorPicker activity.
 * pickAt renders the palette to a bitmap before tapping, so each stored colour is compared with
 * what was drawn at that point.
 */
package com.cydanor.camerafx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorPickerTest {

	@Test
	public void colourButtonPickStoresColourForNextStroke() {
		MainActivity activity = Screens.start();
		Screens.button(activity, Screens.COLOUR).performClick();
		Screens.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's content holds the FrameLayout that ColorPickerDialog builds, and its only
		// child is the palette.
		ViewGroup frame = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		View palette = frame.getChildAt(0);
		// A third across and two thirds down gives a hue of about 120 and shade 4/3, so full
		// saturation at value 2/3.
		int shown = pickAt(palette, palette.getWidth() / 3, palette.getHeight() * 2 / 3);

		int stored = Screens.prefs(activity).getInt("colorvalue", 0);
		assertClose(shown, stored);
		assertFalse(dialog.isShowing());
		int y = Screens.strokeOverlay(activity);
		assertEquals(stored, activity.drawSurface.bitmap.getPixel(70, y));
	}

	@Test
	public void colorPickerScreenStoresPickAndFinishesWith100() {
		ColorPicker activity = Robolectric.buildActivity(ColorPicker.class, new Intent()).setup().get();
		View palette = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// Three quarters across and a quarter down gives a hue of about 270, saturation 0.5 and
		// value 1.
		int shown = pickAt(palette, palette.getWidth() * 3 / 4, palette.getHeight() / 4);

		assertClose(shown, Screens.prefs(activity).getInt("colorvalue", 0));
		assertTrue(activity.isFinishing());
		assertEquals(100, shadowOf(activity).getResultCode());
	}

	@Test
	public void paletteOffersWhiteAtTopAndBlackAtBottom() {
		ColorPicker activity = Robolectric.buildActivity(ColorPicker.class, new Intent()).setup().get();
		View palette = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// At y 0 shade is 0, pure white; at the full height shade is 2 and value 0, pure black, so
		// both match exactly.
		Screens.tap(palette, palette.getWidth() / 2, 0);
		assertEquals(Color.WHITE, Screens.prefs(activity).getInt("colorvalue", 0));
		Screens.tap(palette, palette.getWidth() / 2, palette.getHeight());
		assertEquals(Color.BLACK, Screens.prefs(activity).getInt("colorvalue", 0));
	}

	/** Taps the palette at (x, y) and returns the colour drawn there. */
	private static int pickAt(View palette, int x, int y) {
		Bitmap drawn = Bitmap.createBitmap(palette.getWidth(), palette.getHeight(), Bitmap.Config.ARGB_8888);
		palette.draw(new Canvas(drawn));
		Screens.tap(palette, x, y);
		// The pixel comes from the drawing made before the tap, since a pick in the dialog
		// dismisses it.
		return drawn.getPixel(x, y);
	}

	private static void assertClose(int expected, int actual) {
		// The stored colour must be opaque and within 3 of the drawn one in each channel, which
		// absorbs rounding between the gradient and colorAt.
		assertEquals(0xff, Color.alpha(actual));
		String message = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
		assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) <= 3);
		assertTrue(message, Math.abs(Color.green(expected) - Color.green(actual)) <= 3);
		assertTrue(message, Math.abs(Color.blue(expected) - Color.blue(actual)) <= 3);
	}
}
