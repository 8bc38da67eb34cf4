/*
 * A JUnit test used as a launcher: Screens.start prepares the camera surface and layout as in the
 * other tests, and Screens.draw renders the decor view for the PNG.
 */
package com.cydanor.camerafx;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app: launches MainActivity in Robolectric on a landscape screen, draws its window
 * once and writes it to target/screen.png. Run with mvn -q test -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class Launch {

	@Test
	public void launch() throws IOException {
		MainActivity activity = Screens.start();
		Bitmap screen = Screens.draw(activity);
		// FileOutputStream does not create folders, so target must already exist under the working
		// directory.
		try (OutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote target/screen.png");
	}
}
