// Stand-in for the StartApp ad SDK, which no registry here serves: it takes the call that
// MainActivity makes at start and shows no ads.
package com.startapp.android.publish;

import android.content.Context;

public final class StartAppSDK {
	private StartAppSDK() {
	}

	/**
	 * Does nothing with its arguments, unlike the StartApp SDK's init, which sets the SDK up with
	 * these ids.
	 */
	public static void init(Context context, String developerId, String appId, boolean returnAds) {
	}
}
