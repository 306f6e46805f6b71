/*
 * Updates a GameActivity's sign-in views from Play Games sign-in results. On success it submits
 * the scores held in preferences for the three level lists and removes those entries. It then
 * shows the leaderboard control and hides the sign-in controls. On failure it does the reverse and
 * offers a retry. Each view is looked up and null-checked, so a layout that lacks one skips only
 * that view.
 */
package com.fenvidex.spinster.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.fenvidex.games.SignInListener;
import com.fenvidex.spinster.R;
import com.fenvidex.spinster.config.GameState;

class LoginViewUpdater implements SignInListener {

	final GameActivity activity;

	LoginViewUpdater(GameActivity activity_) {
		activity = activity_;
	}

	@Override
	public void onSignInSucceeded() {
		// Both callbacks save state before touching any view.
		GameState.saveState();
		// submit scores stored while signed out, then forget them
		try {
			// A stored score is submitted only when above 0, but its key is removed in every case;
			// a key holding 0 or nothing is just cleared.
			for (int i = 0; i < GameState.levels.length; ++i) {
				if (GameState.prefs.getLong(GameState.levels[i].prefKey, 0) > 0) {
					Games.Leaderboards.submitScore(
							GameState.gamesHelper.getApiClient(),
							GameState.levels[i].leaderboardId,
							GameState.prefs.getLong(GameState.levels[i].prefKey, 0)
					);
				}
				GameState.prefs.edit().remove(GameState.levels[i].prefKey).commit();
			}
			for (int i = 0; i < GameState.secondsLevels.length; ++i) {
				if (GameState.prefs.getLong(GameState.secondsLevels[i].prefKey, 0) > 0) {
					Games.Leaderboards.submitScore(
							GameState.gamesHelper.getApiClient(),
							GameState.secondsLevels[i].leaderboardId,
							GameState.prefs.getLong(GameState.secondsLevels[i].prefKey, 0)
					);
				}
				GameState.prefs.edit().remove(GameState.secondsLevels[i].prefKey).commit();
			}
			for (int i = 0; i < GameState.movesLevels.length; ++i) {
				if (GameState.prefs.getLong(GameState.movesLevels[i].prefKey, 0) > 0) {
					Games.Leaderboards.submitScore(
							GameState.gamesHelper.getApiClient(),
							GameState.movesLevels[i].leaderboardId,
							GameState.prefs.getLong(GameState.movesLevels[i].prefKey, 0)
					);
				}
				GameState.prefs.edit().remove(GameState.movesLevels[i].prefKey).commit();
			}
		} catch (Exception e) {
			;
		}
		RelativeLayout rlLogin = (RelativeLayout)activity.findViewById(R.id.rlLogin);
		TextView tvLogin = (TextView)activity.findViewById(R.id.tvLogin);
		ImageView ivLogin = (ImageView)activity.findViewById(R.id.ivLogin);
		if (rlLogin != null && tvLogin != null && ivLogin != null) {
			// Label and alpha follow isSignedIn here too. The failure path dims to 0.5 instead of 0.4.
			tvLogin.setText(GameState.gamesHelper.isSignedIn() ? "Logged\nin" : "Logged\nout");
			rlLogin.setAlpha(GameState.gamesHelper.isSignedIn() ? 1.0f : 0.4f);
			GameState.setIcon(ivLogin, GameState.gamesHelper.isSignedIn() ? 13 : 12, 0);
		}
		View rlLeaderboard = activity.findViewById(R.id.rlLeaderboard);
		if (rlLeaderboard != null) {
			// The leaderboard control appears only after a successful sign-in; the failure path
			// hides it again.
			rlLeaderboard.setVisibility(View.VISIBLE);
		}
		View rlSignIn = activity.findViewById(R.id.rlSignIn);
		if (rlSignIn != null) {
			rlSignIn.setVisibility(View.INVISIBLE);
		}
		View ivSignIn = activity.findViewById(R.id.ivSignIn);
		if (ivSignIn != null) {
			ivSignIn.setVisibility(View.INVISIBLE);
		}
		View spSignIn = activity.findViewById(R.id.spSignIn);
		if (spSignIn != null) {
			// The spinner is hidden on both paths.
			spSignIn.setVisibility(View.INVISIBLE);
		}
		TextView tvSignInOffer = (TextView)activity.findViewById(R.id.tvSignInOffer);
		if (tvSignInOffer != null) {
			// This prompt replaces the failure text set by onSignInFailed.
			tvSignInOffer.setText("Click to Sign In");
		}
	}

	@Override
	public void onSignInFailed() {
		GameState.saveState();
		RelativeLayout rlLogin = (RelativeLayout)activity.findViewById(R.id.rlLogin);
		TextView tvLogin = (TextView)activity.findViewById(R.id.tvLogin);
		if (rlLogin != null && tvLogin != null) {
			tvLogin.setText(GameState.gamesHelper.isSignedIn() ? "Logged\nin" : "Logged\nout");
			rlLogin.setAlpha(GameState.gamesHelper.isSignedIn() ? 1.0f : 0.5f);
		}
		View rlLeaderboard = activity.findViewById(R.id.rlLeaderboard);
		if (rlLeaderboard != null) {
			// Hides leaderboard access and shows the sign-in button with its icon so the user can
			// retry.
			rlLeaderboard.setVisibility(View.INVISIBLE);
		}
		View rlSignIn = activity.findViewById(R.id.rlSignIn);
		if (rlSignIn != null) {
			rlSignIn.setVisibility(View.VISIBLE);
		}
		View ivSignIn = activity.findViewById(R.id.ivSignIn);
		if (ivSignIn != null) {
			ivSignIn.setVisibility(View.VISIBLE);
		}
		View spSignIn = activity.findViewById(R.id.spSignIn);
		if (spSignIn != null) {
			spSignIn.setVisibility(View.INVISIBLE);
		}
		TextView tvSignInOffer = (TextView)activity.findViewById(R.id.tvSignInOffer);
		if (tvSignInOffer != null) {
			tvSignInOffer.setText("Sign in Failed - Click");
		}
	}


}
