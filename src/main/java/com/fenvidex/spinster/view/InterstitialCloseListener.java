/*
 * An ad listener that, when an interstitial ad is closed, schedules the shared GameState
 * transition to move to its LEAVE state after 800.
 */
package com.fenvidex.spinster.view;

import com.google.android.gms.ads.AdListener;
import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.config.TransitionState;

class InterstitialCloseListener extends AdListener
{
	final GameThread screen;
	
	final PlayView view;
	
	InterstitialCloseListener(final GameThread screen, final PlayView view)
	{
		this.screen = screen;
		
		this.view = view;
	}
	
	@Override
	public void onAdClosed()
	{
		super.onAdClosed();
		
		GameState.transition.schedule(800, TransitionState.LEAVE);
	}
}
