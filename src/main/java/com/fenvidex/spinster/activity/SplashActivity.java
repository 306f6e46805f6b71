/*
 * Shows a fullscreen splash with a progress bar while SplashLoadTask loads the shared GameState's
 * assets, then starts GameActivity. A new task starts on each resume and is cancelled on pause.
 */
package com.fenvidex.spinster.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.fenvidex.spinster.R;
import com.fenvidex.spinster.config.GameState;

public class SplashActivity extends Activity {

	GameState game = null;
	Handler handler = new Handler();
	ProgressBar progressBar = null;
	SplashLoadTask loadTask = new SplashLoadTask(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);
		progressBar = (ProgressBar)findViewById(R.id.splashProgress);
		game = GameState.get();
		if (game == null) return;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// an AsyncTask can only run once, so each resume needs a fresh one
		loadTask = new SplashLoadTask(this);
		loadTask.execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A cancelled AsyncTask skips onPostExecute, so a paused splash does not open the game.
		loadTask.cancel(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	public void openGame() {
		Intent intent = new Intent(this, GameActivity.class);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// Drops every message and callback still queued on the handler that loadAssets was given.
		handler.removeCallbacksAndMessages(null);
		super.onBackPressed();
	}

}
