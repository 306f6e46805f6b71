/*
 * Plays the sound stored at index 0 of GameState.soundIds when sound is on, then has the
 * GameThread's PlayView show a new DropIntroFragment tagged "Intro".
 */
package com.fenvidex.spinster.view;

import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.dropinfo.DropIntroFragment;

class NavigateIntroRunnable implements Runnable
{
	final GameThread screen;
	
	NavigateIntroRunnable(final GameThread screen)
	{
		this.screen = screen;
	}
	
	@Override
    public void run()
    {
    	// Play the intro sound
        if (GameState.soundEnabled)
        {
        	// Same play arguments as the free power-ups runnable: full volume, no loop, normal
        	// rate.
        	GameState.soundPool.play(GameState.soundIds[0], 1, 1, 0, 0, 1);
        }

        screen.playView.showFragment(new DropIntroFragment(), "Intro");
    }
}
