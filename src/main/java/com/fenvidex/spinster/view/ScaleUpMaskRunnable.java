/*
 * Covers the surface view. It sets svMain's background, then starts the scale-up animation on the
 * ivsvMask mask view. MaskAnimationListener handles the animation's end by either scheduling the
 * interstitial ad transition or advancing the GameThread.
 */
package com.fenvidex.spinster.view;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fenvidex.spinster.R;

class ScaleUpMaskRunnable implements Runnable
{
	final GameThread screen;
	
	ScaleUpMaskRunnable(final GameThread screen)
	{
		this.screen = screen;
	}
	
	@Override
    public void run()
    {
		((Activity)screen.context).findViewById(R.id.svMain).setBackgroundColor(0xffffff);
		
    	Animation scaleUp = AnimationUtils.loadAnimation(screen.context, R.anim.scale_up_surfviewmask);
    	
    	// Without fill-after, the mask would return to its starting size once the animation
    	// finished.
    	scaleUp.setFillAfter(true);
    	
    	// Mask image view
    	View maskImageView = ((Activity)screen.context).findViewById(R.id.ivsvMask);

    	// When the animation ends, either show the interstitial ad or move on
    	scaleUp.setAnimationListener(new MaskAnimationListener(this));

    	maskImageView.startAnimation(scaleUp);
    }
}
