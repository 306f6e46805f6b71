/*
 * Runs the render loop of a tile-spinning puzzle on its own thread and drives the game's state
 * machine from inside that loop. run paces frames to GameState.targetFps, locks the SurfaceHolder
 * canvas and hands it to drawFrame, which picks a routine by the int state; state 4 goes to
 * drawPlayfield. Nearly all data is shared through static fields of GameState and PlayView, and
 * drawPlayfield reads and rewrites them every frame: transition steps, tween lists, level tiles,
 * hit rectangles and the tutorial sequence. Work that must leave the frame is posted as runnables
 * to the main-thread Handler, while advance and resetGame choose the next puzzle and rebuild it.
 */
package com.fenvidex.spinster.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.fenvidex.spinster.R;
import com.fenvidex.spinster.config.GameMode;
import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.config.PostPuzzleAction;
import com.fenvidex.spinster.config.TileKind;
import com.fenvidex.spinster.config.TransitionState;
import com.fenvidex.spinster.effect.BitmapDrift;
import com.fenvidex.spinster.effect.BitmapStage;
import com.fenvidex.spinster.effect.FadeRect;
import com.fenvidex.spinster.effect.FadePhase;
import com.fenvidex.spinster.effect.MoveTween;
import com.fenvidex.spinster.effect.Particle;
import com.fenvidex.spinster.effect.ParticleState;
import com.fenvidex.spinster.effect.RoundRectFade;
import com.fenvidex.spinster.effect.RoundRectStage;
import com.fenvidex.spinster.effect.SpeechBubble;
import com.fenvidex.spinster.effect.SpinAnimation;
import com.fenvidex.spinster.effect.TextBadge;
import com.fenvidex.spinster.effect.BadgeStage;
import com.fenvidex.spinster.effect.WobbleMotion;
import com.fenvidex.spinster.model.Level;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Random;
import java.util.TimerTask;

/** Handle the main game thread */
class GameThread extends Thread {
	/**
	 * The view this thread draws for; drawPlayfield calls its resetBoard, its context feeds
	 * scoreSpins in stats mode, and startTask hands it to each new ResetGameTask.
	 */
	final PlayView playView;

	/**
	 * Read by run only in state 0, where a new puzzle is started only while this is false; run
	 * clears it once the state is 2.
	 */
	public boolean paused = false;

	protected Object lock = null;

	/**
	 * Loop condition of run; setRunning(false) lets the current pass finish and then the thread
	 * ends.
	 */
	private boolean running = false;

	/**
	 * Cancelled, when set, by setRunning(false) and by pauseGame.
	 */
	private TimerTask timerTask = null;

	private int frameDelayMs = 1000;

	private int frameStep = 1;

	private int tickStep = 1;

	/** The Surface to which the game thread is rendering. */
	private SurfaceHolder surfaceHolder;

	/**
	 * Handler of the main thread; drawPlayfield posts runnables to it, so the follow-up work each
	 * one names runs on the handler's thread instead of inside the frame, while the frame keeps
	 * the transition parked at the step it scheduled.
	 */
	private Handler handler;

	/**
	 * Cast to Activity in advance, so the thread has to be built with an Activity context or those
	 * casts throw ClassCastException.
	 */
	Context context;

	Resources resources;

	// Reflects the state of the game thread and is updated accordingly.
	public int state;

	/**
	 * Initialize the game states
	 */
	public GameThread(final PlayView view, final SurfaceHolder holder, final Context context,
			final Handler mainThreadHandler) {
		this.playView = view;
		surfaceHolder = holder;
		handler = mainThreadHandler;
		this.context = context;
		resources = context.getResources();
		// The interstitial listener is attached only when an ad object already exists, and it
		// receives this thread and the view.
		if (GameState.interstitialAd != null) {
			GameState.interstitialAd.setAdListener(new InterstitialCloseListener(this, view));
		}
		// The state starts at -1, the loading state in drawFrame, while a puzzle may be started;
		// the constructor then sets 4, so the first frame run draws goes to drawPlayfield.
		state = -1;
		// A new puzzle is started only when none is active, so a puzzle already held in GameState
		// is kept; menuOpen is cleared alongside every start here and elsewhere.
		if (!GameState.puzzleActive) {
			startTask();
			PlayView.menuOpen = false;
		}
		state = 4;
	}

	/**
	 * Leave the finished puzzle: go on to the next level, replay it, return
	 * from the intro or go back to the menu
	 */
	public void advance() {
		// Chooses what follows a finished puzzle from GameState.postAction. MENU and NONE share
		// the last branch: hide svMain and call onBackPressed on the Activity, and an action not
		// matched in the inner chain does the same. NEXT, REPLAY and POSTINTRO instead mark the
		// puzzle inactive, schedule transition step 100 ENTER and start a rebuild.
		if (GameState.postAction != PostPuzzleAction.MENU
				&& GameState.postAction != PostPuzzleAction.NONE) {
			// NEXT counts a play and moves to the next puzzle of the current mode; running off the
			// end of one table switches mode in the cycle LEVELS, LIMITSECONDS, LIMITMOVES,
			// LEVELS, restarting at index 0. Example: with 12 entries in levels and levelIndex 11,
			// the increment gives 12, which is not below 12, so the mode becomes LIMITSECONDS with
			// limitIndex 0.
			if (GameState.postAction == PostPuzzleAction.NEXT) {
				GameState.playCount++;
				GameState.puzzleActive = false;
				GameState.transition.schedule(100, TransitionState.ENTER);
				if (GameState.gameMode == GameMode.LEVELS) {
					GameState.levelIndex++;
					if (GameState.levelIndex >= GameState.levels.length) {
						GameState.gameMode = GameMode.LIMITSECONDS;
						GameState.limitIndex = 0;
					}
				} else if (GameState.gameMode == GameMode.LIMITSECONDS) {
					GameState.limitIndex++;
					if (GameState.limitIndex >= GameState.secondsLevels.length) {
						GameState.gameMode = GameMode.LIMITMOVES;
						GameState.limitIndex = 0;
					}
				} else if (GameState.gameMode == GameMode.LIMITMOVES) {
					GameState.limitIndex++;
					if (GameState.limitIndex >= GameState.movesLevels.length) {
						GameState.gameMode = GameMode.LEVELS;
						GameState.levelIndex = 0;
					}
				}
				// The rebuild goes through the static PlayView.gameThread rather than this
				// instance, so the thread currently registered on the view starts the task.
				PlayView.gameThread.startTask();
				PlayView.menuOpen = false;
			} else if (GameState.postAction == PostPuzzleAction.REPLAY) {
				GameState.playCount++;
				GameState.puzzleActive = false;
				GameState.transition.schedule(100, TransitionState.ENTER);
				PlayView.gameThread.startTask();
				PlayView.menuOpen = false;
			} else if (GameState.postAction == PostPuzzleAction.POSTINTRO) {
				GameState.puzzleActive = false;
				GameState.gameMode = GameState.returnMode;
				GameState.transition.schedule(100, TransitionState.ENTER);
				PlayView.gameThread.startTask();
				PlayView.menuOpen = false;
			} else {
				((Activity) context).findViewById(R.id.svMain).setVisibility(View.INVISIBLE);
				((Activity) context).onBackPressed();
			}
		} else {
			// Any exception while finding or hiding svMain is swallowed so that onBackPressed
			// still runs.
			try {
				((Activity) context).findViewById(R.id.svMain).setVisibility(
						View.INVISIBLE);
			} catch (Exception e) {
			}
			((Activity) context).onBackPressed();
		}
	}

	/**
	 * Dispatches one frame by state and, for the playfield, picks the frame rate that run paces
	 * the following frames to.
	 */
	private void drawFrame(Canvas c) {
		// In state 4 the rate drops to 15 fps only when no step-100 or step-800 enter or leave
		// state is scheduled, nothing is animating or spinning, and every effect list is empty;
		// any one of them brings back 60 fps. At 15 fps run waits about 66 ms between frames
		// instead of about 16.
		if (state == 4) {
			// Drop to a low frame rate while nothing is moving
			if (!GameState.transition.isScheduled(100, TransitionState.ENTERING)
					&& !GameState.transition.isScheduled(100, TransitionState.LEAVING)
					&& !GameState.transition.isScheduled(100, TransitionState.ENTER)
					&& !GameState.transition.isScheduled(100, TransitionState.LEAVE)
					&& !GameState.transition.isScheduled(800, TransitionState.LEAVE)
					&& !GameState.transition.isScheduled(800, TransitionState.LEAVING)
					&& !GameState.animating && !GameState.spinActive
					&& GameState.spinAnims.isEmpty() && GameState.slideTweens.isEmpty()
					&& GameState.spawnTweens.isEmpty() && GameState.popTweens.isEmpty()
					&& GameState.wiggleTweens.isEmpty() && GameState.particles.isEmpty()
					&& GameState.badges.isEmpty() && GameState.bitmapDrifts.isEmpty()
					&& GameState.cellFades.isEmpty() && GameState.bubbles.isEmpty()) {
				GameState.targetFps = 15.0;
			} else {
				GameState.targetFps = 60.0;
			}
			drawPlayfield(c);
		} else if (state == -1) {
			drawLoading(c);
		} else if ((state == 0) || (state == 1) || (state == 2)) {
			drawSplash(c);
		}
	}

	/**
	 * Runs one playfield frame: it advances the transition steps, computes board and toolbar
	 * geometry from the canvas size, steps every tween and effect list and writes finished tweens
	 * back into GameState.level, draws board, toolbar, bars and buttons, checks the goal, and last
	 * runs the tutorial scripts. The order of these passes matters, because later passes read tile
	 * kinds and geometry that earlier ones set in the same frame.
	 */
	private void drawPlayfield(Canvas canvas) {
		// Progress of the step-100 ENTERING or LEAVING animation, computed once near the top and
		// reused when the toolbar and the score are scaled further down; it stays 0 in all other
		// frames.
		float percent = 0F;
		// The pressed and target cells are copied before the spin pass can null the static fields,
		// so the tiles drawn in this frame still show their highlight.
		final Point first = PlayView.pressedCell;
		final Point second = PlayView.targetCell;
		// skipFrame replaces the whole frame with a jump to the next LEVELS entry, wrapping at the
		// end. Example: with 12 levels and levelIndex 11 the index becomes 12 % 12 = 0. Nothing is
		// drawn in this frame and the current mode is not checked.
		if (GameState.skipFrame) {
			GameState.puzzleActive = false;
			GameState.levelIndex++;
			GameState.levelIndex = GameState.levelIndex % GameState.levels.length;
			PlayView.gameThread.startTask();
			PlayView.menuOpen = false;
			GameState.skipFrame = false;
		} else {
			// A new Random is made per frame and shared by the stats refills, the pop particles
			// and the board refill below.
			Random random = new Random();
			// lockCanvas may hand back null; then the frame skips not only drawing but also every
			// step, tween and sequence update below.
			if (canvas != null) {

				canvas.drawColor(0xFFFFFFFF);
				// With no active puzzle the frame stays plain white.
				if (GameState.puzzleActive) {
					// Step 800 LEAVE ends the puzzle; the step is set to -1 before advance so that
					// later frames do not call advance again.
					if (GameState.transition.isScheduled(800, TransitionState.LEAVE)) {
						GameState.transition.setStep(-1);
						advance();
					} else if (GameState.transition.isAtStep(200)
							|| GameState.transition.isAtStep(100)
							|| GameState.transition.isAtStep(500)
							|| GameState.transition.isAtStep(600)
							|| GameState.transition.isAtStep(700)
							|| GameState.transition.isAtStep(300)
							|| GameState.transition.isAtStep(400)) {

						// The checks below each move the transition from one step to the next and
						// are tested in this order within one frame, so a step set by an earlier
						// check can be taken up by a later one straight away. Step 100 ENTER
						// resets the step to -1 and posts ScaleDownMaskRunnable at once.
						if (GameState.transition.isScheduled(100, TransitionState.ENTER)) {
							GameState.transition.setStep(-1);
							handler.postDelayed(new ScaleDownMaskRunnable(this), 0L);
						}
						// Step 200 ENTER, with a spawn pending from resetGame and stats off, moves
						// to 200 ENTERING and posts NavigateIntroRunnable; clearing spawnPending
						// first limits this to one post per puzzle.
						if (GameState.transition.isScheduled(200, TransitionState.ENTER)
								&& GameState.spawnPending && !GameState.statsEnabled) {
							GameState.spawnPending = false;
							GameState.transition.schedule(200, TransitionState.ENTERING);
							handler.postDelayed(new NavigateIntroRunnable(this), 1L);
						}
						// Step 600 OUT leads to step 700: once roundsPlayed is at least 5 it waits
						// in 700 ENTERING while NavigateFreePowerUpsRunnable is posted after 500
						// ms; with fewer rounds it goes straight to 700 OUT, which the next check
						// turns into 100 LEAVE in the same frame, and the leave check further down
						// then starts at once.
						if (GameState.transition.isScheduled(600, TransitionState.OUT)) {
							if (GameState.roundsPlayed >= 5) {
								GameState.transition.schedule(700, TransitionState.ENTERING);
								handler.postDelayed(new NavigateFreePowerUpsRunnable(this), 500L);
							} else {
								GameState.transition.schedule(700, TransitionState.OUT);
							}
						}
						if (GameState.transition.isScheduled(700, TransitionState.OUT)) {
							GameState.transition.schedule(100, TransitionState.LEAVE);
						}
						// Step 200 OUT: outside the intro, a missStreak of 4 or more is reset,
						// nextRound runs and step 300 waits in ENTERING while ShowPowerUpsTask is
						// posted after 500 ms; otherwise 300 OUT follows, and the two checks below
						// can carry it through 400 OUT to 100 IN in this same frame.
						if (GameState.transition.isScheduled(200, TransitionState.OUT)) {
							if (GameState.gameMode != GameMode.INTRO && GameState.missStreak >= 4) {
								GameState.missStreak = 0;
								GameState.nextRound();
								GameState.transition.schedule(300, TransitionState.ENTERING);
								handler.postDelayed(new ShowPowerUpsTask(this), 500L);
							} else {
								GameState.transition.schedule(300, TransitionState.OUT);
							}
						}
						// Step 300 OUT posts ShowNewTilesTask when any of the level's
						// newFixedTile, newKillTile, newDropTile or newKeepUpTile flags is set
						// while the matching shown flag is still false; otherwise it passes on to
						// 400 OUT.
						if (GameState.transition.isScheduled(300, TransitionState.OUT)) {
							if ((!GameState.shownFixed && GameState.level.newFixedTile)
									|| (!GameState.shownKill && GameState.level.newKillTile)
									|| (!GameState.shownDrop && GameState.level.newDropTile)
									|| (!GameState.shownKeepUp && GameState.level.newKeepUpTile)) {
								GameState.transition.schedule(400, TransitionState.ENTERING);
								handler.postDelayed(new ShowNewTilesTask(this), 500L);
							} else {
								GameState.transition.schedule(400, TransitionState.OUT);
							}
						}
						// Step 400 OUT starts the clock: levelStart feeds the time limit and the
						// time bar, idleSince feeds the hint wiggle, and step 100 IN is what the
						// hint check and the closing mask look for.
						if (GameState.transition.isScheduled(400, TransitionState.OUT)) {
							GameState.levelStart = SystemClock.uptimeMillis();
							GameState.idleSince = GameState.levelStart;
							GameState.transition.schedule(100, TransitionState.IN);
						}
						// Step 500 OUT waits in 600 ENTERING while ShowAchievementsTask is posted
						// when updateAchievements returns true, and otherwise moves to 600 OUT;
						// because the 600 check sits above this one, 600 OUT is taken up in the
						// next frame.
						if (GameState.transition.isScheduled(500, TransitionState.OUT)) {
							if (GameState.achievementData.updateAchievements()) {
								GameState.transition.schedule(600, TransitionState.ENTERING);
								handler.postDelayed(new ShowAchievementsTask(this), 500L);
							} else {
								GameState.transition.schedule(600, TransitionState.OUT);
							}
						}

						// Step 100 LEAVE resets the board, moves to step 200 so that this check
						// does not fire again, and posts BeginLeaveTransition.
						if (GameState.transition.isScheduled(100, TransitionState.LEAVE)) {
							playView.resetBoard(400);
							GameState.transition.setStep(200);
							handler.postDelayed(new BeginLeaveTransition(this), 1L);
						}

						// Canvas size in pixels, the base for all geometry in the frame.
						float width = canvas.getWidth();
						float height = canvas.getHeight();

						// Step 100 ENTERING scales the board in. Progress is elapsed time over
						// transitionDuration. Example: transitionStart 1000, duration 500 and an
						// uptime of 1250 give percent 0.5. At 1 or more a normal puzzle moves on
						// to 200 ENTER, while the intro skips the help steps, goes to 400 OUT with
						// tileSpeed 200 and starts tutorial step 5000.
						if (GameState.transition.isScheduled(100, TransitionState.ENTERING)) {
							percent = ((float) SystemClock.uptimeMillis() - GameState.transitionStart)
									/ GameState.transitionDuration;

							if (percent >= 1.0f) {
								if (GameState.gameMode != GameMode.INTRO) {
									GameState.transition.schedule(200, TransitionState.ENTER);
								} else {
									GameState.spawnPending = false;
									GameState.tileSpeed = 200;
									GameState.transition.schedule(400, TransitionState.OUT);
									// Initial speech is synced with the drop in
									GameState.sequence.schedule(5000, TransitionState.ENTER);
								}
							} else {
								// percent is clamped to 0..1 before the ease interpolator, and a
								// negative eased value is clamped to 0, so the scale never flips
								// the drawing.
								float scale = Math.max(0.0f,
										GameState.ease.getInterpolation(Math.min(1.0f,
												Math.max(0.0f, percent))));

								// This saved state is restored and saved again at the toolbar and
								// at the score text, so each part grows about its own anchor; the
								// board's anchor is the horizontal centre at a height of the
								// longer side times gridRatio.
								canvas.save();

								canvas.scale(scale, scale, width / 2.0f,
										Math.max(width, height) * GameState.gridRatio);
							}
						} else if (GameState.transition.isScheduled(100, TransitionState.LEAVING)) {

							PlayView.menuOpen = false;
							percent = ((float) SystemClock.uptimeMillis() - GameState.transitionStart)
									/ GameState.transitionDuration;

							if (percent >= 1.0f) {
								GameState.transition.setStep(-1);
								// Do some book-keeping before a new puzzle
								if ((GameState.bestMovesUsed + GameState.bombsUsed + GameState.moreMovesUsed) == 0) {
									if (GameState.score > 0) {
										GameState.missStreak++;
									}
								} else {
									GameState.missStreak = 0;
								}
								// Only rounds with a positive score count toward roundsPlayed,
								// which step 600 compares with 5.
								if (GameState.score > 0) {
									GameState.roundsPlayed++;
								}
								GameState.nextRound();

								// put the entry transition out on the thread
								// queue FIRST here
								handler.postAtFrontOfQueue(new ClearMainBackground(this));
								handler.postDelayed(new ScaleUpMaskRunnable(this), 1L);
							} else {
								// The offset works out to the eased progress times the height.
								// Example: an eased value of 0.25 on a 1920-pixel canvas draws the
								// board 480 pixels lower.
								canvas.translate(0.0f, (1.0f - Math.max(0.0f, 1.0f
										- GameState.ease.getInterpolation(Math.min(1.0f,
												Math.max(0.0f, percent))))) * height);
							}
						}

						// The board and everything after it are drawn only while the step is
						// neither -1 nor 800 and the puzzle is active; the checks above may have
						// set the step to -1 in this very frame.
						if (!GameState.transition.isAtStep(-1)
								&& !GameState.transition.isAtStep(800)
								&& GameState.puzzleActive) {

							// Coordinates of the board, for tap matching
							float marginLeft = Math.min(width, height) * GameState.margin;
							float marginTop = Math.min(width, height) * GameState.margin;
							// The level's width counts cells along x and its height cells along y,
							// matching tiles[x][y]. Example: 1080x1920 with margin 0.02 and
							// gridRatio 0.6 gives a side of min(1080, 1152) = 1080 and an inset of
							// 21.6. With a width of 8 each cell is (1080 - 43.2) / 8 = 129.6 wide.
							float cellWidth = (Math.min(
									Math.min(width, height),
									Math.max(width, height) * GameState.gridRatio) - (2f * marginLeft))
									/ GameState.level.width;
							float cellHeight = (Math.min(
									Math.min(width, height),
									Math.max(width, height) * GameState.gridRatio) - (2f * marginTop))
									/ GameState.level.height;
							float tileWidth = Math.min(cellWidth, cellHeight);
							// tileWidth is already no larger than cellHeight, so tileHeight
							// always equals tileWidth and tiles are square.
							float tileHeight = Math.min(tileWidth, cellHeight);
							float adjustedHeight;
							float adjustedLeft;
							// Portrait: the board is centred horizontally, and adjustedWidth
							// centres a non-square board inside a square before the margin pushes
							// it down. Example with the numbers above: an 8x8 level with tiles of
							// 129.6 is 1036.8 wide, so adjustedLeft = 540 - 518.4 = 21.6 and
							// adjustedHeight = 518.4 - 518.4 + 21.6 = 21.6.
							if (GameState.isPortrait) {
								adjustedLeft = (width / 2f)
										- ((GameState.level.width * tileWidth) / 2f);
								float adjustedWidth = Math.max(GameState.level.width
										* tileWidth, GameState.level.height
										* tileHeight);
								adjustedHeight = (adjustedWidth / 2f)
										- ((GameState.level.height * tileHeight) / 2f)
										+ (Math.min(width, height) * GameState.margin);
							} else {
								// Landscape: the board is centred on a point half a gridRatio-wide
								// band in from the right edge, moved left by the margin, and
								// centred vertically.
								adjustedLeft = (width - ((GameState.gridRatio * width) / 2f))
										- ((GameState.level.width * tileWidth) / 2f)
										- (Math.min(width, height) * GameState.margin);
								adjustedHeight = (height / 2f)
										- ((GameState.level.height * tileHeight) / 2f);
							}
							// The gap between tiles scales with the tile size.
							float gap = Math.min(tileWidth, tileHeight) * GameState.gapRatio;

							// The frame's geometry is published to GameState so that code outside
							// this thread maps taps with the same numbers as the last drawing.
							GameState.gridX = adjustedLeft;
							GameState.gridY = adjustedHeight;
							GameState.cellW = tileWidth;
							GameState.cellH = tileHeight;

							float slotWidth;
							float slotHeight;
							float slotY;
							float slotX;

							float dx;
							float dy;

							float textX;
							float textY;

							float pipStep;
							// Toolbar slot i sits at slotX + i * dx, slotY + i * dy. In portrait
							// the slots share one row below the grid and info band, spaced width /
							// (buttons + 1) apart. Example: 3 buttons on a 1080-pixel canvas give
							// dx = 270, so slot 0 is centred at 270, slot 1 at 540 and slot 2 at
							// 810.
							if (GameState.isPortrait) {
								slotWidth = Math.min(width, height) * GameState.panelRatio;
								slotHeight = slotWidth;
								slotX = ((width / (GameState.toolbarButtons.length + 1)) - (slotWidth / 2f));
								dx = width / (GameState.toolbarButtons.length + 1);
								dy = 0f;
								slotY = height * (GameState.gridRatio + GameState.infoRatio);
							} else {
								// In landscape the slots form a column left of the grid band,
								// spaced height / (buttons + 1) apart, with dx at 0.
								slotWidth = Math.min(width, height) * GameState.panelRatio;
								slotHeight = slotWidth;
								slotX = width * (1f - GameState.gridRatio - GameState.panelRatio);
								slotY = ((height / (GameState.toolbarButtons.length + 1)) - (slotHeight / 2f));
								dx = 0f;
								dy = height / (GameState.toolbarButtons.length + 1);
							}

							// textX and textY anchor the score text; the bars, several tutorial
							// bubbles and the score's scale-in use them as well.
							if (GameState.isPortrait) {
								textY = (GameState.gridRatio + GameState.infoRatio
										+ GameState.panelRatio + GameState.bandRatio
										+ GameState.bottomRatio) * height
										+ (GameState.bodyScale * width / 2f);
								textX = width / 2f;
							} else {
								textX = ((1f - GameState.gridRatio - GameState.infoRatio
										- GameState.panelRatio) * width) / 2f;
								textY = (height / 4f) + (GameState.bodyScale * height / 2f);
							}

							// Stats mode draws no board: it scores random refills of each puzzle
							// many times and writes averages and a score table to
							// spinsterstats.txt in the public Downloads directory, moving through
							// the levels until stopAtLevel or the last level.
							if (GameState.statsEnabled) {

								// The first stats frame zeroes the counters and histograms, opens
								// the file for overwriting and jumps to startLevel; if opening
								// fails, statsEnabled is cleared and later frames take the normal
								// game path.
								if (GameState.statsFile == null) {
									GameState.iteration = 0;
									GameState.totalBest = 0;
									GameState.bestCount = 0;
									GameState.tryCount = 0;
									GameState.totalBomb = 0;
									GameState.bombCount = 0;
									GameState.attempts = 0;
									for (int i = 0; i < GameState.histogram.length; i++) {
										GameState.histogram[i] = 0;
									}
									for (int i = 0; i < GameState.bombHistogram.length; i++) {
										GameState.bombHistogram[i] = 0;
									}
									try {
										File downloadDirectory = Environment
												.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
										GameState.statsFile = new File(downloadDirectory,
												"spinsterstats.txt");
										GameState.statsFile.setWritable(true);
										GameState.statsFile.setReadable(true, false);
										File export = GameState.statsFile.getAbsoluteFile();
										GameState.statsWriter = new FileWriter(export, false);
										GameState.statsOut = new BufferedWriter(
												GameState.statsWriter);
										GameState.levelIndex = GameState.startLevel;
									} catch (IOException e) {
										GameState.statsEnabled = false;
										e.printStackTrace();
									}
								}
								// Tries per iteration: below moveLimit when there is one, below
								// timeLimit / 3.5 when there is a time limit, and below 60 when
								// neither exists; with both limits the larger bound decides, since
								// either condition keeps trying. Example: moveLimit 10 and
								// timeLimit 70 give bounds 10 and 20, so tries run while tryCount
								// is below 20.
								if ((GameState.levels[GameState.levelIndex].moveLimit != 0
										&& GameState.tryCount < GameState.levels[GameState.levelIndex].moveLimit)
										|| (GameState.levels[GameState.levelIndex].timeLimit != 0L
										&& GameState.tryCount < GameState.levels[GameState.levelIndex].timeLimit
												/ 3.5f)
										|| (GameState.levels[GameState.levelIndex].moveLimit == 0
												&& GameState.levels[GameState.levelIndex].timeLimit == 0L
												&& GameState.tryCount < 60)) {

									// Each try adds the points of scoreSpins on the current board
									// to totalBest and then refills the emptied cells.
									GameState.totalBest = GameState.level.scoreSpins(
											false, false, true, false, true,
											playView.getContext()).points
											+ GameState.totalBest;
									GameState.bestCount++;
									GameState.tryCount++;

									// Each emptied cell becomes NORM with a random colour, redrawn
									// while countSame reports 3 or more; the counter is shared
									// across the whole refill, and every 100 draws the board is
									// scored and settled once, which changes the neighbours the
									// following draws are tested against.
									int counter = 100;
									for (int x = 0; x < GameState.level.width; x++) {
										for (int y = 0; y < GameState.level.height; y++) {
											if (GameState.level.tiles[x][y] == TileKind.EMPTY) {
												GameState.level.tiles[x][y] = TileKind.NORM;
												do {
													GameState.level.ids[x][y] = random
															.nextInt(GameState.level.colorCount);
													counter--;
													if (counter == 0) {
														GameState.level.scoreCascade(false, 1);
														GameState.level.settle(false);
														counter = 100;
													}
												} while (GameState.level.countSame(x, y) >= 3);
											}
										}
									}

									// The second half of a try adds the points of scoreAll(true)
									// to totalBomb and refills the board the same way.
									GameState.totalBomb = GameState.level.scoreAll(true).points
											+ GameState.totalBomb;
									GameState.bombCount++;
									GameState.attempts++;

									counter = 100;
									for (int x = 0; x < GameState.level.width; x++) {
										for (int y = 0; y < GameState.level.height; y++) {
											if (GameState.level.tiles[x][y] == TileKind.EMPTY) {
												GameState.level.tiles[x][y] = TileKind.NORM;
												do {
													GameState.level.ids[x][y] = random
															.nextInt(GameState.level.colorCount);
													counter--;
													if (counter == 0) {
														GameState.level.scoreCascade(false, 1);
														GameState.level.settle(false);
														counter = 100;
													}
												} while (GameState.level.countSame(x, y) >= 3);
											}
										}
									}

									// While trying, the frame shows only the puzzle index, the try
									// number and the iteration.
									GameState.textPaint.setTextSize(GameState.baseTextSize
											* GameState.bodyScale);
									canvas.drawText("Puzzle " + GameState.levelIndex + " Try "
											+ GameState.tryCount, (int) (width * 0.5),
											(int) (height * 0.25), GameState.textPaint);
									canvas.drawText("Iteration " + GameState.iteration,
											(int) (width * 0.5), (int) (height * 0.75),
											GameState.textPaint);
								} else {
									// When the tries run out, the same puzzle is rebuilt for the
									// next iteration with tryCount and attempts cleared, until
									// maxIterations is reached.
									if (GameState.iteration < GameState.maxIterations) {
										GameState.iteration++;
										PlayView.gameThread.startTask();
										GameState.tryCount = 0;
										GameState.attempts = 0;
										GameState.puzzleActive = true;
										PlayView.menuOpen = false;
									} else {
										// After the last iteration one summary line is written per
										// puzzle, with fields separated by '|': index, title,
										// number and the two averages.
										try {
											GameState.statsOut.write("Puzzle|"
													+ GameState.levelIndex
													+ "|"
													+ GameState.levels[GameState.levelIndex].title
													+ "|"
													+ GameState.levels[GameState.levelIndex].number
													+ "|Overall Average Best|"
													+ (GameState.totalBest / GameState.bestCount)
													+ "|Overall Average Bomb|"
													+ (GameState.totalBomb / GameState.bombCount));
											GameState.statsOut.newLine();

											// Calculate the mean
											double mean = 0;
											// Mean and spread of the histogram, weighting each
											// index i from 1 up by its count and leaving index 0
											// out. Example: histogram[2] = 3 and histogram[5] = 1
											// give n = 4 and mean = (6 + 5) / 4 = 2.75.
											double variance = 0;
											double n = 0;
											for (int i = 1; i < GameState.histogram.length; i++) {
												if (GameState.histogram[i] > 0) {
													mean += GameState.histogram[i] * i;
													n += GameState.histogram[i];
												}
											}
											mean = mean / n;

											// calculate the variance
											for (int i = 1; i < GameState.histogram.length; i++) {
												if (GameState.histogram[i] > 0) {
													variance += Math.pow(
															(i - mean), 2.0)
															* GameState.histogram[i];
												}
											}

											// Sample standard deviation, dividing by n - 1.
											// Continuing the example: variance = 3 * 0.75^2 + 1 *
											// 2.25^2 = 6.75, and the square root of 6.75 / 3 is
											// 1.5.
											double stdev = Math.pow(
													(variance) / (n - 1.0), 0.5);

											// Percentile table: walk down from the highest score
											int statsIndex = GameState.histogram.length - 1;
											int covered = 0;
											GameState.statsOut
													.write("Puzzle|"
															+ GameState.levelIndex
															+ "|"
															+ GameState.levels[GameState.levelIndex].title
															+ "|"
															+ GameState.levels[GameState.levelIndex].number
															+ "|index percent of scores are greater than or equal to value at index|new int[] {");
											// For each percent i from 1 to 99 the index walks down
											// until the counts covered reach i percent of n, and
											// index + 1 is written because the walk decrements
											// after adding. Example: 11 entries with histogram[5]
											// = 1 and histogram[2] = 3 write 5 for i = 1 to 25,
											// since one of four counts is 25 percent, and 2 for i
											// = 26 to 99.
											for (int i = 1; i < 100; i++) {
												while (statsIndex > 0 && covered / n * 100.0 < i) {
													covered += GameState.histogram[statsIndex];
													statsIndex--;
												}
												GameState.statsOut.write(" " + (statsIndex + 1));
												if (i < 99) {
													GameState.statsOut.write(",");
												}
											}
											GameState.statsOut.write(" } ");
											GameState.statsOut.newLine();
										} catch (IOException e) {
											e.printStackTrace();
										}
										// Both histograms are cleared after each puzzle's report
										// so the next puzzle starts from zero.
										for (int i = 0; i < GameState.histogram.length; i++) {
											GameState.histogram[i] = 0;
										}
										for (int i = 0; i < GameState.bombHistogram.length; i++) {
											GameState.bombHistogram[i] = 0;
										}
										// Go on to the next level unless the last level in stats was reached
										if (((GameState.stopAtLevel < 0) && (GameState.levelIndex < (GameState.levels.length - 1)))
												|| (GameState.levelIndex < GameState.stopAtLevel)) {
											GameState.puzzleActive = false;
											GameState.levelIndex++;
											PlayView.gameThread.startTask();
											GameState.iteration = 0;
											GameState.totalBest = 0;
											GameState.bestCount = 0;
											GameState.tryCount = 0;
											GameState.totalBomb = 0;
											GameState.bombCount = 0;
											GameState.attempts = 0;
											GameState.puzzleActive = true;
											PlayView.menuOpen = false;
										} else {
											// After the last puzzle the writer is closed, the
											// level index returns to 0, stats mode is switched off
											// and a fresh puzzle is started.
											GameState.puzzleActive = false;
											try {
												GameState.statsOut.close();
											} catch (IOException e) {
												e.printStackTrace();
											}
											GameState.levelIndex = 0;
											PlayView.gameThread.startTask();
											GameState.iteration = 0;
											GameState.totalBest = 0;
											GameState.bestCount = 0;
											GameState.tryCount = 0;
											GameState.totalBomb = 0;
											GameState.bombCount = 0;
											GameState.attempts = 0;
											GameState.statsEnabled = false;
											GameState.puzzleActive = true;
											PlayView.menuOpen = false;
										}
									}
								}
							} else {
								// While the menu is open, in the intro, or while holdFrames is
								// positive, idleSince keeps moving forward, so that time never
								// counts toward a hint.
								if (PlayView.menuOpen
										|| (GameState.gameMode == GameMode.INTRO)
										|| (GameState.holdFrames > 0)) {
									GameState.idleSince = SystemClock.uptimeMillis();
								}

								// Wiggle a possible move after the player has been idle
								if (GameState.hintsOn
										&& !PlayView.menuOpen
										&& GameState.transition.isScheduled(100, TransitionState.IN)
										&& !GameState.animating
										&& GameState.spinAnims.isEmpty()
										&& GameState.slideTweens.isEmpty()
										&& GameState.spawnTweens.isEmpty()
										&& !GameState.spawnPending
										&& !GameState.boardSettling
										&& GameState.holdFrames <= 0
										&& GameState.idleSince > 0L
										&& SystemClock.uptimeMillis() - GameState.idleSince > GameState.idleThreshold) {

									// A Bounds with any negative coordinate is treated as no move
									// and nothing wiggles. Each hinted tile gets a WobbleMotion
									// starting and ending with its current kind and is marked
									// WIGGLE; the wiggle pass restores that kind when the motion
									// ends. Duration example: tileSpeed 130 gives 130 * 400 / 100
									// = 520 ms.
									com.fenvidex.spinster.model.Bounds hint = GameState.level.findMove(true, true);
									if (hint.left >= 0 && hint.top >= 0 && hint.right >= 0 && hint.bottom >= 0) {
										GameState.wiggleTweens.add(new WobbleMotion(
												GameState.level.tiles[hint.left][hint.top],
												GameState.level.tiles[hint.left][hint.top], hint.left,
												hint.top, hint.left, hint.top,
												SystemClock.uptimeMillis(),
												GameState.tileSpeed * 400 / 100));
										GameState.level.tiles[hint.left][hint.top] = TileKind.WIGGLE;

										// The second tile wiggles only when the move covers two
										// distinct cells.
										if (!hint.topLeft.equals(hint.bottomRight)) {
											GameState.wiggleTweens.add(new WobbleMotion(
													GameState.level.tiles[hint.right][hint.bottom],
													GameState.level.tiles[hint.right][hint.bottom],
													hint.right, hint.bottom, hint.right,
													hint.bottom, SystemClock.uptimeMillis(),
													GameState.tileSpeed * 400 / 100));
											GameState.level.tiles[hint.right][hint.bottom] = TileKind.WIGGLE;
										}
									}
									// idleSince is reset whether or not a move was found, so the
									// next search waits for another full idle threshold.
									GameState.idleSince = SystemClock.uptimeMillis();
								}

								// Move along the tile slide animations
								if (GameState.slideTweens.size() > 0) {
									// Finished slides write their kind into the end cell and are
									// removed; i steps back after a removal so the element that
									// shifts into slot i is not skipped. The lists below use the
									// same removal pattern.
									for (int i = 0; i < GameState.slideTweens.size(); i++) {
										MoveTween slide = GameState.slideTweens.get(i);
										if (!slide.update(SystemClock.uptimeMillis())) {
											GameState.level.tiles[(int) slide.endX][(int) slide.endY] = slide.mode;
											GameState.slideTweens.remove(i);
											i--;
										}
									}
									// When the last slide lands, the next cascade step is scored
									// with cascadeIndex raised by one, and a step worth 0 points
									// ends the chain. Example: a spin sets the index to 1, so the
									// first landing scores with 2, the next with 3, until one
									// scores nothing.
									if (GameState.slideTweens.size() == 0) {
										GameState.cascadeIndex++;
										int cascadePoints = GameState.level.scoreCascade(true,
												GameState.cascadeIndex).points;
										GameState.score += cascadePoints;
										if (cascadePoints == 0) {
											GameState.animating = false;
											GameState.cascadeIndex = 1;
										}
									}
								}

								// Landed drops turn from NEW into NORM; when none remain,
								// animating is cleared.
								if (GameState.spawnTweens.size() > 0) {
									for (int i = 0; i < GameState.spawnTweens.size(); i++) {
										MoveTween spawn = GameState.spawnTweens.get(i);
										if (!spawn.update(SystemClock.uptimeMillis())) {
											GameState.level.tiles[(int) spawn.endX][(int) spawn.endY] = TileKind.NORM;
											GameState.spawnTweens.remove(i);
											i--;
										}
									}
									if (GameState.spawnTweens.size() == 0) {
										GameState.animating = false;
									}
								}

								// A finished wiggle puts back the tile kind saved when it started.
								if (GameState.wiggleTweens.size() > 0) {
									for (int i = 0; i < GameState.wiggleTweens.size(); i++) {
										WobbleMotion wiggle = GameState.wiggleTweens.get(i);
										if (!wiggle.update(SystemClock.uptimeMillis())) {
											GameState.level.tiles[(int) wiggle.endX][(int) wiggle.endY] = wiggle.startMode;
											GameState.wiggleTweens.remove(i);
											i--;
										}
									}
								}

								if (GameState.popTweens.size() > 0) {
									for (int i = 0; i < GameState.popTweens.size(); i++) {
										// Pause on first scored tile while the intro speech runs
										if (GameState.gameMode == GameMode.INTRO
												&& GameState.sequence.isScheduled(6030,
														TransitionState.ENTER)) {
											GameState.sequence.next();
										}
										// In the intro, loop is set only while the sequence is at
										// 6030 IN and cleared in every other intro frame.
										WobbleMotion pop = GameState.popTweens.get(i);
										if (GameState.gameMode == GameMode.INTRO) {
											pop.loop = false;
										}
										if (GameState.gameMode == GameMode.INTRO
												&& GameState.sequence.isScheduled(6030,
														TransitionState.IN)) {
											pop.loop = true;
										}

										// A finished pop writes its end kind back. When that kind
										// is EMPTY, three passes each add two particles flying in
										// opposite directions, six in all, from the cell centre;
										// each gets a random offset of up to the full canvas width
										// and height, a size of a fifth of a tile and a life of
										// 250 to 750 ms. The cell's colour id is then set to -1.
										if (!pop.update(SystemClock.uptimeMillis())) {
											GameState.level.tiles[(int) pop.endX][(int) pop.endY] = pop.endMode;

											// generate pop particles here
											if (pop.endMode == TileKind.EMPTY) {
												for (int j = 0; j < 3; j++) {
													// Centre of the cell in pixels. Example: pop.x 2,
													// tileWidth 129.6 and adjustedLeft 21.6 give 2.5 *
													// 129.6 + 21.6 = 345.6, cast to 345.
													int dStartX = (int) ((pop.x + 0.5f) * tileWidth
															+ adjustedLeft);
													int dStartY = (int) ((pop.y + 0.5f) * tileHeight
															+ adjustedHeight);

													float xFactor = random.nextFloat() * 2f - 1f;
													float yFactor = random.nextFloat() * 2f - 1f;
													float dX = xFactor * width;
													float dY = yFactor * height;

													// A negative id is clamped to 0 before it indexes
													// the theme colours.
													int id = GameState.level.ids[(int) pop.endX][(int) pop.endY];
													if (id < 0) {
														id = 0;
													}
													GameState.particles
															.add(new Particle(
																	dStartX, dStartY,
																	dX,
																	dY,
																	(int) tileWidth / 5,
																	GameState.colors[GameState.theme][id],
																	SystemClock.uptimeMillis(),
																	(long) (500.0f * (random
																			.nextFloat() * 1.0f + 0.5f)),
																	new DecelerateInterpolator(1.0f)));

													GameState.particles
															.add(new Particle(
																	dStartX, dStartY,
																	-dX,
																	-dY,
																	(int) tileWidth / 5,
																	GameState.colors[GameState.theme][id],
																	SystemClock.uptimeMillis(),
																	(long) (500.0f * (random
																			.nextFloat() * 1.0f + 0.5f)),
																	new DecelerateInterpolator(1.0f)));
												}
												GameState.level.ids[(int) pop.endX][(int) pop.endY] = -1;
											}

											GameState.popTweens.remove(i);
											i--;
										}
									}
									// settle(true) runs in the frame where the last pop finishes.
									if (GameState.popTweens.size() == 0) {
										GameState.level.settle(true);
									}
								}

								// Refill empty cells once pops and slides are finished
								if (GameState.popTweens.size() == 0
										&& GameState.slideTweens.size() == 0) {
									// The refill runs only once pops and slides are done. Each
									// column is scanned bottom-up; every EMPTY cell becomes NEW
									// with a colour redrawn while countSame reports 3 or more, and
									// drops in from row -3. animIndex keeps the row of the lowest
									// empty cell, so lower cells start first. Example: tileSpeed
									// 100 and empty rows 7, 6, 5 give start delays of 30, 60 and
									// 90 ms and drops lasting 100 ms.
									for (int x = 0; x < GameState.level.width; x++) {
										// Lowest empty cell of this column, used to stagger the drop-in
										int animIndex = 0;
										for (int y = GameState.level.height - 1; y >= 0; y--) {
											if (GameState.level.tiles[x][y] == TileKind.EMPTY) {
												GameState.level.tiles[x][y] = TileKind.NEW;
												do {
													GameState.level.ids[x][y] = random
															.nextInt(GameState.level.colorCount);
												} while (GameState.level.countSame(x, y) >= 3);
												animIndex = animIndex == 0 ? y : animIndex;
												GameState.spawnTweens
														.add(new MoveTween(
																TileKind.NORM,
																x,
																-3.0f,
																x,
																y,
																SystemClock.uptimeMillis()
																		+ (animIndex - y + 1) * 30
																		* GameState.tileSpeed / 100,
																GameState.tileSpeed * 100 / 100));
											}
										}
									}
								}

								// Move along the spin animations
								for (int i = 0; i < GameState.spinAnims.size(); i++) {

									// When a spin animation ends it is removed, every JUMP tile
									// becomes NORM again, and the first cascade step is scored
									// with cascadeIndex 1.
									if (!GameState.spinAnims.get(i)
											.update(SystemClock.uptimeMillis())) {

										GameState.spinAnims.remove(i);
										i--;

										// change jumps to normal
										for (int x = 0; x < GameState.level.width; x++) {
											for (int y = 0; y < GameState.level.height; y++) {
												if (GameState.level.tiles[x][y] == TileKind.JUMP) {
													GameState.level.tiles[x][y] = TileKind.NORM;
												}
											}
										}

										GameState.cascadeIndex = 1;
										int cascadePoints = GameState.level.scoreCascade(true,
												GameState.cascadeIndex).points;
										GameState.score += cascadePoints;
										if (cascadePoints == 0) {
											GameState.animating = false;
											GameState.cascadeIndex = 1;
										}
									}
									// The static selection is cleared on every pass while any spin
									// is listed; the tiles of this frame still use the copies
									// taken at the top.
									PlayView.pressedCell = null;
									PlayView.targetCell = null;
								}

								// Fade rectangles are drawn before any tile, so they sit under the
								// board; those still in their PRE phase are updated but not drawn.
								for (int i = 0; i < GameState.fadeRects.size(); i++) {
									FadeRect fade = GameState.fadeRects.get(i);
									if (fade.update(SystemClock.uptimeMillis())) {
										if (fade.phase != FadePhase.PRE) {
											fade.draw(canvas);
										}
									} else {
										GameState.fadeRects.remove(i);
										i--;
									}
								}

								// Sliding tiles are drawn at their interpolated position with the
								// colour id of their end cell.
								for (int i = 0; i < GameState.slideTweens.size(); i++) {
									MoveTween slide = GameState.slideTweens.get(i);
									int scoredX = (int) slide.endX;
									int scoredY = (int) slide.endY;

									GameState.drawTile(
											GameState.level.ids[scoredX][scoredY],
											slide.mode,
											false,
											0f,
											slide.x * tileWidth + adjustedLeft,
											slide.y * tileHeight + adjustedHeight,
											(slide.x + 1f) * tileWidth + adjustedLeft,
											(slide.y + 1f) * tileHeight + adjustedHeight,
											gap, canvas);
								}

								// A drop is drawn only while its target cell is still NEW with a
								// colour id of 0 or more.
								for (int i = 0; i < GameState.spawnTweens.size(); i++) {
									MoveTween spawn = GameState.spawnTweens.get(i);
									int scoredX = (int) spawn.endX;
									int scoredY = (int) spawn.endY;
									if (GameState.level.ids[scoredX][scoredY] >= 0
											&& GameState.level.tiles[scoredX][scoredY] == TileKind.NEW) {
										GameState.drawTile(
												GameState.level.ids[scoredX][scoredY],
												TileKind.NORM,
												false,
												0f,
												spawn.x * tileWidth + adjustedLeft,
												spawn.y * tileHeight + adjustedHeight,
												(spawn.x + 1f) * tileWidth + adjustedLeft,
												(spawn.y + 1f) * tileHeight + adjustedHeight,
												gap, canvas);
									}
								}

								CycleInterpolator cycled = new CycleInterpolator(1.0f);

								// The full grid comes next, with the pressed and target cells
								// highlighted. Cells of kind POP, WIGGLE or JUMP are passed to
								// drawTile with that kind, and the passes that follow draw their
								// moving look on top.
								for (int i = 0; i < GameState.level.width; i++) {
									for (int j = 0; j < GameState.level.height; j++) {
										GameState.drawTile(
												GameState.level.ids[i][j],
												GameState.level.tiles[i][j],
												(((first != null) && (first.x == i) && (first.y == j)) || ((second != null)
														&& (second.x == i) && (second.y == j))),
												0f, i * tileWidth + adjustedLeft, j * tileHeight
														+ adjustedHeight, (i + 1) * tileWidth
														+ adjustedLeft, (j + 1) * tileHeight + adjustedHeight,
												gap, canvas);
									}
								}

								// Draw these tiles barely over top
								for (int i = 0; i < GameState.popTweens.size(); i++) {
									// A popping tile is drawn with its kind from before the pop,
									// only while its cell still holds POP.
									WobbleMotion pop = GameState.popTweens.get(i);
									int scoredX = (int) pop.endX;
									int scoredY = (int) pop.endY;

									if (GameState.level.tiles[scoredX][scoredY] == TileKind.POP) {
										GameState.drawTile(
												GameState.level.ids[scoredX][scoredY],
												pop.startMode,
												false,
												0f,
												pop.x * tileWidth + adjustedLeft,
												pop.y * tileHeight + adjustedHeight,
												(pop.x + 1f) * tileWidth + adjustedLeft,
												(pop.y + 1f) * tileHeight + adjustedHeight,
												gap, canvas);
									}
								}

								// Wiggling tiles likewise use their saved kind and are drawn only
								// while the cell holds WIGGLE.
								for (int i = 0; i < GameState.wiggleTweens.size(); i++) {
									WobbleMotion wiggle = GameState.wiggleTweens.get(i);
									int scoredX = (int) wiggle.endX;
									int scoredY = (int) wiggle.endY;

									if (GameState.level.tiles[scoredX][scoredY] == TileKind.WIGGLE) {
										GameState.drawTile(
												GameState.level.ids[scoredX][scoredY],
												wiggle.startMode,
												false,
												0f,
												wiggle.x * tileWidth + adjustedLeft,
												wiggle.y * tileHeight + adjustedHeight,
												(wiggle.x + 1f) * tileWidth + adjustedLeft,
												(wiggle.y + 1f) * tileHeight + adjustedHeight,
												gap, canvas);
									}
								}

								for (int i = 0; i < GameState.spinAnims.size(); i++) {
									SpinAnimation spin = GameState.spinAnims.get(i);
									// Each spin draws every JUMP tile as a normal tile under its
									// own scale and rotation, between save and restore, so one
									// spin's transform does not carry into the next. The scale is
									// anchored at the spin's cell corner plus the gap, and the
									// rotation, 180 degrees plus the spin angle, at the cell
									// corner.
									canvas.save();
									// pan and zoom
									canvas.scale(spin.scale, spin.scale,
											spin.x * tileWidth + adjustedLeft + gap,
											spin.y * tileHeight + adjustedHeight + gap);
									// rotate the animation
									canvas.rotate(180f + spin.angle,
											adjustedLeft + spin.x * tileWidth,
											spin.y * tileHeight + adjustedHeight);

									// Render jumping tiles scaled and rotated
									for (int x = 0; x < GameState.level.width; x++) {
										for (int y = 0; y < GameState.level.height; y++) {
											if (GameState.level.ids[x][y] >= 0
													&& GameState.level.tiles[x][y] == TileKind.JUMP) {
												GameState.drawTile(
														GameState.level.ids[x][y],
														TileKind.NORM,
														(first != null && first.x == x && first.y == y)
																|| (second != null
																&& second.x == x && second.y == y),
														spin.rotation,
														x * tileWidth + adjustedLeft, y * tileHeight
																+ adjustedHeight, (x + 1) * tileWidth
																+ adjustedLeft, (y + 1) * tileHeight
																+ adjustedHeight, gap, canvas);
											}
										}
									}
									canvas.restore();
								}

								// Rounded highlight fades are drawn after the tiles, so they sit
								// on top of the board, unlike the fade rectangles above.
								for (int i = 0; i < GameState.cellFades.size(); i++) {
									RoundRectFade cellFade = GameState.cellFades.get(i);
									if (cellFade.update(SystemClock.uptimeMillis())) {
										if (cellFade.stage != RoundRectStage.PRE) {
											cellFade.draw(canvas);
										}
									} else {
										GameState.cellFades.remove(i);
										i--;
									}
								}

								// Scratch objects reused for measuring count text and placing the
								// badges and buttons below.
								Rect bounds = new Rect(0, 0, 0, 0);
								RectF rect = new RectF();

								// During the enter animation the toolbar grows about the centre of
								// slot 1, using the percent computed for the board; the restore
								// first drops the board's scale.
								if (GameState.transition.isScheduled(100, TransitionState.ENTERING)) {
									if (percent >= 1.0f) {
										GameState.transition.schedule(200, TransitionState.ENTER);
									} else {
										float scale = Math.max(0.0f,
												GameState.ease.getInterpolation(Math.min(
														1.0f, Math.max(0.0f, percent))));

										canvas.restore();
										canvas.save();

										canvas.scale(scale, scale, slotX + dx + (slotWidth / 2.0f),
												slotY + dy + (slotHeight / 2.0f));
									}
								}

								int slotIndex;

								// The three toolbar slots and their count badges appear outside
								// the intro only; a slot is drawn enabled while its count is above
								// 0 and its uses are below the limit.
								if (GameState.gameMode != GameMode.INTRO) {
									slotIndex = GameState.moreMovesButton;
									GameState.drawSlot(slotX + ((dx * slotIndex)), slotY + (dy * slotIndex),
											slotX + ((dx * slotIndex)) + slotWidth, slotY + (dy * slotIndex)
													+ slotHeight, slotIndex,
											(GameState.moreMovesCount > 0 && (GameState.moreMovesUsed < GameState.moreMovesLimit)),
											GameState.buttonPressed[slotIndex], canvas);
									// Counts of one digit are measured as "99", so every badge for
									// 0 to 9 has the same size and only larger counts widen it.
									String cA = Integer.toString(GameState.moreMovesCount);
									if (GameState.moreMovesCount > 9) {
										GameState.countPaint.getTextBounds(cA, 0, cA.length(), bounds);
									} else {
										GameState.countPaint.getTextBounds("99", 0, 2, bounds);
									}
									// When the count is 0 the badge colour is offset by a fixed
									// amount, so an empty count looks different from an available
									// one.
									GameState.badgePaint.setColor(GameState.moreMovesColor
											- (GameState.moreMovesCount > 0 ? 0 : 0x77000000));
									// The badge is centred under the slot: 1.6 text widths wide
									// and 1.7 text heights tall, starting 1.1 slot heights below
									// the slot top. Example: a text width of 40 gives a badge 64
									// wide running from 32 left of the slot centre.
									rect.left = slotX + ((dx * slotIndex)) + (0.5f * slotWidth)
											- (bounds.width() * 0.80f);
									rect.top = slotY + (dy * slotIndex) + (1.1f * slotHeight);
									rect.right = rect.left + (bounds.width() * 1.6f);
									rect.bottom = rect.top + (bounds.height() * 1.7f);

									canvas.drawRoundRect(rect, bounds.width() * 0.35f,
											bounds.height() * 0.25f, GameState.badgePaint);
									canvas.drawText(
											cA,
											(rect.left + rect.right) / 2f,
											(rect.bottom + rect.top) / 2f
													+ (bounds.height() / 2), GameState.countPaint);

									// The best-move slot and badge follow the same layout at their
									// own slot index.
									slotIndex = GameState.bestMoveButton;
									GameState.drawSlot(slotX + ((dx * slotIndex)), slotY + (dy * slotIndex),
											slotX + ((dx * slotIndex)) + slotWidth, slotY + (dy * slotIndex)
													+ slotHeight, slotIndex,
											(GameState.bestMovesCount > 0 && (GameState.bestMovesUsed < GameState.bestMovesLimit)),
											GameState.buttonPressed[slotIndex], canvas);
									String cB = Integer.toString(GameState.bestMovesCount);
									if (GameState.bestMovesCount > 9) {
										GameState.countPaint.getTextBounds(cB, 0, cB.length(), bounds);
									} else {
										GameState.countPaint.getTextBounds("99", 0, 2, bounds);
									}
									GameState.badgePaint.setColor(GameState.bestMovesColor
											- (GameState.bestMovesCount > 0 ? 0 : 0x77000000));
									rect.left = slotX + ((dx * slotIndex)) + (0.5f * slotWidth)
											- (bounds.width() * 0.80f);
									rect.top = slotY + (dy * slotIndex) + (1.1f * slotHeight);
									rect.right = rect.left + (bounds.width() * 1.6f);
									rect.bottom = rect.top + (bounds.height() * 1.7f);

									canvas.drawRoundRect(rect, bounds.width() * 0.35f,
											bounds.height() * 0.25f, GameState.badgePaint);
									canvas.drawText(
											cB,
											(rect.left + rect.right) / 2f,
											(rect.bottom + rect.top) / 2f
													+ (bounds.height() / 2), GameState.countPaint);

									// While spinActive, the bomb slot is drawn under the spinner's
									// scale and doubled rotation, both about the spinner's centre.
									slotIndex = GameState.bombButton;
									if (GameState.spinActive) {
										canvas.save();
										canvas.scale(GameState.spinner.scale,
												GameState.spinner.scale, GameState.spinner.x,
												GameState.spinner.y);
										canvas.rotate(GameState.spinner.angle * 2f,
												GameState.spinner.x, GameState.spinner.y);

										GameState.drawSlot(
												slotX + ((dx * slotIndex)),
												slotY + (dy * slotIndex),
												slotX + ((dx * slotIndex)) + slotWidth,
												slotY + (dy * slotIndex) + slotHeight,
												slotIndex,
												(GameState.bombsCount > 0 && (GameState.bombsUsed < GameState.bombsLimit)),
												GameState.buttonPressed[slotIndex], canvas);
										canvas.restore();

										// When the spinner animation ends, a new one starts 100 ms
										// later at the centre of slot C, so the spin repeats for
										// as long as spinActive stays set.
										if (!GameState.spinner.update(SystemClock.uptimeMillis())) {
											GameState.spinner = new SpinAnimation(
													GameState.bombButton * dx + slotX + (slotWidth / 2f),
													GameState.bombButton * dy + slotY + (slotHeight / 2f),
													SystemClock.uptimeMillis() + 100L,
													GameState.tileSpeed * 500 / 100);
										}
									} else {
										GameState.drawSlot(
												slotX + ((dx * slotIndex)),
												slotY + (dy * slotIndex),
												slotX + ((dx * slotIndex)) + slotWidth,
												slotY + (dy * slotIndex) + slotHeight,
												slotIndex,
												(GameState.bombsCount > 0 && (GameState.bombsUsed < GameState.bombsLimit)),
												GameState.buttonPressed[slotIndex], canvas);
									}
									String cC = Integer.toString(GameState.bombsCount);
									if (GameState.bombsCount > 9) {
										GameState.countPaint.getTextBounds(cC, 0, cC.length(), bounds);
									} else {
										GameState.countPaint.getTextBounds("99", 0, 2, bounds);
									}
									GameState.badgePaint.setColor(GameState.bombsColor
											- (GameState.bombsCount > 0 ? 0 : 0x77000000));
									rect.left = slotX + ((dx * slotIndex)) + (0.5f * slotWidth)
											- (bounds.width() * 0.80f);
									rect.top = slotY + (dy * slotIndex) + (1.1f * slotHeight);
									rect.right = rect.left + (bounds.width() * 1.6f);
									rect.bottom = rect.top + (bounds.height() * 1.7f);

									canvas.drawRoundRect(rect, bounds.width() * 0.35f,
											bounds.height() * 0.25f, GameState.badgePaint);
									canvas.drawText(
											cC,
											(rect.left + rect.right) / 2f,
											(rect.bottom + rect.top) / 2f
													+ (bounds.height() / 2), GameState.countPaint);
								}

								// Once the goal is reached, the end of the puzzle waits until no
								// animation, spin, slide or drop is running; goalShown makes it
								// fire once, moving step 500 to ENTERING and posting
								// SubmitScoresRunnable.
								if (GameState.goalReached) {
									if (!GameState.goalShown
											&& !GameState.animating
											&& GameState.spinAnims.isEmpty()
											&& GameState.slideTweens.isEmpty()
											&& GameState.spawnTweens.isEmpty()) {
										GameState.goalShown = true;
										GameState.transition.schedule(500, TransitionState.ENTERING);
										handler.postDelayed(new SubmitScoresRunnable(this), 0L);
									}
								} else {
									// Before the goal, the level is synced and the two limits are
									// tested; the move limit applies in LEVELS and LIMITMOVES once
									// movesMade, above 0, equals moveLimit exactly.
									GameState.level.sync();
									if ((GameState.gameMode == GameMode.LEVELS || GameState.gameMode == GameMode.LIMITMOVES)
											&& (GameState.movesMade > 0)
											&& (GameState.movesMade == GameState.level.moveLimit)) {
										GameState.goalReached = true;
									}

									// The time limit applies in LEVELS and LIMITSECONDS once the
									// clock has started, the menu is closed and the limit in
									// seconds has passed. Example: levelStart 10000 and a
									// 60-second limit end the puzzle when uptime reaches 70000.
									if ((GameState.gameMode == GameMode.LEVELS || GameState.gameMode == GameMode.LIMITSECONDS)
											&& !PlayView.menuOpen
											&& GameState.level.timeLimit > 0L
											&& GameState.levelStart > 0L
											&& SystemClock.uptimeMillis() >= GameState.levelStart
													+ (GameState.level.timeLimit * 1000L)) {
										GameState.goalReached = true;
									}
								}

								// The score text scales in about its own anchor, again restoring
								// the previous scale first.
								if (GameState.transition.isScheduled(100, TransitionState.ENTERING)) {
									if (percent >= 1.0f) {
										GameState.transition.schedule(200, TransitionState.ENTER);
									} else {
										float scale = Math.max(0.0f,
												GameState.ease.getInterpolation(Math.min(
														1.0f, Math.max(0.0f, percent))));

										canvas.restore();
										canvas.save();

										canvas.scale(scale, scale, textX, textY);
									}
								}

								if (GameState.gameMode != GameMode.INTRO) {
									canvas.drawText(Long.toString(GameState.score),
											(int) textX, (int) textY, GameState.textPaint);
								}

								// Information bars, outside the intro. In portrait they stack
								// downward below the score; each is a faint grey track, a coloured
								// fill in proportion to progress, a filled circle when complete
								// and a pip icon at barX, and each records its rectangle in
								// PlayView for taps and for the tutorial.
								if (GameState.gameMode != GameMode.INTRO) {
									if (GameState.isPortrait) {
										float barWidth = GameState.barWidth * width * 2f
												- GameState.pipSize * height / 2f;
										float barX = width / 2f + (barWidth / 2f)
												+ (GameState.pipSize * height / 2f);
										float barY = textY + (GameState.titleOffset * height);
										if (GameState.level.moveLimit > 0) {
											GameState.barPaint.setStrokeWidth(Math.max(3f,
													(GameState.pipSize * height / 10f)));
											GameState.barPaint.setColor(0xFFCCCCCC);
											GameState.barPaint.setAlpha(80);
											canvas.drawLine(barX - (GameState.pipSize * height),
													barY, barX - (GameState.pipSize * height)
															- barWidth, barY, GameState.barPaint);
											PlayView.movesRect.right = (int) ((GameState.pipSize * height) + barX);
											PlayView.movesRect.left = (int) (barX
													- (GameState.pipSize * height * 2f) - barWidth);
											PlayView.movesRect.top = (int) (barY - (((GameState.pipSize + GameState.pipGap) * height) / 2f));
											PlayView.movesRect.bottom = (int) ((((GameState.pipSize + GameState.pipGap) * height) / 2f)
													+ barY);
											// Moves bar progress is movesMade / moveLimit.
											pipStep = (float) GameState.movesMade
													/ GameState.level.moveLimit;
											GameState.barPaint.setStrokeWidth(Math.max(5f,
													(GameState.pipSize * height / 3f)));
											GameState.barPaint
													.setColor(GameState.colors[GameState.theme][0]);
											GameState.barPaint.setAlpha(160);
											// The fill starts at the bar's left end and covers the
											// fraction pipStep of barWidth. Example: barWidth 400
											// and pipStep 0.25 fill the leftmost 100 pixels.
											canvas.drawLine(barX - (GameState.pipSize * height)
													- barWidth, barY,
													barX - (GameState.pipSize * height)
															- ((1f - pipStep) * barWidth), barY,
													GameState.barPaint);
											// The completion circle appears only when progress is
											// exactly 1.
											if (pipStep == 1.0f) {
												GameState.badgePaint.setColor(GameState.colors[GameState.theme][0]);
												canvas.drawCircle(barX, barY, GameState.pipSize
														* height * 0.7f, GameState.badgePaint);
											}
											GameState.drawPip(barX - GameState.pipSize * height / 2f, barY
													- GameState.pipSize * height / 2f, barX
													+ GameState.pipSize * height / 2f, barY
													+ GameState.pipSize * height / 2f, 0, canvas);
											// Each drawn bar moves the next one down by one pip
											// plus gap, so a missing bar leaves no hole.
											barY += ((GameState.pipSize + GameState.pipGap) * height);
										} else {
											// Without a move limit no moves bar is drawn and
											// movesRect stays empty, which the tutorial's moves
											// step tests.
											pipStep = 0f;
										}
										if (GameState.level.timeLimit > 0L) {
											GameState.barPaint.setStrokeWidth(Math.max(3f,
													(GameState.pipSize * height / 10f)));
											GameState.barPaint.setColor(0xFFCCCCCC);
											GameState.barPaint.setAlpha(80);
											canvas.drawLine(barX - (GameState.pipSize * height),
													barY, barX - (GameState.pipSize * height)
															- barWidth, barY, GameState.barPaint);
											PlayView.timeRect.right = (int) ((GameState.pipSize * height) + barX);
											PlayView.timeRect.left = (int) (barX
													- (GameState.pipSize * height * 2f) - barWidth);
											PlayView.timeRect.top = (int) (barY - (((GameState.pipSize + GameState.pipGap) * height) / 2f));
											PlayView.timeRect.bottom = (int) ((((GameState.pipSize + GameState.pipGap) * height) / 2f)
													+ barY);
											// timerMark follows the clock until the goal has been
											// shown, which freezes the time bar at that moment; it
											// is also set while still 0.
											if (!GameState.goalShown || GameState.timerMark == 0L) {
												GameState.timerMark = SystemClock.uptimeMillis();
											}

											// Example: 10.5 seconds after levelStart the value is
											// ceil(9.5) = 10, giving 10 / 60 with a 60-second
											// limit; the min keeps it from passing the limit.
											if (GameState.levelStart > 0L) {
												// Synchronized to the second count digit and
												// capped at the total time limit
												pipStep = (float) Math.min(Math
														.ceil(((GameState.timerMark - GameState.levelStart) / 1000f) - 1f),
														GameState.level.timeLimit)
														/ GameState.level.timeLimit;
												GameState.barPaint.setStrokeWidth(Math.max(5f,
														(GameState.pipSize * height / 3f)));
												GameState.barPaint
														.setColor(GameState.colors[GameState.theme][1]);
												GameState.barPaint.setAlpha(160);
												canvas.drawLine(
														barX - (GameState.pipSize * height)
																- barWidth,
														barY,
														barX
																- (GameState.pipSize * height)
																- ((1f - pipStep) * barWidth),
														barY, GameState.barPaint);
											}
											if (pipStep == 1.0f) {
												GameState.badgePaint.setColor(GameState.colors[GameState.theme][1]);
												canvas.drawCircle(barX, barY, GameState.pipSize
														* height * 0.7f, GameState.badgePaint);
											}
											GameState.drawPip(barX - GameState.pipSize * height / 2f, barY
													- GameState.pipSize * height / 2f, barX
													+ GameState.pipSize * height / 2f, barY
													+ GameState.pipSize * height / 2f, 1, canvas);
											barY += ((GameState.pipSize + GameState.pipGap) * height);
										}
										// The third bar shows progress to targetScore with pip 2,
										// or pip 3 once full. After a record it shows progress to
										// highScore with pip 4.
										if (!GameState.newRecord && GameState.gameMode == GameMode.LEVELS) {
											GameState.barPaint.setStrokeWidth(Math.max(3f,
													(GameState.pipSize * height / 10f)));
											GameState.barPaint.setColor(0xFFCCCCCC);
											GameState.barPaint.setAlpha(80);
											canvas.drawLine(barX - (GameState.pipSize * height),
													barY, barX - (GameState.pipSize * height)
															- barWidth, barY, GameState.barPaint);
											// Records unlockRect for the tutorial's progress step;
											// the newRecord branch below records it the same way.
											PlayView.unlockRect.right = (int) ((GameState.pipSize * height) + barX);
											PlayView.unlockRect.left = (int) (barX
													- (GameState.pipSize * height * 2f) - barWidth);
											PlayView.unlockRect.top = (int) (barY - (((GameState.pipSize + GameState.pipGap) * height) / 2f));
											PlayView.unlockRect.bottom = (int) ((((GameState.pipSize + GameState.pipGap) * height) / 2f)
													+ barY);
											// Progress toward targetScore is capped at 1, so a
											// score above the target still draws a full bar and
											// switches to pip 3.
											pipStep = Math.min((float) GameState.score
													/ GameState.level.targetScore, 1f);
											GameState.barPaint.setStrokeWidth(Math.max(5f,
													(GameState.pipSize * height / 3f)));
											GameState.barPaint
													.setColor(GameState.colors[GameState.theme][2]);
											GameState.barPaint.setAlpha(160);
											canvas.drawLine(barX - (GameState.pipSize * height)
													- barWidth, barY,
													barX - (GameState.pipSize * height)
															- ((1f - pipStep) * barWidth), barY,
													GameState.barPaint);
											if (pipStep == 1.0f) {
												GameState.badgePaint.setColor(GameState.colors[GameState.theme][2]);
												canvas.drawCircle(barX, barY, GameState.pipSize
														* height * 0.7f, GameState.badgePaint);
											}
											GameState.drawPip(barX - GameState.pipSize * height / 2f, barY
													- GameState.pipSize * height / 2f, barX
													+ GameState.pipSize * height / 2f, barY
													+ GameState.pipSize * height / 2f,
													pipStep == 1.0f ? 3 : 2, canvas);
											barY += ((GameState.pipSize + GameState.pipGap) * height);
										} else if (GameState.newRecord) {
											GameState.barPaint.setStrokeWidth(Math.max(3f,
													(GameState.pipSize * height / 10f)));
											GameState.barPaint.setColor(0xFFCCCCCC);
											GameState.barPaint.setAlpha(80);
											canvas.drawLine(barX - (GameState.pipSize * height),
													barY, barX - (GameState.pipSize * height)
															- barWidth, barY, GameState.barPaint);
											PlayView.unlockRect.right = (int) ((GameState.pipSize * height) + barX);
											PlayView.unlockRect.left = (int) (barX
													- (GameState.pipSize * height * 2f) - barWidth);
											PlayView.unlockRect.top = (int) (barY - (((GameState.pipSize + GameState.pipGap) * height) / 2f));
											PlayView.unlockRect.bottom = (int) ((((GameState.pipSize + GameState.pipGap) * height) / 2f)
													+ barY);
											pipStep = Math.min((float) GameState.score
													/ GameState.level.highScore, 1f);
											GameState.barPaint.setStrokeWidth(Math.max(5f,
													(GameState.pipSize * height / 3f)));
											GameState.barPaint
													.setColor(GameState.colors[GameState.theme][3]);
											GameState.barPaint.setAlpha(160);
											canvas.drawLine(barX - (GameState.pipSize * height)
													- barWidth, barY,
													barX - (GameState.pipSize * height)
															- ((1f - pipStep) * barWidth), barY,
													GameState.barPaint);
											if (pipStep == 1.0f) {
												GameState.badgePaint.setColor(GameState.colors[GameState.theme][3]);
												canvas.drawCircle(barX, barY, GameState.pipSize
														* height * 0.7f, GameState.badgePaint);
											}
											GameState.drawPip(barX - GameState.pipSize * height / 2f, barY
													- GameState.pipSize * height / 2f, barX
													+ GameState.pipSize * height / 2f, barY
													+ GameState.pipSize * height / 2f, 4, canvas);
											barY += ((GameState.pipSize + GameState.pipGap) * height);
										}
									} else if (GameState.showLevelInfo) {
										// Count the bars so they can be centered
										int pips = 0;
										// In landscape the bars are vertical, stand side by side
										// under the score, and appear only when showLevelInfo is
										// set.
										if (GameState.level.moveLimit > 0) {
											pips = 1;
										}
										if (GameState.level.timeLimit > 0L) {
											pips++;
										}
										if (!GameState.newRecord && GameState.gameMode == GameMode.LEVELS) {
											pips++;
										} else if (GameState.newRecord) {
											pips++;
										}
										float barWidth = GameState.barWidth * height * 0.82f * 2f;
										// After the decrement pips holds the number of gaps
										// between bars. Example: three bars give 2, so barX starts
										// one spacing left of textX and the bars fall at -1, 0 and
										// +1 spacings.
										pips--;
										float barX = textX - pips / 2f * width
												* (GameState.pipSize + GameState.pipGap);
										float barY = textY
												+ (GameState.pipSize + GameState.pipGap) * width * 2f;
										float progress;

										if (GameState.level.moveLimit > 0) {
											GameState.barPaint.setStrokeWidth(Math.max(3f,
													(GameState.pipSize * width / 10f)));
											GameState.barPaint.setColor(0xFFCCCCCC);
											GameState.barPaint.setAlpha(80);
											canvas.drawLine(barX, GameState.pipSize * width + barY
													+ barWidth, barX, barY
													+ (GameState.pipSize * width),
													GameState.barPaint);
											PlayView.movesRect.top = (int) (GameState.pipSize * width + barY);
											PlayView.movesRect.bottom = (int) (GameState.pipSize * width
													+ barY + barWidth);
											PlayView.movesRect.left = (int) (barX - (GameState.pipSize + GameState.pipGap) * width / 2f);
											PlayView.movesRect.right = (int) (barX + (GameState.pipSize + GameState.pipGap) * width / 2f);
											progress = (float) GameState.movesMade
													/ GameState.level.moveLimit;
											GameState.barPaint.setStrokeWidth(Math.max(5f,
													(GameState.pipSize * width / 3f)));
											GameState.barPaint
													.setColor(GameState.colors[GameState.theme][0]);
											GameState.barPaint.setAlpha(160);
											// Vertical fills grow upward from the bottom of the
											// track by progress times barWidth; a progress of 0.5
											// fills the lower half.
											canvas.drawLine(
													barX,
													GameState.pipSize * width + barY + barWidth,
													barX,
													GameState.pipSize * width + barY
															+ ((1f - progress) * barWidth),
													GameState.barPaint);
											if (progress == 1.0f) {
												GameState.badgePaint.setColor(GameState.colors[GameState.theme][0]);
												canvas.drawCircle(barX, barY, GameState.pipSize
														* width * 0.7f, GameState.badgePaint);
											}
											GameState.drawPip(barX - GameState.pipSize * width / 2f, barY
													- GameState.pipSize * width / 2f, barX
													+ GameState.pipSize * width / 2f, barY
													+ GameState.pipSize * width / 2f, 0, canvas);
											// Each drawn bar moves the next one right by one pip
											// plus gap.
											barX += ((GameState.pipSize + GameState.pipGap) * width);
										} else {
											progress = 0.0f;
										}
										if (GameState.level.timeLimit > 0L) {
											GameState.barPaint.setStrokeWidth(Math.max(3f,
													(GameState.pipSize * width / 10f)));
											GameState.barPaint.setColor(0xFFCCCCCC);
											GameState.barPaint.setAlpha(80);
											canvas.drawLine(barX, GameState.pipSize * width + barY
													+ barWidth, barX, barY
													+ (GameState.pipSize * width),
													GameState.barPaint);
											PlayView.timeRect.top = (int) (GameState.pipSize * width + barY);
											PlayView.timeRect.bottom = (int) (GameState.pipSize * width
													+ barY + barWidth);
											PlayView.timeRect.left = (int) (barX - (GameState.pipSize + GameState.pipGap) * width / 2f);
											PlayView.timeRect.right = (int) (barX + (GameState.pipSize + GameState.pipGap) * width / 2f);
											if (!GameState.goalShown || GameState.timerMark == 0L) {
												GameState.timerMark = SystemClock.uptimeMillis();
											}
											if (GameState.levelStart > 0L) {
												// Synchronized to the second count digit and
												// capped at the total time limit
												progress = (float) Math.min(
														Math.ceil(((GameState.timerMark - GameState.levelStart) / 1000f) - 1f),
														GameState.level.timeLimit)
														/ GameState.level.timeLimit;
												GameState.barPaint.setStrokeWidth(Math.max(5f,
														(GameState.pipSize * width / 3f)));
												GameState.barPaint
														.setColor(GameState.colors[GameState.theme][1]);
												GameState.barPaint.setAlpha(160);
												canvas.drawLine(
														barX,
														GameState.pipSize * width + barY + barWidth,
														barX,
														GameState.pipSize * width + barY
																+ ((1f - progress) * barWidth),
														GameState.barPaint);
											}
											if (progress == 1.0f) {
												GameState.badgePaint.setColor(GameState.colors[GameState.theme][1]);
												canvas.drawCircle(barX, barY, GameState.pipSize
														* width * 0.7f, GameState.badgePaint);
											}
											GameState.drawPip(barX - GameState.pipSize * width / 2f, barY
													- GameState.pipSize * width / 2f, barX
													+ GameState.pipSize * width / 2f, barY
													+ GameState.pipSize * width / 2f, 1, canvas);
											barX += ((GameState.pipSize + GameState.pipGap) * width);
										}
										if (!GameState.newRecord
												&& GameState.gameMode == GameMode.LEVELS) {
											GameState.barPaint.setStrokeWidth(Math.max(3f,
													(GameState.pipSize * width / 10f)));
											GameState.barPaint.setColor(0xFFCCCCCC);
											GameState.barPaint.setAlpha(80);
											canvas.drawLine(barX, GameState.pipSize * width + barY
													+ barWidth, barX, barY
													+ (GameState.pipSize * width),
													GameState.barPaint);
											PlayView.unlockRect.top = (int) (GameState.pipSize * width + barY);
											PlayView.unlockRect.bottom = (int) (GameState.pipSize * width
													+ barY + barWidth);
											PlayView.unlockRect.left = (int) (barX - (GameState.pipSize + GameState.pipGap) * width / 2f);
											PlayView.unlockRect.right = (int) (barX + (GameState.pipSize + GameState.pipGap) * width / 2f);
											progress = Math.min((float) GameState.score
													/ GameState.level.targetScore, 1f);
											GameState.barPaint.setStrokeWidth(Math.max(5f,
													(GameState.pipSize * width / 3f)));
											GameState.barPaint
													.setColor(GameState.colors[GameState.theme][2]);
											GameState.barPaint.setAlpha(160);
											canvas.drawLine(
													barX,
													GameState.pipSize * width + barY + barWidth,
													barX,
													GameState.pipSize * width + barY
															+ ((1f - progress) * barWidth),
													GameState.barPaint);
											if (progress == 1.0f) {
												GameState.badgePaint.setColor(GameState.colors[GameState.theme][2]);
												canvas.drawCircle(barX, barY, GameState.pipSize
														* width * 0.7f, GameState.badgePaint);
											}
											GameState.drawPip(barX - GameState.pipSize * width / 2f, barY
													- GameState.pipSize * width / 2f, barX
													+ GameState.pipSize * width / 2f, barY
													+ GameState.pipSize * width / 2f,
													progress == 1.0f ? 3 : 2, canvas);
										} else if (GameState.newRecord) {
											GameState.barPaint.setStrokeWidth(Math.max(3f,
													(GameState.pipSize * width / 10f)));
											GameState.barPaint.setColor(0xFFCCCCCC);
											GameState.barPaint.setAlpha(80);
											canvas.drawLine(barX, GameState.pipSize * width + barY
													+ barWidth, barX, barY
													+ (GameState.pipSize * width),
													GameState.barPaint);
											progress = Math.min((float) GameState.score
													/ GameState.level.highScore, 1f);
											GameState.barPaint.setStrokeWidth(Math.max(5f,
													(GameState.pipSize * width / 3f)));
											GameState.barPaint
													.setColor(GameState.colors[GameState.theme][3]);
											GameState.barPaint.setAlpha(160);
											canvas.drawLine(
													barX,
													GameState.pipSize * width + barY + barWidth,
													barX,
													GameState.pipSize * width + barY
															+ ((1f - progress) * barWidth),
													GameState.barPaint);
											if (progress == 1.0f) {
												GameState.badgePaint.setColor(GameState.colors[GameState.theme][3]);
												canvas.drawCircle(barX, barY, GameState.pipSize
														* width * 0.7f, GameState.badgePaint);
											}
											GameState.drawPip(barX - GameState.pipSize * width / 2f, barY
													- GameState.pipSize * width / 2f, barX
													+ GameState.pipSize * width / 2f, barY
													+ GameState.pipSize * width / 2f, 4, canvas);
										}
									}
								}

								if (GameState.gameMode != GameMode.INTRO) {
									// The level set's icon sits in a square of side unit *
									// iconScale at the bottom-left corner, and reminderRect is its
									// middle two thirds, inset a sixth of the side on each edge.
									// Example: a side of 180 gives an inset of 30 and a 120-pixel
									// square.
									float side = GameState.unit * GameState.iconScale;

									RectF src = new RectF(0f, height - side, 0f + side, height
											- side + side);
									canvas.drawBitmap(
											GameState.icons[GameState.level.setIndex], null,
											src, null);

									// Update reminder button placement
									PlayView.reminderRect.left = (int) ((side / 6f) + 0f);
									PlayView.reminderRect.top = (int) ((side / 6f) + (height - side));
									PlayView.reminderRect.right = (int) (0f + (5f * side / 6f));
									PlayView.reminderRect.bottom = (int) ((side * 5f / 6f)
											+ (height - side));
								}

								if (GameState.gameMode != GameMode.INTRO) {
									// Logical button extent
									float side = GameState.unit * GameState.buttonScale;
									// The menu button takes the same kind of square at the
									// bottom-right; menuRect is its inner two thirds, and
									// drawMenuButton gets state 1 while the menu is open.
									float x = width - side;
									float y = height - side;

									// Touch area of the menu button
									PlayView.menuRect.left = (int) ((side / 6f) + x);
									PlayView.menuRect.top = (int) ((side / 6f) + y);
									PlayView.menuRect.right = (int) (x + (5f * side / 6f));
									PlayView.menuRect.bottom = (int) ((side * 5f / 6f) + y);

									GameState.drawMenuButton(PlayView.menuRect.left,
											PlayView.menuRect.top, PlayView.menuRect.right,
											PlayView.menuRect.bottom, PlayView.menuOpen ? 1 : 0, canvas);
								}

								// The secondary "Got It" button is sized from "See Again", the
								// longer of the two labels, so both tutorial buttons match: 1.5
								// text widths by 3 text heights, with its bottom-right corner at
								// the menu square's top-left, drawn as a circle as wide as that
								// box.
								if (PlayView.secondaryButtonEnabled) {

									GameState.countPaint.getTextBounds("See Again", 0,
											"See Again".length(), bounds);

									// The colour shifts while buttonDown[1] is set, so a press
									// shows.
									GameState.badgePaint
											.setColor((GameState.buttonDown[1] ? 0x222222 : 0)
													+ GameState.badgeOffset);
									// Logical button extent
									float side = GameState.unit * GameState.buttonScale;
									float x = width - side;
									float y = height - side;

									rect.right = (int) x;
									rect.bottom = (int) y;
									rect.left = (int) (x - (bounds.width() * 1.5f));
									rect.top = (int) (y - (bounds.height() * 3.0f));

									PlayView.secondaryButtonRect.left = (int) rect.left;
									PlayView.secondaryButtonRect.top = (int) rect.top;
									PlayView.secondaryButtonRect.right = (int) rect.right;
									PlayView.secondaryButtonRect.bottom = (int) rect.bottom;

									canvas.drawCircle(rect.centerX(),
											rect.centerY(), rect.width() / 2f, GameState.badgePaint);

									canvas.drawText(
											"Got It",
											(rect.left + rect.right) / 2f,
											(rect.bottom + rect.top) / 2f
													+ (bounds.height() * 4 / 10), GameState.countPaint);
								}

								// The primary "See Again" button has the same size, its left edge
								// one button side in from the left and its bottom level with the
								// top of the menu square.
								if (PlayView.primaryButtonEnabled) {

									GameState.countPaint.getTextBounds("See Again", 0,
											"See Again".length(), bounds);

									GameState.badgePaint
											.setColor((GameState.buttonDown[0] ? 0x222222 : 0)
													+ GameState.badgeOffset);
									// Logical button extent
									float side = GameState.unit * GameState.buttonScale;
									float y = height - side;

									rect.left = (int) side;
									rect.bottom = (int) y;
									rect.right = (int) (side + (bounds.width() * 1.5f));
									rect.top = (int) (y - (bounds.height() * 3.0f));

									PlayView.primaryButtonRect.left = (int) rect.left;
									PlayView.primaryButtonRect.top = (int) rect.top;
									PlayView.primaryButtonRect.right = (int) rect.right;
									PlayView.primaryButtonRect.bottom = (int) rect.bottom;

									canvas.drawCircle(rect.centerX(),
											rect.centerY(), rect.width() / 2f, GameState.badgePaint);

									canvas.drawText(
											"See Again",
											(rect.left + rect.right) / 2f,
											(rect.bottom + rect.top) / 2f
													+ (bounds.height() * 4 / 10), GameState.countPaint);
								}
								// Finished particles are removed, and in the intro each removal
								// while the sequence is at 6040 ENTER calls sequence.next.
								for (int i = 0; i < GameState.particles.size(); i++) {
									Particle particle = GameState.particles.get(i);
									if (particle.update(SystemClock.uptimeMillis())) {
										if (particle.state != ParticleState.PRE) {
											particle.draw(canvas);
										}
									} else {
										GameState.particles.remove(i);
										i--;
										// next *particle out* phase
										if (GameState.gameMode == GameMode.INTRO
												&& GameState.sequence.isScheduled(6040,
														TransitionState.ENTER)) {
											GameState.sequence.next();
										}
									}
								}
								// Badges and, below, bitmap drifts follow the same update,
								// draw-unless-PRE and remove-when-done pattern; badges are drawn
								// with -1 as the second argument.
								for (int i = 0; i < GameState.badges.size(); i++) {
									TextBadge badge = GameState.badges.get(i);
									if (badge.update(SystemClock.uptimeMillis())) {
										if (badge.stage != BadgeStage.PRE) {
											badge.draw(canvas, -1);
										}
									} else {
										GameState.badges.remove(i);
										i--;
									}
								}
								for (int i = 0; i < GameState.bitmapDrifts.size(); i++) {
									BitmapDrift drift = GameState.bitmapDrifts.get(i);
									if (drift.update(SystemClock.uptimeMillis())) {
										if (drift.stage != BitmapStage.PRE) {
											drift.draw(canvas);
										}
									} else {
										GameState.bitmapDrifts.remove(i);
										i--;
									}
								}

								// Intro script starts here
								if (GameState.sequence.isScheduled(5000, TransitionState.ENTER)) {
									// The tutorial scripts run as chains of numbered steps in
									// GameState.sequence: an ENTER check calls begin and shows a
									// bubble, and a LEAVE check schedules the next step. Steps
									// 5000 to 6050 use the set's introMessages and steps 1000 to
									// 1160 fixed texts. This first bubble, message 0, is scheduled
									// to leave after 3 seconds.
									GameState.sequence.begin();
									SpeechBubble bubble = new SpeechBubble(
											(int) width * 4 / 5, (int) width, (int) height,
											new Point((int) width / 2, (int) height / 2),
											SpeechBubble.POSITION_BELOW,
											GameState.transition.introMessages[GameState.level.setIndex][0],
											GameState.bubbleFillA, GameState.bubbleOutlineA,
											GameState.bubbleTextA,
											SystemClock.uptimeMillis() + 100L, 400L);
									bubble.scheduleLeave(SystemClock.uptimeMillis() + 3000L, 400L);
									GameState.bubbles.add(bubble);
								}
								// Steps 5000 and 6000 both lead on to step 6010.
								if (GameState.sequence.isScheduled(5000, TransitionState.LEAVE)) {
									GameState.sequence.schedule(6010, TransitionState.ENTER);
								}

								if (GameState.sequence.isScheduled(6000, TransitionState.LEAVE)) {
									GameState.sequence.schedule(6010, TransitionState.ENTER);
								}

								// Find a first hint and wiggle it
								if (GameState.sequence.isScheduled(6010, TransitionState.ENTER)) {
									// Step 6010 starts a new round, hides both buttons, clears the
									// selection and looks for a hint; when the first search
									// returns a negative coordinate, hintFound is cleared and
									// findMove is asked again with its second flag false. The
									// hinted tile wiggles with a final true argument, and message
									// 1 gets no scheduleLeave here.
									GameState.sequence.begin();
									GameState.nextRound();
									PlayView.secondaryButtonEnabled = false;
									PlayView.primaryButtonEnabled = false;
									PlayView.pressedCell = null;
									PlayView.targetCell = null;

									GameState.hint = GameState.level.findMove(true, true);
									GameState.hintFound = true;
									if (GameState.hint.left < 0 || GameState.hint.top < 0
											|| GameState.hint.right < 0
											|| GameState.hint.bottom < 0) {
										GameState.hintFound = false;
										GameState.hint = GameState.level.findMove(true, false);
									}

									GameState.wiggleTweens.add(new WobbleMotion(
											GameState.level.tiles[GameState.hint.left][GameState.hint.top],
											GameState.level.tiles[GameState.hint.left][GameState.hint.top],
											GameState.hint.left, GameState.hint.top,
											GameState.hint.left, GameState.hint.top,
											SystemClock.uptimeMillis(),
											GameState.tileSpeed * 400 / 100, true));
									GameState.level.tiles[GameState.hint.left][GameState.hint.top] = TileKind.WIGGLE;

									GameState.bubbles.add(new SpeechBubble(
											(int) width * 4 / 5, (int) width, (int) height,
											new Point((int) width / 2, (int) height / 2),
											SpeechBubble.POSITION_BELOW,
											GameState.transition.introMessages[GameState.level.setIndex][1],
											GameState.bubbleFillA, GameState.bubbleOutlineA,
											GameState.bubbleTextA,
											SystemClock.uptimeMillis() + 100L, 400L));
								}

								// After 6010, sets with a bonus skip the second-tile step: a found
								// hint goes to 6030 ENTER and a missing one to 6040 ENTERING,
								// while other sets go through 6020.
								if (GameState.sequence.isScheduled(6010, TransitionState.LEAVE)) {
									if (GameState.hasBonus[GameState.level.setIndex]) {
										if (GameState.hintFound) {
											GameState.sequence.schedule(6030, TransitionState.ENTER);
										} else {
											GameState.sequence.schedule(6040, TransitionState.ENTERING);
										}
									} else {
										GameState.sequence.schedule(6020, TransitionState.ENTER);
									}
								}

								// Step 6020 wiggles the hint's second cell when its coordinates
								// are not negative and shows message 2.
								if (GameState.sequence.isScheduled(6020, TransitionState.ENTER)) {
									GameState.sequence.begin();
									// Wiggle the second tile of the hint
									if (GameState.hint.right >= 0 && GameState.hint.bottom >= 0
											&& GameState.hint.right >= 0 && GameState.hint.bottom >= 0) {
										GameState.wiggleTweens.add(new WobbleMotion(
												GameState.level.tiles[GameState.hint.right][GameState.hint.bottom],
												GameState.level.tiles[GameState.hint.right][GameState.hint.bottom],
												GameState.hint.right, GameState.hint.bottom,
												GameState.hint.right, GameState.hint.bottom,
												SystemClock.uptimeMillis(),
												GameState.tileSpeed * 400 / 100, true));
										GameState.level.tiles[GameState.hint.right][GameState.hint.bottom] = TileKind.WIGGLE;
									}

									GameState.bubbles.add(new SpeechBubble(
											(int) width * 4 / 5, (int) width, (int) height,
											new Point((int) width / 2, (int) height / 2),
											SpeechBubble.POSITION_BELOW,
											GameState.transition.introMessages[GameState.level.setIndex][2],
											GameState.bubbleFillA, GameState.bubbleOutlineA,
											GameState.bubbleTextA,
											SystemClock.uptimeMillis() + 100L, 400L));
								}

								if (GameState.sequence.isScheduled(6020, TransitionState.LEAVE)) {
									if (GameState.hintFound) {
										GameState.sequence.schedule(6030, TransitionState.ENTER);
									} else {
										GameState.sequence.schedule(6040, TransitionState.ENTERING);
									}
								}

								// 6030 ENTER has no check in this chain; the pop pass above calls
								// sequence.next on it. Message 3 is scheduled to leave after 5
								// seconds.
								if (GameState.sequence.isScheduled(6030, TransitionState.ENTERING)) {
									GameState.sequence.begin();
									SpeechBubble bubble = new SpeechBubble(
											(int) width * 4 / 5, (int) width, (int) height,
											new Point((int) width / 2, (int) height / 2),
											SpeechBubble.POSITION_BELOW,
											GameState.transition.introMessages[GameState.level.setIndex][3],
											GameState.bubbleFillA, GameState.bubbleOutlineA,
											GameState.bubbleTextA,
											SystemClock.uptimeMillis() + 100L, 400L);
									bubble.scheduleLeave(SystemClock.uptimeMillis() + 5000L, 400L);
									GameState.bubbles.add(bubble);
								}
								if (GameState.sequence.isScheduled(6030, TransitionState.LEAVE)) {
									GameState.sequence.schedule(6040, TransitionState.ENTER);
								}
								// Step 6040 picks message 4 when a hint was found and 5 otherwise,
								// and shows both tutorial buttons.
								if (GameState.sequence.isScheduled(6040, TransitionState.ENTERING)) {
									GameState.sequence.begin();
									// Message depends on whether a hint was found
									GameState.bubbles.add(new SpeechBubble(
											(int) width * 4 / 5, (int) width, (int) height,
											new Point((int) width / 2, (int) height / 2),
											SpeechBubble.POSITION_BELOW,
											GameState.hintFound
													? GameState.transition.introMessages[GameState.level.setIndex][4]
													: GameState.transition.introMessages[GameState.level.setIndex][5],
											GameState.bubbleFillA, GameState.bubbleOutlineA,
											GameState.bubbleTextA,
											SystemClock.uptimeMillis() + 100L, 400L));

									PlayView.secondaryButtonEnabled = true;
									PlayView.primaryButtonEnabled = true;
								}

								if (GameState.sequence.isScheduled(6040, TransitionState.LEAVE)) {
									GameState.sequence.schedule(6050, TransitionState.ENTER);
								}

								// Step 6050 hides the buttons and shows message 6 for 2 seconds;
								// when it leaves, the sequence finishes and advance runs with
								// POSTINTRO, returning to the saved mode.
								if (GameState.sequence.isScheduled(6050, TransitionState.ENTER)) {
									GameState.sequence.begin();
									PlayView.secondaryButtonEnabled = false;
									PlayView.primaryButtonEnabled = false;
									SpeechBubble bubble = new SpeechBubble(
											(int) width * 4 / 5, (int) width, (int) height,
											new Point((int) width / 2, (int) height / 2),
											SpeechBubble.POSITION_BELOW,
											GameState.transition.introMessages[GameState.level.setIndex][6],
											GameState.bubbleFillA, GameState.bubbleOutlineA,
											GameState.bubbleTextA,
											SystemClock.uptimeMillis() + 100L, 400L);
									bubble.scheduleLeave(SystemClock.uptimeMillis() + 2000L, 400L);
									GameState.bubbles.add(bubble);
								}

								if (GameState.sequence.isScheduled(6050, TransitionState.LEAVE)) {
									GameState.sequence.finish();
									GameState.postAction = PostPuzzleAction.POSTINTRO;
									advance();
								}
								// Step 1000 opens the second script with a bubble just below the
								// board; most bubbles of this script leave by themselves after 10
								// seconds.
								if (GameState.sequence.isScheduled(1000, TransitionState.ENTER)) {
									GameState.sequence.begin();
									Point loc = new Point((int) width / 2,
											(int) (GameState.level.height * tileHeight + adjustedHeight));
									SpeechBubble bubble = new SpeechBubble(
											(int) width / 3 * 2, (int) width, (int) height,
											loc,
											SpeechBubble.POSITION_BELOW,
											"Score by spinning and lining up three or more of the same colors.",
											GameState.bubbleFillB, GameState.bubbleOutlineB,
											GameState.bubbleTextB,
											SystemClock.uptimeMillis() + 100L, 400L);
									bubble.scheduleLeave(SystemClock.uptimeMillis() + 10000L, 400L);
									GameState.bubbles.add(bubble);
								}

								if (GameState.sequence.isScheduled(1000, TransitionState.LEAVE)) {
									GameState.sequence.schedule(1010, TransitionState.ENTER);
								}

								// Step 1010 points at the top of reminderRect, which the icon
								// block set earlier in this frame.
								if (GameState.sequence.isScheduled(1010, TransitionState.ENTER)) {
									GameState.sequence.begin();
									Point loc = new Point(PlayView.reminderRect.centerX(),
											PlayView.reminderRect.top);
									SpeechBubble bubble = new SpeechBubble(
											(int) width / 2, (int) width, (int) height,
											loc,
											SpeechBubble.POSITION_ABOVE,
											"In this puzzle, you spin a "
													+ GameState.tileName[GameState.level.setIndex] + " tiles.",
											GameState.bubbleFillB, GameState.bubbleOutlineB,
											GameState.bubbleTextB,
											SystemClock.uptimeMillis() + 100L, 400L);
									bubble.scheduleLeave(SystemClock.uptimeMillis() + 10000L, 400L);
									GameState.bubbles.add(bubble);
								}

								if (GameState.sequence.isScheduled(1010, TransitionState.LEAVE)) {
									GameState.sequence.schedule(1015, TransitionState.ENTER);
								}

								if (GameState.sequence.isScheduled(1015, TransitionState.ENTER)) {
									GameState.sequence.begin();
									// Step 1015 asks for a move, marks its region on the level,
									// and fades in a highlight over every cell whose matched flag
									// is set afterwards.
									GameState.hint = GameState.level.findMove(true, true);

									GameState.level.markRegion(GameState.hint.topLeft.x,
											GameState.hint.topLeft.y, GameState.hint.bottomRight.x,
											GameState.hint.bottomRight.y, GameState.level.setIndex);

									// Highlight the tiles of the suggested move
									for (int x = 0; x < GameState.level.width; x++) {
										for (int y = 0; y < GameState.level.height; y++) {
											if (GameState.level.matched[x][y]) {
												GameState.fadeRects.add(new FadeRect(
														new Rect((int) (x * tileWidth + adjustedLeft),
																(int) (y * tileHeight + adjustedHeight),
																(int) ((x + 1) * tileWidth + adjustedLeft),
																(int) ((y + 1) * tileHeight + adjustedHeight)),
														0xEEEEAA, SystemClock.uptimeMillis(), 400L));
											}
										}
									}

									// The bubble sits under the lower row of the move, centred
									// between its columns; set indexes 4 and 5 place it one row
									// lower. Example: columns 2 and 3 give a centre (2 + 3 + 1) /
									// 2 = 3 tile widths from the board's left.
									int below = Math.max(GameState.hint.topLeft.y,
											GameState.hint.bottomRight.y) + 1;
									int extra = GameState.level.setIndex != 5
											&& GameState.level.setIndex != 4 ? 0 : 1;
									Point loc = new Point(
											(int) ((GameState.hint.topLeft.x + GameState.hint.bottomRight.x + 1f)
													/ 2f * tileWidth + adjustedLeft),
											(int) ((extra + below) * tileHeight + adjustedHeight));
									SpeechBubble bubble = new SpeechBubble(
											(int) width / 2, (int) width, (int) height,
											loc,
											SpeechBubble.POSITION_BELOW,
											"Picture the " + GameState.tileName[GameState.level.setIndex]
													+ " tiles you want to spin...",
											GameState.bubbleFillB, GameState.bubbleOutlineB,
											GameState.bubbleTextB,
											SystemClock.uptimeMillis() + 100L, 400L);
									bubble.scheduleLeave(SystemClock.uptimeMillis() + 10000L, 400L);
									GameState.bubbles.add(bubble);
								}

								if (GameState.sequence.isScheduled(1015, TransitionState.LEAVE)) {
									GameState.sequence.schedule(1020, TransitionState.ENTER);
								}
								// Step 1020 selects the hint's first cell, and for bonus sets its
								// second cell too; the text reads "...and tap" followed by the tap
								// target with a bonus, and "...tap" followed by the target and
								// "..." without, leaving the second tap to step 1030.
								if (GameState.sequence.isScheduled(1020, TransitionState.ENTER)) {
									GameState.sequence.begin();
									PlayView.pressedCell = GameState.hint.topLeft;
									if (GameState.hasBonus[GameState.level.setIndex]) {
										PlayView.targetCell = GameState.hint.bottomRight;
									}
									Point loc = new Point(
											(int) (adjustedLeft + tileWidth * (PlayView.pressedCell.x + 0.5)),
											(int) ((PlayView.pressedCell.y + 1) * tileHeight + adjustedHeight));
									SpeechBubble bubble = new SpeechBubble(
											(int) width / 2, (int) width, (int) height,
											loc,
											SpeechBubble.POSITION_BELOW,
											"..." + (GameState.hasBonus[GameState.level.setIndex] ? "and "
													: "") + "tap "
													+ GameState.tapTarget[GameState.level.setIndex]
													+ (!GameState.hasBonus[GameState.level.setIndex] ? "..."
															: ""),
											GameState.bubbleFillB, GameState.bubbleOutlineB,
											GameState.bubbleTextB,
											SystemClock.uptimeMillis() + 100L, 400L);
									bubble.scheduleLeave(SystemClock.uptimeMillis() + 10000L, 400L);
									GameState.bubbles.add(bubble);
								}

								// When 1020 leaves, bonus sets apply the swap at once, clear the
								// selection, fade out the highlights and go to 1050; other sets go
								// to 1030 for the second tap.
								if (GameState.sequence.isScheduled(1020, TransitionState.LEAVE)) {
									if (!GameState.hasBonus[GameState.level.setIndex]) {
										GameState.sequence.schedule(1030, TransitionState.ENTER);
									} else {
										GameState.level.applySwap(PlayView.pressedCell,
												PlayView.targetCell, GameState.level.setIndex);
										PlayView.pressedCell = null;
										PlayView.targetCell = null;
										if (GameState.fadeRects.size() > 0) {
											for (int f = 0; f < GameState.fadeRects.size(); f++) {
												GameState.fadeRects.get(f).startLeave(400L);
											}
										}
										GameState.sequence.schedule(1050, TransitionState.ENTER);
									}
								}

								if (GameState.sequence.isScheduled(1030, TransitionState.ENTER)) {
									GameState.sequence.begin();
									PlayView.targetCell = GameState.hint.bottomRight;

									Point loc = new Point(
											(int) (adjustedLeft + tileWidth * (PlayView.targetCell.x + 0.5)),
											(int) ((PlayView.targetCell.y + 1) * tileHeight + adjustedHeight));

									SpeechBubble bubble = new SpeechBubble(
											(int) width / 3, (int) width, (int) height,
											loc,
											SpeechBubble.POSITION_BELOW,
											"...then tap "
													+ GameState.finishTarget[GameState.level.setIndex] + ".",
											GameState.bubbleFillB, GameState.bubbleOutlineB,
											GameState.bubbleTextB,
											SystemClock.uptimeMillis() + 100L, 400L);
									bubble.scheduleLeave(SystemClock.uptimeMillis() + 10000L, 400L);
									GameState.bubbles.add(bubble);
								}

								// When 1030 leaves, the swap between the two selected cells is
								// applied and the script joins 1050.
								if (GameState.sequence.isScheduled(1030, TransitionState.LEAVE)) {
									GameState.level.applySwap(PlayView.pressedCell,
											PlayView.targetCell, GameState.level.setIndex);
									PlayView.pressedCell = null;
									PlayView.targetCell = null;
									if (GameState.fadeRects.size() > 0) {
										for (int f = 0; f < GameState.fadeRects.size(); f++) {
											GameState.fadeRects.get(f).startLeave(400L);
										}
									}
									GameState.sequence.schedule(1050, TransitionState.ENTER);
								}

								// Steps 1050 to 1100 point at the score, the toolbar row and the
								// more-moves, bomb and best-move slots, using the geometry
								// computed in this frame.
								if (GameState.sequence.isScheduled(1050, TransitionState.ENTER)) {
									GameState.sequence.begin();
									Point loc = new Point((int) textX,
											(int) (textY - GameState.textPaint.getTextSize() * 1.1));
									SpeechBubble bubble = new SpeechBubble(
											(int) width / 2, (int) width, (int) height,
											loc,
											SpeechBubble.POSITION_ABOVE,
											"Score 1 for each matched tile.",
											GameState.bubbleFillB, GameState.bubbleOutlineB,
											GameState.bubbleTextB,
											SystemClock.uptimeMillis() + 100L, 400L);
									bubble.scheduleLeave(SystemClock.uptimeMillis() + 10000L, 400L);
									GameState.bubbles.add(bubble);
								}

								if (GameState.sequence.isScheduled(1050, TransitionState.LEAVE)) {
									GameState.sequence.schedule(1060, TransitionState.ENTER);
								}

								if (GameState.sequence.isScheduled(1060, TransitionState.ENTER)) {
									GameState.sequence.begin();
									Point loc = new Point((int) (width / 2f),
											(int) (slotY + slotHeight + GameState.subtitlePaint.getTextSize() * 2f));
									SpeechBubble bubble = new SpeechBubble(
											(int) width / 2, (int) width, (int) height,
											loc,
											SpeechBubble.POSITION_BELOW,
											"Earn and use power-ups for help!",
											GameState.bubbleFillB, GameState.bubbleOutlineB,
											GameState.bubbleTextB,
											SystemClock.uptimeMillis() + 100L, 400L);
									bubble.scheduleLeave(SystemClock.uptimeMillis() + 10000L, 400L);
									GameState.bubbles.add(bubble);
								}

								if (GameState.sequence.isScheduled(1060, TransitionState.LEAVE)) {
									GameState.sequence.schedule(1070, TransitionState.ENTER);
								}

								if (GameState.sequence.isScheduled(1070, TransitionState.ENTER)) {
									GameState.sequence.begin();
									SpeechBubble bubble = new SpeechBubble(
											(int) width / 3, (int) width, (int) height,
											new Point(
													(int) (GameState.moreMovesButton * dx + slotX + slotWidth / 2f),
													(int) (slotY - slotHeight / 2f)),
											SpeechBubble.POSITION_ABOVE, "Get more moves and/or time",
											GameState.bubbleFillB, GameState.bubbleOutlineB,
											GameState.bubbleTextB,
											SystemClock.uptimeMillis() + 100L, 400L);
									bubble.scheduleLeave(SystemClock.uptimeMillis() + 10000L, 400L);
									GameState.bubbles.add(bubble);
								}
								if (GameState.sequence.isScheduled(1070, TransitionState.LEAVE)) {
									GameState.sequence.schedule(1080, TransitionState.ENTER);
								}
								if (GameState.sequence.isScheduled(1080, TransitionState.ENTER)) {
									GameState.sequence.begin();
									SpeechBubble bubble = new SpeechBubble(
											(int) width / 3, (int) width, (int) height,
											new Point(
													(int) (GameState.bombButton * dx + slotX + slotWidth / 2f),
													(int) (slotY - slotHeight / 2f)),
											SpeechBubble.POSITION_ABOVE, "Pop all tiles of 1 color",
											GameState.bubbleFillB, GameState.bubbleOutlineB,
											GameState.bubbleTextB,
											SystemClock.uptimeMillis() + 100L, 400L);
									bubble.scheduleLeave(SystemClock.uptimeMillis() + 10000L, 400L);
									GameState.bubbles.add(bubble);
								}
								if (GameState.sequence.isScheduled(1080, TransitionState.LEAVE)) {
									GameState.sequence.schedule(1090, TransitionState.ENTER);
								}
								if (GameState.sequence.isScheduled(1090, TransitionState.ENTER)) {
									GameState.sequence.begin();
									SpeechBubble bubble = new SpeechBubble(
											(int) width / 3, (int) width, (int) height,
											new Point(
													(int) (GameState.bestMoveButton * dx + slotX + slotWidth / 2f),
													(int) (slotY - slotHeight / 2f)),
											SpeechBubble.POSITION_ABOVE, "Make the best move!",
											GameState.bubbleFillB, GameState.bubbleOutlineB,
											GameState.bubbleTextB,
											SystemClock.uptimeMillis() + 100L, 400L);
									bubble.scheduleLeave(SystemClock.uptimeMillis() + 10000L, 400L);
									GameState.bubbles.add(bubble);
								}
								if (GameState.sequence.isScheduled(1090, TransitionState.LEAVE)) {
									GameState.sequence.schedule(1100, TransitionState.ENTER);
								}

								if (GameState.sequence.isScheduled(1100, TransitionState.ENTER)) {
									GameState.sequence.begin();
									SpeechBubble bubble = new SpeechBubble(
											(int) width / 3, (int) width, (int) height,
											new Point((int) textX,
													(int) (textY + GameState.textPaint.getTextSize() * 0.1)),
											SpeechBubble.POSITION_ABOVE,
											"Use information bars to see your progress...",
											GameState.bubbleFillB, GameState.bubbleOutlineB,
											GameState.bubbleTextB,
											SystemClock.uptimeMillis() + 100L, 400L);
									bubble.scheduleLeave(SystemClock.uptimeMillis() + 10000L, 400L);
									GameState.bubbles.add(bubble);
								}

								if (GameState.sequence.isScheduled(1100, TransitionState.LEAVE)) {
									GameState.sequence.schedule(1110, TransitionState.ENTER);
								}
								// movesRect, timeRect and unlockRect are emptied by resetGame and
								// filled only where their bar is drawn, so an empty one makes its
								// step call skip instead of showing a bubble.
								if (GameState.sequence.isScheduled(1110, TransitionState.ENTER)) {
									// Skip this step if there is no moves limit
									if (PlayView.movesRect.isEmpty()) {
										GameState.sequence.skip();
									} else {
										GameState.sequence.begin();
										SpeechBubble bubble = new SpeechBubble(
												(int) width / 4, (int) width, (int) height,
												new Point((int) width / 2, PlayView.movesRect.top),
												SpeechBubble.POSITION_ABOVE, "Moves used",
												GameState.bubbleFillB, GameState.bubbleOutlineB,
												GameState.bubbleTextB,
												SystemClock.uptimeMillis() + 100L, 400L);
										bubble.scheduleLeave(SystemClock.uptimeMillis() + 10000L, 400L);
										GameState.bubbles.add(bubble);
										// The bar also gets a rounded highlight fade alongside the
										// bubble.
										GameState.cellFades.add(new RoundRectFade(
												PlayView.movesRect, 0x20A8DB,
												SystemClock.uptimeMillis(), 250L));
									}
								}
								if (GameState.sequence.isScheduled(1110, TransitionState.LEAVE)) {
									GameState.sequence.schedule(1120, TransitionState.ENTER);
								}
								if (GameState.sequence.isScheduled(1120, TransitionState.ENTER)) {
									// Skip this step if there is no time limit
									if (PlayView.timeRect.isEmpty()) {
										GameState.sequence.skip();
									} else {
										GameState.sequence.begin();
										SpeechBubble bubble = new SpeechBubble(
												(int) width / 4, (int) width, (int) height,
												new Point((int) width / 2, PlayView.timeRect.top),
												SpeechBubble.POSITION_ABOVE, "Time used",
												GameState.bubbleFillB, GameState.bubbleOutlineB,
												GameState.bubbleTextB,
												SystemClock.uptimeMillis() + 100L, 400L);
										bubble.scheduleLeave(SystemClock.uptimeMillis() + 10000L, 400L);
										GameState.bubbles.add(bubble);
										GameState.cellFades.add(new RoundRectFade(
												PlayView.timeRect, 0x20A8DB,
												SystemClock.uptimeMillis(), 250L));
									}
								}
								if (GameState.sequence.isScheduled(1120, TransitionState.LEAVE)) {
									GameState.sequence.schedule(1130, TransitionState.ENTER);
								}

								if (GameState.sequence.isScheduled(1130, TransitionState.ENTER)) {
									// Skip this step if there is no progress bar
									if (PlayView.unlockRect.isEmpty()) {
										GameState.sequence.skip();
									} else {
										GameState.sequence.begin();
										SpeechBubble bubble = new SpeechBubble(
												(int) width / 4, (int) width, (int) height,
												new Point((int) width / 2,
														PlayView.unlockRect.top),
												SpeechBubble.POSITION_ABOVE, (GameState.newRecord ? "Progress to new record!"
														: "Progress to unlock next level!"),
												GameState.bubbleFillB, GameState.bubbleOutlineB,
												GameState.bubbleTextB,
												SystemClock.uptimeMillis() + 100L, 400L);
										bubble.scheduleLeave(SystemClock.uptimeMillis() + 10000L, 400L);
										GameState.bubbles.add(bubble);
										GameState.cellFades.add(new RoundRectFade(
												PlayView.unlockRect,
												(GameState.newRecord ? 0x78DB20 : 0xDBB620),
												SystemClock.uptimeMillis(), 250L));
									}
								}
								if (GameState.sequence.isScheduled(1130, TransitionState.LEAVE)) {
									GameState.sequence.schedule(1150, TransitionState.ENTER);
								}
								if (GameState.sequence.isScheduled(1150, TransitionState.ENTER)) {
									// Warn only when most of the time is used
									if (PlayView.timeRect.isEmpty()) {
										GameState.sequence.skip();
									} else {
										// Step 1150 uses the same rounded time progress as the
										// time bar. Example: a 60-second limit and 50.5 seconds
										// elapsed give ceil(49.5) = 50 and 50 / 60 = 0.83, so the
										// nearly-up text shows; above 0.98 the text says time is
										// up, and below 0.8 the step is skipped.
										float progress = (float) Math.min(
												Math.ceil(((GameState.timerMark - GameState.levelStart) / 1000f) - 1f),
												GameState.level.timeLimit)
												/ GameState.level.timeLimit;

										if (progress < 0.8) {
											GameState.sequence.skip();
										} else {
											GameState.sequence.begin();
											SpeechBubble bubble = new SpeechBubble(
													(int) width / 3 * 2, (int) width,
													(int) height,
													new Point((int) width / 2,
															PlayView.timeRect.top),
													SpeechBubble.POSITION_ABOVE,
													(progress > 0.98) ? "Time is up for this level, so try it again!"
															: "Time is nearly up for this level, so try it again!",
													GameState.bubbleFillB, GameState.bubbleOutlineB,
													GameState.bubbleTextB,
													SystemClock.uptimeMillis() + 100L, 400L);
											bubble.scheduleLeave(SystemClock.uptimeMillis() + 10000L, 400L);
											GameState.bubbles.add(bubble);
										}
									}
								}
								if (GameState.sequence.isScheduled(1150, TransitionState.LEAVE)) {
									GameState.sequence.schedule(1160, TransitionState.ENTER);
								}
								if (GameState.sequence.isScheduled(1110, TransitionState.LEAVE)) {
									GameState.sequence.schedule(1120, TransitionState.ENTER);
								}
								// Step 1160 closes the script with a bubble below the board for 5
								// seconds; when it leaves, the board is reset.
								if (GameState.sequence.isScheduled(1160, TransitionState.ENTER)) {
									GameState.sequence.begin();
									SpeechBubble bubble = new SpeechBubble(
											(int) width / 2, (int) width, (int) height,
											new Point((int) width / 2,
													(int) (GameState.level.height * tileHeight + adjustedHeight)),
											SpeechBubble.POSITION_BELOW, "Happy spinning... ENJOY!",
											GameState.bubbleFillB, GameState.bubbleOutlineB,
											GameState.bubbleTextB,
											SystemClock.uptimeMillis() + 100L, 400L);
									bubble.scheduleLeave(SystemClock.uptimeMillis() + 5000L, 400L);
									GameState.bubbles.add(bubble);
								}
								if (GameState.sequence.isScheduled(1160, TransitionState.LEAVE)) {
									playView.resetBoard(400);
								}

								// A finished speech bubble advances the sequence
								if (GameState.bubbles.size() > 0) {
									for (int i = 0; i < GameState.bubbles.size(); i++) {
										SpeechBubble bubble = GameState.bubbles.get(i);
										if (bubble.update(SystemClock.uptimeMillis())) {
											bubble.draw(canvas);
										} else {
											GameState.bubbles.remove(i);
											i--;
											GameState.sequence.skip();
										}
									}
								}

								// Outside the intro, every frame not at step 100 IN is covered by
								// a full-screen rectangle in maskPaint, drawn over everything
								// else.
								if ((GameState.gameMode != GameMode.INTRO)
										&& !GameState.transition.isScheduled(100,
												TransitionState.IN)) {
									canvas.drawRect(0f, 0f, width, height,
											GameState.maskPaint);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Start a new level in the background
	 */
	public void startTask() {
		// Each call builds a new ResetGameTask for the view and executes it.
		new ResetGameTask(playView).execute();
	}

	/**
	 * Prepares the next puzzle: clears the post action, hit rectangles, tutorial buttons and
	 * toolbar press flags, builds a Level for the current mode and index, and sets puzzleActive
	 * last, after the level has started.
	 */
	final void resetGame() {
		GameState.postAction = PostPuzzleAction.NONE;

		// The hit rectangles stay empty until their bar or button is drawn again, which the
		// tutorial's skip checks depend on.
		PlayView.timeRect.setEmpty();
		PlayView.movesRect.setEmpty();
		PlayView.unlockRect.setEmpty();
		PlayView.reminderRect.setEmpty();
		PlayView.menuRect.setEmpty();
		PlayView.secondaryButtonEnabled = false;
		PlayView.primaryButtonEnabled = false;
		for (int i = 0; i < GameState.toolbarButtons.length; i++) {
			GameState.buttonPressed[i] = false;
		}

		if (GameState.gameMode == GameMode.LEVELS) {
			// With 20 levels, integer division from left to right gives tileSpeed 150 at index 0,
			// 125 at index 10 and 102 at index 19.
			GameState.level = new Level(GameState.levels[GameState.levelIndex].width,
					GameState.levels[GameState.levelIndex].height);
			GameState.level.load(GameState.levels[GameState.levelIndex]);
			GameState.currentLevel = GameState.levels[GameState.levelIndex];
			// Earlier levels animate slower
			GameState.tileSpeed = (GameState.levels.length - GameState.levelIndex)
					* 100 / 2 / GameState.levels.length + 100;
		} else if (GameState.gameMode == GameMode.LIMITSECONDS) {
			// Timed and move-limited puzzles use a fixed tileSpeed of 130.
			GameState.level = new Level(GameState.secondsLevels[GameState.limitIndex].width,
					GameState.secondsLevels[GameState.limitIndex].height);
			GameState.level.load(GameState.secondsLevels[GameState.limitIndex]);
			GameState.currentLevel = GameState.secondsLevels[GameState.limitIndex];
			GameState.tileSpeed = 130;
		} else if (GameState.gameMode == GameMode.LIMITMOVES) {
			GameState.level = new Level(GameState.movesLevels[GameState.limitIndex].width,
					GameState.movesLevels[GameState.limitIndex].height);
			GameState.level.load(GameState.movesLevels[GameState.limitIndex]);
			GameState.currentLevel = GameState.movesLevels[GameState.limitIndex];
			GameState.tileSpeed = 130;
		}

		// Show the tutorial once for each tile set
		if (!GameState.introSeen[GameState.level.setIndex]) {
			// The intro board replaces the real one but keeps the real setIndex, since the
			// tutorial picks texts, tile names and bonus flags by setIndex; returnMode and
			// POSTINTRO let advance come back to the saved mode afterwards.
			int prev = GameState.level.setIndex;
			GameState.introSeen[GameState.level.setIndex] = true;

			GameState.postAction = PostPuzzleAction.POSTINTRO;
			GameState.returnMode = GameState.gameMode;
			GameState.gameMode = GameMode.INTRO;
			GameState.level = new Level(GameState.introLevels[GameState.introIndex].width,
					GameState.introLevels[GameState.introIndex].height);
			GameState.level.load(GameState.introLevels[GameState.introIndex]);
			GameState.level.setIndex = prev;
			GameState.tileSpeed = 200;
		}
		// newRecord is set for every level, so it never carries over from the last one.
		GameState.newRecord = GameState.level.highScore > GameState.level.targetScore;

		// spawnPending lets step 200 ENTER post NavigateIntroRunnable once for this puzzle, and
		// puzzleActive is set only after level.start has run.
		GameState.spawnPending = true;
		GameState.boardSettling = false;
		GameState.level.start();
		GameState.puzzleActive = true;
	}

	/**
	 * Loading and splash screens only clear a non-null canvas to white.
	 */
	private void drawLoading(Canvas canvas) {
		if (canvas != null) {
			canvas.drawColor(0xFFFFFFFF);
		}
	}

	private void drawSplash(Canvas canvas) {
		if (canvas != null) {
			canvas.drawColor(0xFFFFFFFF);
		}
	}

	/**
	 * Main game loop, throttled to the target frame rate
	 */
	@Override
	public void run() {
		// Paces frames: while less than one frame interval has passed since the last frame
		// started, it sleeps a quarter of the remainder and checks again. Example: at 60 fps the
		// interval is 16 ms; 4 ms after a frame it sleeps (long)(16.67 - 4) / 4 = 3 ms. An
		// interrupt only restarts the check.
		long timePrevFrame = SystemClock.uptimeMillis();
		while (running) {
			long timePeriod = SystemClock.uptimeMillis() - timePrevFrame;
			if (timePeriod < (long) (1000.0 / GameState.targetFps)) {
				try {
					Thread.sleep((long) (1000.0 / GameState.targetFps - timePeriod) / 4L);
					continue;
				} catch (InterruptedException e) {
					continue;
				}
			}
			// The frame start is taken before drawing, so the interval runs from frame start to
			// frame start and drawing time counts against it.
			timePrevFrame = SystemClock.uptimeMillis();
			// Outside the playfield state, state 0 starts a puzzle when not paused and none is
			// active, and state 2 clears paused.
			if (state != 4) {
				if ((state == 0) && (!paused)) {
					if (!GameState.puzzleActive) {
						startTask();
						PlayView.menuOpen = false;
					}
				} else if (state == 2) {
					paused = false;
				}
			}
			// lockCanvas can return null, which drawFrame tolerates; the finally posts a locked
			// canvas even when drawing throws.
			Canvas c = null;
			try {
				c = surfaceHolder.lockCanvas(null);
				drawFrame(c);
			} finally {
				if (c != null) {
					surfaceHolder.unlockCanvasAndPost(c);
				}
			}
		}
	}

	/**
	 * Switching off lets run end after its current pass and cancels any timer task.
	 */
	public void setRunning(final boolean running) {
		this.running = running;
		if ((!this.running) && (timerTask != null)) {
			timerTask.cancel();
		}
	}

	/**
	 * Takes the surfaceHolder monitor and delegates; setStateWithMessage takes it again, which
	 * Java's reentrant monitors allow.
	 */
	public void setState(final int state) {
		synchronized (surfaceHolder) {
			setStateWithMessage(state, null);
		}
	}

	/**
	 * Stores the new state while holding the surfaceHolder monitor.
	 */
	public void setStateWithMessage(final int state, final CharSequence message) {
		synchronized (surfaceHolder) {
			if (this.state != state) {
				this.state = state;
			}
		}
	}

	/**
	 * Pauses the physics update and animation.
	 */
	public void pauseGame() {
		// Only the playfield state 4 moves to 3, for which drawFrame draws nothing and run takes
		// no action; a timer task, if any, is cancelled either way.
		synchronized (surfaceHolder) {
			if (state == 4) {
				setState(3);
			}
			if (timerTask != null) {
				timerTask.cancel();
			}
		}
	}
}
