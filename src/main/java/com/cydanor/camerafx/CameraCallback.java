/*
 * Callbacks a camera view raises for preview frames, the shutter, raw data and JPEG data.
 */
package com.cydanor.camerafx;

import android.hardware.Camera;

public interface CameraCallback {
	public void onPreviewFrame(byte[] data, Camera camera);
	public void onShutter();
	public void onRawPictureTaken(byte[] data, Camera camera);
	public void onJpegPictureTaken(byte[] data, Camera camera);

}
