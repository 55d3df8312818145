// Stand-in for nend's interstitial ads, which can't be had here: it loads and shows nothing.
package net.nend.android;

import android.app.Activity;
import android.content.Context;

public class NendAdInterstitial {
	public static void loadAd(Context context, String apiKey, int spotId) {
	}

	public static void showAd(Activity activity) {
	}
}
