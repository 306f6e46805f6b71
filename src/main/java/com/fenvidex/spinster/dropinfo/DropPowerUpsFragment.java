package com.fenvidex.spinster.dropinfo;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.q;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.fenvidex.spinster.R;
import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.config.TransitionState;

/**
 * Power-up info screen. One button goes back; the other opens PowerUpsFragment with the tag
 * "PowerUps".
 */
public class DropPowerUpsFragment extends q
    implements View.OnClickListener {

    @Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		d(true);

		View v = inflater.inflate(R.layout.fragment_dropinfo_powerups, container, false);

		// setBackground needs API 16; older devices use setBackgroundDrawable.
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

		// 300 is shared by IN, OUT and LEAVING in this class.
		GameState.transition.schedule(300, TransitionState.IN);
		return v;
    }
	@Override
	public void e() {
		super.e();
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
			h().f().a()
				.a(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_left)
				.a(R.id.container, fp, "PowerUps").a((String)null)
				.a();
			break;
		}
	}
}
