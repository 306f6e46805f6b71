/*
 * Clears the background of the activity's main view; the owner's context must be an Activity,
 * because run casts it.
 */
package com.fenvidex.spinster.view;

import android.app.Activity;

import com.fenvidex.spinster.R;

class ClearMainBackground implements Runnable {

    final GameThread owner;

    ClearMainBackground( GameThread owner ) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // fully transparent white
        ((Activity)owner.context).findViewById(R.id.svMain).setBackgroundColor(16777215);
    }
}
