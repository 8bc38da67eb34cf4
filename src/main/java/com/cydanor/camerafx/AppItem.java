/*
 * Holds one catalog entry: an icon bitmap, a display name and a link string, each with a getter
 * and setter. The exit dialog reads these fields to fill and wire its two app slots.
 */
package com.cydanor.camerafx;

import android.graphics.Bitmap;

public final  class AppItem {
		private  Bitmap image;
        private  String appName;
        private  String appUrl;
        
		public final Bitmap getImage() {
			return image;
		}
		public final void setImage(Bitmap image) {
			this.image = image;
		}
		public final String getAppName() {
			return appName;
		}
		public final void setAppName(String appName) {
			this.appName = appName;
		}
		public final String getAppUrl() {
			return appUrl;
		}
		public final void setAppUrl(String appUrl) {
			this.appUrl = appUrl;
		}
	
}
