/*
 * Shows the drop-info about page, whose only button plays the click sound and calls onBackPressed
 * on h(). Each inflation sends a DropInfo About screen view and adds one to the shared
 * GameState.fragmentDepth, and onDestroyView takes that one away again. The button gets the first
 * drawable in GameState.buttonBackgrounds through whichever background call the device's API level
 * supports.
 */
package com.fenvidex.spinster.dropinfo;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenvidex.spinster.R;
import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.config.TrackerType;

public class DropInfoAboutFragment extends Fragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_dropinfo_about, container, false);

        // Counted once per inflation and uncounted in onDestroyView(); the two must stay paired or
        // fragmentDepth drifts.
        GameState.fragmentDepth++;
        // The screen view is sent once per inflation, so it repeats whenever the view is rebuilt,
        // for example when this fragment returns from the back stack.
        try {
            // Get tracker
            Tracker tracker = GameState.getTracker(TrackerType.APP_TRACKER);
            // Set screen name
            tracker.setScreenName("DropInfo About");
            // Send a screen view
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            // Analytics failures are ignored
        }

        // setBackground was added in API level 16, so older devices only have the deprecated
        // setBackgroundDrawable, which takes the same drawable.
        if (Build.VERSION.SDK_INT < 16) {
            ((ImageView) rootView.findViewById(R.id.ivAboutButton)).setBackgroundDrawable(
                    GameState.buttonBackgrounds[0]);
        } else {
            ((ImageView) rootView.findViewById(R.id.ivAboutButton)).setBackground(GameState.buttonBackgrounds[0]);
        }

        rootView.findViewById(R.id.ivAboutButton).setOnClickListener(this);

        return rootView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        GameState.fragmentDepth--;
    }

    @Override
    public void onClick(View view) {

        // Only ivAboutButton is handled, so a click from any other view falls through the switch
        // and does nothing.
        switch (view.getId()) {
            case R.id.ivAboutButton:
                GameState.playClickSound();
                h().onBackPressed();
                break;
        }

    }

}
