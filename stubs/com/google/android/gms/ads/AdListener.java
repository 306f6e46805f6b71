// Stands in for Google Mobile Ads' AdListener.
package com.google.android.gms.ads;

/**
 * Told about an ad's events; every method does nothing unless overridden.
 */
public class AdListener {

	public void onAdClosed() {
	}
}
