// Stands in for Play services' Status.
package com.google.android.gms.common.api;

/**
 * Outcome of a request: 0 for success, 4 when sign-in is required.
 */
public class Status {

	private final int code;

	public Status(int code) {
		this.code = code;
	}

	public int getStatusCode() {
		return code;
	}
}
