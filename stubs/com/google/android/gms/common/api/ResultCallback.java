// Stands in for Play services' ResultCallback.
package com.google.android.gms.common.api;

/**
 * Receives the result of a PendingResult.
 */
public interface ResultCallback {

	void onResult(Result result);
}
