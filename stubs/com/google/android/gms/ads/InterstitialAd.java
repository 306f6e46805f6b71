// Stands in for Google Mobile Ads' InterstitialAd: no ad is ever served, so it never loads.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad that never loads. Nothing is requested, so the unit id and the listener,
 * which would never be told anything, are not kept.
 */
public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
	}

	public boolean isLoaded() {
		return false;
	}
}
