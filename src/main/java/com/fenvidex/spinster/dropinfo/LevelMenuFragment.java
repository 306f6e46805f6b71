package com.fenvidex.spinster.dropinfo;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.analytics.Tracker;
import com.fenvidex.spinster.R;
import com.fenvidex.spinster.adapter.LevelAdapter;
import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.config.TrackerType;

/**
 * This fragment is used to pick a level in the Leaderboard section.
 *
 */
public class LevelMenuFragment extends android.support.v4.app.Fragment implements OnClickListener, OnItemClickListener {

    /**
     * Set in onAttach; the hosting activity must implement LevelSelectionListener.
     */
    LevelSelectionListener listener;

    /**
     * Container view for the entire Fragment.
     */
    View rootView = null;

    /**
     * Index of the selected category.
     */
    private int selectedCategory = 0;

    /**
     * Index of the selected level.
     */
    private int selectedLevel = 0;

    /**
     * Top position to be used in GridView scrolling.
     */
    int topPosition = 0;

    /**
     * Offset to be used in GridView scrolling.
     */
    int offset = 0;

    public LevelMenuFragment() {
        // Zeros only until onCreate reads the real values from the keys openLevelMenu writes.
        selectedCategory = 0;
        selectedLevel = 0;
        topPosition = 0;
        offset = 0;
    }

    /**
     * Reads the selection passed in the arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        selectedLevel = getArguments().getInt("Level"); // Get current level.
        selectedCategory = getArguments().getInt("Selected"); // Get current category.
        topPosition = getArguments().getInt("TopSelected");
        offset = getArguments().getInt("Offset");
        super.onCreate(savedInstanceState);
    }

    /**
     * Get the LevelSelectionListener interface.
     *
     * @param activity Activity that must implement LevelSelectionListener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (LevelSelectionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement LevelSelectionInterface");
        }
    }

    /**
     * Inflates the level grid and the category tabs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_drop_leaderboard_level_menu, container, false);

        //analytics
        try {
            // Get tracker.
            Tracker t = GameState.getTracker(TrackerType.APP_TRACKER);

            // Set screen name.
            t.setScreenName("Leaderboard LevelMenu");

            // Send a screen view.
            t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

        } catch(Exception e) {
            // analytics errors are ignored
        }

        GridView gridview = (GridView) rootView.findViewById(R.id.grLeaderboardLevelMenu);

        if (gridview != null) {
            // The screen size is refreshed before isWideScreen is read: 6 columns when wide,
            // otherwise 3.
            GameState.updateScreenSize();
            if (GameState.isWideScreen) {
                gridview.setNumColumns(6);
            } else {
                gridview.setNumColumns(3);
            }

            if (gridview.getAdapter() == null) { //if adapter exists, don't overwrite
                // Category 0 shows levels, 1 secondsLevels, 2 movesLevels; any other value leaves
                // the grid without an adapter.
                if (selectedCategory == 0) {
                    gridview.setAdapter(new LevelAdapter(rootView.getContext(), GameState.levels));
                } else if (selectedCategory == 1) {
                    gridview.setAdapter(new LevelAdapter(rootView.getContext(), GameState.secondsLevels));
                }

                if (selectedCategory == 2) {
                    gridview.setAdapter(new LevelAdapter(rootView.getContext(), GameState.movesLevels));
                }
            }
        }

        GameState.setIcon((ImageView) rootView.findViewById(R.id.ivCatLevels),0,0);
        GameState.setIcon((ImageView) rootView.findViewById(R.id.ivCatSeconds),1,1);
        GameState.setIcon((ImageView) rootView.findViewById(R.id.ivCatMoves),2,2);

        // The selected category is tinted with tabColors[1], the others with tabColors[0].
        GameState.tintImage((ImageView) rootView.findViewById(R.id.ivCatLevels), LeaderboardFragment.tabColors[selectedCategory == 0 ? 1 : 0]);
        GameState.tintImage((ImageView) rootView.findViewById(R.id.ivCatSeconds), LeaderboardFragment.tabColors[selectedCategory == 1 ? 1 : 0]);
        GameState.tintImage((ImageView) rootView.findViewById(R.id.ivCatMoves), LeaderboardFragment.tabColors[selectedCategory == 2 ? 1 : 0]);

        rootView.findViewById(R.id.ivCatLevels).setOnClickListener(this);
        rootView.findViewById(R.id.ivCatSeconds).setOnClickListener(this);
        rootView.findViewById(R.id.ivCatMoves).setOnClickListener(this);

        // This jumps to the saved first item right away. The posted runnable then applies the
        // pixel offset after this method returns.
        gridview.setSelection(topPosition);

        gridview.postDelayed(new ScrollToSelectionRunnable(this), 1);

        gridview.setOnItemClickListener(this);
        return rootView;
    }

    /**
     * Perform actions when different UI elements are clicked.
     *
     * @param v View that was clicked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A category click swaps the grid's adapter. selectedCategory changes only when the
            // grid exists.
            case R.id.ivCatLevels:
                GameState.playClickSound();
                if (rootView != null) {
                    GridView gridview = (GridView) rootView.findViewById(R.id.grLeaderboardLevelMenu);
                    if (gridview != null) {
                        gridview.setAdapter(new LevelAdapter(rootView.getContext(), GameState.levels));
                        selectedCategory = 0;
                    }
                }
                break;
            case R.id.ivCatSeconds:
                GameState.playClickSound();
                if (rootView != null) {
                    GridView gridview = (GridView) rootView.findViewById(R.id.grLeaderboardLevelMenu);
                    if (gridview != null) {
                        gridview.setAdapter(new LevelAdapter(rootView.getContext(), GameState.secondsLevels));
                        selectedCategory = 1;
                    }
                }
                break;
            case R.id.ivCatMoves:
                GameState.playClickSound();
                if (rootView != null) {
                    GridView gridview = (GridView) rootView.findViewById(R.id.grLeaderboardLevelMenu);
                    if (gridview != null) {
                        gridview.setAdapter(new LevelAdapter(rootView.getContext(), GameState.movesLevels));
                        selectedCategory = 2;
                    }
                }
                break;
        }

        // Tints are reapplied after every click, whichever view it came from.
        GameState.tintImage((ImageView) rootView.findViewById(R.id.ivCatLevels), LeaderboardFragment.tabColors[selectedCategory == 0 ? 1 : 0]);
        GameState.tintImage((ImageView) rootView.findViewById(R.id.ivCatSeconds), LeaderboardFragment.tabColors[selectedCategory == 1 ? 1 : 0]);
        GameState.tintImage((ImageView) rootView.findViewById(R.id.ivCatMoves), LeaderboardFragment.tabColors[selectedCategory == 2 ? 1 : 0]);
    }

    /**
     * Send OnLevelSelected through the interface when an item is clicked.
     *
     * @param av View of the adapter.
     * @param v View of the item that was clicked.
     * @param index Index of the item that was clicked.
     * @param l Row id of the item that was clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> av, View v, int index, long l) {
        GridView gridview = (GridView) rootView.findViewById(R.id.grLeaderboardLevelMenu);
        // The first visible position and its top edge are saved so the menu can reopen at the same
        // scroll. E.g. item 6 scrolled 40 px above the top gives topPos 6, off -40.
        int topPos = gridview.getFirstVisiblePosition();
        View topView = gridview.getChildAt(0);
        int off = (topView == null) ? 0 : topView.getTop();

        GameState.playClickSound();
        // The index is a level within selectedCategory. The listener is told before
        // h().onBackPressed() is called.
        listener.onLevelSelected(index, selectedCategory, topPos, off);
        h().onBackPressed();
    }
}
