package com.fenvidex.spinster.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.fenvidex.spinster.config.GameState;

/**
 * Filled circle that drifts by its velocity, falls, shrinks and fades over duration.
 * halfScreenSize is read once, when the class first loads.
 */
public class Particle
{
    // rate of acceleration of the interpolator for fading out particles
    public static final Interpolator accelerateInterpolator = new AccelerateInterpolator(1.5f);

    // half the screen size, used as the downward acceleration of the particles
    public static final float halfScreenSize = GameState.screenSize / 2;
    
    
    // initial position of the particle
    public float startX = 0;
    
    public float startY = 0;

    // position of the particle
    public float x = 0;
    
    public float y = 0;

    // the rate and direction of movement for the particle
    public float velocityX = 0;
    
    public float velocityY = 0;

    // radius of the particle, pixels
    public int radius = 10;

    // start time at which the particle should begin its fading animation
    public long startTime;

    // duration of the visibility of the particle
    public long duration;

    // alpha level of the particle being drawn
    public float alpha;

    // color to render the particle
    public int color;

    // state indicator for the particle
    public ParticleState state = ParticleState.PRE;

    // interpolator for the motion of the particle
    public Interpolator motionInterpolator = null;
    
    private Paint paint = null;

    // ctor
    public Particle(final float startX, final float startY, final float velocityX,
                    final float velocityY, final int radius, final int color,
                    final long startTime, final long duration, final Interpolator interpolator)
    {
        this.startX = startX;
        this.x = startX;
        this.startY = startY;
        this.y = startY;
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        this.radius = radius;
        this.color = color;
        alpha = 255;
        this.duration = duration;
        this.startTime = startTime;

        if (interpolator == null)
        {
            // With no interpolator given, the motion is linear.
            motionInterpolator = new LinearInterpolator();
        }
        else
        {
            motionInterpolator = interpolator;
        }
        
        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    // draws the particle
    public void draw(final Canvas canvas)
    {
        paint.setAlpha((int)alpha);
        
        // The radius follows alpha: before the first update it is 2.55 times radius, then 1.28
        // times radius at most, shrinking to 0; radius 10 starts at 12.8.
        canvas.drawCircle(x, y, radius * alpha / 100, paint);
    }

    // update the state of the particle
    public boolean update(final long now)
    {
        if (now < startTime)
        {
            // particle has not started moving yet
            state = ParticleState.PRE;

            return true;
        }

        // if the particle is present then update its position and alpha
        state = ParticleState.DRAW;

        // Clamped so the position and fade stop at their final values after duration.
        final long updateTime = now > startTime + duration ? startTime + duration : now;

        float physicsInterval = (float)(Math.pow(updateTime - startTime, 3) / Math.pow(duration, 3));

        // Alpha peaks at 128, not the 255 set in the constructor, and accelerates down to 0.
        alpha = 128 * (1 - accelerateInterpolator.getInterpolation((float)(updateTime - startTime) / duration));

        // The velocity is in pixels per second, e.g. velocityX 200 over a 500 ms duration moves
        // 100 px in total.
        x = startX + ((((float)duration / 1000f) * velocityX) * motionInterpolator.getInterpolation((float)(updateTime - startTime) / duration));

        y = startY + ((((float)duration / 1000f) * velocityY) * motionInterpolator.getInterpolation((float)(updateTime - startTime) / duration));
        
        // Gravity term 0.5 * a * t² with a = halfScreenSize per second²; e.g. screenSize 1000
        // gives 250 px after 1 s.
        y = (float)(Math.pow((float)(updateTime - startTime) / 1000f, 2) * halfScreenSize * .5 + y);
        
        // The last update still positions the particle at its end point before reporting POST.
        if (now > startTime + duration)
        {
            // particle has finished animating
            state = ParticleState.POST;

            return false;
        }
        
        return true;
    }

}
