/*
 * Hosts the game's drawing surface and turns touches into game actions. It starts and stops a
 * GameThread as the surface is created and destroyed. For each touch that passes its guards, it
 * rebuilds the board and toolbar geometry from the view size and the GameState ratios, then routes
 * the tap to the menu, the power-up buttons, the info panels or the board cells. Board moves take
 * two taps, held in the static pressedCell and targetCell: the pair is checked with level.canSwap
 * and carried out by level.trySwap, or by level.trySpecial while a bomb is active. Game data lives
 * in static GameState fields that are shared with the thread and other screens, and the static
 * fields here are shared by every instance. While GameState.fragmentDepth is above zero, onTouch
 * refuses all input.
 */
package com.fenvidex.spinster.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.fenvidex.spinster.R;
import com.fenvidex.spinster.config.GameMode;
import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.config.TileKind;
import com.fenvidex.spinster.config.TransitionState;
import com.fenvidex.spinster.effect.BitmapDrift;
import com.fenvidex.spinster.effect.Particle;
import com.fenvidex.spinster.effect.RoundRectFade;
import com.fenvidex.spinster.effect.SpeechBubble;
import com.fenvidex.spinster.effect.SpinAnimation;

import java.util.Random;

public class PlayView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {

	/**
	 * Static, so each PlayView built with attributes, and each restart in surfaceCreated, replaces
	 * the thread that getThread returns to every caller.
	 */
	public static GameThread gameThread;

	/**
	 * Source cell of a move, as column x and row y in board cells, or null when nothing is
	 * selected.
	 */
	public static Point pressedCell = null;
	/**
	 * Second cell of a move. With a bonus set or an active bomb it is set to the same Point as
	 * pressedCell.
	 */
	public static Point targetCell = null;
	public static boolean swapPending = false;
	/**
	 * While true, a touch-down either toggles the menu through menuRect or only dismisses the last
	 * speech bubble, and never reaches the board.
	 */
	public static boolean menuOpen = false;
	
	/**
	 * Touch hit areas in view pixels. An empty Rect's contains() is always false, so a rect left
	 * at 0,0,0,0 never matches a tap.
	 */
	static Rect timeRect = new Rect(0, 0, 0, 0);
	static Rect movesRect = new Rect(0, 0, 0, 0);
	static Rect unlockRect = new Rect(0, 0, 0, 0);
	static Rect reminderRect = new Rect(0, 0, 0, 0);
	static Rect menuRect = new Rect(0, 0, 0, 0);
	/**
	 * The primary and secondary rects are hit-tested as circles around their centers, with the
	 * rect's full width as the radius.
	 */
	static Rect secondaryButtonRect = new Rect(0, 0, 0, 0);
	static Rect primaryButtonRect = new Rect(0, 0, 0, 0);

	public static boolean extraButtonEnabled = false;
	/**
	 * These gate the circular hit tests on secondaryButtonRect and primaryButtonRect in onTouch. A
	 * disabled button is skipped, and its buttonDown flag is cleared.
	 */
	public static boolean secondaryButtonEnabled = false;
	public static boolean primaryButtonEnabled = false;

	/**
	 * Neither this constructor nor the three-argument one registers the holder callback or creates
	 * gameThread. Only the two-argument (layout inflation) constructor does.
	 */
	public PlayView(Context context) {
		super(context);
	}

	public PlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		// The thread is only created here. surfaceCreated starts it once a surface exists. new
		// Handler() binds to the looper of the constructing thread.
		gameThread = new GameThread(this, holder, context, new Handler());
		
		setFocusable(true);
	}

	public PlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Every speech bubble and fade rect leaves over speedMillis, the selection and pending swap
	 * are cleared, and the menu closes.
	 */
	public void resetBoard(int speedMillis) {

		// Resetting the sequence step happens before the bubbles leave. The loops read size() on
		// each pass and call startLeaving rather than removing entries, so the bubbles animate
		// out.
		GameState.sequence.setStep(-1);
		if (GameState.bubbles.size() > 0) {
			for(int i = 0; i < GameState.bubbles.size(); i++) {
				GameState.bubbles.get(i).startLeaving(speedMillis);
			}
		}
		if (GameState.fadeRects.size() > 0) {
			for(int i = 0; i < GameState.fadeRects.size(); i++) {
				GameState.fadeRects.get(i).startLeave(speedMillis);
			}
		}
		// Clearing both cells drops any half-made move, so the next board tap starts a new
		// selection.
		swapPending = false;
		pressedCell = null;
		targetCell = null;
		menuOpen = false;
	}
	
	public Activity activity = null;
	
	private SpeechBubble contentFragment = null;
	
	/**
	 * Opens a fragment over the board in R.id.container and adds it to the back stack, so Back
	 * removes it. Null arguments make this a no-op. The view's context must be a FragmentActivity,
	 * or the cast throws ClassCastException.
	 */
	public void showFragment(Fragment frag, String tag) {
		
		if (frag == null || tag == null) return;
		
		resetBoard(400);

		// Incremented before the commit, so onTouch refuses board input from this point while the
		// fragment is up.
		GameState.fragmentDepth++;
		FragmentTransaction fragmentTransaction =  ((FragmentActivity)getContext()).getSupportFragmentManager().beginTransaction();
		
		// setCustomAnimations takes enter, exit, popEnter and popExit in that order. The two pop
		// animations play when Back undoes this transaction.
		fragmentTransaction.setCustomAnimations(R.anim.drop_in_top, R.anim.drop_out_bottom, R.anim.drop_in_bottom, R.anim.drop_out_top);

		fragmentTransaction.replace(R.id.container, frag, tag)
			.addToBackStack(null)
			.commit();
	}

	/**
	 * Handles touch-down only: every ACTION_DOWN path returns inside its case, and other actions
	 * fall through to return true. Hit tests run in a fixed order: toolbar highlight, primary and
	 * secondary circles, menu button, open menu, intro steps, hint, bonus moves, bomb, then info
	 * panels and the board. The first branch that matches ends the event. The toolbar flags set at
	 * the start of the event are read by the power-up branches later in the same call.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int index;
		Random generator;
		// Index into the level set, used below for hasBonus and canSwap.
		int setIndex = GameState.level.setIndex;

		// All input is refused until transition.isScheduled(100, IN) holds.
		if (GameState.transition.isScheduled(100, TransitionState.IN) == false)  {
			 return false; 
		 }
		
		// outside the intro, don't react to input while the board is busy
		// or tiles are falling, clearing or spawning
		if (GameState.gameMode != GameMode.INTRO 
				&& (GameState.animating 
							|| !GameState.slideTweens.isEmpty() 
							|| !GameState.popTweens.isEmpty()
							|| !GameState.spawnTweens.isEmpty())) {
			return false;
		}
		// Unlike the check above, this one applies in every mode, the intro included.
		// fragmentDepth above zero means a fragment opened through showFragment is showing.
		if (GameState.boardSettling || GameState.animating
				|| GameState.fragmentDepth > 0) {
			return false;
		}
		

		// Geometry is recomputed on every event from the current view size, so hit tests follow
		// rotations and resizes without cached state.
		float canvasWidth = v.getWidth();
		float canvasHeight = v.getHeight();

		// margin around the board
		float marginLeft = Math.min(canvasWidth, canvasHeight) * GameState.margin;
		float marginTop = Math.min(canvasWidth, canvasHeight) * GameState.margin;

		// The board's square area is the shorter side, capped at the longer side times gridRatio,
		// minus a margin on each edge, then split by column and row count. On a 1920x1080
		// landscape view with gridRatio 0.6, min(1080, 1152) = 1080.
		float cellWidth = (Math.min(Math.min(canvasWidth, canvasHeight), Math
				.max(canvasWidth, canvasHeight) * GameState.gridRatio) - 2 * marginLeft)
				/ GameState.level.width;
		float cellHeight = (Math.min(Math.min(canvasWidth, canvasHeight), Math
				.max(canvasWidth, canvasHeight) * GameState.gridRatio) - 2 * marginTop)
				/ GameState.level.height;
		// Both axes take the smaller cell size so cells stay square. For example, on a 1080x1920
		// portrait view with margin 0.02, gridRatio 0.6 and an 8x8 level, min(1080, 1920*0.6)
		// = 1080, minus 2*21.6 gives 1036.8, and 1036.8 / 8 gives 129.6 px per cell.
		cellWidth = Math.min(cellWidth, cellHeight);
		cellHeight = Math.min(cellWidth, cellHeight);

		float boardX;
		float boardY;
		if (GameState.isPortrait) {
			// With the 1080 px, 8-column example, 8 * 129.6 = 1036.8, so boardX = 540 - 518.4 =
			// 21.6, one margin in from the left.
			boardX = canvasWidth / 2 - (GameState.level.width * cellWidth / 2);
			// In portrait the board is centered horizontally. Vertically it sits one margin down,
			// centered within a square as tall as its larger side.
			boardY = Math.max(GameState.level.width * cellWidth,
					GameState.level.height * cellHeight) / 2
					- (GameState.level.height * cellHeight) / 2
					+ Math.min(canvasWidth, canvasHeight) * GameState.margin;
		} else {
			// On a wide screen the board is centered in the right-hand strip of gridRatio of the
			// width, then shifted left by one margin.
			boardX = canvasWidth - GameState.gridRatio * canvasWidth / 2
					- (GameState.level.width * cellWidth) / 2 - Math.min(canvasWidth, canvasHeight)
					* GameState.margin;
			boardY = canvasHeight / 2 - (GameState.level.height * cellHeight / 2);
		}

		float buttonSize = Math.min(cellWidth, cellHeight) * GameState.gapRatio;
		float buttonX0;
		float buttonXOffset;
		float buttonY0;
		float buttonYOffset;
		// In portrait, all toolbar buttons share one row at (gridRatio + infoRatio) of the height.
		// A buttonYOffset of 0 keeps y fixed while x steps.
		if (GameState.isPortrait) {
			buttonSize = Math.min(canvasWidth, canvasHeight) * GameState.panelRatio;
			// Portrait toolbar buttons sit centered at k*width/(n+1). With 4 buttons on 1080 px,
			// the centers are 216, 432, 648 and 864.
			buttonX0 = canvasWidth / (GameState.toolbarButtons.length + 1) - buttonSize / 2;
			buttonXOffset = canvasWidth / (GameState.toolbarButtons.length + 1);
			buttonY0 = (GameState.gridRatio + GameState.infoRatio) * canvasHeight;
			buttonYOffset = 0;
		} else {
			buttonSize = Math.min(canvasWidth, canvasHeight) * GameState.panelRatio;
			// In wide screens, the toolbar column sits left of the board strip. With gridRatio 0.6
			// and panelRatio 0.1 on 1920 px, buttonX0 = 1920 * 0.3 = 576.
			buttonX0 = canvasWidth * (1 - GameState.gridRatio - GameState.panelRatio);
			// Wide-screen toolbar buttons stack down one column at height/(n+1) steps.
			buttonY0 = canvasHeight / (GameState.toolbarButtons.length + 1) - buttonSize / 2;
			buttonXOffset = 0;
			buttonYOffset = canvasHeight / (GameState.toolbarButtons.length + 1);

		}

		
		// react to touch
		switch (event.getActionMasked()) {

		case MotionEvent.ACTION_DOWN:
			int i;
			// The toolbar and circular-button tests run only while the menu is closed.
			if (menuOpen == false) {
				// highlight the touched toolbar button
				if (GameState.gameMode != GameMode.INTRO) {
					// Button i occupies a buttonSize square at buttonX0 + i*buttonXOffset,
					// buttonY0 + i*buttonYOffset. Each pass sets the flag for the touched button
					// and clears all others, and a hit also resets idleSince.
					for (i = 0; i < GameState.toolbarButtons.length; i++) {
						if (event.getX() >= buttonX0 + i * buttonXOffset && event.getX() <= buttonX0
								+ i * buttonXOffset + buttonSize && event.getY() >= buttonY0 + i
								* buttonYOffset && event.getY() <= buttonY0 + i * buttonYOffset + buttonSize) {
							GameState.buttonPressed[i] = true;
							GameState.idleSince = SystemClock.uptimeMillis();
						} else {
							GameState.buttonPressed[i] = false;
						}
					}
				}
				// Squared distance from the center is compared with the squared width. For a 100
				// px wide rect, touches up to 100 px from its center count as hits.
				if (primaryButtonEnabled && Math.pow(event.getX() - primaryButtonRect.centerX(), 2)
						+ Math.pow(event.getY() - primaryButtonRect.centerY(), 2) < Math.pow(primaryButtonRect.width(), 2)) {
					GameState.buttonDown[0] = true;
					GameState.sequence.schedule(6000, TransitionState.IN);
					// lastSpeechBubble is a count, so the last bubble in the list is at count - 1.
					// When the list is empty, nothing leaves.
					int lastSpeechBubble = GameState.bubbles.size();
					if (lastSpeechBubble > 0) GameState.bubbles.get(lastSpeechBubble - 1).startLeaving(400);
					return false;
				} else {
					GameState.buttonDown[0] = false;
				}
				if (secondaryButtonEnabled && Math.pow(event.getX() - secondaryButtonRect.centerX(), 2)
						+ Math.pow(event.getY() - secondaryButtonRect.centerY(), 2) < Math.pow(secondaryButtonRect.width(), 2)) {
					GameState.buttonDown[1] = true;
					int lastSpeechBubble = GameState.bubbles.size();
					if (lastSpeechBubble > 0) GameState.bubbles.get(lastSpeechBubble - 1).startLeaving(400);
					return false;
				} else {
					GameState.buttonDown[1] = false;
				}
			}
			if (GameState.fragmentDepth > 0) return true; //don't react to touch when dialog is up
			// active menu button?
			if (event.getX() > 0 && event.getY() > 0
					&& menuRect.contains((int) event.getX(), (int) event.getY())) {
				GameState.clearTransient();
				if (menuOpen == false) {
					pressedCell = null;
					targetCell = null;
					menuOpen = true;
					GameState.sequence.schedule(1000, TransitionState.ENTER);
				} else {
					resetBoard(400);
				}
				
				GameState.cellFades.add(new RoundRectFade(menuRect, 0xaa35814f, SystemClock.uptimeMillis(), 500L));
				return false;
			
			} else if (menuOpen) {
				int lastSpeechBubble = GameState.bubbles.size();
				if (lastSpeechBubble > 0) GameState.bubbles.get(lastSpeechBubble - 1).startLeaving(400);
				return false;
			} else if (menuOpen) {
				// when in menu, ignore touch events
				return true;
			} else if (GameState.gameMode == GameMode.INTRO && (GameState.sequence.isScheduled(5000, TransitionState.IN) 
						|| GameState.sequence.isAtStep(6030) || GameState.sequence.isScheduled(6050, TransitionState.IN))) {
				int lastSpeechBubble = GameState.bubbles.size();
				if (lastSpeechBubble > 0) GameState.bubbles.get(lastSpeechBubble - 1).startLeaving(400);
				return false;

				// active hint button?
			} else if (GameState.bestMovesCount > 0
					&& GameState.buttonPressed[GameState.bestMoveButton]) {
				// hint button pressed
				GameState.buttonPressed[GameState.bestMoveButton] = false;
				if (GameState.bestMovesUsed >= GameState.bestMovesLimit) {
					// maximum hints reached
					GameState.clearTransient();
					GameState.bitmapDrifts.add(new BitmapDrift(event.getX(), event.getY(), 0,
								GameState.unit / -15, GameState.bitmaps.get(GameState.bestMoveIcon), GameState.unit / 5, SystemClock
										.uptimeMillis(), 2000, new OvershootInterpolator(1.5f)));
				} else {
					// show the best move
					if (GameState.soundEnabled) GameState.soundPool.play(
							GameState.soundIds[4], 1.0f, 1.0f, 0, 0,
							1.0f);
					GameState.level.scoreSpins(false, false, false, true, false, getContext());
					GameState.bitmapDrifts.add(new BitmapDrift(event.getX(), event.getY(), 0,
							GameState.unit / -15, GameState.bitmaps.get(R.drawable.txt_bestmove),
								GameState.unit / 5, SystemClock.uptimeMillis(), 2000, new OvershootInterpolator()));
					// The selection is cleared so a half-made move does not carry over after the
					// hint.
					pressedCell = null;
					targetCell = null;
					GameState.bestMovesUsed++;
					GameState.bestMovesCount--;
					GameState.savePowerUps();
				}
				return false;

				// active bonus moves button?
			} else if (GameState.moreMovesCount > 0
					&& GameState.buttonPressed[GameState.moreMovesButton]) {
				// bonus moves button pressed
				GameState.buttonPressed[GameState.moreMovesButton] = false;
				if (GameState.moreMovesUsed >= GameState.moreMovesLimit) {
					// maximum bonus moves reached
					GameState.clearTransient();
					GameState.bitmapDrifts.add(new BitmapDrift(event.getX(), event.getY(), 0,
								GameState.unit / -15, GameState.bitmaps.get(GameState.moreMovesIcon), GameState.unit / 5, SystemClock
										.uptimeMillis(), 2000, new OvershootInterpolator(1.5f)));
				} else {
					// add bonus time and moves
					long timeBonus = Math.round(GameState.level.timeLeft * GameState.timeBonusFactor);
					int moveBonus = Math.round(GameState.level.movesLeft * GameState.moveBonusFactor);
					GameState.level.timeLeft += timeBonus;
					GameState.level.movesLeft += moveBonus;
					generator = new Random();
					if (GameState.soundEnabled) GameState.soundPool.play(
							GameState.soundIds[0], 1.0f, 1.0f, 0, 0,
							1.0f);
					// A text appears only for a counter still above zero. When both appear, the
					// time text starts 750 ms later, so the two follow each other.
					if (GameState.level.movesLeft > 0) {
						GameState.bitmapDrifts
								.add(new BitmapDrift(event.getX(), event.getY(), 0,
										GameState.unit / -15, GameState.bitmaps.get(R.drawable.txt_moremoves),
										GameState.unit / 5, SystemClock.uptimeMillis(), 2000, new OvershootInterpolator()));
					}
					if (GameState.level.timeLeft > 0) {
						GameState.bitmapDrifts.add(new BitmapDrift(event.getX(), event.getY(), 0,
								GameState.unit / -15, GameState.bitmaps.get(R.drawable.txt_moretime),
								GameState.unit / 5, SystemClock.uptimeMillis()
										+ (GameState.level.movesLeft > 0 ? 750 : 0), 2000, new OvershootInterpolator()));
					}
					// Eight emit points spread across each counter rect: i*width/7 runs from 0 to
					// the full width, so a 140 px rect gives offsets 0, 20, up to 140. Each point
					// fires two particles with opposite velocities, each component within plus or
					// minus the canvas width, the second 100 ms later. Each particle lives 500 to
					// 1500 ms.
					for (i = 0; i < 8; i++) {
						if (GameState.level.movesLeft > 0) {
							// new particle emitted from counter
							int startRectX = movesRect.left + (movesRect.width() * i / 7);
							int startRectY = (movesRect.bottom + movesRect.top) / 2;
							float velocityX = (generator.nextFloat() * 2 - 1)
									* canvasWidth;
							float velocityY = (generator.nextFloat() * 2 - 1)
									* canvasWidth;
							GameState.particles.add(new Particle(startRectX, startRectY, velocityX,
								velocityY, GameState.unit / 100, GameState.colors[GameState.theme][1],
									SystemClock.uptimeMillis(),
									(long) (1000 * (generator.nextFloat() * 1.0f + 0.5f)), new DecelerateInterpolator(
											1)));
							GameState.particles.add(new Particle(startRectX, startRectY, -velocityX,
								-velocityY, GameState.unit / 100, GameState.colors[GameState.theme][1],
									SystemClock.uptimeMillis() + 100, (long) (1000 * (generator
									.nextFloat() * 1.0f + 0.5f)),
									new DecelerateInterpolator(1)));
						}
						if (GameState.level.timeLeft > 0) {
							// new particle emitted from timer
							int startRectX = timeRect.left + (timeRect.width() * i / 7);
							int startRectY = (timeRect.bottom + timeRect.top) / 2;
							float velocityX = (generator.nextFloat() * 2 - 1)
									* canvasWidth;
							float velocityY = (generator.nextFloat() * 2 - 1)
									* canvasWidth;
							// Timer particles share the 750 ms delay of the time text when the
							// moves counter also emits, and use theme color 0 where the moves
							// particles use color 1.
							GameState.particles.add(new Particle(startRectX, startRectY, velocityX,
										velocityY, GameState.unit / 100, GameState.colors[GameState.theme][0],
										SystemClock.uptimeMillis()
													+ (GameState.level.movesLeft > 0 ? 750 : 0),
									(long) (1000 * (generator.nextFloat() * 1.0f + 0.5f)), new DecelerateInterpolator(
											1)));
							GameState.particles.add(new Particle(startRectX, startRectY, -velocityX,
										-velocityY, GameState.unit / 100, GameState.colors[GameState.theme][0],
										SystemClock.uptimeMillis()
												+ (GameState.level.movesLeft > 0 ? 750 : 0) + 100, 
										(long) (1000 * (generator.nextFloat() * 1.0f + 0.5f)),
										new DecelerateInterpolator(1)));
						}
					}
					pressedCell = null;
					targetCell = null;
					GameState.moreMovesUsed++;
					GameState.moreMovesCount--;
					GameState.savePowerUps();
				}
				return false;

				// active bomb button?
			} else if (GameState.bombsCount > 0
					&& GameState.buttonPressed[GameState.bombButton]) {
				// bomb button pressed
				GameState.buttonPressed[GameState.bombButton] = false;
				if (GameState.bombsUsed >= GameState.bombsLimit) {
					// maximum bombs reached
					GameState.clearTransient();
					GameState.bitmapDrifts.add(new BitmapDrift(event.getX(), event.getY(), 0,
								GameState.unit / -15, GameState.bitmaps.get(GameState.bombIcon), GameState.unit / 5, SystemClock
										.uptimeMillis(), 2000, new OvershootInterpolator(1.5f)));
				} else {
					pressedCell = null;
					targetCell = null;
					// Toggles bomb mode. Activating it plays a sound and starts a spin centered on
					// the bomb button's square, using the same button origin and offsets as the
					// hit test. Deactivating shows the defused text. Neither toggle spends a bomb.
					// A bomb is only spent when trySpecial succeeds below.
					if (GameState.spinActive == false) {
						// activate bomb
						if (GameState.soundEnabled) GameState.soundPool.play(
								GameState.soundIds[1], 1.0f, 1.0f, 0, 0,
								1.0f);
						GameState.spinActive = true;
						// The spin is centered on the bomb button. Its duration is
						// tileSpeed*500/100, so a tileSpeed of 100 gives 500.
						GameState.spinner = new SpinAnimation(GameState.bombButton
								* buttonXOffset + buttonX0 + buttonSize / 2, GameState.bombButton
								* buttonYOffset + buttonY0 + buttonSize / 2, SystemClock.uptimeMillis(),
								GameState.tileSpeed * 500 / 100);
						GameState.bitmapDrifts
								.add(new BitmapDrift(event.getX(), event.getY(), 0,
										GameState.unit / -15, GameState.bitmaps.get(R.drawable.txt_touchtobomb),
										GameState.unit / 5, SystemClock.uptimeMillis(), 2000,
										new OvershootInterpolator()));
					} else {
						// deactivate bomb
						if (GameState.soundEnabled) GameState.soundPool.play(
								GameState.soundIds[2], 1.0f, 1.0f, 0, 0,
								1.0f);
						GameState.spinActive = false;
						GameState.bitmapDrifts.add(new BitmapDrift(event.getX(), event.getY(), 0,
								GameState.unit / -15, GameState.bitmaps.get(R.drawable.txt_defused),
								GameState.unit / 5, SystemClock.uptimeMillis(), 2000, new OvershootInterpolator()));
					}
				}
				return false;

			} else {
				// none of the buttons pressed
				for (i = 0; i < GameState.toolbarButtons.length; i++) {
					GameState.buttonPressed[i] = false;
				}
				if (event.getX() > 0 && event.getY() > 0
						&& movesRect.contains((int) event.getX(), (int) event.getY())) {
					// show moves left
					GameState.clearTransient();
					GameState.bitmapDrifts.add(new BitmapDrift(event.getX(), event.getY(), 0,
							GameState.unit / -15, GameState.bitmaps.get(R.drawable.txt_movesleft),
							GameState.unit / 5, SystemClock.uptimeMillis(), 2000, new OvershootInterpolator()));
					GameState.cellFades.add(new RoundRectFade(movesRect, 0x20a8db, SystemClock.uptimeMillis(), 500L));
				}
				if (event.getX() > 0 && event.getY() > 0
						&& timeRect.contains((int) event.getX(), (int) event.getY())) {
					// show time left
					GameState.clearTransient();
					GameState.bitmapDrifts.add(new BitmapDrift(event.getX(), event.getY(), 0,
								GameState.unit / -15, GameState.bitmaps.get(R.drawable.txt_timeleft),
								GameState.unit / 5, SystemClock.uptimeMillis(), 2000, new OvershootInterpolator()));
					GameState.cellFades.add(new RoundRectFade(timeRect, 0x20a8db, SystemClock.uptimeMillis(), 500L));
				}
				if (event.getX() > 0 && event.getY() > 0
						&& unlockRect.contains((int) event.getX(), (int) event.getY())) {
					// show goal target
					GameState.clearTransient();
					GameState.bitmapDrifts.add(new BitmapDrift(event.getX(), event.getY(), 0,
								GameState.unit / -15, GameState.bitmaps.get(GameState.newRecord ? 
									R.drawable.txt_newrecord
									: R.drawable.txt_unlock),
								GameState.unit / 5, SystemClock.uptimeMillis(), 2000, new OvershootInterpolator()));
					GameState.cellFades.add(new RoundRectFade(unlockRect, GameState.newRecord ? 
							 0x78db20 : 0xdbb620, SystemClock.uptimeMillis(), 500L));
				}
				if (event.getX() > 0 && event.getY() > 0
						&& reminderRect.contains((int) event.getX(), (int) event.getY())) {
					// show reminder text
					GameState.clearTransient();
					GameState.bitmapDrifts.add(new BitmapDrift(event.getX(), event.getY(),
							GameState.unit / 30, GameState.unit / -15, GameState.bitmaps
									.get(R.drawable.txt_movereminder), GameState.unit / 5, SystemClock.uptimeMillis(),
							2000, new OvershootInterpolator()));
					GameState.cellFades.add(new RoundRectFade(reminderRect, 0xaaf5317f, SystemClock.uptimeMillis(), 500L));
				}
				if (menuOpen) {
					// block any further events when menu is open
					return true;
				}

				// Truncation toward zero maps a touch to a cell. With boardX 21.6 and 129.6 px
				// cells, x = 300 gives 278.4 / 129.6 = 2.15, so column 2. A touch just left of the
				// board also truncates to 0, which is why the raw x < boardX and y < boardY tests
				// come first.
				int boardMoveX = (int) ((event.getX() - boardX) / cellWidth);
				int boardMoveY = (int) ((event.getY() - boardY) / cellHeight);

				if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					// start pressing board
					if (event.getX() < boardX // left border
							|| event.getY() < boardY // top border
							|| boardMoveX < 0 // left border
							|| boardMoveX >= GameState.level.width // right border
							|| boardMoveY < 0 // top border
							|| boardMoveY >= GameState.level.height // bottom border
							|| event.getY() < boardY) {
						// outside of board
						return true;
					}
					// Only NORM and WIGGLE tiles can be selected. Tapping a goal tile shows its
					// hint text, and the selection stays as it was.
					if (pressedCell == null) {
						if (GameState.level.tiles[boardMoveX][boardMoveY] == TileKind.NORM
								|| GameState.level.tiles[boardMoveX][boardMoveY] == TileKind.WIGGLE) {
							// Before intro step 6040, the hint rect stands for two cells: left/top
							// is the only source accepted, and right/bottom is the only target.
							if (GameState.gameMode == GameMode.INTRO && GameState.sequence.isAtStep(6040) == false) {
								if (boardMoveX != GameState.hint.left || boardMoveY != GameState.hint.top) return true;
								int lastSpeechBubble = GameState.bubbles.size();
								if (lastSpeechBubble >= 1) {
									GameState.bubbles.get(lastSpeechBubble - 1).startLeaving(400);
								}
							}
							// selects a normal or wiggle tile to start and
							// stops its wobble
							pressedCell = new Point(boardMoveX, boardMoveY);
							// Removing the wiggle tween for this cell restores its tile kind from
							// startMode. The i-- revisits the index that the next tween shifts
							// into.
							for (i = 0; i < GameState.wiggleTweens.size(); i++) {
								if (GameState.wiggleTweens.get(i).startX == boardMoveX
										&& GameState.wiggleTweens.get(i).startY == boardMoveY) {
									GameState.level.tiles[boardMoveX][boardMoveY] = GameState.wiggleTweens
											.get(i).startMode;
									GameState.wiggleTweens.remove(i);
									i--;
								}
							}
							// In the intro without a bonus, choosing the source ends the event, so
							// the move check waits for the second tap.
							if (GameState.gameMode == GameMode.INTRO && GameState.hasBonus[GameState.level.setIndex] == false) {
								return false;
							}
						} else {
							switch (GameState.level.tiles[boardMoveX][boardMoveY]) {
							case DROPGOAL:
								// show "drop" hint
							GameState.bitmapDrifts.add(new BitmapDrift(event.getX(), event
										.getY(), 0, GameState.unit / 15, GameState.bitmaps
										.get(R.drawable.txt_drop), GameState.unit / 5, SystemClock
										.uptimeMillis(), 2000, new OvershootInterpolator()));
								break;
							case UPGOAL:
								// show "don't drop" hint
							GameState.bitmapDrifts.add(new BitmapDrift(event.getX(), event
										.getY(), 0, GameState.unit / 15, GameState.bitmaps
										.get(R.drawable.txt_dontdrop), GameState.unit / 5, SystemClock
										.uptimeMillis(), 2000, new OvershootInterpolator()));
								break;
							case KILLGOAL:
								// show "destroy" hint
							GameState.bitmapDrifts.add(new BitmapDrift(event.getX(), event
										.getY(), 0, GameState.unit / 15, GameState.bitmaps
										.get(R.drawable.txt_destroy), GameState.unit / 5, SystemClock
										.uptimeMillis(), 2000, new OvershootInterpolator()));
								break;
							default:
								break;
							}

						}
					} else if (pressedCell.x == boardMoveX && pressedCell.y == boardMoveY 
							&& (GameState.gameMode != GameMode.INTRO || GameState.sequence.isAtStep(6040))) {
						// unselect tile when tapped again
						pressedCell = null;
						return false;
					} else {
						// selects the tile to swap with the source
						if (GameState.level.tiles[boardMoveX][boardMoveY] == TileKind.NORM
								|| GameState.level.tiles[boardMoveX][boardMoveY] == TileKind.WIGGLE) {
							if (GameState.gameMode == GameMode.INTRO && GameState.sequence.isAtStep(6040) == false) {
								if (boardMoveX != GameState.hint.right || boardMoveY != GameState.hint.bottom) return true;
								int lastSpeechBubble = GameState.bubbles.size();
								if (lastSpeechBubble >= 1) {
									GameState.bubbles.get(lastSpeechBubble - 1).startLeaving(400);
								}
							}
							targetCell = new Point(boardMoveX, boardMoveY);
							for (i = 0; i < GameState.wiggleTweens.size(); i++) {
								if (GameState.wiggleTweens.get(i).startX == boardMoveX
										&& GameState.wiggleTweens.get(i).startY == boardMoveY) {
									GameState.level.tiles[boardMoveX][boardMoveY] = GameState.wiggleTweens
											.get(i).startMode;
									GameState.wiggleTweens.remove(i);
									i--;
								}
							}
						} else {
							switch (GameState.level.tiles[boardMoveX][boardMoveY]) {
							case DROPGOAL:
								// show "drop" hint
							GameState.bitmapDrifts.add(new BitmapDrift(event.getX(), event
										.getY(), 0, GameState.unit / 15, GameState.bitmaps
										.get(R.drawable.txt_drop), GameState.unit / 5, SystemClock
										.uptimeMillis(), 2000, new OvershootInterpolator()));
								break;
							case UPGOAL:
								// show "don't drop" hint
							GameState.bitmapDrifts.add(new BitmapDrift(event.getX(), event
										.getY(), 0, GameState.unit / 15, GameState.bitmaps
										.get(R.drawable.txt_dontdrop), GameState.unit / 5, SystemClock
										.uptimeMillis(), 2000, new OvershootInterpolator()));
								break;
							case KILLGOAL:
								// show "destroy" hint
							GameState.bitmapDrifts.add(new BitmapDrift(event.getX(), event
										.getY(), 0, GameState.unit / 15, GameState.bitmaps
										.get(R.drawable.txt_destroy), GameState.unit / 5, SystemClock
										.uptimeMillis(), 2000, new OvershootInterpolator()));
								break;
							default:
								break;
							}
						}
					}
				}

				// With a bomb or a bonus set, the legality check is skipped. The error sound plays
				// only when the touched cell differs from the source, so the first tap that
				// selects a source is silent even when canSwap fails for it.
				if (GameState.spinActive == false
						&& pressedCell != null
						&& GameState.hasBonus[setIndex] == false
						&& GameState.level.canSwap(pressedCell.x, pressedCell.y,
							boardMoveX, boardMoveY, setIndex, true) == false) {
					// illegal move
					targetCell = null;

					// play an error sound
					if (GameState.soundEnabled
							&& (pressedCell.x != boardMoveX || pressedCell.y != boardMoveY)) {

						generator = new Random();
						// play() takes sound id, left and right volume, priority, loop count and
						// rate. This plays a random error sound at half volume, once.
						GameState.soundPool
								.play(GameState.errorSoundIds[generator
										.nextInt(GameState.errorSoundIds.length)],
										0.5f, 0.5f, 1, 0, 1.0f);
					}
					return true;
				}
				// With a bonus set or an active bomb, the source is also the target, so a single
				// tap acts at once.
				if ((GameState.hasBonus[setIndex] || GameState.spinActive)
						&& pressedCell != null) {
					targetCell = pressedCell;
				}

				if (pressedCell != null) {
					// The intro target check runs again here because the bonus and bomb paths
					// reach this point without going through the target branch above.
					if (GameState.gameMode == GameMode.INTRO && GameState.sequence.isAtStep(6040) == false) {
						if (boardMoveX != GameState.hint.right || boardMoveY != GameState.hint.bottom) return true;
						int lastSpeechBubble = GameState.bubbles.size();
						if (lastSpeechBubble >= 1) {
							GameState.bubbles.get(lastSpeechBubble - 1).startLeaving(400);
						}
					}
					if (pressedCell != null && targetCell != null) {
						// both cells chosen, try the move
						boolean changed;
						if (GameState.spinActive) {
							// A bomb acts only on the source cell. Success spends one bomb and
							// saves the counts.
							changed = GameState.level.trySpecial(pressedCell);
							if (changed) {
								// bomb used
								if (GameState.soundEnabled) GameState.soundPool.play(
										GameState.soundIds[3], 1.0f, 1.0f, 0,
										0, 1.0f);
								pressedCell = null;
								targetCell = null;
								GameState.bombsUsed++;
								GameState.bombsCount--;
								GameState.savePowerUps();
							} else if (GameState.soundEnabled) {
								generator = new Random();
								GameState.soundPool
										.play(GameState.errorSoundIds[generator
												.nextInt(GameState.errorSoundIds.length)],
												0.5f, 0.5f, 1, 0, 1.0f);
							}
						} else {
							// idleSince is reset whether or not the swap succeeds.
							changed = GameState.level.trySwap(pressedCell, targetCell, setIndex);
							GameState.idleSince = SystemClock.uptimeMillis();
						}

						// On success, bomb mode and swapPending end. On failure, both cells are
						// cleared and false is returned, so the next tap starts a new selection.
						if (changed) {
							// remove target on change
							GameState.spinActive = false;
							swapPending = false;
						} else if (GameState.soundEnabled) {
							generator = new Random();
							GameState.soundPool
									.play(GameState.errorSoundIds[generator
											.nextInt(GameState.errorSoundIds.length)],
											0.5f, 0.5f, 1, 0, 1.0f);
						}

						if (!changed) {
							pressedCell = null;
							targetCell = null;
						}
						return changed;
					}
				}
				return false;
			}
		case MotionEvent.ACTION_UP:
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Losing focus pauses the thread through pauseGame. Gaining it writes state 4 to the
		// thread directly.
		if (!hasFocus) {
			if (gameThread != null) gameThread.pauseGame();
			
		} else {
			gameThread.state = 4;
		}
	}

	/**
	 * Returns the shared static thread. This is null if no PlayView has been built with
	 * attributes.
	 */
	public GameThread getThread() {
		return gameThread;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// The screen size is refreshed before the mask animation, so anything sized from GameState
		// uses the new surface dimensions.
		GameState.updateScreenSize();
		if (GameState.transition.state != TransitionState.ENTER) {
			// The parent view must contain both R.id.svMain and R.id.ivsvMask. setFillAfter keeps
			// the mask at the animation's final frame once it ends.
			Animation anim = AnimationUtils.loadAnimation(((View)getParent()).getContext(), R.anim.scale_down_surfviewmask);
			anim.setFillAfter(true);
			((View)getParent()).findViewById(R.id.svMain).setVisibility(View.VISIBLE);
			((View)getParent()).findViewById(R.id.ivsvMask).startAnimation(anim);
			GameState.maskState = GameState.maskTargetState;
			// Unless an ENTER step will reveal it, a new surface (after a card or a rotation) is
			// revealed, the mask animates, and the mask state is held for 200 ms.
			GameState.transitionStart = SystemClock.uptimeMillis() + 200;
		}
	}

	/**
	 * Shrinks the text size by stepSize until the wrapped layout fits the box with one font size
	 * of padding. The width is reduced by the font size, and the height must stay within height
	 * minus the font size. The paint keeps the last size tried. The layout is drawn from x +
	 * width/2 and centered vertically: for a 200 px box and a 120 px layout, textY = 40. The loop
	 * only ends on text that does not fit if stepSize is positive.
	 */
	public static void drawCenteredText(Canvas canvas, int x, int y, int width, int height, String text, TextPaint paint, float fontSize, float stepSize) {
		StaticLayout measuringTextLayout;
		do {
			paint.setTextSize(fontSize);
			fontSize -= stepSize;
			measuringTextLayout = new StaticLayout(text, paint, 
					width - (int) (paint.getTextSize()),
					Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
		} while (measuringTextLayout.getHeight() > height
				- (int) (paint.getTextSize()));
		int textX = width / 2;
		int textY = (height - measuringTextLayout.getHeight()) / 2;
		
		canvas.save();
		canvas.translate(x + textX, y + textY);
		measuringTextLayout.draw(canvas);
		canvas.restore();
	}

	/**
	 * Returns the wrapped height at fontSize plus one font size. This is the same padding
	 * drawCenteredText reserves, so a box of this height and width fits the text on that method's
	 * first pass. Sets the paint's text size as a side effect.
	 */
	public static int measureTextHeight(int width, String text, TextPaint paint, float fontSize) {
		paint.setTextSize(fontSize);
		StaticLayout measuringTextLayout = new StaticLayout(text, paint, width
				- (int) (paint.getTextSize()), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
		return measuringTextLayout.getHeight() + (int) (paint.getTextSize());
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		GameState.updateScreenSize();
		// A Java thread can be started only once. A thread that ended after surfaceDestroyed is
		// replaced, and a new thread is started. A thread that is still alive is left running.
		if (gameThread.getState() == Thread.State.TERMINATED) {
			gameThread = new GameThread(this, holder, getContext(), new Handler());
		}
		if (gameThread.getState() == Thread.State.NEW) {
			gameThread.setRunning(true);
			gameThread.start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		GameState.updateScreenSize();
		boolean retry = true;
		// The running flag is cleared first so the loop can exit. join() then blocks the calling
		// thread until it does, retrying after each interrupt. This keeps the thread from drawing
		// on a surface that is being destroyed.
		gameThread.setRunning(false);
		while (retry) {
			try {
				gameThread.join();
				retry = false;
			} catch (InterruptedException e) {
				// will try again
			}
		}
	}
}
