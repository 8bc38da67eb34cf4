/*
 * Robolectric tests of how the catalog reaches the screen: a full catalog filling the exit dialog,
 * a device with no network, and a response that is not XML. MainActivity.appList is static and
 * outlives each activity, so setup and teardown both clear it to keep one test's list out of the
 * next.
 */
package com.cydanor.camerafx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import catalog.CatalogServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The catalog stand-in serves a folder that each test writes; the app reaches it as its proxy. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HttpServer server;

	@Before
	public void serveCatalog() throws IOException {
		// Port 0 lets the system pick a free port, which the proxy port property then reads back.
		server = CatalogServer.start(0, folder.getRoot());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		// The catalog loads before the test goes on.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MainActivity.appList = null;
	}

	@After
	public void stop() {
		// Stopping without delay and clearing the proxy properties keeps later tests from routing
		// HTTP through a closed port.
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		MainActivity.appList = null;
	}

	@Test
	public void exitDialogShowsTwoCatalogAppsThatOpenTheirLinks() throws IOException {
		String[] names = { "Sketch Pad", "Night Sky", "Tide Times" };
		StringBuilder xml = new StringBuilder("<apps>");
		for (int i = 0; i < names.length; i++) {
			// App i links to /apps/i and names i.png as its icon. That icon is written into the
			// served folder under the same name as an 8 by 8 PNG.
			xml.append("<app><name>").append(names[i]).append("</name><url>http://catalog.example/apps/").append(i)
					.append("</url><image>http://catalog.example/").append(i).append(".png</image></app>");
			try (OutputStream out = new FileOutputStream(new File(folder.getRoot(), i + ".png"))) {
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		writeCatalog(xml.append("</apps>").toString());

		MainActivity activity = Screens.start();
		// All three entries load, each with a decoded icon, before start returns.
		assertEquals(3, MainActivity.appList.size());
		for (AppItem app : MainActivity.appList) {
			assertNotNull(app.getImage());
		}
		activity.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		String first = ((TextView) dialog.findViewById(R.id.app1name)).getText().toString();
		String second = ((TextView) dialog.findViewById(R.id.app2name)).getText().toString();
		// Which two apps the dialog shows is not fixed, so any distinct pair from the catalog
		// passes.
		assertTrue(List.of(names).contains(first));
		assertTrue(List.of(names).contains(second));
		assertNotEquals(first, second);
		ImageView icon = dialog.findViewById(R.id.app1);
		assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());
		assertNotNull(icon.getAnimation());

		icon.performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		// The first icon must open the link of the app whose name sits beside it, found by that
		// name's index.
		assertEquals("http://catalog.example/apps/" + List.of(names).indexOf(first), opened.getDataString());
	}

	@Test
	public void offlineLoadsNothingAndShowsNoApps() throws IOException {
		// The catalog is served but must never be read, because the test reports no active
		// network.
		writeCatalog("<apps><app><name>A</name><url>http://a</url></app><app><name>B</name><url>http://b</url></app></apps>");
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);

		MainActivity activity = Screens.start();
		// null rather than a list shows that no parse was attempted, and the first name slot stays
		// empty.
		assertNull(MainActivity.appList);
		activity.onBackPressed();
		assertEquals("", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.app1name)).getText().toString());
	}

	@Test
	public void catalogThatIsNotXmlLeavesListAsItWas() throws IOException {
		writeCatalog("this is not a catalog");
		// A preset list checked with assertSame shows that the failed parse neither replaced nor
		// rebuilt the list.
		List<AppItem> before = new ArrayList<AppItem>();
		MainActivity.appList = before;

		Screens.start();
		assertSame(before, MainActivity.appList);
	}

	private void writeCatalog(String xml) throws IOException {
		Files.write(new File(folder.getRoot(), "app.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
	}
}
