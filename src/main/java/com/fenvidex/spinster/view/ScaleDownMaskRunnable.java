/*
 * Reveals the next scene. It makes svMain visible, starts the scale-down animation on the ivsvMask
 * mask view, and makes the pending nextScene current. It then sets transitionStart 200 ahead on
 * the uptime clock and schedules the ENTERING transition state after 100.
 */
package com.fenvidex.spinster.view;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fenvidex.spinster.R;
import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.config.TransitionState;

class ScaleDownMaskRunnable implements Runnable
{
	final GameThread screen;
	
	ScaleDownMaskRunnable(final GameThread screen)
	{
		this.screen = screen;
	}
	
	@Override
    public void run()
    {
    	Animation scaleDown = AnimationUtils.loadAnimation(screen.context, R.anim.scale_down_surfviewmask);
    	
    	// Fill-after keeps the mask at the animation's final scale instead of letting it snap back
    	// when the animation ends.
    	scaleDown.setFillAfter(true);
    	
        // Show the surface view
    	((Activity)screen.context).findViewById(R.id.svMain).setVisibility(View.VISIBLE);

        // Mask image view
    	View maskImageView = ((Activity)screen.context).findViewById(R.id.ivsvMask);

    	maskImageView.startAnimation(scaleDown);
    	
    	// The scene is switched here, before the ENTERING state is scheduled.
    	GameState.currentScene = GameState.nextScene;

        // The new scene starts after a short delay
        GameState.transitionStart = SystemClock.uptimeMillis() + 200;

        GameState.transition.schedule(100, TransitionState.ENTERING);

        // Reveal the new view
    	((Activity)screen.context).findViewById(R.id.svMain).setVisibility(View.VISIBLE);
    	
    	((Activity)screen.context).findViewById(R.id.svMain).setBackgroundColor(0x444444);
    }
}
