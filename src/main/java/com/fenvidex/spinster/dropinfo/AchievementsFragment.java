/*
 * Lists every achievement from GameState.achievementData, and AchievementAdapter builds each row
 * from the achievement_cell layout. onCreateView inflates the layout and binds the adapter once.
 * onResume runs after it and again on each return to the screen; it reports an Achievements screen
 * view and starts the animation on the list, which it finds by id through h().
 */
package com.fenvidex.spinster.dropinfo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenvidex.spinster.R;
import com.fenvidex.spinster.adapter.AchievementAdapter;
import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.config.TrackerType;

/**
 * Full achievements list; its list view plays the scale_up animation each time onResume runs.
 */
public class AchievementsFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_achievements, container, false);

        ListView achievements = (ListView) rootView.findViewById(R.id.lvAch);

        // The shared array is passed whole, so the list holds every entry in it, while the
        // drop-info page passes only the entries whose flags differ.
        AchievementAdapter adapter =
                new AchievementAdapter(rootView.getContext(), GameState.achievementData.achievements, R.layout.achievement_cell);

        achievements.setAdapter(adapter);

        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();

        // Any exception from the tracker, including one from a null tracker, is caught here so the
        // animation below still starts.
        try {
            // Get tracker
            Tracker tracker = GameState.getTracker(TrackerType.APP_TRACKER);
            // Set screen name
            tracker.setScreenName("Achievements");
            // Send a screen view
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            // Analytics failures are ignored
        }

        Animation scale = AnimationUtils.loadAnimation(h(), R.anim.scale_up);

        h().findViewById(R.id.lvAch).startAnimation(scale);

    }

}
