// Stands in for the Play Games sign-in helper's listener interface.
package com.fenvidex.games;

/**
 * Told how a sign-in attempt ended.
 */
public interface SignInListener {

	void onSignInSucceeded();

	void onSignInFailed();
}
