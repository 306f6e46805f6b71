/*
 * Shows the quick-play level grid for the current game mode and opens a play screen for the tapped
 * level. onCreateView labels the mode, sizes the grid to two or three columns and fills a
 * QuickPlayAdapter from either GameState.secondsLevels or GameState.movesLevels. onResume resets
 * menu state, logs a screen view and animates the title and grid. onItemClick stores the chosen
 * position in GameState.limitIndex and replaces the container with a PlayFragment. Mode and level
 * data come from static GameState fields, so the mode must be set before this fragment's view is
 * created.
 */
package com.fenvidex.spinster.dropinfo;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenvidex.spinster.R;
import com.fenvidex.spinster.adapter.QuickPlayAdapter;
import com.fenvidex.spinster.config.GameMode;
import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.config.TrackerType;
import com.fenvidex.spinster.config.TransitionState;

public class QuickPlayMenuFragment extends Fragment implements AdapterView.OnItemClickListener
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_quick_play_menu, container, false);

        TextView tv = (TextView)rootView.findViewById(R.id.tvQuickType);
        if(tv != null)
        {
            // Any mode other than LIMITSECONDS is labelled and filled as moves mode.
            if(GameState.gameMode == GameMode.LIMITSECONDS)
                tv.setText("Minute Mode");
            else
                tv.setText("Moves Mode");
        }

        GridView gridView = (GridView)rootView.findViewById(R.id.grQuickPlay);
        if(gridView != null)
        {
            // Refreshed before isWideScreen and the level arrays are read, so the grid matches the
            // current state.
            GameState.ensureInitialized();
            // Wide screens get three columns, all others two.
            if(GameState.isWideScreen)
                gridView.setNumColumns(3);
            else
                gridView.setNumColumns(2);

            if(GameState.gameMode == GameMode.LIMITSECONDS)
                gridView.setAdapter(new QuickPlayAdapter(rootView.getContext(), GameState.secondsLevels));
            else
                gridView.setAdapter(new QuickPlayAdapter(rootView.getContext(), GameState.movesLevels));
        }

        // The grid is looked up again with no null check, so the layout must contain grQuickPlay
        // or this throws.
        GridView gr = (GridView)rootView.findViewById(R.id.grQuickPlay);
        gr.setOnItemClickListener(this);

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // ensure the game state is back to normal
        GameState.menuResumed();

        // Any exception from getting the tracker or sending the hit is ignored, so analytics
        // cannot stop the menu from resuming.
        try
        {
            Tracker tracker = GameState.getTracker(TrackerType.APP_TRACKER);
            tracker.setScreenName("QuickPlay Menu");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
        catch (Exception e) { }

        // The same scale_up animation instance is started on both the title and the grid.
        Animation spin = AnimationUtils.loadAnimation(this.h(), R.anim.scale_up);
        h().findViewById(R.id.tvQuickType).startAnimation(spin);
        h().findViewById(R.id.grQuickPlay).startAnimation(spin);
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id)
    {
        // Taps are acted on only when position is below movesLevels.length; other positions do
        // nothing.
        if(position < GameState.movesLevels.length)
        {
            GameState.playClickSound();

            // The tapped position becomes the selected level index. puzzleActive is reset before the
            // play screen is created.
            GameState.limitIndex = position;
            GameState.puzzleActive = false;
            PlayFragment playFragment = new PlayFragment();
            FragmentTransaction transaction = this.h().getSupportFragmentManager().beginTransaction();
            // The transition is scheduled before the transaction commits, so it is already pending
            // when the play screen appears.
            GameState.transition.schedule(100, TransitionState.ENTER);
            // replace removes this menu from the container, and addToBackStack lets back return to
            // it using the second pair of slide animations.
            transaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_top, R.anim.slide_in_top, R.anim.slide_out_bottom)
                    .replace(R.id.container, playFragment, "Play")
                    .addToBackStack(null).commit();
        }
    }

}
