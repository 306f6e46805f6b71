/*
 * When sound is enabled, plays the same sound slot as the new-tiles task, then shows a fresh
 * power-ups fragment tagged "PowerUps".
 */
package com.fenvidex.spinster.view;

import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.dropinfo.DropPowerUpsFragment;

class ShowPowerUpsTask implements Runnable {

    final GameThread owner;

    ShowPowerUpsTask( GameThread owner ) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (GameState.soundEnabled)
            GameState.soundPool.play(GameState.soundIds[4], 1, 1, 0, 0, 1);

        owner.playView.showFragment(new DropPowerUpsFragment(), "PowerUps");

    }
}
