/*
 * Helpers shared by the tests. start builds the activity, then invokes the camera surface's
 * callbacks by hand so CameraSurface opens its camera and previews. draw, strokeOverlay and tap
 * feed rendering and touch events to views directly, and button and prefs reach the bar and the
 * app's preference file.
 */
package com.cydanor.camerafx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;

/** Starts MainActivity as a device does, and plays its screen and the user's finger. */
final class Screens {
	/**
	 * Positions of the bar's children, left to right, which must match the layout MainActivity
	 * builds.
	 */
	static final int SIZE = 0, CLEAR = 1, COLOUR = 2, CAPTURE = 3, EFFECTS = 4, WHITE_BALANCE = 5;

	private Screens() {
	}

	/** Launches MainActivity, gives its camera a surface and lays the window out. */
	static MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		FakeSurfaceHolder holder = shadowOf(activity.cameraSurface).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// The surface gets the main panel's size, and surfaceChanged then starts the preview.
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, activity.mainPanel.getWidth(), activity.mainPanel.getHeight());
		// Runs the tasks posted to the main looper during start before the activity is handed
		// back.
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws the activity's window once, as a screen does. */
	static Bitmap draw(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		// The decor must be laid out, because a zero width or height makes createBitmap throw
		// IllegalArgumentException.
		Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(frame));
		return frame;
	}

	/**
	 * Draws the window once, as a screen does before the user touches it, then draws a finger
	 * across the overlay from x 20 to 120 at three quarters of its height, which it returns.
	 */
	static int strokeOverlay(MainActivity activity) {
		draw(activity);
		int y = activity.drawSurface.getHeight() * 3 / 4;
		long now = SystemClock.uptimeMillis();
		View view = activity.drawSurface;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, y, 0));
		// All events share one timestamp, and the move jumps straight to x 120, so the stroke is a
		// single segment.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 120, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 120, y, 0));
		return y;
	}

	static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** One of the bar's six buttons, left to right. */
	static View button(MainActivity activity, int index) {
		ViewGroup bar = (ViewGroup) activity.mainPanel.getChildAt(2);
		return bar.getChildAt(index);
	}

	static SharedPreferences prefs(Context context) {
		// Mode 0 is MODE_PRIVATE; the tests read and write colorvalue and brushvalue in this file.
		return context.getSharedPreferences("com.cydanor.Camerafx", 0);
	}
}
