/*
 * Builds the pre-level briefing from GameState.currentLevel. It logs a screen view and a launch
 * event, shows the spin set's title, description and icon, and reveals the move limit, time limit,
 * target score and record rows only when they apply. Each separator row between a pair is shown
 * only when both neighbours are visible. The start button schedules a LEAVING transition and calls
 * onBackPressed on h(), and tapping the record row stacks a LeaderboardFragment. IN, LEAVING and
 * OUT all use the delay value 200.
 */
package com.fenvidex.spinster.dropinfo;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.fenvidex.spinster.R;
import com.fenvidex.spinster.config.GameMode;
import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.config.TrackerType;
import com.fenvidex.spinster.config.TransitionState;

public class DropIntroFragment extends Fragment
    implements View.OnClickListener {

    @Override
	public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_dropinfo_intro, container, false);
		
		// There are two separately guarded blocks, so a failed screen hit does not stop the launch
		// event from being attempted, and neither failure stops the view from building.
		try {
			com.google.android.gms.analytics.Tracker t = GameState.getTracker(TrackerType.APP_TRACKER);
			t.setScreenName("DropInfo Intro");
			t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
		} catch (Exception ex) {
			// blank
		}

		// Google Analytics
		try {
			com.google.android.gms.analytics.Tracker t = GameState.getTracker(TrackerType.APP_TRACKER);
			// The label joins name and code, e.g. title "Twist" and number "L7" give "Twist
			// (L7)".
			t.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
				.setCategory("SP Play")
				.setAction("Launch Puzzle")
				.setLabel(GameState.currentLevel.title + " (" + GameState.currentLevel.number + ")")
				.build());
		} catch (Exception ex) {
			// blank
		}

		((TextView)v.findViewById(R.id.tvSpin)).setText(GameState.spinTitles[GameState.currentLevel.setIndex]);
		((TextView)v.findViewById(R.id.tvSpinWhat)).setText(GameState.spinDescriptions[GameState.currentLevel.setIndex]);
		((ImageView)v.findViewById(R.id.ivSpinIcon)).setImageBitmap(GameState.spinIcons[GameState.currentLevel.setIndex]);

		// what is set here is only a tentative value
		boolean showMoves = true;
		boolean showSeconds = true;
		// LIMITMOVES shows only moves and LIMITSECONDS only seconds; any other mode shows each
		// limit that is above zero. For example, moveLimit 20 with timeLimit 0 shows moves alone
		// and hides the ampersand.
		if (GameState.gameMode == GameMode.LIMITMOVES) {
			showSeconds = false;
		} else if (GameState.gameMode == GameMode.LIMITSECONDS) {
			showMoves = false;
		} else {
			showMoves = GameState.currentLevel.moveLimit > 0;
			showSeconds = GameState.currentLevel.timeLimit > 0;
		}

		((RelativeLayout)v.findViewById(R.id.rlMoves)).setVisibility(showMoves ? View.VISIBLE : View.GONE);
		((TextView)v.findViewById(R.id.tvNumMoves)).setText(Integer.toString(GameState.currentLevel.moveLimit));

		((RelativeLayout)v.findViewById(R.id.rlSeconds)).setVisibility(showSeconds ? View.VISIBLE : View.GONE);
		((TextView)v.findViewById(R.id.tvNumSeconds)).setText(Long.toString(GameState.currentLevel.timeLimit));

		((RelativeLayout)v.findViewById(R.id.rlAmpersand)).setVisibility((showMoves && showSeconds) ? View.VISIBLE : View.GONE);

		((RelativeLayout)v.findViewById(R.id.rlAdvance)).setVisibility((GameState.gameMode == GameMode.LEVELS) &&
				                                                       (GameState.currentLevel.targetScore > 0) &&
				                                                       (GameState.currentLevel.highScore < GameState.currentLevel.targetScore)
				                                                      ? View.VISIBLE : View.GONE);
		((TextView)v.findViewById(R.id.tvNumAdvance)).setText(Long.toString(GameState.currentLevel.targetScore));

		((RelativeLayout)v.findViewById(R.id.rlRecord)).setVisibility((GameState.currentLevel.highScore > 0) ? View.VISIBLE : View.GONE);
		((TextView)v.findViewById(R.id.tvNumRecord)).setText(Long.toString(GameState.currentLevel.highScore));

		// The colon row reads back the visibility just set on the target and record rows, so those
		// rows must be set first. The target row is visible only in LEVELS mode with a positive
		// target not yet beaten. For example, target 5000 with record 4200 shows both rows and the
		// colon, while record 5000 hides the target row and so the colon.
		if (((RelativeLayout)v.findViewById(R.id.rlAdvance)).getVisibility() == View.VISIBLE &&
			((RelativeLayout)v.findViewById(R.id.rlRecord)).getVisibility() == View.VISIBLE) {
			((RelativeLayout)v.findViewById(R.id.rlColon)).setVisibility(View.VISIBLE);
		} else {
			((RelativeLayout)v.findViewById(R.id.rlColon)).setVisibility(View.GONE);
		}

		// Background selection splits at API 16, where setBackground replaced
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < 16) {
			((ImageView)v.findViewById(R.id.ivIntroButton)).setBackgroundDrawable(GameState.buttonBackgrounds[0]);
		} else {
			((ImageView)v.findViewById(R.id.ivIntroButton)).setBackground(GameState.buttonBackgrounds[0]);
		}

		v.findViewById(R.id.ivIntroButton).setOnClickListener(this);
		// The record row doubles as a link to the leaderboard.
		v.findViewById(R.id.rlRecord).setOnClickListener(this);
		
		GameState.transition.schedule(200, TransitionState.IN);
		return v;
    }
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Lowers the shared depth counter once per destroyed view before queuing OUT with the same
		// delay as IN.
		GameState.fragmentDepth--;
		GameState.transition.schedule(200, TransitionState.OUT);
	}
	@Override
	public void onClick(View vIn) {
		switch (vIn.getId()) {
		case R.id.ivIntroButton:
			GameState.playClickSound();
			GameState.transition.schedule(200, TransitionState.LEAVING);
			h().onBackPressed();
			break;
		case R.id.rlRecord: {
			GameState.playClickSound();
			LeaderboardFragment fl = new LeaderboardFragment();
			// Adding with a back-stack entry keeps this briefing underneath, so a back press
			// removes the leaderboard and returns here.
			h().getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_left)
				.add(R.id.container, fl, "Leaderboard").addToBackStack(null)
				.commit();
			}
			break;
		}
	}
}
