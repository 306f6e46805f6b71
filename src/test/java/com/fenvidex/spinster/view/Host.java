package com.fenvidex.spinster.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvidex.spinster.R;
import com.fenvidex.spinster.activity.GameActivity;
import com.fenvidex.spinster.activity.SplashActivity;
import com.fenvidex.spinster.config.GameState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BooleanSupplier;

/**
 * Does the Android host's part for the tests and the start command: launches the game from its
 * launcher activity, gives PlayView a surface that draws into a bitmap, moves the clock and
 * touches the screen. Nothing of the game itself is replaced.
 */
public final class Host implements SurfaceHolder {

	public final Bitmap bitmap;
	final PlayView view;
	private final ReentrantLock frame = new ReentrantLock();
	private GameThread thread;
	/** The splash screen the last launch went through. */
	public static SplashActivity splash;

	private Host(PlayView view) {
		this.view = view;
		bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
	}

	/**
	 * Starts SplashActivity, lets it load, and follows its intent to GameActivity. Background
	 * work of AsyncTasks runs later on the main looper, as a worker thread would.
	 */
	public static ActivityController<GameActivity> launch() {
		Handler main = new Handler(Looper.getMainLooper());
		ShadowPausedAsyncTask.overrideExecutor(main::post);
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idle();
		Intent next = shadowOf(splash).getNextStartedActivity();
		if (next == null) throw new AssertionError("the splash opened no screen");
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, next).setup();
		idle();
		return game;
	}

	/** Reads the stored state again, as a new process of the app would. */
	public static void restart() {
		GameState.levels = null;
		GameState.create(RuntimeEnvironment.getApplication());
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Moves the clock by ms in frame steps, giving the game thread time to draw each frame. */
	public static void step(long ms) {
		for (long t = 0; t < ms; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(3);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Steps the clock until cond holds, at most 20 s; the game thread draws in real time. */
	public static boolean until(BooleanSupplier cond) {
		for (int t = 0; t < 200 && !cond.getAsBoolean(); t++) step(100);
		return cond.getAsBoolean();
	}

	/**
	 * Gives the activity's PlayView a bitmap surface and calls its callbacks, which start the loop.
	 * The view's game thread was made with Robolectric's holder, which has no surface, so the
	 * surface is handed to that thread in its place.
	 */
	public static Host play(Activity activity) {
		PlayView pv = (PlayView) activity.findViewById(R.id.svMain);
		Host host = new Host(pv);
		try {
			Field holder = GameThread.class.getDeclaredField("surfaceHolder");
			holder.setAccessible(true);
			holder.set(PlayView.gameThread, host);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		pv.surfaceCreated(host);
		host.thread = PlayView.gameThread;
		pv.surfaceChanged(host, PixelFormat.RGBA_8888, pv.getWidth(), pv.getHeight());
		step(100);
		return host;
	}

	/** Ends this surface's game loop (a card may have made a new PlayView since), as the host does. */
	public void stop() {
		PlayView.gameThread = thread;
		view.surfaceDestroyed(this);
	}

	public void touch(int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		view.onTouch(view, e);
		e.recycle();
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Taps the centre of board cell (x, y) as the last frame laid the board out. */
	public void tapCell(int x, int y) {
		tap(GameState.gridX + (x + 0.5f) * GameState.cellW, GameState.gridY + (y + 0.5f) * GameState.cellH);
	}

	/** Taps the centre of toolbar button i where PlayView.onTouch places it. */
	public void tapButton(int i) {
		float w = view.getWidth(), h = view.getHeight(), n = GameState.toolbarButtons.length + 1;
		float half = Math.min(w, h) * GameState.panelRatio / 2;
		if (GameState.isPortrait) tap(w / n * (i + 1), (GameState.gridRatio + GameState.infoRatio) * h + half);
		else tap(w * (1 - GameState.gridRatio - GameState.panelRatio) + half, h / n * (i + 1));
	}

	/** The texts a person sees on the activity's screen. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** Writes a PNG of the screen, with the play surface drawn in where its view sits. */
	public static File screenshot(Activity activity, Host surface, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		root.draw(canvas);
		if (surface != null) {
			int[] at = new int[2];
			surface.view.getLocationInWindow(at);
			surface.frame.lock();
			canvas.drawBitmap(surface.bitmap, at[0], at[1], null);
			surface.frame.unlock();
		}
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Override
	public Canvas lockCanvas() {
		frame.lock();
		return new Canvas(bitmap);
	}

	@Override
	public Canvas lockCanvas(Rect dirty) {
		return lockCanvas();
	}

	@Override
	public void unlockCanvasAndPost(Canvas canvas) {
		frame.unlock();
	}

	@Override
	public Rect getSurfaceFrame() {
		return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	@Override
	public void addCallback(Callback callback) {
	}

	@Override
	public void removeCallback(Callback callback) {
	}

	@Override
	public boolean isCreating() {
		return false;
	}

	@Override
	public void setType(int type) {
	}

	@Override
	public void setFixedSize(int width, int height) {
	}

	@Override
	public void setSizeFromLayout() {
	}

	@Override
	public void setFormat(int format) {
	}

	@Override
	public void setKeepScreenOn(boolean screenOn) {
	}

	@Override
	public Surface getSurface() {
		return null;
	}
}
