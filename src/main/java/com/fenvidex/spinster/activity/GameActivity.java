/*
 * Hosts the game screen and keeps most of its state in static GameState fields shared with the
 * other classes. A fresh start takes the existing GameState and calls setupGame(true), which shows
 * the main menu. A recreated activity builds a new GameState and loads assets behind the splash
 * layout. It then restores the static fields saved by onSaveInstanceState and calls
 * setupGame(false), so the fragments the system restores are kept. Lifecycle callbacks forward to
 * gamesHelper and billingHelper, so setupGame must run before onStart.
 */
package com.fenvidex.spinster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.google.android.gms.ads.InterstitialAd;
import com.fenvidex.games.PlayGamesHelper;
import com.fenvidex.spinster.R;
import com.fenvidex.spinster.config.GameMode;
import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.config.TransitionState;
import com.fenvidex.spinster.dropinfo.LeaderboardFragment;
import com.fenvidex.spinster.dropinfo.LevelSelectionListener;
import com.fenvidex.spinster.dropinfo.MainMenuFragment;
import com.fenvidex.spinster.dropinfo.PlayFragment;

public class GameActivity extends AppCompatActivity implements LevelSelectionListener {

	/**
	 * Taken from GameState.create on the restore path or GameState.get on a fresh start;
	 * GameLoadTask reads it from here.
	 */
	GameState game = null;
	Handler handler = new Handler();
	ProgressBar splashProgress = null;
	GameLoadTask loadTask = new GameLoadTask(GameActivity.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getSupportActionBar() != null) {
		}
		// A non-null bundle means the activity is being recreated, so the static fields are filled
		// from it rather than reset.
		if (savedInstanceState != null) {
			game = GameState.create(this);
			if (game == null) {
			}
			setContentView(R.layout.activity_splash);
			splashProgress = (ProgressBar)findViewById(R.id.splashProgress);
			// Runs on the UI thread here, and before any saved field is restored.
			game.loadAssets(handler, splashProgress);
			// Mode and transition state are stored as enum ordinals, so reordering GameMode or
			// TransitionState constants changes what a saved bundle means.
			GameState.gameMode = GameMode.values()[savedInstanceState.getInt("mode")];
			GameState.levelIndex = savedInstanceState.getInt("iPuzzNum");
			GameState.limitIndex = savedInstanceState.getInt("iQuickPlayNum");
			// A new process has no current level yet; the restored cards read the one these name.
			if (GameState.currentLevel == null) {
				// Example: mode LIMITSECONDS with limitIndex 2 picks secondsLevels[2]; any mode
				// other than the two limit modes falls through to levels[levelIndex].
				GameState.currentLevel = GameState.gameMode == GameMode.LIMITSECONDS ? GameState.secondsLevels[GameState.limitIndex]
						: GameState.gameMode == GameMode.LIMITMOVES ? GameState.movesLevels[GameState.limitIndex]
						: GameState.levels[GameState.levelIndex];
			}
			GameState.transition.levelIndex = savedInstanceState.getInt("GameStateState");
			GameState.transition.state = TransitionState.values()[savedInstanceState.getInt("GameStateEdge")];
			GameState.score = savedInstanceState.getLong("lScore");
			GameState.fragmentDepth = savedInstanceState.getInt("iInfoShowing");
			GameState.showIntro = savedInstanceState.getBoolean("bShowIntro");
			GameState.introShowing = savedInstanceState.getBoolean("bIntroShowing");
			GameState.finishShowing = savedInstanceState.getBoolean("bFinishShowing");
			GameState.achievementsShowing = savedInstanceState.getBoolean("bAchievementsShowing");
			// False skips the fragment replacement, so the restored back stack stays as it was.
			setupGame(false);
		} else {
			game = GameState.get();
			if (game == null) {
			}
			setupGame(true);
		}
	}

	/**
	 * Registers this activity on GameState, builds a new Play Games helper on every call and keeps
	 * any existing interstitial ad; only clearState true resets the fragments to the menu.
	 */
	protected void setupGame(boolean clearState) {
		GameState.currentActivity = this;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		setContentView(R.layout.activity_game);
		// onStart, onStop and onActivityResult all use this static helper, and both onCreate
		// branches call setupGame, so it exists before onStart.
		GameState.gamesHelper = new PlayGamesHelper(GameActivity.this, 1);

		if (GameState.silentSignIn) {
			GameState.gamesHelper.enableSilentSignIn(true);
		}
		LoginViewUpdater loginViewUpdater = new LoginViewUpdater(this);
		GameState.gamesHelper.setAutoConnect(true);
		GameState.gamesHelper.setListener(loginViewUpdater);
		GameState.attach(GameActivity.this);
		// The static ad survives activity recreation, so it is built only while the field is still
		// null.
		if (GameState.interstitialAd == null) {
			GameState.interstitialAd = new InterstitialAd(this);
			GameState.interstitialAd.setAdUnitId(GameState.adUnitId);
		}
		if (clearState) {
			getSupportFragmentManager().beginTransaction().replace(R.id.container, new MainMenuFragment()).commit();
			// Must run before levels[0] is read below.
			GameState.ensureInitialized();
			// first launch: go straight into the first level
			if (GameState.levels[0].highScore == 0) {
				GameState.levelIndex = 0;
				GameState.puzzleActive = false;
				GameState.gameMode = GameMode.LEVELS;
				GameState.transition.schedule(100, TransitionState.ENTER);
				// PlayFragment goes on top of the menu with addToBackStack, so Back returns to the
				// menu.
				getSupportFragmentManager().beginTransaction().replace(R.id.container, new PlayFragment()).addToBackStack(null).commit();
			}
		}
	}

	@Override
	public void onLevelSelected(int position, int category, int topPos, int offset) {
		// Does nothing when no fragment tagged "Leaderboard" is attached.
		LeaderboardFragment leader = (LeaderboardFragment)getSupportFragmentManager().findFragmentByTag("Leaderboard");
		if (leader != null) {
			leader.selectLevel(position, category, topPos, offset);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the Menu key keeps the default handling from running.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		GameState.gamesHelper.onStart(this);
		if (GameState.silentSignIn) {
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (GameState.gamesHelper != null) {
			GameState.gamesHelper.onStop();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Each key and type here must match the read in onCreate, or the restore gets defaults or
		// wrong values.
		outState.putInt("mode", GameState.gameMode.ordinal());
		outState.putInt("iPuzzNum", GameState.levelIndex);
		outState.putInt("iQuickPlayNum", GameState.limitIndex);
		outState.putInt("GameStateState", GameState.transition.levelIndex);
		outState.putInt("GameStateEdge", GameState.transition.state.ordinal());
		outState.putLong("lScore", GameState.score);
		outState.putInt("iInfoShowing", GameState.fragmentDepth);
		outState.putBoolean("bShowIntro", GameState.showIntro);
		outState.putBoolean("bIntroShowing", GameState.introShowing);
		outState.putBoolean("bFinishShowing", GameState.finishShowing);
		outState.putBoolean("bAchievementsShowing", GameState.achievementsShowing);
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		// The billing helper sees the result first, and super only runs when billing did not
		// handle it.
		if (!GameState.billingHelper.handleActivityResult(requestCode, responseCode, intent)) {
			super.onActivityResult(requestCode, responseCode, intent);
		}
		// The games helper gets every result, whether or not billingHelper consumed it.
		GameState.gamesHelper.onActivityResult(requestCode, responseCode, intent);
	}

	@Override
	public void onBackPressed() {
		GameState.saveState();
		// Order matters: a scheduled IN transition is answered with a LEAVE transition, then the
		// back stack is popped, and only an empty stack finishes the activity.
		if (GameState.transition.isScheduled(100, TransitionState.IN)) {
			GameState.transition.schedule(100, TransitionState.LEAVE);
		} else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the field and the flag after dispose lets later code see billing as
		// unavailable.
		if (GameState.billingHelper != null) {
			GameState.billingHelper.dispose();
		}
		GameState.billingHelper = null;
		GameState.billingAvailable = false;
	}

}
