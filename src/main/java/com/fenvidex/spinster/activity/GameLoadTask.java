/*
 * Background task that loads the shared GameState's assets with the GameActivity's handler and
 * splash progress bar, then calls setupGame(true) on the UI thread.
 */
package com.fenvidex.spinster.activity;

import android.os.AsyncTask;

import com.fenvidex.spinster.config.GameState;

class GameLoadTask extends AsyncTask<Void, Void, Void> {

	final GameActivity activity;

	GameLoadTask(GameActivity activity_) {
		activity = activity_;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		GameState game = activity.game;
		game.loadAssets(activity.handler, activity.splashProgress);
		return null;
	}

	protected void onPostExecute(Void result) {
		activity.setupGame(true);
	}

}
