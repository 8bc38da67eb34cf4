/*
 * Fetches the catalog from its URL and walks it with an XmlPullParser. Each app start tag creates
 * an AppItem, and the name, url and image elements after it fill in the most recent one. The new
 * list replaces MainActivity.appList only after the last event, so any exception thrown on the way
 * skips that assignment.
 */
package com.cydanor.camerafx;

import android.graphics.BitmapFactory;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the app catalog, {@code <apps><app><name/><url/><image/></app>...</apps>}, with each icon
 * fetched from its image address, into MainActivity.appList. On any failure the list is left as it
 * was.
 */
public class AppXmlParser {

	public void parseXmlData(String url) throws IOException, XmlPullParserException {
		List<AppItem> apps = new ArrayList<AppItem>();
		try (InputStream in = new URL(url).openStream()) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			AppItem app = null;
			for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String tag = parser.getName();
				if (tag.equals("app")) {
					app = new AppItem();
					apps.add(app);
				} else if (tag.equals("name")) {
					app.setAppName(parser.nextText());
				} else if (tag.equals("url")) {
					app.setAppUrl(parser.nextText());
				} else if (tag.equals("image")) {
					// Each icon is fetched inline during the parse, and its stream is closed
					// before the next event is read.
					try (InputStream icon = new URL(parser.nextText()).openStream()) {
						// BitmapFactory.decodeStream gives null for bytes it cannot decode, so
						// such an app keeps a null image.
						app.setImage(BitmapFactory.decodeStream(icon));
					}
				}
			}
		}
		MainActivity.appList = apps;
	}
}
