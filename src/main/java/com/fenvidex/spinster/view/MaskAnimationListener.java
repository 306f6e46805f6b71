/*
 * Handles the end of the mask scale-up animation started by ScaleUpMaskRunnable. If ads are
 * enabled and an interstitial is ready, it schedules the transition's IN state after 800;
 * otherwise it calls advance on the parent's GameThread directly.
 */
package com.fenvidex.spinster.view;

import android.view.animation.Animation;

import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.config.TransitionState;

class MaskAnimationListener implements Animation.AnimationListener
{
	final ScaleUpMaskRunnable parent;
	
	MaskAnimationListener(final ScaleUpMaskRunnable parent)
	{
		this.parent = parent;
	}
	
	@Override
	public void onAnimationStart(final Animation animation)
	{		        		
	}
	
	@Override
	public void onAnimationEnd(final Animation animation)
	{
    	// Both conditions must hold, so with ads disabled a loaded interstitial is still skipped.
    	if (GameState.adsEnabled && GameState.isInterstitialReady())
		{
    		// present the interstitial ad
    		GameState.transition.schedule(800, TransitionState.IN);
		}
		else
		{
			parent.screen.advance();
	    }
	}
	
	@Override
	public void onAnimationRepeat(final Animation animation)
	{		        		
	}
}
