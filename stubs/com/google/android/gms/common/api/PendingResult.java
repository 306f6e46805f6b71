// Stands in for Play services' PendingResult.
package com.google.android.gms.common.api;

/**
 * A result that is ready at once; the callback gets it when it is set.
 */
public class PendingResult {

	private final Result result;

	public PendingResult(Result result) {
		this.result = result;
	}

	public void setResultCallback(ResultCallback callback) {
		callback.onResult(result);
	}
}
