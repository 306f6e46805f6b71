/*
 * Builds the page shown after a drop, listing only achievements whose flags changed, and ties
 * GameState's shared transition to the life of its view. onCreateView filters
 * GameState.achievementData into a new array for AchievementAdapter, styles and wires both
 * buttons, and schedules IN. onDestroyView lowers fragmentDepth and schedules OUT. Done schedules
 * LEAVING and then calls onBackPressed on h(), while the Achievements button adds an
 * AchievementsFragment over this page in the same container and records it on the back stack.
 */
package com.fenvidex.spinster.dropinfo;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenvidex.spinster.R;
import com.fenvidex.spinster.adapter.AchievementAdapter;
import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.config.TrackerType;
import com.fenvidex.spinster.config.TransitionState;
import com.fenvidex.spinster.model.Entry;

import java.util.ArrayList;

/**
 * Drop-info page listing achievements whose unlocked and wasUnlocked flags differ, with Done and
 * Achievements buttons.
 */
public class DropInfoAchievementsFragment extends Fragment implements
        View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        // The options menu is requested here rather than in onCreate, so it is set again each time
        // the view is inflated.
        setHasOptionsMenu(true);

        View rootView;

        rootView = inflater
                .inflate(R.layout.fragment_dropinfo_achievements, container, false);

        try {
            // Get tracker
            Tracker tracker = GameState.getTracker(TrackerType.APP_TRACKER);
            // Set screen name
            tracker.setScreenName("DropInfo Achievements");
            // Send a screen view
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            // Analytics failures are ignored
        }

        ArrayList<Entry> entries = new ArrayList<Entry>();

        for (int i = 0; i < GameState.achievementData.achievements.length; i++) {
            // Keeps an entry only when exactly one flag is set: unlocked=true with wasUnlocked=false,
            // or unlocked=false with wasUnlocked=true; equal flags are dropped.
            if (GameState.achievementData.achievements[i].unlocked != GameState.achievementData
                    .achievements[i].wasUnlocked) {
                entries.add(GameState.achievementData.achievements[i]);
            }
        }

        // Entries keep the order of the source array: with achievements A changed, B unchanged and
        // C changed, the array is A, C. If nothing changed, the array is empty and the list shows
        // no rows.
        Entry[] menuAchievements = entries.toArray(new Entry[entries.size()]);

        ListView achievements = (ListView) rootView.findViewById(R.id.lvNewAche);

        // Rows use achievement_earn_cell, a different layout from the achievement_cell rows of the
        // full list.
        AchievementAdapter adapter = new AchievementAdapter(rootView.getContext
                (), menuAchievements, R.layout.achievement_earn_cell);

        achievements.setAdapter(adapter);

        if (Build.VERSION.SDK_INT < 16) {
            ((ImageView) rootView.findViewById(R.id.ivAchDoneButton)).setBackgroundDrawable(
                    GameState.buttonBackgrounds[0]);
        } else {
            ((ImageView) rootView.findViewById(R.id.ivAchDoneButton)).setBackground(GameState.buttonBackgrounds[0]);
        }

        // This button uses buttonBackgrounds[1], so that array needs at least two entries.
        if (Build.VERSION.SDK_INT < 16) {
            ((ImageView) rootView.findViewById(R.id.ivAchButton)).setBackgroundDrawable(
                    GameState.buttonBackgrounds[1]);
        } else {
            ((ImageView) rootView.findViewById(R.id.ivAchButton)).setBackground(GameState.buttonBackgrounds[1]);
        }

        // Both buttons share this fragment as their listener, and onClick tells them apart by id.
        rootView.findViewById(R.id.ivAchDoneButton).setOnClickListener(this);
        rootView.findViewById(R.id.ivAchButton).setOnClickListener(this);

        // IN starts with the view; onDestroyView starts OUT and Done starts LEAVING, all passing 600.
        GameState.transition.schedule(600, TransitionState.IN);

        return rootView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        GameState.fragmentDepth--;

        GameState.transition.schedule(600, TransitionState.OUT);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ivAchDoneButton:
                GameState.playClickSound();
                // If going back tears down this view, LEAVING is scheduled before the OUT that
                // onDestroyView then schedules.
                GameState.transition.schedule(600, TransitionState.LEAVING);
                h().onBackPressed();
                break;
            case R.id.ivAchButton:
                GameState.playClickSound();
                AchievementsFragment fragAchievements = new AchievementsFragment();
                // add keeps this page and its view in place under the new fragment, so
                // onDestroyView does not run and no OUT is scheduled. The pop animations,
                // slide_in_right and slide_out_left, play when back removes AchievementsFragment.
                h().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim
                                .slide_in_right, R.anim.slide_out_left)
                        .add(R.id.container, fragAchievements).addToBackStack(null).commit();
                break;
        }

    }

}
