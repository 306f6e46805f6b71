/*
 * Background task that loads the shared GameState's assets with the SplashActivity's handler and
 * progress bar, then calls openGame on the UI thread.
 */
package com.fenvidex.spinster.activity;

import android.os.AsyncTask;

import com.fenvidex.spinster.config.GameState;

class SplashLoadTask extends AsyncTask<Void, Void, Void> {

	final SplashActivity activity;

	SplashLoadTask(SplashActivity activity_) {
		activity = activity_;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		GameState game = activity.game;
		game.loadAssets(activity.handler, activity.progressBar);
		return null;
	}

	protected void onPostExecute(Void result) {
		activity.openGame();
	}

}
