/*
 * Robolectric tests of MainActivity's live screen: window setup and panel layout, strokes on the
 * overlay, clearing, the brush-size dialog, and the exit dialog opened by back. Every test starts
 * through Screens.start, so the camera surface has been created and sized first.
 */
package com.cydanor.camerafx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	@Test
	public void startShowsLivePanelWithPreviewOverlayAndSixButtons() {
		MainActivity activity = Screens.start();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(View.VISIBLE, activity.mainPanel.getVisibility());
		assertEquals(View.GONE, activity.editPanel.getVisibility());
		assertEquals(View.GONE, activity.savePanel.getVisibility());
		// The panel stacks camera preview, overlay and bar in that order, and Screens.button
		// depends on the bar being child 2.
		assertSame(activity.cameraSurface, activity.mainPanel.getChildAt(0));
		assertSame(activity.drawSurface, activity.mainPanel.getChildAt(1));
		View bar = activity.mainPanel.getChildAt(2);
		assertEquals(6, ((ViewGroup) bar).getChildCount());
		assertTrue(bar.isShown());
	}

	@Test
	public void strokeStaysInOverlayInStoredColour() {
		MainActivity activity = Screens.start();
		int y = Screens.strokeOverlay(activity);
		// With no colour stored, the stroke comes out opaque white.
		assertEquals(0xffffffff, activity.drawSurface.bitmap.getPixel(70, y));
	}

	@Test
	public void clearEmptiesOverlay() {
		MainActivity activity = Screens.start();
		Screens.strokeOverlay(activity);
		Screens.button(activity, Screens.CLEAR).performClick();
		Bitmap bitmap = activity.drawSurface.bitmap;
		// A new bitmap of the same size and config is all transparent, so sameAs proves that every
		// stroke pixel was erased.
		assertTrue(bitmap.sameAs(Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig())));
	}

	@Test
	public void sizeDialogStoresWidthForNextStroke() {
		Screens.prefs(RuntimeEnvironment.getApplication()).edit().putInt("brushvalue", 20).commit();
		MainActivity activity = Screens.start();
		Screens.button(activity, Screens.SIZE).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		SeekBar seek = (SeekBar) shadowOf(dialog).getView();
		// The seek bar's range is 0 to 50, and it starts at the stored width.
		assertEquals(50, seek.getMax());
		assertEquals(20, seek.getProgress());
		seek.setProgress(40);
		// Moving the bar stores the width at once, without any confirm button.
		assertEquals(40, Screens.prefs(activity).getInt("brushvalue", 0));

		int y = Screens.strokeOverlay(activity);
		// 15 px off the line is inside a 40 px stroke and outside the old 20 px one.
		assertEquals(0xffffffff, activity.drawSurface.bitmap.getPixel(70, y + 15));
	}

	@Test
	public void backOpensExitDialogThatCancelsOrFinishes() {
		MainActivity activity = Screens.start();
		activity.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog is not cancelable, so back or a touch outside leaves it open; only its
		// buttons close it.
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());
		// Cancel closes the dialog and keeps the activity, while exit below finishes it.
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
		assertTrue(activity.isFinishing());
	}
}
