package com.fenvidex.spinster.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvidex.spinster.R;
import com.fenvidex.spinster.activity.GameActivity;
import com.fenvidex.spinster.config.GameMode;
import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.config.TransitionState;
import com.fenvidex.spinster.dropinfo.DropInfoAchievementsFragment;
import com.fenvidex.spinster.dropinfo.DropInfoFinishFragment;
import com.fenvidex.spinster.dropinfo.DropIntroFragment;
import com.fenvidex.spinster.dropinfo.MainMenuFragment;
import com.fenvidex.spinster.dropinfo.PlayFragment;
import com.fenvidex.spinster.model.Bounds;
import com.fenvidex.spinster.model.Level;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * The play screen as a player goes through it: the tutorial, a level from its card to the finish
 * card and its buttons, back during play and rotation. The drop-in cards replace the play screen,
 * so its surface goes away while one shows and comes back after it, as the host does.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayFlowTest {

	private Host host;
	private GameActivity a;

	@Before
	public void freshProcess() {
		Host.restart();
		GameState.fragmentDepth = GameState.missStreak = 0;
	}

	@After
	public void stop() {
		if (host != null) host.stop();
	}

	@Test
	public void firstLaunchPlaysTheTutorialThenTheFirstLevel() {
		a = Host.launch().get();
		host = Host.play(a);
		String[] says = GameState.transition.introMessages[GameState.level.setIndex];
		assertEquals(GameMode.INTRO, GameState.gameMode);
		until("hello", () -> said(says[0]));
		until("first hint", () -> said(says[1]));
		host.tapCell(GameState.hint.right, GameState.hint.bottom);
		assertNull("only the hinted cell is taken", PlayView.pressedCell);
		host.tapCell(GameState.hint.left, GameState.hint.top);
		assertEquals(GameState.hint.left, PlayView.pressedCell.x);
		until("second hint", () -> said(says[2]));
		host.tapCell(GameState.hint.right, GameState.hint.bottom);
		until("See Again", () -> said(says[GameState.hintFound ? 4 : 5]) && !PlayView.primaryButtonRect.isEmpty() && atRest());
		host.tap(PlayView.primaryButtonRect.centerX(), PlayView.primaryButtonRect.centerY());
		until("first hint again", () -> said(says[1]));
		host.tapCell(GameState.hint.left, GameState.hint.top);
		until("second hint again", () -> said(says[2]));
		host.tapCell(GameState.hint.right, GameState.hint.bottom);
		until("Got It", () -> said(says[GameState.hintFound ? 4 : 5]) && !PlayView.secondaryButtonRect.isEmpty() && atRest());
		host.tap(PlayView.secondaryButtonRect.centerX(), PlayView.secondaryButtonRect.centerY());
		until("goodbye", () -> said(says[6]));
		until("first level's card", () -> shown() instanceof DropIntroFragment);
		assertEquals(GameMode.LEVELS, GameState.gameMode);
		assertEquals(GameState.levels[0], GameState.currentLevel);
	}

	@Test
	public void levelRunsFromItsCardToTheFinishCardThenReplayAndMenu() {
		tutorialsSeen(0);
		a = Host.launch().get();
		Level first = GameState.levels[0];
		gotIt("Pairs");
		assertTrue(GameState.levelStart > 0);
		long score = playToFinish();
		assertEquals(first.moveLimit, GameState.movesMade);
		assertEquals(score, GameState.highScorePrefs.getLong(first.prefKey, 0));
		assertEquals("kept for the leaderboard while signed out", score, GameState.prefs.getLong(first.prefKey, 0));
		boolean star = score >= first.starScores[0];
		assertEquals(score > 0 ? "New Record!" : "You scored", text(R.id.tvNewRecord));
		assertEquals("power-ups earned", star, visible(R.id.llNewPower));
		assertEquals(3 + (star ? 1 : 0), GameState.moreMovesCount);
		assertEquals(score >= first.targetScore, visible(R.id.llUnlockedNext));
		assertEquals(score >= first.targetScore, GameState.levels[1].unlocked);

		click(R.id.ivFinishReplayButton);
		gotIt("Pairs");
		assertEquals(0, GameState.score);
		Host.step(3000);
		assertTrue("a replay does not end at once", shown() instanceof PlayFragment);
		playToFinish();
		click(R.id.ivFinishMenuButton);
		until("main menu", () -> shown() instanceof MainMenuFragment);
	}

	@Test
	public void timeLimitEndsAMinuteLevelAndNextGoesOn() {
		tutorialsSeen(1);
		a = Host.launch().get();
		click(R.id.relSecs);
		GridView grid = a.findViewById(R.id.grQuickPlay);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Host.idle();
		gotIt("Plusses");
		Host.step(GameState.currentLevel.timeLimit * 1000 - 1000);
		assertTrue("not before the time is up", shown() instanceof PlayFragment);
		until("finish card", () -> shown() instanceof DropInfoFinishFragment);
		assertEquals(0, GameState.movesMade);
		click(R.id.ivFinishNextButton);
		card("Fives");
		assertEquals(1, GameState.limitIndex);
	}

	@Test
	public void backDuringPlayLeavesForTheMenu() {
		tutorialsSeen(0);
		a = Host.launch().get();
		gotIt("Pairs");
		a.onBackPressed();
		assertTrue(GameState.transition.isScheduled(100, TransitionState.LEAVE));
		until("main menu", () -> shown() instanceof MainMenuFragment);
		assertEquals(0, a.getFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void rotationKeepsTheLevelItsCardsScoreAndAwards() {
		tutorialsSeen(0);
		ActivityController<GameActivity> c = Host.launch();
		a = c.get();
		card("Pairs");
		host.stop();
		host = null;
		a = c.recreate().get();
		assertTrue(shown() instanceof DropIntroFragment);
		assertTrue(GameState.transition.isScheduled(200, TransitionState.IN));
		assertEquals(1, GameState.fragmentDepth);
		gotIt("Pairs");
		until("a score", () -> {
			move();
			return GameState.score > 0 && !GameState.animating;
		});
		long score = GameState.score;
		int moves = GameState.movesMade;
		host.stop();
		a = c.recreate().get();
		host = Host.play(a);
		assertFalse(masked());
		assertEquals(GameMode.LEVELS, GameState.gameMode);
		assertEquals(0, GameState.levelIndex);
		assertEquals(score, GameState.score);
		assertTrue(GameState.transition.isScheduled(100, TransitionState.IN));
		until("a move after rotation", () -> {
			move();
			return GameState.movesMade > moves;
		});

		// an award is credited when its card is built, not again when rotation rebuilds the card
		GameState.score = 200;
		playToFinish();
		assertTrue(visible(R.id.llNewPower));
		int more = GameState.moreMovesCount;
		a = c.recreate().get();
		assertEquals(more, GameState.moreMovesCount);
		// a new process brings the card back from the saved state, and its Replay plays on
		GameState.currentLevel = null;
		GameState.level = null;
		GameState.puzzleActive = false;
		Host.restart();
		a = c.recreate().get();
		assertTrue(shown() instanceof DropInfoFinishFragment);
		GameState.roundsPlayed = 5;
		click(R.id.ivFinishReplayButton);
		until("free power-ups", () -> a.findViewById(R.id.ivDropFreePowerupButton) != null);
		more = GameState.moreMovesCount;
		host.stop();
		host = null;
		a = c.recreate().get();
		assertEquals(more, GameState.moreMovesCount);
	}

	/**
	 * Marks every tutorial seen and stores record as the first level's best, then starts as a
	 * fresh process would.
	 */
	private static void tutorialsSeen(long record) {
		SharedPreferences.Editor e = GameState.prefs.edit();
		for (int i = 0; i < GameState.introSeen.length; i++) e.putBoolean("introSeen" + i, true);
		e.commit();
		GameState.highScorePrefs.edit().putLong(GameState.levels[0].prefKey, record).commit();
		Host.restart();
	}

	/** Waits for the level card of spin, closes it and waits for play to start. */
	private void gotIt(String spin) {
		card(spin);
		click(R.id.ivIntroButton);
		until("play", () -> GameState.transition.isScheduled(100, TransitionState.IN));
		assertFalse("the board is uncovered", masked());
	}

	/** Waits for the level card of spin. */
	private void card(String spin) {
		if (host == null && a.findViewById(R.id.svMain) != null) host = Host.play(a);
		until("level card", () -> shown() instanceof DropIntroFragment);
		assertEquals(spin, text(R.id.tvSpin));
	}

	/** Plays legal moves until the finish card shows; returns the score. */
	private long playToFinish() {
		until("finish card", () -> {
			move();
			return shown() instanceof DropInfoFinishFragment;
		});
		host.stop();
		host = null;
		return GameState.score;
	}

	/** Taps both cells of the best move if the board is at rest. */
	private void move() {
		if (!atRest() || GameState.fragmentDepth > 0 || !GameState.transition.isScheduled(100, TransitionState.IN)
				|| GameState.goalReached) return;
		Bounds m = GameState.level.findMove(true, false);
		host.tapCell(m.left, m.top);
		host.tapCell(m.right, m.bottom);
	}

	/** Whether the board takes touches: nothing spins, pops, falls or drops in. */
	private static boolean atRest() {
		return !GameState.animating && GameState.popTweens.isEmpty() && GameState.slideTweens.isEmpty()
				&& GameState.spawnTweens.isEmpty();
	}

	/** Clicks a view of the shown screen; a closed card gives the play screen its surface back. */
	private void click(int id) {
		if (host != null) host.stop();
		host = null;
		a.findViewById(id).performClick();
		Host.idle();
		if (a.findViewById(R.id.svMain) != null) host = Host.play(a);
	}

	/** Whether the dark mask over the board stays up: it does until an animation scales it away. */
	private boolean masked() {
		Animation mask = a.findViewById(R.id.ivsvMask).getAnimation();
		if (mask == null) return true;
		Transformation end = new Transformation();
		mask.getTransformation(SystemClock.uptimeMillis() + 60000, end);
		float[] m = new float[9];
		end.getMatrix().getValues(m);
		return m[Matrix.MSCALE_X] > 0;
	}

	/** Whether the newest speech bubble says text. */
	private static boolean said(String text) {
		int n = GameState.bubbles.size();
		return n > 0 && GameState.bubbles.get(n - 1).text.equals(text);
	}

	private Fragment shown() {
		return a.getFragmentManager().findFragmentById(R.id.container);
	}

	private boolean visible(int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Steps the clock until done, closing any new-achievements card on the way as a player does. */
	private void until(String what, BooleanSupplier done) {
		for (int t = 0; !done.getAsBoolean(); t += 20) {
			if (shown() instanceof DropInfoAchievementsFragment) click(R.id.ivAchDoneButton);
			if (t > 120000) fail("no " + what + " at step " + GameState.transition.levelIndex + GameState.transition.state);
			Host.step(20);
		}
	}
}
