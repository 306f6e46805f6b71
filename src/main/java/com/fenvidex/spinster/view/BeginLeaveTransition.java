package com.fenvidex.spinster.view;

import android.os.SystemClock;

import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.config.TransitionState;

class BeginLeaveTransition implements Runnable {

    final GameThread owner;

    BeginLeaveTransition(GameThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Must run before schedule so lastState keeps the state being left.
        GameState.lastState = GameState.currentState;

        // Uptime clock, so transitionStart must be compared against SystemClock.uptimeMillis.
        GameState.transitionStart = SystemClock.uptimeMillis()+200;  // leaving transition lasts 200 ms

        //transition to leaving the current state
        GameState.transition.schedule(100, TransitionState.LEAVING);
    }
}
