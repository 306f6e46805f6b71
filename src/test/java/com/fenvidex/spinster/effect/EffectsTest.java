package com.fenvidex.spinster.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextPaint;
import android.view.animation.LinearInterpolator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Speech bubbles and text badges drawn on a canvas, as the game thread draws them. */
@RunWith(RobolectricTestRunner.class)
public class EffectsTest {

	@Test
	public void bubblesAndBadgesDrawInsideTheCanvas() {
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint fill = new Paint();
		fill.setColor(Color.RED);
		TextPaint text = new TextPaint();
		text.setTextSize(20);

		// without an anchor point the bubble still takes its place below the centre
		SpeechBubble free = new SpeechBubble(200, 480, 800, null, SpeechBubble.POSITION_BELOW, "Hi", fill, null, text, 0, 100);
		free.update(100);
		free.draw(canvas);
		assertEquals(Color.RED, bitmap.getPixel(free.bounds.left + 10, free.bounds.centerY()));

		// left of an anchor near the left edge it would lie off the canvas: it is moved onto it
		bitmap.eraseColor(Color.TRANSPARENT);
		SpeechBubble edge = new SpeechBubble(200, 480, 800, new Point(100, 400), SpeechBubble.POSITION_LEFT, "Hi", fill, null, text, 0, 100);
		edge.update(100);
		edge.draw(canvas);
		assertEquals(Color.RED, bitmap.getPixel(150, edge.bounds.centerY()));

		bitmap.eraseColor(Color.TRANSPARENT);
		TextBadge badge = new TextBadge();
		badge.text = "+5";
		badge.originX = 240;
		badge.originY = 200;
		badge.duration = 1000;
		badge.interpolator = new LinearInterpolator();
		badge.update(0);
		badge.draw(canvas, Color.BLUE);
		assertNotEquals(0, bitmap.getPixel(240, 196));
	}
}
