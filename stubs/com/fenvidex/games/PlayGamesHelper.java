// Stands in for the Play Games sign-in helper: signs a local player in when asked, with no network.
package com.fenvidex.games;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Connects the api client when the activity starts, once the player has asked to sign in, and
 * disconnects it when the activity stops. Connecting ends at once.
 */
public class PlayGamesHelper {

	/** Whether the player has asked to sign in and not signed out since: the remembered account. */
	private static boolean accountChosen = false;

	private final GoogleApiClient client = new GoogleApiClient();
	private SignInListener listener;
	private boolean autoConnect;
	private boolean silentSignIn;

	public PlayGamesHelper(Activity activity, int clients) {
	}

	/** Lets the start-up connection be tried, without reporting its failure. */
	public void enableSilentSignIn(boolean enable) {
		silentSignIn = enable;
	}

	public void setAutoConnect(boolean autoConnect) {
		this.autoConnect = autoConnect;
	}

	public void setListener(SignInListener listener) {
		this.listener = listener;
	}

	public void onStart(Activity activity) {
		if (autoConnect || silentSignIn) {
			connect(silentSignIn);
		}
	}

	public void onStop() {
		client.disconnect();
	}

	/** No sign-in screen is ever started, so no result is for this helper. */
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
	}

	public void beginUserInitiatedSignIn() {
		accountChosen = true;
		connect(false);
	}

	public void signOut() {
		accountChosen = false;
		client.disconnect();
	}

	public boolean isSignedIn() {
		return client.isConnected();
	}

	public boolean isConnecting() {
		return false;
	}

	public GoogleApiClient getApiClient() {
		return client;
	}

	private void connect(boolean silent) {
		if (accountChosen) {
			client.connect();
		}
		if (listener == null) {
			return;
		}
		if (client.isConnected()) {
			listener.onSignInSucceeded();
		} else if (!silent) {
			listener.onSignInFailed();
		}
	}
}
