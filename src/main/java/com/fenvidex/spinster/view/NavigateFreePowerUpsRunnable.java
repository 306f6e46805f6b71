/*
 * Plays the sound stored at index 3 of GameState.soundIds when sound is on, then asks the
 * GameThread's PlayView to show a new DropFreePowerUpsFragment tagged "FreePowerUps".
 */
package com.fenvidex.spinster.view;

import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.dropinfo.DropFreePowerUpsFragment;

class NavigateFreePowerUpsRunnable implements Runnable
{
	final GameThread screen;
	
	NavigateFreePowerUpsRunnable(final GameThread screen)
	{
		this.screen = screen;
	}
	
	@Override
    public void run()
    {
        // Play the free power-ups sound
        if (GameState.soundEnabled)
        {
        	// Full volume on both channels, priority 0, no loop, normal playback rate.
        	GameState.soundPool.play(GameState.soundIds[3], 1, 1, 0, 0, 1);
        }

        screen.playView.showFragment(new DropFreePowerUpsFragment(), "FreePowerUps");
    }
}
