/*
 * Shows the scores of one level's leaderboard, where levels come in three categories: plain
 * levels, seconds levels and moves levels. The selection, time frame, scope and top-or-centred
 * mode live in static fields, so every instance shares them and they outlast each view.
 * selectLevel stores a selection and then calls loadScores, whose result callbacks fill the list
 * inside rootView and take over scoreBuffer. onCreateView must run first, because every view
 * lookup goes through rootView. Arrow buttons step through levels across categories, and the level
 * circle opens a grid menu that gets the selection and scroll position as arguments.
 */
package com.fenvidex.spinster.dropinfo;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.games.Games;
import com.fenvidex.spinster.R;
import com.fenvidex.spinster.config.GameMode;
import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.config.TrackerType;

/**
 * This fragment is used as a section of a leaderboard.
 *
 */
public class LeaderboardFragment extends android.support.v4.app.Fragment implements OnClickListener {

    /**
     * Category index as the switch in selectLevel reads it: 0 picks GameState.levels, 1
     * secondsLevels and 2 movesLevels.
     */
    public static int selectedCategory = 0;
    /**
     * Index into the array of the selected category; selectLevel indexes that array with it, so it
     * must stay below that array's length.
     */
    public static int selectedLevel = 0;
    /**
     * Passed to both score requests as the time frame; 2 highlights the tvLBAllTime tab, 1
     * tvLBThisWeek and 0 tvLBToday.
     */
    public static int timeFrame = 2;
    /**
     * Passed to both score requests as the collection; 0 highlights the tvLBPublic tab and 1
     * tvLBCircles.
     */
    public static int scope = 0;
    /**
     * True requests through Games.Leaderboards.loadPlayerCenteredScores with
     * ScoresLoadCallbackGlobal. False requests through Games.Leaderboards.loadTopScores with
     * ScoresLoadCallbackLocal.
     */
    public static boolean findMeSelected = true;
    /**
     * First grid item the level menu scrolls to when opened; onCreateView sets it to the level
     * index, and the arrow buttons reset it to 0.
     */
    private static int topPosition = 0;
    /**
     * Pixel distance from the grid's top edge for topPosition, passed along with it to the menu.
     */
    private static int offset = 0;

    /**
     * Leaderboard id of the current selection; both score callbacks compare each reply's id with
     * it and drop replies from an earlier selection.
     */
    public static String leaderboardId = null;
    /**
     * Written by selectLevel and put into the list header by loadScores.
     */
    public static String levelTitle = null;
    /**
     * Index 0 is the unselected color and index 1 the selected color of the menu's category icons;
     * as a static initializer it reads the palette only once, when the class is first loaded.
     */
    public static int[] tabColors = {Color.rgb(192, 192, 192), GameState.palettes[GameState.paletteIndex][0], Color.rgb(200, 200, 200)};

    /**
     * Container view for the entire Fragment.
     */
    View rootView = null;

    public boolean pendingSignIn = false;

    /**
     * Held until the next reply arrives; the callbacks close the old buffer before replacing
     * it, and onDestroyView closes it when the view goes.
     */
    com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer scoreBuffer = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closing releases the score data the list adapter was reading, since the view that showed
        // it is gone.
        if (scoreBuffer != null) {
            scoreBuffer.close();
        }
    }

    /**
     * Inflates the leaderboard view and shows the last played level.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_leaderboard, container, false);
        // Kept in a field because selectLevel, loadScores, updateTabs and both score callbacks
        // find their views through it.
        rootView = view;

        ListView scoresListView = (ListView) rootView.findViewById(R.id.lvScores);
        // The header holds tvLBTitle, which loadScores fills with levelTitle.
        View hview = inflater.inflate(R.layout.leaderboard_header, scoresListView, false);
        // Added before any adapter is set, which older ListView versions require for header views.
        scoresListView.addHeaderView(hview);

        // Puts the sign-in button back to its idle state, icon shown and spinner hidden, undoing
        // the "Signing In" look set in onClick.
        view.findViewById(R.id.ivSignIn).setVisibility(View.VISIBLE);
        view.findViewById(R.id.spSignIn).setVisibility(View.INVISIBLE);
        ((TextView) view.findViewById(R.id.tvSignInOffer)).setText("Click to Sign In");
        // Scores are shown when signed in or connecting, otherwise the sign-in offer
        view.findViewById(R.id.rlLeaderboard).setVisibility(!GameState.gamesHelper.isSignedIn() && !GameState.gamesHelper.isConnecting() ? View.INVISIBLE : View.VISIBLE);
        view.findViewById(R.id.rlSignIn).setVisibility(!GameState.gamesHelper.isSignedIn() && !GameState.gamesHelper.isConnecting() ? View.VISIBLE : View.INVISIBLE);

        // Both start hidden; loadScores shows the spinner again once it sends a request.
        rootView.findViewById(R.id.spLoadingScores).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.tvNoResults).setVisibility(View.INVISIBLE);

        //set category and level to last played level
        if (GameState.gameMode == GameMode.LIMITSECONDS) {
            // Opens on the last played level: seconds mode uses category 1 and moves mode uses 2,
            // both with limitIndex. Anything else uses category 0 with levelIndex.
            selectedCategory = 1;
            selectedLevel = GameState.limitIndex;
        } else if (GameState.gameMode == GameMode.LIMITMOVES) {
            selectedCategory = 2;
            selectedLevel = GameState.limitIndex;
        } else {
            selectedCategory = 0;
            selectedLevel = GameState.levelIndex;
        }

        // The menu grid will open with the level itself as its first item and no pixel offset.
        topPosition = selectedLevel;
        offset = 0;

        // Needs rootView already set, since it swaps the level image, retints the tabs and starts
        // a score load through it.
        selectLevel(selectedLevel, selectedCategory, topPosition, offset);

        // Called again here so the tabs are tinted and get their listeners even when selectLevel
        // found no image and returned without changing anything.
        updateTabs(view);

        if (GameState.gamesHelper.isSignedIn()) {
            loadScores();
        }
        // The sign-in icon takes the first palette color, and its tap is handled by the ivSignIn
        // case in onClick.
        GameState.tintImage((ImageView) view.findViewById(R.id.ivSignIn), GameState.palettes[GameState.paletteIndex][0]);
        GameState.setIcon((ImageView) view.findViewById(R.id.ivSignIn), 0, 0);
        view.findViewById(R.id.ivSignIn).setOnClickListener(this);
        return view;
    }

    /**
     * Sends the analytics screen view and animates the visible section.
     */
    @Override
    public void onResume() {
        super.onResume();

        //analytics
        try {
            // Get tracker.
            Tracker t = GameState.getTracker(TrackerType.APP_TRACKER);

            // Set screen name.
            t.setScreenName("Leaderboard");

            // Send a screen view.
            t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

        } catch(Exception e) {
            // analytics errors are ignored
        }

        // One animation object starts on all four score panels, so they scale up together.
        Animation anim_zoom = AnimationUtils.loadAnimation(h(), R.anim.scale_up);
        // Visibility is worked out again on every resume so the panels follow the sign-in state as
        // it is now, not as it was at onCreateView.
        h().findViewById(R.id.rlLeaderboard).setVisibility(!GameState.gamesHelper.isSignedIn() && !GameState.gamesHelper.isConnecting() ? View.INVISIBLE : View.VISIBLE);
        h().findViewById(R.id.rlSignIn).setVisibility(GameState.gamesHelper.isSignedIn() || GameState.gamesHelper.isConnecting() ? View.INVISIBLE : View.VISIBLE);
        if (GameState.gamesHelper.isSignedIn() || GameState.gamesHelper.isConnecting()) {
            h().findViewById(R.id.rlTabs).startAnimation(anim_zoom);
            h().findViewById(R.id.llLevPick).startAnimation(anim_zoom);
            h().findViewById(R.id.rlScores).startAnimation(anim_zoom);
            h().findViewById(R.id.rlLine).startAnimation(anim_zoom);
        } else {
            // Signed out and not connecting: only the sign-in panel animates.
            h().findViewById(R.id.rlSignIn).startAnimation(anim_zoom);
        }
    }

    /**
     * Set the tab colors based on the selected level and tab.
     *
     * @param rootView Container view for the entire Fragment.
     */
    private void updateTabs(View rootView) {
        // The level circle and both arrows always get the unselected color; each tab below gets
        // the palette color when its setting is active and tabColors[0] otherwise.
        GameState.applyTint((RelativeLayout) rootView.findViewById(R.id.Levcircle), tabColors[0]);
        GameState.tintImage((ImageView) rootView.findViewById(R.id.ivLevPrev), tabColors[0]);
        GameState.tintImage((ImageView) rootView.findViewById(R.id.ivLevNext), tabColors[0]);
        // setBackground exists only from API 16, so older versions fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            ((RelativeLayout) rootView.findViewById(R.id.Levcircle)).setBackgroundDrawable(GameState.cellBackgrounds[selectedLevel]);
        } else {
            ((RelativeLayout) rootView.findViewById(R.id.Levcircle)).setBackground(GameState.cellBackgrounds[selectedLevel]);
        }
        // The highlight color is picked by selectedLevel modulo the palette length; with 5 colors,
        // level 7 gets color 2.
        GameState.styleText((TextView) rootView.findViewById(R.id.tvLBLeaders), !findMeSelected ? GameState.palettes[GameState.paletteIndex][selectedLevel % GameState.palettes[GameState.paletteIndex].length] : tabColors[0], 0);
        GameState.styleText((TextView) rootView.findViewById(R.id.tvLBFindme), findMeSelected ? GameState.palettes[GameState.paletteIndex][selectedLevel % GameState.palettes[GameState.paletteIndex].length] : tabColors[0], 0);
        GameState.styleText((TextView) rootView.findViewById(R.id.tvLBAllTime), timeFrame == 2 ? GameState.palettes[GameState.paletteIndex][selectedLevel % GameState.palettes[GameState.paletteIndex].length] : tabColors[0], 0);
        GameState.styleText((TextView) rootView.findViewById(R.id.tvLBThisWeek), timeFrame == 1 ? GameState.palettes[GameState.paletteIndex][selectedLevel % GameState.palettes[GameState.paletteIndex].length] : tabColors[0], 0);
        GameState.styleText((TextView) rootView.findViewById(R.id.tvLBToday), timeFrame == 0 ? GameState.palettes[GameState.paletteIndex][selectedLevel % GameState.palettes[GameState.paletteIndex].length] : tabColors[0], 0);
        GameState.styleText((TextView) rootView.findViewById(R.id.tvLBPublic), scope == 0 ? GameState.palettes[GameState.paletteIndex][selectedLevel % GameState.palettes[GameState.paletteIndex].length] : tabColors[0], 0);
        GameState.styleText((TextView) rootView.findViewById(R.id.tvLBCircles), scope == 1 ? GameState.palettes[GameState.paletteIndex][selectedLevel % GameState.palettes[GameState.paletteIndex].length] : tabColors[0], 0);

        // Listeners are set on every call; setting one again just replaces the earlier listener.
        rootView.findViewById(R.id.tvLBLeaders).setOnClickListener(this);
        rootView.findViewById(R.id.tvLBFindme).setOnClickListener(this);
        rootView.findViewById(R.id.tvLBAllTime).setOnClickListener(this);
        rootView.findViewById(R.id.tvLBThisWeek).setOnClickListener(this);
        rootView.findViewById(R.id.tvLBToday).setOnClickListener(this);
        rootView.findViewById(R.id.tvLBPublic).setOnClickListener(this);
        rootView.findViewById(R.id.tvLBCircles).setOnClickListener(this);
        rootView.findViewById(R.id.Levcircle).setOnClickListener(this);
        rootView.findViewById(R.id.ivLevPrev).setOnClickListener(this);
        rootView.findViewById(R.id.ivLevNext).setOnClickListener(this);
    }

    /**
     * Open a Level Menu to choose the leaderboard category and level to view.
     */
    public void openLevelMenu() {
        Bundle bundle = new Bundle();
        // A menu already registered under the tag LBLevelMenu is reused; otherwise a new one is
        // made, and in both cases it gets fresh arguments.
        android.support.v4.app.Fragment frag = h().getSupportFragmentManager().findFragmentByTag("LBLevelMenu");
        if (frag == null) {
            frag = new LevelMenuFragment();
        }
        // These keys are the ones LevelMenuFragment reads in onCreate.
        bundle.putInt("Level", selectedLevel);
        bundle.putInt("Selected", selectedCategory);
        bundle.putInt("TopSelected", topPosition);
        bundle.putInt("Offset", offset);
        frag.setArguments(bundle);
        // The menu is added on top of the container, not put in place of this fragment, and goes
        // on the back stack, so Back returns here.
        h().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right,
                        R.anim.slide_in_right, R.anim.slide_out_left)
                .add(R.id.container, frag, "LBLevelMenu").addToBackStack(null).commit();
    }

    /**
     * Sets the global variables for selected level.
     *
     * @param selectedLevel Index of the selected level.
     * @param selectedCategory Index of the selected category.
     * @param topPosition Top position to be used in GridView scrolling.
     * @param offset Offset to be used in GridView scrolling.
     */
    public void selectLevel(int selectedLevel, int selectedCategory, int topPosition, int offset) {
        // image stays null for a category outside 0 to 2, and then none of the selection fields
        // below change.
        Bitmap image = null;
        switch (selectedCategory) {
            case 0:
                leaderboardId = GameState.levels[selectedLevel].leaderboardId;
                image = GameState.levels[selectedLevel].icon;
                levelTitle = GameState.levels[selectedLevel].title;
                break;
            case 1:
                leaderboardId = GameState.secondsLevels[selectedLevel].leaderboardId;
                // Seconds and moves levels show the image and name of the mode picked by their
                // modeIndex rather than a per-level icon.
                image = GameState.modeImages[GameState.secondsLevels[selectedLevel].modeIndex];
                levelTitle = "Minute Mode: " + GameState.modeNames[GameState.secondsLevels[selectedLevel].modeIndex];
                break;
            case 2:
                leaderboardId = GameState.movesLevels[selectedLevel].leaderboardId;
                image = GameState.modeImages[GameState.movesLevels[selectedLevel].modeIndex];
                levelTitle = "Moves Mode: " + GameState.modeNames[GameState.movesLevels[selectedLevel].modeIndex];
                break;
            default:
                break;
        }

        if (image != null) {
            // The parameters hide the static fields of the same names, so the class name is needed
            // to store into them.
            LeaderboardFragment.selectedLevel = selectedLevel;
            LeaderboardFragment.selectedCategory = selectedCategory;
            LeaderboardFragment.topPosition = topPosition;
            LeaderboardFragment.offset = offset;
            ((ImageView) rootView.findViewById(R.id.ivLev)).setImageBitmap(image);
            updateTabs(rootView);
            // Tabs are retinted before the request starts, so the new level's colors show while
            // scores load.
            loadScores();
        }
    }

    /**
     * Loads scores based on selected level and category.
     */
    public void loadScores() {
        // The spinner shows and the old list is cleared while the request runs, so stale scores
        // never sit under a new title. No request runs while signed out.
        rootView.findViewById(R.id.spLoadingScores).setVisibility(GameState.gamesHelper.isSignedIn() ? View.VISIBLE : View.INVISIBLE);
        rootView.findViewById(R.id.tvNoResults).setVisibility(View.INVISIBLE);
        ListView scoresListView = (ListView) rootView.findViewById(R.id.lvScores);
        if (scoresListView != null) {
            scoresListView.setAdapter(null);

            // Found through the list because tvLBTitle lives in the header view added in
            // onCreateView.
            TextView hview = (TextView) scoresListView.findViewById(R.id.tvLBTitle);
            if (hview != null) {
                hview.setText(levelTitle);
            }
        }

        if (!GameState.gamesHelper.isSignedIn()) {
            return;
        }
        // Both requests ask for up to 25 entries: loadTopScores from the top rank down,
        // loadPlayerCenteredScores around the signed-in player.
        if (!findMeSelected) {
            Games.Leaderboards.loadTopScores(GameState.gamesHelper.getApiClient(), leaderboardId, timeFrame, scope, 25).
                    setResultCallback(new ScoresLoadCallbackLocal(this));
        } else {
            Games.Leaderboards.loadPlayerCenteredScores(GameState.gamesHelper.getApiClient(), leaderboardId, timeFrame, scope, 25).
                    setResultCallback(new ScoresLoadCallbackGlobal(this));
        }
    }

    /**
     * Perform actions when different UI elements are clicked.
     *
     * @param v View that was clicked.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.tvLBLeaders:
                GameState.playClickSound();
                // Each tab case changes one static setting, retints the tabs and reloads; the
                // setting is still in force the next time the screen opens.
                findMeSelected = false;
                updateTabs(rootView);
                loadScores();
                break;
            case R.id.tvLBFindme:
                GameState.playClickSound();
                findMeSelected = true;
                updateTabs(rootView);
                loadScores();
                break;
            case R.id.tvLBAllTime:
                GameState.playClickSound();
                timeFrame = 2;
                updateTabs(rootView);
                loadScores();
                break;
            case R.id.tvLBThisWeek:
                GameState.playClickSound();
                timeFrame = 1;
                updateTabs(rootView);
                loadScores();
                break;
            case R.id.tvLBToday:
                GameState.playClickSound();
                timeFrame = 0;
                updateTabs(rootView);
                loadScores();
                break;
            case R.id.tvLBPublic:
                GameState.playClickSound();
                scope = 0;
                updateTabs(rootView);
                loadScores();
                break;
            case R.id.tvLBCircles:
                GameState.playClickSound();
                scope = 1;
                updateTabs(rootView);
                loadScores();
                break;
            case R.id.ivLevPrev:
                GameState.playClickSound();
                // Going below 0 moves to the previous category, 0 to 2, 2 to 1, 1 to 0, and to
                // that category's last level.
                selectedLevel--;
                if (selectedLevel < 0) {
                    // Adding 2 modulo 3 steps back one category without going negative; from
                    // category 0 level 0, this gives (0 + 2) % 3 = 2, and the level becomes
                    // movesLevels.length - 1.
                    selectedCategory += 2;
                    selectedCategory %= 3;
                    selectedLevel = (selectedCategory == 0) ? GameState.levels.length :
                            (selectedCategory == 2) ? GameState.movesLevels.length : GameState.secondsLevels.length;

                    selectedLevel--;
                }
                // Arrow moves pass 0, 0, so the menu grid later opens at its first item.
                selectLevel(selectedLevel, selectedCategory, 0, 0);
                break;
            case R.id.ivLevNext:
                GameState.playClickSound();
                selectedLevel++;
                // Passing the last level of a category wraps to level 0 of the next, 0 to 1 to 2
                // to 0; with 10 plain levels, next from level 9 gives category 1, level 0.
                if (selectedLevel >= ((selectedCategory == 0) ? GameState.levels.length :
                        (selectedCategory == 2) ? GameState.movesLevels.length : GameState.secondsLevels.length)) {
                    selectedLevel = 0;
                    selectedCategory++;
                    selectedCategory %= 3;
                }
                selectLevel(selectedLevel, selectedCategory, 0, 0);
                break;
            case R.id.Levcircle:
                GameState.playClickSound();
                openLevelMenu();
                break;
            case R.id.ivSignIn:
                GameState.playClickSound();
                // The spinner and "Signing In" text stay until onCreateView builds the view again
                // and resets them.
                h().findViewById(R.id.ivSignIn).setVisibility(View.INVISIBLE);
                h().findViewById(R.id.spSignIn).setVisibility(View.VISIBLE);
                ((TextView) h().findViewById(R.id.tvSignInOffer)).setText("Signing In");
                GameState.gamesHelper.beginUserInitiatedSignIn();
                break;
            default:
                break;
        }
    }
}
