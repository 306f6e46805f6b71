/*
 * Posted by LevelMenuFragment once its grid is set up, it scrolls the grid so item topPosition
 * sits offset pixels below the top, over 1 millisecond.
 */
package com.fenvidex.spinster.dropinfo;

import android.widget.GridView;

import com.fenvidex.spinster.R;

class ScrollToSelectionRunnable implements Runnable {

    final LevelMenuFragment menuFragment;

    ScrollToSelectionRunnable(LevelMenuFragment menuFragment) {
        this.menuFragment = menuFragment;
    }

    @Override
    public void run() {
        ((GridView) menuFragment.rootView.findViewById(R.id.grLeaderboardLevelMenu)).
                smoothScrollToPositionFromTop(menuFragment.topPosition, menuFragment.offset, 1);
    }
}
