/*
 * Keeps the game's process-wide state in static fields, so every screen and the game thread share
 * one set of flags, counters, effect lists, paints, bitmaps and level arrays. create must run
 * first: it stores the application context, and ensureInitialized then reads the preference files,
 * builds the four level arrays, unlocks levels from stored high scores and measures the screen.
 * loadAssets runs after that, off the UI thread; it decodes bitmaps, builds tile images and
 * backgrounds from the palette and loads sounds, posting progress steps to a handler. saveState
 * and savePowerUps write back to the same keys that ensureInitialized reads. The drawing helpers
 * share one private Paint, whose colour, alpha, style, filter and text size each call changes
 * before drawing.
 */
package com.fenvidex.spinster.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvidex.games.PlayGamesHelper;
import com.fenvidex.spinster.R;
import com.fenvidex.spinster.billing.BillingHelper;
import com.fenvidex.spinster.effect.BitmapDrift;
import com.fenvidex.spinster.effect.FadeRect;
import com.fenvidex.spinster.effect.MoveTween;
import com.fenvidex.spinster.effect.Particle;
import com.fenvidex.spinster.effect.RoundRectFade;
import com.fenvidex.spinster.effect.SpeechBubble;
import com.fenvidex.spinster.effect.SpinAnimation;
import com.fenvidex.spinster.effect.TextBadge;
import com.fenvidex.spinster.effect.WobbleMotion;
import com.fenvidex.spinster.model.Bounds;
import com.fenvidex.spinster.model.Level;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;

/**
 * The game's shared state: progress and settings kept in preferences, the level arrays, the
 * play-screen lists and flags, screen metrics, loaded assets, and the drawing and styling helpers.
 */
public class GameState
{
	/**
	 * Set by create and returned by get; it stays null until create runs, and loadAssets is the
	 * only method that needs it.
	 */
	private static GameState instance;
	/**
	 * Taken in create; ensureInitialized, updateScreenSize and loadAssets all read it, so none of
	 * them may run before create.
	 */
	private static Context context;

	// flow
	public static GameMode gameMode = GameMode.LEVELS, returnMode;
	public static PostPuzzleAction postAction = PostPuzzleAction.NONE;
	public static int levelIndex, limitIndex, introIndex, roundsPlayed, missStreak, playCount, fragmentDepth;
	public static boolean puzzleActive, skipFrame, showIntro, introShowing, finishShowing, achievementsShowing;
	public static final TutorialHint transition = new TutorialHint(), sequence = new TutorialHint();
	public static final Achievements achievementData = new Achievements();

	// levels
	public static Level[] levels, secondsLevels, movesLevels, introLevels;
	public static Level level, currentLevel;
	public static long score, levelStart, timerMark, idleSince, lastUpdateTime, transitionStart;
	public static int movesMade, cascadeIndex = 1, comboCount, dropGoalCount, upGoalCount, killGoalCount, tileSpeed = 100;
	public static boolean newRecord, goalReached, goalShown, gameWon, gameLost, levelFailed, hintFound;
	public static boolean animating, boardSettling, spinActive, spawnPending;
	public static Bounds hint = new Bounds(-1, -1, -1, -1);
	public static SpinAnimation spinner;
	/**
	 * Eight entries, one per setIndex like the per-set tables below; only indices 4 and 5 are
	 * true.
	 */
	public static final boolean[] hasBonus = { false, false, false, false, true, true, false, false };
	/**
	 * Stored as the preference keys introSeen0 to introSeen7, read in ensureInitialized and
	 * written in saveState.
	 */
	public static final boolean[] introSeen = new boolean[8];
	public static boolean shownFixed, shownKill, shownDrop, shownKeepUp;

	// play-screen lists
	public static final List<BitmapDrift> bitmapDrifts = new ArrayList<BitmapDrift>();
	public static final List<SpeechBubble> bubbles = new ArrayList<SpeechBubble>();
	public static final List<RoundRectFade> cellFades = new ArrayList<RoundRectFade>();
	public static final List<FadeRect> fadeRects = new ArrayList<FadeRect>();
	public static final List<WobbleMotion> wiggleTweens = new ArrayList<WobbleMotion>(), popTweens = new ArrayList<WobbleMotion>();
	public static final List<MoveTween> slideTweens = new ArrayList<MoveTween>(), spawnTweens = new ArrayList<MoveTween>();
	public static final List<SpinAnimation> spinAnims = new ArrayList<SpinAnimation>();
	public static final List<TextBadge> badges = new ArrayList<TextBadge>();
	public static final List<Particle> particles = new ArrayList<Particle>();

	// toolbar and power-ups (A more moves, B best move, C bomb)
	public static final int moreMovesButton = 0, bombButton = 1, bestMoveButton = 2;
	/**
	 * Toolbar order is more moves, bomb, best move; the values double as indices into
	 * buttonPressed and as the slot argument of drawSlot.
	 */
	public static final int[] toolbarButtons = { moreMovesButton, bombButton, bestMoveButton };
	public static final boolean[] buttonPressed = new boolean[3], buttonDown = new boolean[2];
	public static final int moreMovesIcon = R.drawable.pu_more, bombIcon = R.drawable.pu_bomb, bestMoveIcon = R.drawable.pu_best;
	public static final int moreMovesColor = 0xFF2196F3, bestMovesColor = 0xFFFFC107, bombsColor = 0xFFF44336, badgeOffset = 0xFF555555;
	public static int moreMovesCount, bestMovesCount, bombsCount, moreMovesUsed, bestMovesUsed, bombsUsed;
	public static int moreMovesLimit = 2, bestMovesLimit = 3, bombsLimit = 2;
	public static float timeBonusFactor = 0.5f, moveBonusFactor = 0.5f;
	public static final int[][] earnTable = { { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 } };
	public static final int[] earnedCounts = { 2, 1, 1 };

	// billing, ads, services
	public static BillingHelper billingHelper;
	/**
	 * Of these flags only firstPurchase and silentSignIn are read from preferences, and of those
	 * two only firstPurchase is written back by saveState.
	 */
	public static boolean billingAvailable, firstPurchase = true, purchasePending, noAdsIncluded, adsEnabled = true, silentSignIn;
	public static String skuId = "powerup_pack", skuDescription = "", skuPrice = "";
	public static int moreMovesGain = 10, bombsGain = 5, bestMovesGain = 5;
	public static InterstitialAd interstitialAd;
	public static String adUnitId = "ca-app-pub-3940256099942544/1033173712";
	public static PlayGamesHelper gamesHelper;
	/**
	 * Holds at most one Tracker per TrackerType, each created on its first request through
	 * getTracker.
	 */
	private static final EnumMap<TrackerType, Tracker> trackers = new EnumMap<TrackerType, Tracker>(TrackerType.class);
	public static Activity currentActivity;
	public static Object settingsListener;
	public static int transferValue, currentScene, nextScene, maskState, maskTargetState, currentState, lastState;

	// settings and preferences
	public static SharedPreferences prefs, highScorePrefs;
	/**
	 * These defaults hold until ensureInitialized reads the stored values; showLevelInfo is not
	 * among the keys saveState writes.
	 */
	public static boolean soundEnabled = true, hintsOn = true, showLevelInfo = true;
	/**
	 * theme and paletteIndex both index the palettes array, which has a single row, so any value
	 * but 0 makes loadAssets and drawTile index out of bounds; tileStyle indexes the three
	 * tileShapes and must stay 0 to 2.
	 */
	public static int tileStyle, paletteIndex, theme, holdFrames;
	public static SoundPool soundPool;
	public static int[] soundIds, errorSoundIds;

	// screen metrics and layout ratios
	public static int screenWidth, screenHeight, unit;
	public static float screenSize, baseTextSize;
	public static boolean isPortrait, isWideScreen;
	public static float gridRatio = 0.6f, panelRatio = 0.1f, infoRatio = 0.03f, gapRatio = 0.06f, margin = 0.02f;
	public static float bandRatio = 0.01f, bottomRatio = 0.01f, titleOffset = 0.03f, barWidth = 0.2f, pipSize = 0.025f, pipGap = 0.015f;
	public static float iconScale = 0.12f, buttonScale = 0.15f, bodyScale = 0.08f, transitionDuration = 400f;
	public static double targetFps = 60.0;
	public static long idleThreshold = 8000L;
	public static final Interpolator ease = new OvershootInterpolator();

	// palettes; LeaderboardFragment reads them when it loads
	public static final int[][] palettes = { { 0xFFE53935, 0xFF43A047, 0xFF1E88E5, 0xFFFB8C00, 0xFF8E24AA, 0xFF00ACC1 } };
	/**
	 * The same array object as palettes, not a copy; loadAssets and drawTile read colors[theme]
	 * while the backgrounds read palettes[paletteIndex].
	 */
	public static final int[][] colors = palettes;

	// paints
	public static final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG), barPaint = new Paint(Paint.ANTI_ALIAS_FLAG),
			maskPaint = new Paint(), countPaint = new Paint(Paint.ANTI_ALIAS_FLAG), textPaint = new Paint(Paint.ANTI_ALIAS_FLAG),
			subtitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG), playValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG),
			bubbleFillA = new Paint(Paint.ANTI_ALIAS_FLAG), bubbleFillB = new Paint(Paint.ANTI_ALIAS_FLAG),
			bubbleOutlineA = new Paint(Paint.ANTI_ALIAS_FLAG), bubbleOutlineB = new Paint(Paint.ANTI_ALIAS_FLAG);
	public static final TextPaint bubbleTextA = new TextPaint(Paint.ANTI_ALIAS_FLAG), bubbleTextB = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Scratch paint for shape, drawTile, drawSlot, drawPip, drawMenuButton and the tile bitmaps in
	 * loadAssets; each caller sets the colour before drawing, because the last caller's colour is
	 * still on it.
	 */
	private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Runs once when the class loads, so these styles are set before any screen draws; sizes wait
	 * for updateScreenSize because they depend on the display.
	 */
	static
	{
		barPaint.setStrokeCap(Paint.Cap.ROUND);
		maskPaint.setColor(Color.BLACK);
		countPaint.setColor(Color.WHITE);
		textPaint.setColor(Color.DKGRAY);
		subtitlePaint.setColor(Color.WHITE);
		// Centre alignment makes drawText's x the middle of the text, which drawPip relies on to
		// centre its character between l and r.
		for (Paint p : new Paint[] { countPaint, textPaint, subtitlePaint, bubbleTextA, bubbleTextB, paint })
			p.setTextAlign(Paint.Align.CENTER);
		bubbleFillA.setColor(Color.WHITE);
		bubbleFillB.setColor(0xFFFFF59D);
		bubbleOutlineA.setColor(0xFF424242);
		bubbleOutlineB.setColor(0xFF795548);
		bubbleOutlineA.setStyle(Paint.Style.STROKE);
		bubbleOutlineB.setStyle(Paint.Style.STROKE);
		bubbleTextB.setColor(0xFF3E2723);
	}

	// per-set tables (setIndex 0..7, the rows of TutorialHint)
	public static final String[] spinTitles = { "Pairs", "Pairs", "Lines", "Lines", "Plusses", "Fives", "Squares", "Rectangles" };
	/**
	 * The same array as spinTitles, so a change through either name shows through both.
	 */
	public static final String[] modeNames = spinTitles;
	public static final String[] spinDescriptions = { "Spin two touching tiles", "Spin two touching tiles",
			"Spin a line of three or more", "Spin a line of three or more", "Spin a plus around its centre",
			"Spin the corners of a five around its centre", "Spin a square", "Spin a rectangle" };
	public static final String[] tileName = { "pair of", "pair of", "line of", "line of", "plus of", "five of", "square of", "rectangle of" };
	public static final String[] tapTarget = { "one tile", "one tile", "one end", "one end", "the centre tile", "the centre tile", "one corner", "one corner" };
	/**
	 * Entries 4 and 5 are empty strings, the two sets whose tapTarget is the centre tile.
	 */
	public static final String[] finishTarget = { "the other tile", "the other tile", "the other end", "the other end", "", "", "the opposite corner", "the opposite corner" };

	// images
	public static final SparseArray<Bitmap> bitmaps = new SparseArray<Bitmap>();
	public static Bitmap[] icons, spinIcons, modeImages, starImages;
	public static Bitmap achievementUnlockedImage;
	public static Bitmap[][] tileBitmaps;
	public static Drawable[][] tileBackgrounds;
	public static Drawable[] cellBackgrounds, achievementBackgrounds, buttonBackgrounds, finishButtonBackgrounds;
	/**
	 * Fifteen slots, the icon range 0 to 14 that setIcon accepts.
	 */
	private static final Bitmap[] iconImages = new Bitmap[15];
	private static Bitmap tileImage;
	/**
	 * Indexed by tileStyle in drawTile and used as the first index of tileBitmaps and
	 * tileBackgrounds.
	 */
	private static final ShapeType[] tileShapes = { ShapeType.SQUARE, ShapeType.CIRCLE, ShapeType.BITMAP };

	// stats mode
	public static boolean statsEnabled;
	public static File statsFile;
	public static FileWriter statsWriter;
	public static BufferedWriter statsOut;
	public static int iteration, maxIterations = 10, tryCount, attempts, startLevel, stopAtLevel = -1;
	public static int totalBest, bestCount, totalBomb, bombCount;
	public static final int[] histogram = new int[100], bombHistogram = new int[100];

	public static float gridX, gridY, cellW, cellH;

	/**
	 * Creates the instance once, reads the stored state and measures the screen.
	 */
	public static GameState create(Context context_)
	{
		// Only the first call builds the instance; later calls still replace the context and rerun
		// ensureInitialized, which then only re-measures the screen.
		if (instance == null)
			instance = new GameState();
		// Holding the application context rather than the passed one keeps this static field from
		// pinning an activity.
		context = context_.getApplicationContext();
		ensureInitialized();
		return instance;
	}

	public static GameState get()
	{
		return instance;
	}

	/**
	 * Builds the level arrays and reads preferences on the first call; every call measures the screen.
	 */
	public static void ensureInitialized()
	{
		// levels doubles as the first-run flag: once the block below assigns it, preferences are
		// not read again and the level arrays are not rebuilt.
		if (levels == null)
		{
			// Two files: "state" holds settings, flags and power-up counts, "scores" holds the
			// per-level high scores that refreshLevels reads.
			prefs = context.getSharedPreferences("state", Context.MODE_PRIVATE);
			highScorePrefs = context.getSharedPreferences("scores", Context.MODE_PRIVATE);
			soundEnabled = prefs.getBoolean("sound", true);
			hintsOn = prefs.getBoolean("hints", true);
			tileStyle = prefs.getInt("tileStyle", 0);
			firstPurchase = prefs.getBoolean("firstPurchase", true);
			silentSignIn = prefs.getBoolean("silentSignIn", false);
			roundsPlayed = prefs.getInt("roundsPlayed", 0);
			shownFixed = prefs.getBoolean("shownFixed", false);
			shownKill = prefs.getBoolean("shownKill", false);
			shownDrop = prefs.getBoolean("shownDrop", false);
			shownKeepUp = prefs.getBoolean("shownKeepUp", false);
			for (int i = 0; i < introSeen.length; i++)
				introSeen[i] = prefs.getBoolean("introSeen" + i, false);
			// A fresh install starts with three of each power-up; savePowerUps writes the same
			// countA, countB and countC keys.
			moreMovesCount = prefs.getInt("countA", 3);
			bestMovesCount = prefs.getInt("countB", 3);
			bombsCount = prefs.getInt("countC", 3);
			// introLevels are not passed to refreshLevels below, so their highScore and unlocked
			// fields keep what LevelFactory gave them.
			introLevels = LevelFactory.buildLevels();
			levels = LevelFactory.buildPlayLevels();
			secondsLevels = LevelFactory.buildSecondsLevels();
			movesLevels = LevelFactory.buildMovesLevels();
			// Must come after highScorePrefs is assigned, since refreshLevels reads every level's
			// score from it.
			refreshLevels(levels);
			refreshLevels(secondsLevels);
			refreshLevels(movesLevels);
		}
		// Outside the first-run block so that each call, for example after a rotation, re-measures
		// the display.
		updateScreenSize();
	}

	/**
	 * Reads each level's stored high score; level 0 is always open and each further level opens
	 * once the one before reaches its target score.
	 */
	public static void refreshLevels(Level[] list)
	{
		// Example: targets 100 and 200 with stored scores 120 and 150 give level 0 open, level 1
		// open since 120 >= 100, and level 2 locked since 150 < 200. A missing key reads as 0, and
		// a level is judged only by its predecessor's score, not its own.
		for (int i = 0; i < list.length; i++)
		{
			list[i].highScore = highScorePrefs.getLong(list[i].prefKey, 0);
			list[i].unlocked = i == 0 || list[i - 1].highScore >= list[i - 1].targetScore;
		}
	}

	public static void updateScreenSize()
	{
		// Pixel sizes for the current orientation, so width and height swap when the screen
		// rotates.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Example: 1080 by 1920 gives screenSize 1920, unit 1080 and portrait; a square screen
		// also counts as portrait.
		screenSize = Math.max(screenWidth, screenHeight);
		unit = Math.min(screenWidth, screenHeight);
		isPortrait = screenHeight >= screenWidth;
		isWideScreen = !isPortrait;
		baseTextSize = unit;
		// With unit 1080 and bodyScale 0.08: body text 86.4 px, count and subtitle 43.2 px, bubble
		// texts 51.84 and 43.2 px, bubble outlines 5.4 px.
		textPaint.setTextSize(baseTextSize * bodyScale);
		countPaint.setTextSize(baseTextSize * bodyScale / 2f);
		subtitlePaint.setTextSize(baseTextSize * bodyScale / 2f);
		bubbleTextA.setTextSize(baseTextSize * bodyScale * 0.6f);
		bubbleTextB.setTextSize(baseTextSize * bodyScale * 0.5f);
		bubbleOutlineA.setStrokeWidth(unit / 200f);
		bubbleOutlineB.setStrokeWidth(unit / 200f);
	}

	/**
	 * Loads images, backgrounds and sounds off the UI thread and reports progress on the handler.
	 */
	public void loadAssets(Handler handler, ProgressBar progressBar)
	{
		// The last three ids are the power-up icons that drawSlot fetches from bitmaps by resource
		// id.
		int[] texts = { R.drawable.txt_bestmove, R.drawable.txt_moremoves, R.drawable.txt_moretime, R.drawable.txt_touchtobomb,
				R.drawable.txt_defused, R.drawable.txt_movesleft, R.drawable.txt_timeleft, R.drawable.txt_newrecord,
				R.drawable.txt_unlock, R.drawable.txt_movereminder, R.drawable.txt_drop, R.drawable.txt_dontdrop,
				R.drawable.txt_destroy, moreMovesIcon, bombIcon, bestMoveIcon };
		Resources res = context.getResources();
		// Every ProgressBar change is posted so the loading thread does not touch the view; the
		// handler runs the posts in order.
		handler.post(new SetVisibilityTask(progressBar, true));
		// One step per entry of texts plus three for the later groups: with 16 ids the maximum is
		// 19, matching the 16 per-image steps and the three steps below.
		handler.post(new SetMaxTask(progressBar, texts.length + 3));
		for (int id : texts)
		{
			bitmaps.put(id, BitmapFactory.decodeResource(res, id));
			handler.post(new IncrementProgressTask(progressBar, 1));
		}

		starImages = new Bitmap[4];
		int[] stars = { R.drawable.stars0, R.drawable.stars1, R.drawable.stars2, R.drawable.stars3 };
		for (int i = 0; i < 4; i++)
			starImages[i] = BitmapFactory.decodeResource(res, stars[i]);
		// Shares the bitmap of the three-star image rather than loading its own.
		achievementUnlockedImage = starImages[3];
		Bitmap spin = BitmapFactory.decodeResource(res, R.drawable.spin_icon);
		// icons, spinIcons and modeImages are one array object holding eight references to one
		// bitmap, indexed by setIndex 0 to 7.
		icons = spinIcons = modeImages = new Bitmap[] { spin, spin, spin, spin, spin, spin, spin, spin };
		// Needs all four level arrays from ensureInitialized, and each level's setIndex must lie
		// in 0 to 7 or the lookup throws.
		for (Level[] list : new Level[][] { levels, secondsLevels, movesLevels, introLevels })
			for (Level l : list)
				l.icon = spinIcons[l.setIndex];
		tileImage = BitmapFactory.decodeResource(res, R.drawable.tile);
		// All fifteen slots start as the spin bitmap; then 11 and 13 share icon_on, 12 gets
		// icon_off and 14 the tile image.
		Arrays.fill(iconImages, spin);
		iconImages[11] = iconImages[13] = BitmapFactory.decodeResource(res, R.drawable.icon_on);
		iconImages[12] = BitmapFactory.decodeResource(res, R.drawable.icon_off);
		iconImages[14] = tileImage;
		handler.post(new IncrementProgressTask(progressBar, 1));

		// n is the palette's colour count, 6 for the one palette, and sets the second size of both
		// tile tables.
		int n = palettes[paletteIndex].length;
		// One 48 by 48 bitmap per shape and colour: three shapes by six colours gives 18.
		tileBitmaps = new Bitmap[tileShapes.length][n];
		tileBackgrounds = new Drawable[tileShapes.length][n];
		for (int s = 0; s < tileShapes.length; s++)
			for (int k = 0; k < n; k++)
			{
				tileBitmaps[s][k] = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
				// shape draws with the shared paint, so its colour is set first; the BITMAP case
				// also needs tileImage, loaded above.
				paint.setColor(colors[theme][k]);
				shape(tileShapes[s], new RectF(4, 4, 44, 44), new Canvas(tileBitmaps[s][k]));
				// (k + s) % n shifts the background colour by the shape index: with n 6, shape 2
				// and colour 5 take palette entry 1.
				tileBackgrounds[s][k] = round(palettes[paletteIndex][(k + s) % n]);
			}
		// One white oval per cell of the longest of the three play lists.
		cellBackgrounds = new Drawable[Math.max(levels.length, Math.max(secondsLevels.length, movesLevels.length))];
		for (int i = 0; i < cellBackgrounds.length; i++)
		{
			GradientDrawable d = round(Color.WHITE);
			d.setShape(GradientDrawable.OVAL);
			cellBackgrounds[i] = d;
		}
		// Needs achievementData's list; colours cycle through the palette with i % n, so
		// achievement 7 of a six-colour palette reuses colour 1.
		achievementBackgrounds = new Drawable[achievementData.achievements.length];
		for (int i = 0; i < achievementBackgrounds.length; i++)
			achievementBackgrounds[i] = round(palettes[paletteIndex][i % n]);
		buttonBackgrounds = new Drawable[] { round(palettes[paletteIndex][1]), round(palettes[paletteIndex][2]) };
		// Reads palette index 3, so the palette must hold at least four colours.
		finishButtonBackgrounds = new Drawable[] { round(palettes[paletteIndex][0]), round(palettes[paletteIndex][3]), round(palettes[paletteIndex][1]) };
		handler.post(new IncrementProgressTask(progressBar, 1));

		// Releasing the previous pool frees its loaded samples when loadAssets runs again.
		if (soundPool != null)
			soundPool.release();
		soundPool = new SoundPool.Builder().setMaxStreams(4).build();
		int click = soundPool.load(context, R.raw.click, 1);
		// All five soundIds and the one error id point to the same click sample; playClickSound
		// plays index 0.
		soundIds = new int[] { click, click, click, click, click };
		errorSoundIds = new int[] { click };
		handler.post(new IncrementProgressTask(progressBar, 1));
		// Posted last, so the bar hides only after the handler has run every progress step queued
		// before it.
		handler.post(new SetVisibilityTask(progressBar, false));
	}

	/**
	 * Once the games helper is set up: the volume keys control the game sounds, and the
	 * achievements are computed from the stored scores and submitted.
	 */
	public static void attach(Activity activity)
	{
		// Routes the volume keys to the music stream, the default stream for SoundPool playback,
		// while this activity is in front.
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		achievementData.updateAchievements();
	}

	/**
	 * Back in a menu no drop screen is open over the play screen.
	 */
	public static void menuResumed()
	{
		fragmentDepth = 0;
	}

	/**
	 * Stores settings, flags and counts; commitPrefs waits until they are written.
	 */
	public static void saveState()
	{
		// The keys match those read in ensureInitialized; the power-up counts go through
		// savePowerUps at the end instead.
		SharedPreferences.Editor e = prefs.edit().putBoolean("sound", soundEnabled).putBoolean("hints", hintsOn)
				.putInt("tileStyle", tileStyle).putBoolean("firstPurchase", firstPurchase).putInt("roundsPlayed", roundsPlayed)
				.putBoolean("shownFixed", shownFixed).putBoolean("shownKill", shownKill).putBoolean("shownDrop", shownDrop)
				.putBoolean("shownKeepUp", shownKeepUp);
		for (int i = 0; i < introSeen.length; i++)
			e.putBoolean("introSeen" + i, introSeen[i]);
		// apply writes in the background and returns at once.
		e.apply();
		savePowerUps();
	}

	public static void commitPrefs()
	{
		prefs.edit().commit();
	}

	public static void savePowerUps()
	{
		prefs.edit().putInt("countA", moreMovesCount).putInt("countB", bestMovesCount).putInt("countC", bombsCount).apply();
	}

	/**
	 * Starts a new round of power-up use.
	 */
	public static void nextRound()
	{
		// Only the per-round use counters reset; the owned counts stay as they are.
		moreMovesUsed = bestMovesUsed = bombsUsed = 0;
	}

	/**
	 * Disarms the bomb and clears the info drifts when the finish screen is left.
	 */
	public static void resetPuzzle()
	{
		spinActive = false;
		clearTransient();
	}

	/**
	 * Drops the info drifts and highlights on show.
	 */
	public static void clearTransient()
	{
		bitmapDrifts.clear();
		cellFades.clear();
	}

	public static void initBilling(Activity activity)
	{
		billingHelper = new BillingHelper(activity);
		// The setup callback arrives later on the main thread through BillingHelper's handler, so
		// billingHelper is already assigned when it runs.
		billingHelper.startSetup(new BillingSetupListener());
	}

	public static boolean isInterstitialReady()
	{
		// The null check covers the time before an ad object is created.
		return interstitialAd != null && interstitialAd.isLoaded();
	}

	/**
	 * synchronized so two threads asking at once cannot each create a Tracker for the same type.
	 */
	public static synchronized Tracker getTracker(TrackerType type)
	{
		if (!trackers.containsKey(type))
			trackers.put(type, new Tracker());
		return trackers.get(type);
	}

	public static void playClickSound()
	{
		// Needs soundPool from loadAssets; with sound off nothing is played.
		if (soundEnabled)
			soundPool.play(soundIds[0], 1, 1, 0, 0, 1);
	}

	// styling helpers

	private static GradientDrawable round(int color)
	{
		GradientDrawable d = new GradientDrawable();
		d.setColor(color);
		// The radius is fixed at creation: unit 1080 gives 36 px, and a drawable made before a
		// rotation keeps its old radius.
		d.setCornerRadius(unit / 30f);
		return d;
	}

	public static void applyBackground(View v, Drawable d)
	{
		// Builds a new Drawable from the shared one's constant state, so one Drawable object is
		// not set on several views.
		v.setBackground(d.getConstantState().newDrawable());
	}

	/**
	 * The tint also colours any background set later.
	 */
	public static void applyTint(View v, int color)
	{
		// Without a background there is nothing for the tint list to colour, so a white rounded
		// one is set first.
		if (v.getBackground() == null)
			v.setBackground(round(Color.WHITE));
		v.setBackgroundTintList(ColorStateList.valueOf(color));
	}

	public static void tintImage(ImageView iv, int color)
	{
		iv.setColorFilter(color);
	}

	public static void styleMainButton(View v, int color)
	{
		v.setBackground(round(color));
	}

	public static void styleSideButton(View v, int color)
	{
		GradientDrawable d = round(Color.TRANSPARENT);
		// At least 2 px wide; unit 1080 gives 1080 / 150 = 7 px by integer division.
		d.setStroke(Math.max(2, unit / 150), color);
		v.setBackground(d);
	}

	public static void styleText(TextView tv, int color, int style)
	{
		tv.setTextColor(color);
		// Keeps the view's current typeface family and only changes its style flags.
		tv.setTypeface(tv.getTypeface(), style);
	}

	/**
	 * Shows icon 0 to 14; every variant shares one image.
	 */
	public static void setIcon(ImageView iv, int icon, int variant)
	{
		iv.setImageBitmap(iconImages[icon]);
	}

	// play-screen drawing helpers, all on the game thread

	private static void shape(ShapeType type, RectF o, Canvas canvas)
	{
		// q is a quarter of the width: the 40 px tiles built in loadAssets give q 10 and a corner
		// radius of 5.
		float q = o.width() / 4f;
		// The case numbers come from ShapeTypeSwitchMap: 1 square, 2 mini, 3 mini hint, 4 circle,
		// 5 bitmap; a shape mapped to 0 draws nothing.
		switch (ShapeTypeSwitchMap.map[type.ordinal()])
		{
		case 1:
			canvas.drawRoundRect(o, q / 2f, q / 2f, paint);
			break;
		case 2:
			// Insets q on every side, leaving a centred square half the width: 20 px on a 40 px
			// tile.
			canvas.drawRect(o.left + q, o.top + q, o.right - q, o.bottom - q, paint);
			break;
		case 3:
			// The paint is switched to stroke only for this ring and set back to fill, so later
			// shapes still fill.
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(q / 3f);
			canvas.drawRoundRect(o, q / 2f, q / 2f, paint);
			paint.setStyle(Paint.Style.FILL);
			break;
		case 4:
			canvas.drawOval(o, paint);
			break;
		case 5:
			// SRC_IN keeps the tile image's alpha but replaces its colour with the paint colour;
			// the filter is removed after so later draws are not tinted.
			paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(tileImage, null, o, paint);
			paint.setColorFilter(null);
			break;
		}
	}

	/**
	 * Draws a resting tile in the current style: concrete grey, fixed tiles with a white centre,
	 * goal tiles and the selection with a white ring. Empty and moving kinds are left to their effects.
	 */
	public static void drawTile(int id, TileKind kind, boolean selected, float rotation, float l, float t, float r, float b,
			float gap, Canvas canvas)
	{
		// Concrete tiles draw even with a negative id; for other kinds a negative id means nothing
		// is drawn.
		boolean conc = kind == TileKind.CONC1 || kind == TileKind.CONC2 || kind == TileKind.CONC3;
		// Relies on TileKind's ordinal order: only kinds from FIXED through KILLGOAL are drawn, so
		// reordering the enum changes which tiles appear.
		if ((id < 0 && !conc) || kind.ordinal() < TileKind.FIXED.ordinal() || kind.ordinal() > TileKind.KILLGOAL.ordinal())
			return;
		RectF o = new RectF(l + gap, t + gap, r - gap, b - gap);
		// save and restore bracket the rotation so it turns only this tile about its own centre.
		canvas.save();
		canvas.rotate(rotation, o.centerX(), o.centerY());
		// id % colour count picks the colour: id 8 with six colours draws colour 2.
		paint.setColor(conc ? Color.GRAY : colors[theme][id % colors[theme].length]);
		shape(conc ? ShapeType.SQUARE : tileShapes[tileStyle], o, canvas);
		paint.setColor(Color.WHITE);
		if (kind == TileKind.FIXED)
			shape(ShapeType.MINI, o, canvas);
		// DROPGOAL and every kind after it up to KILLGOAL get the white ring.
		if (selected || kind.ordinal() >= TileKind.DROPGOAL.ordinal())
			shape(ShapeType.MINIHINT, o, canvas);
		canvas.restore();
	}

	/**
	 * Draws a toolbar slot with its power-up icon, dimmed when it cannot be used.
	 */
	public static void drawSlot(float l, float t, float r, float b, int slot, boolean enabled, boolean pressed, Canvas canvas)
	{
		RectF o = new RectF(l, t, r, b);
		// Alpha is set after the colour because setColor also sets alpha; a disabled slot draws at
		// 90 of 255 for both the square and the icon.
		paint.setColor(pressed ? 0xFF888888 : 0xFF444444);
		paint.setAlpha(enabled ? 255 : 90);
		shape(ShapeType.SQUARE, o, canvas);
		// Insetting a sixth on each side leaves the icon two thirds of the slot in each direction.
		o.inset(o.width() / 6f, o.height() / 6f);
		// Any slot other than the bomb or best move button draws the more moves icon.
		canvas.drawBitmap(bitmaps.get(slot == bombButton ? bombIcon : slot == bestMoveButton ? bestMoveIcon : moreMovesIcon), null, o, paint);
		// Restores full alpha because the shared paint is used next by other helpers.
		paint.setAlpha(255);
	}

	/**
	 * Marks a bar's badge: 0 moves, 1 time, 2 target, 3 target reached, 4 record.
	 */
	public static void drawPip(float l, float t, float r, float b, int pip, Canvas canvas)
	{
		paint.setColor(Color.WHITE);
		// The text size equals the badge height, and the baseline sits an eighth of that height
		// above the bottom.
		paint.setTextSize(b - t);
		// Draws the single character at index pip, so pip 3 draws the check mark, centred on the
		// middle of l and r.
		canvas.drawText("MST\u2713R", pip, pip + 1, (l + r) / 2f, b - (b - t) / 8f, paint);
	}

	/**
	 * Draws the menu button, green while the menu is open (state 1).
	 */
	public static void drawMenuButton(int l, int t, int r, int b, int state, Canvas canvas)
	{
		// Any state other than 1 draws the button grey.
		paint.setColor(state == 1 ? 0xFF35814F : 0xFF666666);
		shape(ShapeType.SQUARE, new RectF(l, t, r, b), canvas);
		paint.setColor(Color.WHITE);
		int h = b - t;
		// Three white bars at a quarter, half and three quarters of the height; with h 80 they sit
		// at 20, 40 and 60, each 8 px tall and inset 20 px from both sides.
		for (int i = 1; i <= 3; i++)
			canvas.drawRect(l + h / 4, t + h * i / 4 - h / 20, r - h / 4, t + h * i / 4 + h / 20, paint);
	}
}
