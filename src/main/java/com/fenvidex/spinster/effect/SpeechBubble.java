package com.fenvidex.spinster.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextPaint;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import com.fenvidex.spinster.view.PlayView;

/**
 * Popup with text that points an arrow at an anchor point, grows in with an overshoot, then
 * shrinks and fades out; update() drives the animation and draw() renders it.
 */
public class SpeechBubble
{
    // rate of acceleration for the interpolators
    public static final Interpolator growInterpolator = new OvershootInterpolator(4);

    /**
     * Used as 1 - value, so the bubble first swells slightly above scale 1 before shrinking to 0.
     */
    public static final Interpolator shrinkInterpolator = new AnticipateInterpolator(4);

    public static final Interpolator fadeInInterpolator = new DecelerateInterpolator(1.5f);

    public static final Interpolator fadeOutInterpolator = new AccelerateInterpolator(1.5f);


    // position of the popup in relation to its anchor point
    public static int POSITION_BELOW = 1;

    public static int POSITION_ABOVE = 2;

    public static int POSITION_RIGHT = 3;

    public static int POSITION_LEFT = 4;


    // size of the arrow pointing to the anchor point
    private int arrowSize = 70;


    // start time at which the popup should begin leaving the screen
    public long leaveStart = -1;

    // duration of the leaving animation
    public long leaveDuration = -1;

    public float scale;

    public float alpha;

    public Point anchor;

    public BubbleState state = BubbleState.PRE;

    public long startTime;

    public long enterDuration;

    private Path outline;

    public Rect bounds = new Rect(0, 0, 0, 0);

    public String text;

    private Paint fillPaint;

    private Paint borderPaint;

    private TextPaint textPaint;


    // ctor
    public SpeechBubble(final int width, final int screenWidth,
                        final int screenHeight, Point anchor, final int position, final String text,
                        final Paint fillPaint, final Paint borderPaint, final TextPaint textPaint,
                        final long startTime, final long enterDuration)
    {
        this.anchor = anchor;
        // Without an anchor point the bubble is placed about the screen's centre, with no arrow.
        if (anchor == null) anchor = new Point(screenWidth / 2, screenHeight / 2);
        this.text = text;
        this.fillPaint = fillPaint;
        this.borderPaint = borderPaint;
        this.textPaint = textPaint;
        alpha = 255;
        this.enterDuration = enterDuration;
        this.startTime = startTime;

        final int textHeight = PlayView.measureTextHeight(width, this.text, this.textPaint, this.textPaint.getTextSize());

        // Any position value other than BELOW, ABOVE or RIGHT falls through to LEFT.
        if (position == POSITION_BELOW)
        {
            // position the popup below the clicked point
            bounds.left = Math.min(Math.max((int)this.textPaint.getTextSize() / 2, anchor.x - width / 2), screenWidth - width - (int)this.textPaint.getTextSize() / 2);

            bounds.right = bounds.left + width;

            // arrowSize * 3 / 2 is 105 in integer arithmetic: 70 px of arrow head plus 35 px of
            // arrow shaft.
            bounds.top = anchor.y + arrowSize * 3 / 2; // leave room for the anchor point arrow

            bounds.bottom = bounds.top + textHeight;
        }
        else if (position == POSITION_ABOVE)
        {
            // position the popup above the clicked point
            bounds.left = Math.min(Math.max((int)this.textPaint.getTextSize() / 2, anchor.x - width / 2), screenWidth - width - (int)this.textPaint.getTextSize() / 2);

            bounds.right = bounds.left + width;

            bounds.bottom = anchor.y - arrowSize * 3 / 2; // leave room for the anchor point arrow

            bounds.top = bounds.bottom - textHeight;
        }
        else if (position == POSITION_RIGHT)
        {
            // position the popup to the right of the clicked point
            bounds.left = anchor.x + arrowSize * 3 / 2; // leave room for the anchor point arrow

            bounds.right = bounds.left + width;

            // Same clamp as the horizontal case, applied to the vertical axis with textHeight.
            bounds.top = Math.min(Math.max((int)this.textPaint.getTextSize() / 2, anchor.y - textHeight / 2), screenHeight - textHeight - (int)this.textPaint.getTextSize() / 2);

            bounds.bottom = bounds.top + textHeight;
        }
        else
        {
            // position the popup to the left of the clicked point
            bounds.right = anchor.x - arrowSize * 3 / 2; // leave room for the anchor point arrow

            bounds.left = bounds.right - width;

            bounds.top = Math.min(Math.max((int)this.textPaint.getTextSize() / 2, anchor.y - textHeight / 2), screenHeight - textHeight - (int)this.textPaint.getTextSize() / 2);

            bounds.bottom = bounds.top + textHeight;
        }

        // create the outline, with an arrow pointing to the anchor point
        outline = new Path();

        // The path is traced clockwise from the top left corner, and an arrow is spliced into
        // whichever edge faces the anchor.
        outline.moveTo(bounds.left, bounds.top);

        if (this.anchor == null)
        {
            // if there's no anchor point, don't bother drawing an arrow
            outline.lineTo(bounds.right, bounds.top);

            outline.lineTo(bounds.right, bounds.bottom);

            outline.lineTo(bounds.left, bounds.bottom);

            outline.lineTo(bounds.left, bounds.top);
        }
        else
        {
            // see what quadrants the anchor point is in relative to the bubble
            if (anchor.y < bounds.top)
            {
                // anchor is above the text, so draw the arrow at the top
                outline.lineTo(anchor.x - arrowSize / 2, bounds.top);

                // The shaft is arrowSize wide; the head is 2 * arrowSize wide and arrowSize tall,
                // with its tip exactly on the anchor.
                outline.lineTo(anchor.x - arrowSize / 2, anchor.y + arrowSize);

                outline.lineTo(anchor.x - arrowSize, anchor.y + arrowSize);

                outline.lineTo(anchor.x, anchor.y);

                outline.lineTo(anchor.x + arrowSize, anchor.y + arrowSize);

                outline.lineTo(anchor.x + arrowSize / 2, anchor.y + arrowSize);

                outline.lineTo(anchor.x + arrowSize / 2, bounds.top);

                outline.lineTo(bounds.right, bounds.top);

                outline.lineTo(bounds.right, bounds.bottom);

                outline.lineTo(bounds.left, bounds.bottom);

                outline.lineTo(bounds.left, bounds.top);
            }
            else if (anchor.y > bounds.bottom)
            {
                // anchor is below the text, so draw the arrow at the bottom
                outline.lineTo(bounds.right, bounds.top);

                outline.lineTo(bounds.right, bounds.bottom);

                outline.lineTo(anchor.x + arrowSize / 2, bounds.bottom);

                outline.lineTo(anchor.x + arrowSize / 2, anchor.y - arrowSize);

                outline.lineTo(anchor.x + arrowSize, anchor.y - arrowSize);

                outline.lineTo(anchor.x, anchor.y);

                outline.lineTo(anchor.x - arrowSize, anchor.y - arrowSize);

                outline.lineTo(anchor.x - arrowSize / 2, anchor.y - arrowSize);

                outline.lineTo(anchor.x - arrowSize / 2, bounds.bottom);

                outline.lineTo(bounds.left, bounds.bottom);

                outline.lineTo(bounds.left, bounds.top);
            }
            else if (anchor.x < bounds.left)
            {
                // anchor is to the left of the text, so draw the arrow on the left
                outline.lineTo(bounds.right, bounds.top);

                outline.lineTo(bounds.right, bounds.bottom);

                outline.lineTo(bounds.left, bounds.bottom);

                outline.lineTo(bounds.left, anchor.y + arrowSize / 2);

                outline.lineTo(anchor.x + arrowSize, anchor.y + arrowSize / 2);

                outline.lineTo(anchor.x + arrowSize, anchor.y + arrowSize);

                outline.lineTo(anchor.x, anchor.y);

                outline.lineTo(anchor.x + arrowSize, anchor.y - arrowSize);

                outline.lineTo(anchor.x + arrowSize, anchor.y - arrowSize / 2);

                outline.lineTo(bounds.left, anchor.y - arrowSize / 2);

                outline.lineTo(bounds.left, bounds.top);
            }
            else if (anchor.x > bounds.right)
            {
                // anchor is to the right of the text, so draw the arrow on the right
                outline.lineTo(bounds.right, bounds.top);

                outline.lineTo(bounds.right, anchor.y - arrowSize / 2);

                outline.lineTo(anchor.x - arrowSize, anchor.y - arrowSize / 2);

                outline.lineTo(anchor.x - arrowSize, anchor.y - arrowSize);

                outline.lineTo(anchor.x, anchor.y);

                outline.lineTo(anchor.x - arrowSize, anchor.y + arrowSize);

                outline.lineTo(anchor.x - arrowSize, anchor.y + arrowSize / 2);

                outline.lineTo(bounds.right, anchor.y + arrowSize / 2);

                outline.lineTo(bounds.right, bounds.bottom);

                outline.lineTo(bounds.left, bounds.bottom);

                outline.lineTo(bounds.left, bounds.top);
            }
            else
            {
                // anchor point is inside the text, so don't draw an arrow
                outline.lineTo(bounds.right, bounds.top);

                outline.lineTo(bounds.right, bounds.bottom);

                outline.lineTo(bounds.left, bounds.bottom);

                outline.lineTo(bounds.left, bounds.top);
            }
        }
    }

    // draws the popup
    public void draw(final Canvas canvas)
    {
        // Nothing is drawn before the start time or after the leave animation ends.
        if ((state == BubbleState.PRE)
                || (state == BubbleState.POST))
        {
            return;
        }

        if (fillPaint != null)
        {
            // The paints come from the caller, so their alpha is overwritten on every draw.
            fillPaint.setAlpha((int)alpha); // the background color of the popup
        }

        if (borderPaint != null)
        {
            borderPaint.setAlpha((int)alpha); // the stroke color of the popup
        }

        textPaint.setAlpha((int)alpha); // the color of the text

        final int left = Math.min(Math.max((int)textPaint.getTextSize() / 5, bounds.left), canvas.getWidth() - bounds.width() - (int)textPaint.getTextSize() / 5);

        final int top = Math.min(Math.max((int)textPaint.getTextSize() / 5, bounds.top), canvas.getHeight() - bounds.height() - (int)textPaint.getTextSize() / 5);

        final int textOffsetX = left - bounds.left;

        final int textOffsetY = top - bounds.top;

        canvas.save();

        // The bubble is moved by the offsets that keep it inside the canvas.
        canvas.translate(textOffsetX, textOffsetY);

        // Scaling about the bubble centre keeps the grow and shrink animation centred; restore()
        // stops the scale from carrying over to later drawing.
        canvas.scale(scale, scale, bounds.centerX(), bounds.centerY());

        // draw the outline
        if (borderPaint != null)
        {
            canvas.drawPath(outline, borderPaint);
        }

        // draw the fill color
        if (fillPaint != null)
        {
            // The fill is drawn after the border, over the same path.
            canvas.drawPath(outline, fillPaint);
        }

        // draw the text itself
        PlayView.drawCenteredText(canvas, bounds.left, bounds.top, bounds.width(), bounds.height(), text, textPaint, textPaint.getTextSize(), -2.0f);

        canvas.restore();
    }

    // update the state of the popup
    public boolean update(final long now)
    {
        if (now < startTime)
        {
            state = BubbleState.PRE;

            return true;
        }

        if ((leaveStart < 0)
                || (now < leaveStart))
        {
            state = BubbleState.DRAW;

            // if the popup is present then grow it
            final long growStart = now > startTime + enterDuration ? startTime + enterDuration : now;

            alpha = 255 * fadeInInterpolator.getInterpolation((float)(growStart - startTime) / enterDuration);

            scale = 1 * growInterpolator.getInterpolation((float)(growStart - startTime) / enterDuration);
        }

        // A leaveStart below 0 means no leave has been scheduled.
        if ((leaveStart > 0)
                && (now >= leaveStart))
        {
            state = BubbleState.LEAVE;

            // if the popup has to leave the screen then shrink it
            final long shrinkStart = now > leaveStart + leaveDuration ? leaveStart
                    + leaveDuration : now;

            alpha = 255 * (1 - fadeOutInterpolator.getInterpolation((float)(shrinkStart - leaveStart) / leaveDuration));

            scale = 1 * (1 - shrinkInterpolator.getInterpolation((float)(shrinkStart - leaveStart) / leaveDuration));
        }

        // Finished only when both the leave and the enter animation have run out.
        if ((leaveStart > 0)
                && (now > leaveStart + leaveDuration)
                && (now > startTime + enterDuration))
        {
            // popup has finished leaving the screen
            state = BubbleState.POST;

            return false;
        }

        return true;
    }

    /**
     * Takes effect only if no leave is scheduled yet or the scheduled one has not begun, judged on
     * the uptimeMillis clock.
     */
    public void scheduleLeave(final long startTime, final long duration)
    {
        if ((leaveStart < 0)
                || (SystemClock.uptimeMillis() <= leaveStart))
        {
            // make the popup leave the screen after duration milliseconds
            this.leaveDuration = duration;

            leaveStart = startTime;
            // Leaving never starts before the grow ends; e.g. startTime 1000, enterDuration 300,
            // request 1100 gives leaveStart 1300.
            if (leaveStart < this.startTime + enterDuration)
            {
                leaveStart = this.startTime + enterDuration;
            }
        }
    }

    /**
     * Like scheduleLeave but starts now, still held back until the enter animation has finished.
     */
    public void startLeaving(final long duration)
    {
        if ((leaveStart < 0)
                || (SystemClock.uptimeMillis() <= leaveStart))
        {
            // make the popup leave the screen as soon as possible
            this.leaveDuration = duration;

            leaveStart = SystemClock.uptimeMillis();
            if (leaveStart < startTime + enterDuration)
            {
                leaveStart = startTime + enterDuration;
            }
        }
    }
}
