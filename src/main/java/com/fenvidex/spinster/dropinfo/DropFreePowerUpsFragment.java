/*
 * Shows the reward screen after a run of games. onCreateView logs a screen view and resets the
 * round counter. It then adds the earned power-up counts from GameState.earnedCounts to the stored
 * totals and shows each count, dimmed when the award is zero. The dismiss button schedules a
 * LEAVING transition and calls onBackPressed on h(), while the buy button and the new-power panel
 * stack a PowerUpsFragment on top. The IN, LEAVING and OUT transitions all use the same delay
 * value, 700, and each view teardown lowers GameState.fragmentDepth by one.
 */
package com.fenvidex.spinster.dropinfo;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.fenvidex.spinster.R;
import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.config.TrackerType;
import com.fenvidex.spinster.config.TransitionState;

public class DropFreePowerUpsFragment extends Fragment
    implements View.OnClickListener {

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);

		View v = inflater.inflate(R.layout.fragment_dropinfo_freepowerups, container, false);
		
		// Analytics failures, whether in getting the tracker or in sending the hit, are swallowed,
		// so the screen still builds.
		try {
			com.google.android.gms.analytics.Tracker t = GameState.getTracker(TrackerType.APP_TRACKER);
			t.setScreenName("DropInfo FreePowerUps");
			t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
		} catch (Exception ex) {
			// blank
		}

		// setBackground exists only from API 16, so older releases need the deprecated
		// setBackgroundDrawable. Here the buy button takes background 0 and the dismiss button
		// takes background 1, the reverse of the order in the other drop screens.
		if (Build.VERSION.SDK_INT < 16) {
			((ImageView)v.findViewById(R.id.ivDropFreePowerupBuyButton)).setBackgroundDrawable(GameState.buttonBackgrounds[0]);
		} else {
			((ImageView)v.findViewById(R.id.ivDropFreePowerupBuyButton)).setBackground(GameState.buttonBackgrounds[0]);
		}
		if (Build.VERSION.SDK_INT < 16) {
			((ImageView)v.findViewById(R.id.ivDropFreePowerupButton)).setBackgroundDrawable(GameState.buttonBackgrounds[1]);
		} else {
			((ImageView)v.findViewById(R.id.ivDropFreePowerupButton)).setBackground(GameState.buttonBackgrounds[1]);
		}
		// The pending count is zeroed before saveState() and savePowerUps() run, so both already see it
		// cleared.
		GameState.roundsPlayed = 0;
		GameState.saveState();
		
		// credit the earned power-ups to the totals, once: a view rebuilt from saved state (after a
		// rotation) shows the same award again without adding it
		if (savedInstanceState == null) {
			GameState.moreMovesCount += GameState.earnedCounts[0];
			GameState.bombsCount += GameState.earnedCounts[1];
			GameState.bestMovesCount += GameState.earnedCounts[2];
			// savePowerUps() runs after all three additions, so the stored totals include the whole award.
			GameState.savePowerUps();
		}

		((TextView)v.findViewById(R.id.tvFreePowerups)).setText(
				String.format("You've completed %d games and have earned new Power-Ups!  " +
						      "Earn more Power-Ups by playing more, or by scoring Stars, or " +
						      "purchase Power-Ups through the Power-Up button, below", 
						      5));
		// Each icon and its label is fully opaque when its award is above zero and half
		// transparent otherwise. For example, earnedCounts {2, 0, 1} dims only the bomb pair, and
		// the labels read +2, +0, +1.
		ImageView ivEarnMore = (ImageView)v.findViewById(R.id.ivEarnMore);
		ivEarnMore.setAlpha(GameState.earnedCounts[0] > 0 ? 1.0f : 0.5f);
		ImageView ivEarnBomb = (ImageView)v.findViewById(R.id.ivEarnBomb);
		ivEarnBomb.setAlpha(GameState.earnedCounts[1] > 0 ? 1.0f : 0.5f);
		ImageView ivEarnBest = (ImageView)v.findViewById(R.id.ivEarnBest);
		ivEarnBest.setAlpha(GameState.earnedCounts[2] > 0 ? 1.0f : 0.5f);
		TextView tvEarnMore = (TextView)v.findViewById(R.id.tvEarnMore);
		tvEarnMore.setAlpha(GameState.earnedCounts[0] > 0 ? 1.0f : 0.5f);
		TextView tvEarnBomb = (TextView)v.findViewById(R.id.tvEarnBomb);
		tvEarnBomb.setAlpha(GameState.earnedCounts[1] > 0 ? 1.0f : 0.5f);
		TextView tvEarnBest = (TextView)v.findViewById(R.id.tvEarnBest);
		tvEarnBest.setAlpha(GameState.earnedCounts[2] > 0 ? 1.0f : 0.5f);
		tvEarnMore.setText(String.format("+%d", GameState.earnedCounts[0]));
		tvEarnBomb.setText(String.format("+%d", GameState.earnedCounts[1]));
		tvEarnBest.setText(String.format("+%d", GameState.earnedCounts[2]));

		v.findViewById(R.id.ivDropFreePowerupBuyButton).setOnClickListener(this);
		v.findViewById(R.id.ivDropFreePowerupButton).setOnClickListener(this);
		v.findViewById(R.id.llNewPower).setOnClickListener(this);
		
		GameState.transition.schedule(700, TransitionState.IN);
		return v;
    }
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Lowers the shared depth counter once per destroyed view, then queues the OUT transition
		// with the same delay as IN.
		GameState.fragmentDepth--;
		GameState.transition.schedule(700, TransitionState.OUT);
	}
	@Override
	public void onClick(View vIn) {
		switch (vIn.getId()) {
		case R.id.ivDropFreePowerupButton:
			GameState.playClickSound();
			GameState.transition.schedule(700, TransitionState.LEAVING);
			h().onBackPressed();
			break;
		case R.id.ivDropFreePowerupBuyButton:
		case R.id.llNewPower: {
			GameState.playClickSound();
			PowerUpsFragment fp = new PowerUpsFragment();
			// The PowerUpsFragment is added over this one rather than replacing it, and the
			// back-stack entry lets a back press remove it and show this screen again. The four
			// animations apply in order to enter, exit, pop-enter and pop-exit.
			h().getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_left)
				.add(R.id.container, fp, "PowerUps").addToBackStack(null)
				.commit();
			}
			break;
		}
	}
}
