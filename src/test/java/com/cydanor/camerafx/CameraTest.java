/*
 * Robolectric tests of the camera side of MainActivity: the effect and white-balance choice
 * dialogs, and capture, retake and save around the JPEG a capture writes to external storage. Each
 * flow begins with capture(), so a red stroke and the JPEG exist before its assertions.
 */
package com.cydanor.camerafx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics give real pixels, which the PNG and stroke checks read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {

	@Test
	public void effectsDialogListsCameraEffectsAndAppliesChoice() {
		assertChoiceApplied(Screens.EFFECTS, "effect", new String[] { "none", "mono", "sepia" });
	}

	@Test
	public void whiteBalanceDialogListsCameraModesAndAppliesChoice() {
		assertChoiceApplied(Screens.WHITE_BALANCE, "whitebalance", new String[] { "auto", "daylight", "cloudy-daylight" });
	}

	/** The camera offers values, the second is current; the dialog checks it, and the third is chosen. */
	private static void assertChoiceApplied(int button, String key, String[] values) {
		MainActivity activity = Screens.start();
		Camera.Parameters params = Camera.open().getParameters();
		// Camera.Parameters keeps a supported list as a comma-joined string under the key plus
		// -values. The camera therefore now offers exactly these values, with values[1] as the
		// current one.
		params.set(key + "-values", String.join(",", values));
		params.set(key, values[1]);
		Screens.button(activity, button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(values, shadowOf(dialog).getItems());
		// Position 1 is checked because values[1] is current. Clicking position 2 must write
		// values[2] into the same parameters and close the dialog.
		assertEquals(1, dialog.getListView().getCheckedItemPosition());
		shadowOf(dialog).clickOnItem(2);
		assertEquals(values[2], params.get(key));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void captureShowsEditPanelAndWritesJpeg() {
		MainActivity activity = capture();
		assertEquals(View.GONE, activity.mainPanel.getVisibility());
		assertEquals(View.VISIBLE, activity.editPanel.getVisibility());
		assertEquals(View.VISIBLE, activity.savePanel.getVisibility());
		assertNotNull(((BitmapDrawable) activity.drawnView.getDrawable()).getBitmap());
		assertTrue(jpeg().isFile());
	}

	@Test
	public void retakeReturnsToLiveScreenAndDeletesJpeg() {
		MainActivity activity = capture();
		activity.retakeButton.performClick();
		assertEquals(View.VISIBLE, activity.mainPanel.getVisibility());
		assertEquals(View.GONE, activity.editPanel.getVisibility());
		assertEquals(View.GONE, activity.savePanel.getVisibility());
		assertFalse(jpeg().exists());
	}

	@Test
	public void saveWritesPhotoWithDrawingAsPng() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity activity = capture();
		Screens.idle();
		activity.saveButton.performClick();

		// listFiles gives null when no CameraFx folder was made, so a save that wrote nothing
		// fails here with a NullPointerException instead of at the count check.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "CameraFx").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("IMG_\\d{8}_\\d{6}\\.png"));
		Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(activity.editPanel.getWidth(), png.getWidth());
		assertEquals(activity.editPanel.getHeight(), png.getHeight());
		// The stroke drawn before the capture is in the saved picture.
		int y = activity.drawSurface.getHeight() * 3 / 4;
		// x 70 lies inside the stroke that Screens draws from x 20 to 120, and y is its height, so
		// the stored red must survive into the file.
		assertEquals(0xffff0000, png.getPixel(70, y));
		assertEquals(View.VISIBLE, activity.mainPanel.getVisibility());
		assertEquals(View.GONE, activity.editPanel.getVisibility());
		assertFalse(jpeg().exists());
	}

	@Test
	public void saveWithoutWritableStorageStaysOnEditPanel() throws Exception {
		MainActivity activity = capture();
		// Unmounting only after the capture leaves the JPEG written while the save finds no
		// writable storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		activity.saveButton.performClick();
		assertNotSaved(activity);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A plain file named CameraFx stops the folder from being made, which is the second way a
		// save must fail.
		new File(Environment.getExternalStorageDirectory(), "CameraFx").createNewFile();
		activity.saveButton.performClick();
		assertNotSaved(activity);
	}

	private static void assertNotSaved(MainActivity activity) {
		assertEquals(activity.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.editPanel.getVisibility());
		assertTrue(jpeg().isFile());
		// Clearing the toast makes the second check see only a toast raised by the second click.
		ShadowToast.reset();
	}

	@Test
	public void failedJpegWriteStaysOnLiveScreenAndSaysSo() {
		// A directory at the JPEG's path makes writing the file fail.
		jpeg().mkdirs();
		MainActivity activity = capture();
		assertEquals(activity.getString(R.string.capture_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.mainPanel.getVisibility());
		assertEquals(View.GONE, activity.editPanel.getVisibility());
	}

	/** Draws a red stroke, then takes a picture. */
	private static MainActivity capture() {
		// commit writes synchronously, so the activity reads red when it starts.
		Screens.prefs(RuntimeEnvironment.getApplication()).edit().putInt("colorvalue", 0xffff0000).commit();
		MainActivity activity = Screens.start();
		Screens.strokeOverlay(activity);
		Screens.button(activity, Screens.CAPTURE).performClick();
		return activity;
	}

	private static File jpeg() {
		// The fixed path that a capture writes and that retake and save remove.
		return new File(Environment.getExternalStorageDirectory(), "filename.jpg");
	}
}
