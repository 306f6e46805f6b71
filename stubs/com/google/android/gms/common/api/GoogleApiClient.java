// Stands in for Play services' GoogleApiClient: only its connected state.
package com.google.android.gms.common.api;

/**
 * The signed-in player's connection; the Games stand-in serves it only while connected.
 */
public class GoogleApiClient {

	private boolean connected;

	public void connect() {
		connected = true;
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}
}
