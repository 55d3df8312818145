// Stand-in for Google Mobile Ads' banner size, which can't be had here.
package com.google.android.gms.ads;

public final class AdSize {
	/**
	 * BANNER carries no size, unlike the real one, which is 320x50.
	 */
	public static final AdSize BANNER = new AdSize();
}
