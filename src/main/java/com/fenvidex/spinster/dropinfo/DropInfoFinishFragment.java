/*
 * Builds the end-of-puzzle result screen from the shared GameState and handles its buttons.
 * onCreateView sends analytics hits, then compares the run's score and the level's previous best
 * against starScores to show two star rows and the next-star hint. It credits power-ups for stars
 * beyond the old record and shows an unlock banner when the next level's target was crossed.
 * onClick either stacks a leaderboard or power-ups screen on top, or stores a PostPuzzleAction and
 * leaves through h().onBackPressed(). Each view build queues an IN transition and onDestroyView
 * queues OUT, so GameState.currentLevel, score and the power-up counters must already be set for
 * the finished run before this view is created.
 */
package com.fenvidex.spinster.dropinfo;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.fenvidex.spinster.R;
import com.fenvidex.spinster.config.GameMode;
import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.config.PostPuzzleAction;
import com.fenvidex.spinster.config.TrackerType;
import com.fenvidex.spinster.config.TransitionState;

/**
 * Acts as the single click listener for six views of its own layout, and tells them apart by view
 * id in onClick.
 */
public class DropInfoFinishFragment extends Fragment implements View.OnClickListener {
	/**
	 * Views for the stars earned in this run, ordered like starScores so index i is the star for
	 * starScores[i].
	 */
	private static final int[] starImageIds = new int[] {
		R.id.ivStar1, R.id.ivStar2, R.id.ivStar3 };
	/**
	 * Views for the stars of the previous best, in the same order, so both rows share the drawable
	 * table and animations below.
	 */
	private static final int[] recordStarIds = new int[] {
		R.id.ivRecordStar1, R.id.ivRecordStar2, R.id.ivRecordStar3 };

	/**
	 * Chosen by row starsEarned - 1 (or recordstars - 1) and by column star position, so each star
	 * count gets its own set of three images.
	 */
	private static final int[][] starEmptyDrawables = new int[][] {
		{ R.drawable.star2empty, R.drawable.star2empty, R.drawable.star3empty },
		{ R.drawable.star1empty, R.drawable.star3empty, R.drawable.star3empty },
		{ R.drawable.star1empty, R.drawable.star2empty, R.drawable.star3empty }
	};

	/**
	 * One spin-up animation per star position; both star rows load from this same array.
	 */
	private static final int[] spinAnimIds = new int[] { 
		R.anim.spinup_star1, R.anim.spinup_star2, R.anim.spinup_star3 };

    @Override
    public void onCreate(Bundle savedInstanceState) {
		setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }
         
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_dropinfo_finish, container, false);
        
        int starsEarned = 0;
        int recordstars = 0;

        // Each analytics send sits in its own try with an empty catch, so an error from the
        // tracker drops only that hit and the screen is still built.
        try {
            Tracker tracker = GameState.getTracker(TrackerType.APP_TRACKER);

            // Set screen name.
            tracker.setScreenName("DropInfo Finish");

            // Send a screen view.
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e){ }

		// The score event and the three power-up events that follow share the category "SP Play"
		// and a label of the form "title (number)" for the current level; only the action and
		// value change.
		try {
			GameState.getTracker(TrackerType.APP_TRACKER)
				.send(new HitBuilders.EventBuilder().setCategory("SP Play")
				             .setAction("Finish Puzzle - Score")
				             .setLabel(GameState.currentLevel.title + " (" +
				                              GameState.currentLevel.number + ")")
				             .setValue(GameState.score).build());
        } catch(Exception e) { }

		try {
			GameState.getTracker(TrackerType.APP_TRACKER)
				.send(new HitBuilders.EventBuilder().setCategory("SP Play")
				             .setAction("Finish Puzzle - More PowerUps Used")
				             .setLabel(GameState.currentLevel.title + " (" +
				                              GameState.currentLevel.number + ")")
				             .setValue(GameState.moreMovesUsed).build());
        } catch(Exception e) { }

		try {
			GameState.getTracker(TrackerType.APP_TRACKER)
				.send(new HitBuilders.EventBuilder().setCategory("SP Play")
				             .setAction("Finish Puzzle - Bomb PowerUps Used")
				             .setLabel(GameState.currentLevel.title + " (" +
				                              GameState.currentLevel.number + ")")
				             .setValue(GameState.bombsUsed).build());
        } catch(Exception e) { }

		try {
			GameState.getTracker(TrackerType.APP_TRACKER)
				.send(new HitBuilders.EventBuilder().setCategory("SP Play")
				             .setAction("Finish Puzzle - Best PowerUps Used")
				             .setLabel(GameState.currentLevel.title + " (" +
				                              GameState.currentLevel.number + ")")
				             .setValue(GameState.bestMovesUsed).build());
        } catch(Exception e) { }

        ((TextView)rootView.findViewById(R.id.tvYourScore)).setText(Long.toString(GameState.score));
        ((TextView)rootView.findViewById(R.id.tvNewRecord)).setText(
        		(GameState.score == GameState.currentLevel.highScore &&
        				GameState.currentLevel.highScore > 0) ?
        				"New Record!" : "You scored");
        // Keeps the last threshold that passes rather than counting passes. With starScores {100,
        // 200, 300}, a score of 250 passes i = 0 and 1, so starsEarned is 2; a previousBest of 90
        // passes none and recordstars stays 0.
        for (int i = 0; i < 3; i++) {
        	if (GameState.score >= GameState.currentLevel.starScores[i])
        		starsEarned = i + 1;

        	if (GameState.currentLevel.previousBest >= GameState.currentLevel.starScores[i])
        		recordstars = i + 1;
        }
        ((TextView)rootView.findViewById(R.id.tvFirstStar)).setVisibility(starsEarned == 0 ? View.VISIBLE : View.GONE);
        ((TextView)rootView.findViewById(R.id.tvNextStar)).setVisibility((starsEarned == 1 || starsEarned == 2) ? View.VISIBLE : View.GONE);
        // With no star, only the first-star hint is filled in and the star images keep their
        // layout state.
        if (starsEarned > 0) {
	        for (int i = 0; i < 3; i++) {
	        	((ImageView)rootView.findViewById(starImageIds[i])).setImageResource(starEmptyDrawables[starsEarned - 1][i]);
		        ((ImageView)rootView.findViewById(starImageIds[i])).setVisibility(i <= starsEarned - 1 ? View.VISIBLE : View.GONE);
		        // Animations are loaded and started for all three positions, including stars just
		        // set to GONE.
		        Animation anim = AnimationUtils.loadAnimation( h(), spinAnimIds[i]);
		        ((ImageView)rootView.findViewById(starImageIds[i])).startAnimation(anim);
	        }
	        // With three stars no hint text is set, and tvNextStar was already hidden above.
	        if (starsEarned == 1) {
	        	((TextView)rootView.findViewById(R.id.tvNextStar)).setText(
	        			String.format("Score %d for second star!", GameState.currentLevel.starScores[1]));
	        } else if (starsEarned == 2) {
	        	((TextView)rootView.findViewById(R.id.tvNextStar)).setText(
	        			String.format("Score %d for final star!", GameState.currentLevel.starScores[2]));
	        }
        } else {
        	((TextView)rootView.findViewById(R.id.tvFirstStar)).setText(
        			String.format("Score %d for first star!", GameState.currentLevel.starScores[0]));
        }
        // The record row is redrawn only when the previous best reached at least one star
        // threshold.
        if (recordstars > 0) {
	        for (int i = 0; i < 3; i++) {
	        	((ImageView)rootView.findViewById(recordStarIds[i])).setImageResource(starEmptyDrawables[recordstars - 1][i]);
		        ((ImageView)rootView.findViewById(recordStarIds[i])).setVisibility(i <= recordstars - 1 ? View.VISIBLE : View.GONE);
		        Animation anim = AnimationUtils.loadAnimation( h(), spinAnimIds[i]);
		        ((ImageView)rootView.findViewById(recordStarIds[i])).startAnimation(anim);
	        }
        }

		// Sent after the loop so the value is the computed starsEarned, 0 to 3.
		try {
			GameState.getTracker(TrackerType.APP_TRACKER)
				.send(new HitBuilders.EventBuilder().setCategory("SP Play")
				             .setAction("Finish Puzzle - Stars")
				             .setLabel(GameState.currentLevel.title + " (" +
				                              GameState.currentLevel.number + ")")
				             .setValue(starsEarned).build());
        } catch(Exception e) { }

		((LinearLayout)rootView.findViewById(R.id.llPrevRecord)).setVisibility(
				(GameState.currentLevel.previousBest > 0) ? View.VISIBLE : View.GONE);
    	((TextView)rootView.findViewById(R.id.tvPrevRecord)).setText(
    			(GameState.score == GameState.currentLevel.highScore) ?
    					"previous\nrecord" : "current\nrecord ");
        ((TextView)rootView.findViewById(R.id.tvNumPrevRecord)).setText(
        		(GameState.score == GameState.currentLevel.highScore) ?
        				Long.toString(GameState.currentLevel.previousBest) : Long.toString(GameState.currentLevel.highScore));

        // View.setBackground exists only from API 16, so older devices use setBackgroundDrawable;
        // entries 0, 1 and 2 of finishButtonBackgrounds belong to Menu, Replay and Next.
        if (Build.VERSION.SDK_INT < 16) {
            ((ImageView)rootView.findViewById(R.id.ivFinishMenuButton)).setBackgroundDrawable( GameState.finishButtonBackgrounds[0]);
        } else {
            ((ImageView)rootView.findViewById(R.id.ivFinishMenuButton)).setBackground(GameState.finishButtonBackgrounds[0]);
        }
        if (Build.VERSION.SDK_INT < 16) {
            ((ImageView)rootView.findViewById(R.id.ivFinishReplayButton)).setBackgroundDrawable( GameState.finishButtonBackgrounds[1]);
        } else {
            ((ImageView)rootView.findViewById(R.id.ivFinishReplayButton)).setBackground(GameState.finishButtonBackgrounds[1]);
        }
        if (Build.VERSION.SDK_INT < 16) {
            ((ImageView)rootView.findViewById(R.id.ivFinishNextButton)).setBackgroundDrawable( GameState.finishButtonBackgrounds[2]);
        } else {
            ((ImageView)rootView.findViewById(R.id.ivFinishNextButton)).setBackground(GameState.finishButtonBackgrounds[2]);
        }

        // Totals of power-ups earned by this run; they stay 0 unless the run beats the previous
        // star record.
        int moreEarned = 0;
        int bombEarned = 0;
        int bestEarned = 0;

        // Power-ups are credited at most once per star, so a level whose previous best already
        // reached three stars has nothing left to give.
        if (recordstars == 3) {
            ((TextView)rootView.findViewById(R.id.tvPowerupTitle)).
            	setText("All Power-Ups Earned for this puzzle!");
            rootView.findViewById(R.id.llNewPower).setVisibility( View.GONE);
        } else if (starsEarned <= recordstars) {
            // recordstars is 0, 1 or 2 here. With recordstars 2 the title reads "Score 3 stars to
            // earn more power-ups!", with recordstars 1 it reads "Score 2 or more stars…".
            if (recordstars == 2) {
                ((TextView)rootView.findViewById(R.id.tvPowerupTitle)).setText(
                	String.format("Score %d stars to earn more power-ups!", recordstars + 1));
            } else {
                ((TextView)rootView.findViewById(R.id.tvPowerupTitle)).setText(
                	String.format("Score %d or more stars to earn more power-ups!", recordstars + 1));
            }
            rootView.findViewById(R.id.llNewPower).setVisibility( View.GONE);
        } else {
            // Reached only when starsEarned is greater than recordstars.
            if (starsEarned > 0) {
                rootView.findViewById(R.id.llNewPower).setVisibility( View.VISIBLE);
                // Award power-ups only for stars beyond the previous record
                for (int i = 1; i <= starsEarned; i++) {
                	// With recordstars 1 and starsEarned 3, rows 1 and 2 of earnTable are summed;
                	// columns 0, 1 and 2 feed the more, bomb and best totals.
                	if (i > recordstars) {
                		moreEarned += GameState.earnTable[i - 1][0];
                		bombEarned += GameState.earnTable[i - 1][1];
                		bestEarned += GameState.earnTable[i - 1][2];
                	}
                }
	            // The awards are added to the shared totals and saved while the view is first
	            // built, not on any button press, nor when it is rebuilt from saved state.
	            if (savedInstanceState == null) {
		            GameState.moreMovesCount += moreEarned;
		            GameState.bombsCount += bombEarned;
		            GameState.bestMovesCount += bestEarned;
		            // Called once, after all three counters have been increased.
		            GameState.savePowerUps();
	            }

	            ((ImageView)rootView.findViewById(R.id.ivEarnMore)).setAlpha( moreEarned > 0 ? 1f : .5f);
	            ((ImageView)rootView.findViewById(R.id.ivEarnBomb)).setAlpha( bombEarned > 0 ? 1f : .5f);
	            ((ImageView)rootView.findViewById(R.id.ivEarnBest)).setAlpha( bestEarned > 0 ? 1f : .5f);
	            ((TextView)rootView.findViewById(R.id.tvEarnMore)).setAlpha( moreEarned > 0 ? 1f : .5f);
	            ((TextView)rootView.findViewById(R.id.tvEarnBomb)).setAlpha( bombEarned > 0 ? 1f : .5f);
	            ((TextView)rootView.findViewById(R.id.tvEarnBest)).setAlpha( bestEarned > 0 ? 1f : .5f);
	            ((TextView)rootView.findViewById(R.id.tvEarnMore)).setText( String.format("+%d", moreEarned));
	            ((TextView)rootView.findViewById(R.id.tvEarnBomb)).setText( String.format("+%d", bombEarned));
	            ((TextView)rootView.findViewById(R.id.tvEarnBest)).setText( String.format("+%d", bestEarned));
            }
        }

        // The unlock banner appears only when this run crossed targetScore, meaning the earlier
        // best was below it and the stored best is now at or above it. The levelIndex bound keeps
        // levels[levelIndex + 1] in range. The banner takes the place of the record row.
        if (GameState.gameMode == GameMode.LEVELS &&
        		GameState.currentLevel.previousBest < GameState.currentLevel.targetScore &&
        		GameState.currentLevel.highScore >= GameState.currentLevel.targetScore &&
        		GameState.levelIndex < GameState.levels.length - 1) {
            ((LinearLayout)rootView.findViewById(R.id.llPrevRecord)).setVisibility(View.GONE);
            ((LinearLayout)rootView.findViewById(R.id.llUnlockedNext)).setVisibility(View.VISIBLE);
            ((ImageView)rootView.findViewById(R.id.ivUnlockedNext)).setImageBitmap( GameState.levels[GameState.levelIndex + 1].icon);
            ((TextView)rootView.findViewById(R.id.tvUnlockedNext)).setText(GameState.levels[GameState.levelIndex + 1].title);
            // The unlock animations are skipped when h() returns null; the banner itself is still
            // shown.
            if (h() != null) {
                ImageView image = (ImageView)rootView.findViewById(R.id.ivUnlockedNext);
                Animation imageanim = AnimationUtils.loadAnimation( h(), R.anim.spinup_level);
                Animation textanim = AnimationUtils.loadAnimation( h(), R.anim.scaleup_level);
            	image.startAnimation( imageanim);
                ((TextView)rootView.findViewById(R.id.tvUnlockTitle)).startAnimation(textanim);
                ((TextView)rootView.findViewById(R.id.tvUnlockedNext)).startAnimation(textanim);
            }
        } else {
            ((LinearLayout)rootView.findViewById(R.id.llUnlockedNext)).setVisibility(View.GONE);
        }

        // In LEVELS mode, Next stays hidden until the stored best reaches targetScore.
        if (GameState.gameMode == GameMode.LEVELS &&
        		(GameState.currentLevel.highScore < GameState.currentLevel.targetScore)) {
            ((RelativeLayout)rootView.findViewById(R.id.rlFinishNextButton)).setVisibility(View.GONE);
        }

        // MENU is the default choice while this screen is open; only the Replay and Next buttons
        // overwrite it.
        GameState.postAction = PostPuzzleAction.MENU;
        
        rootView.findViewById(R.id.ivFinishMenuButton).setOnClickListener(this);
        rootView.findViewById(R.id.ivFinishNextButton).setOnClickListener(this);
        rootView.findViewById(R.id.ivFinishReplayButton).setOnClickListener(this);
        rootView.findViewById(R.id.tvYourScore).setOnClickListener(this);
        rootView.findViewById(R.id.tvNumPrevRecord).setOnClickListener(this);
        rootView.findViewById(R.id.llNewPower).setOnClickListener(this);
        
   		// Queued on every build, including rebuilds from saved state; it pairs with the OUT call
   		// in onDestroyView.
   		GameState.transition.schedule( 500, TransitionState.IN);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
		// This keeps GameState.fragmentDepth in step as this screen goes away, then plays the OUT
		// transition.
		GameState.fragmentDepth--;
   		GameState.transition.schedule( 500, TransitionState.OUT);
    }

	@Override
	public void onClick(View v) {
		// The score and record texts both open the leaderboard, and the new power-up row opens the
		// power-ups screen.
		switch(v.getId()) {
		case R.id.tvYourScore:
		case R.id.tvNumPrevRecord:
			GameState.resetPuzzle();
			LeaderboardFragment leaderboard = new LeaderboardFragment();
	        // add with addToBackStack keeps this fragment in the container beneath the new screen,
	        // so a back press pops back to this result screen; the four animations cover enter,
	        // exit and the reverse pair for that pop.
	        h().getSupportFragmentManager().beginTransaction()
	            .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right,
	            		R.anim.slide_in_right, R.anim.slide_out_left)
	            .add(R.id.container, leaderboard, "Leaderboard")
	            .addToBackStack(null)
	            .commit(); 
			break;
		case R.id.llNewPower:
			GameState.resetPuzzle();
	        PowerUpsFragment powerups = new PowerUpsFragment();
	        h().getSupportFragmentManager().beginTransaction()
	            .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right,
	            		R.anim.slide_in_right, R.anim.slide_out_left)
	            .add(R.id.container, powerups, "PowerUps")
	            .addToBackStack(null)
	            .commit();
	        break;
		case R.id.ivFinishMenuButton:
			// Every button resets the puzzle first. postAction is set before the LEAVING
			// transition and the back press, so the choice is in place when this screen is left.
			GameState.resetPuzzle();
			GameState.postAction = PostPuzzleAction.MENU;
	   		GameState.transition.schedule( 500, TransitionState.LEAVING);
			// Leaves this screen via h().onBackPressed() after the postAction and LEAVING
			// transition have been set.
			h().onBackPressed();
			break;
		case R.id.ivFinishReplayButton:
			GameState.resetPuzzle();
			GameState.postAction = PostPuzzleAction.REPLAY;
	   		GameState.transition.schedule( 500, TransitionState.LEAVING);
			h().onBackPressed();
			break;
		case R.id.ivFinishNextButton:
			GameState.resetPuzzle();
			GameState.postAction = PostPuzzleAction.NEXT;
	   		GameState.transition.schedule( 500, TransitionState.LEAVING);
			h().onBackPressed();
			break;
		}
	}

}
