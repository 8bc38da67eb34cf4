/*
 * Ties the default camera's lifetime to the view's surface through the SurfaceHolder callbacks it
 * registers on itself. It exposes two camera settings as positions in the camera's supported
 * lists, so a dialog can show and apply them.
 */
package com.cydanor.camerafx;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * Camera preview surface. The camera is opened when the surface is created, previews once it has a
 * size, and is released when the surface goes. Picture events are handed to the CameraCallback.
 * Effect and white balance lists are the camera's own; indexes passed in and out refer to them.
 */
public class CameraSurface extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Null before surfaceCreated, after surfaceDestroyed, or when the preview display could not be
	 * set. Only startPreview and surfaceDestroyed check it, so the picture and settings methods
	 * need a live surface.
	 */
	private Camera camera;
	private CameraCallback callback;

	public CameraSurface(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public void setCallback(CameraCallback callback) {
		this.callback = callback;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		camera = Camera.open();
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			// Releasing at once frees the device, and the null field turns the later startPreview
			// into a no-op.
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null) {
			camera.startPreview();
		}
	}

	public void startTakePicture() {
		// The method references read callback right here, so setCallback must have been called
		// first; the camera then calls shutter, raw and JPEG in that order.
		camera.takePicture(callback::onShutter, callback::onRawPictureTaken, callback::onJpegPictureTaken);
	}

	public String[] getSupportedColorEffects() {
		return items(camera.getParameters().getSupportedColorEffects());
	}

	public int getCurrentColorEffect() {
		Camera.Parameters params = camera.getParameters();
		return indexOf(params.getSupportedColorEffects(), params.getColorEffect());
	}

	public void setColorEffect(int index) {
		Camera.Parameters params = camera.getParameters();
		// index must lie within the supported list. getParameters gives a working copy, and the
		// change takes effect only through setParameters.
		params.setColorEffect(params.getSupportedColorEffects().get(index));
		camera.setParameters(params);
	}

	public String[] getSupportedWhiteBalances() {
		return items(camera.getParameters().getSupportedWhiteBalance());
	}

	public int getCurrentWhiteBalance() {
		Camera.Parameters params = camera.getParameters();
		return indexOf(params.getSupportedWhiteBalance(), params.getWhiteBalance());
	}

	public void setWhiteBalance(int index) {
		Camera.Parameters params = camera.getParameters();
		params.setWhiteBalance(params.getSupportedWhiteBalance().get(index));
		camera.setParameters(params);
	}

	// A camera without the setting reports no list: the dialog then offers nothing.
	private static String[] items(List<String> values) {
		return values == null ? new String[0] : values.toArray(new String[0]);
	}

	private static int indexOf(List<String> values, String value) {
		// Returns -1 both when there is no list and when the current value is not in it, as
		// List.indexOf does for a missing entry.
		return values == null ? -1 : values.indexOf(value);
	}
}
