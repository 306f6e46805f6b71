/*
 * Plays a sound when sound is enabled, then asks the owner's play view to show an achievements
 * fragment under the tag "Achievements".
 */
package com.fenvidex.spinster.view;

import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.dropinfo.DropInfoAchievementsFragment;

class ShowAchievementsTask implements Runnable {

    final GameThread owner;

    ShowAchievementsTask( GameThread owner ) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Plays the sound once at full left and right volume, lowest priority, normal rate.
        if (GameState.soundEnabled)
            GameState.soundPool.play(GameState.soundIds[1], 1, 1, 0, 0, 1);

        owner.playView.showFragment(new DropInfoAchievementsFragment(), "Achievements");

    }
}
