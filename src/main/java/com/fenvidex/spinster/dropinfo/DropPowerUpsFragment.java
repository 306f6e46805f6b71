/*
 * Shows a power-up info layout with two buttons. The dismiss button, on background 0, schedules a
 * LEAVING transition and calls onBackPressed on h(). The buy button, on background 1, stacks a
 * PowerUpsFragment over this screen. IN, LEAVING and OUT transitions share the delay value 300,
 * and each view teardown lowers GameState.fragmentDepth by one.
 */
package com.fenvidex.spinster.dropinfo;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.fenvidex.spinster.R;
import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.config.TransitionState;

public class DropPowerUpsFragment extends Fragment
    implements View.OnClickListener {

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);

		View v = inflater.inflate(R.layout.fragment_dropinfo_powerups, container, false);

		// setBackground is available only from API 16, so older releases fall back to
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < 16) {
			((ImageView)v.findViewById(R.id.ivDropPowerupButton)).setBackgroundDrawable(GameState.buttonBackgrounds[0]);
		} else {
			((ImageView)v.findViewById(R.id.ivDropPowerupButton)).setBackground(GameState.buttonBackgrounds[0]);
		}
		if (Build.VERSION.SDK_INT < 16) {
			((ImageView)v.findViewById(R.id.ivDropPowerupBuyButton)).setBackgroundDrawable(GameState.buttonBackgrounds[1]);
		} else {
			((ImageView)v.findViewById(R.id.ivDropPowerupBuyButton)).setBackground(GameState.buttonBackgrounds[1]);
		}
		v.findViewById(R.id.ivDropPowerupButton).setOnClickListener(this);
		v.findViewById(R.id.ivDropPowerupBuyButton).setOnClickListener(this);

		GameState.transition.schedule(300, TransitionState.IN);
		return v;
    }
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		GameState.fragmentDepth--;
		GameState.transition.schedule(300, TransitionState.OUT);
	}
	@Override
	public void onClick(View vIn) {
		switch (vIn.getId()) {
		case R.id.ivDropPowerupButton:
			GameState.playClickSound();
			GameState.transition.schedule(300, TransitionState.LEAVING);
			h().onBackPressed();
			break;
		case R.id.ivDropPowerupBuyButton:
			GameState.playClickSound();
			PowerUpsFragment fp = new PowerUpsFragment();
			// The purchase screen is added with a back-stack entry, so a back press removes it and
			// shows this screen again. The four animations apply in order to enter, exit,
			// pop-enter and pop-exit.
			h().getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_left)
				.add(R.id.container, fp, "PowerUps").addToBackStack(null)
				.commit();
			break;
		}
	}
}
