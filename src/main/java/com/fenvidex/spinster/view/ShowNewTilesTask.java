/*
 * When sound is enabled, plays a sound, then has the owner's play view show a fresh new-tiles
 * fragment tagged "NewTiles".
 */
package com.fenvidex.spinster.view;

import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.dropinfo.DropNewTilesFragment;

class ShowNewTilesTask implements Runnable {
    final GameThread owner;

    ShowNewTilesTask( GameThread owner ) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (GameState.soundEnabled)
            GameState.soundPool.play(GameState.soundIds[4], 1, 1, 0, 0, 1);

        owner.playView.showFragment(new DropNewTilesFragment(), "NewTiles");
    }
}
