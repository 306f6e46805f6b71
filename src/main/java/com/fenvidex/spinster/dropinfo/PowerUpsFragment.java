/*
 * Shows the player's power-up counts and offers a pack to buy. onCreateView starts billing if
 * needed, styles the buy button, fills the three counts from GameState and the offer line from the
 * SKU description and price, and puts the buy button and spinner into their idle state. A click on
 * the buy button reports an event, swaps the button for the spinner and launches the purchase with
 * a PowerUpPurchaseListener, which restores the button on failure. Another click case adds a
 * drop-down fragment over this one.
 */
package com.fenvidex.spinster.dropinfo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.fenvidex.spinster.R;
import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.config.TrackerType;

/************************************************* *************************************************
 * PowerUpsFragment
 * fragment to show current power ups
 * allow to buy new pack of power ups
 */

public class PowerUpsFragment extends Fragment implements View.OnClickListener
{
	//////////////////////////////////////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		//--- setup
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
	    //----- INIT
		//--- layout
		View rootView = inflater.inflate(R.layout.fragment_powerups, container, false);

 		//--- setup
		if (!GameState.billingAvailable)			// billing not set up
			GameState.initBilling(h());
		RelativeLayout menuButton = (RelativeLayout) rootView.findViewById(R.id.menuBuy);
		GameState.styleMainButton(menuButton, GameState.palettes[GameState.paletteIndex][3]);
		// Only menuBuy is given this fragment as its listener here; PowerUpPurchaseListener sets
		// it again after a failure.
		menuButton.setOnClickListener(this);
		ImageView iv = (ImageView) rootView.findViewById(R.id.ivBuy);
		GameState.setIcon(iv, 4, 4);
		// billingAvailable is read again after initBilling, and the bottom section is hidden if it is
		// still false at this point.
		if (!GameState.billingAvailable)		// hide bottom section
			rootView.findViewById(R.id.llPowerupBottom).setVisibility(View.GONE);

		//---
		TextView tvPowerups = (TextView) rootView.findViewById(R.id.tvNumMore);
		// The counts are read once per view creation, so they change on screen only when this view
		// is built again.
		tvPowerups.setText(Integer.toString(GameState.moreMovesCount));
		tvPowerups = (TextView) rootView.findViewById(R.id.tvNumBomb);
		tvPowerups.setText(Integer.toString(GameState.bombsCount));
 		tvPowerups = (TextView) rootView.findViewById(R.id.tvNumBest);
		tvPowerups.setText(Integer.toString(GameState.bestMovesCount));

 		// Idle state: buy button visible, spinner hidden. onClick reverses this while a purchase
 		// runs, and the purchase listener restores it on failure.
 		rootView.findViewById(R.id.menuBuy).setVisibility(View.VISIBLE);
 		rootView.findViewById(R.id.spBuy).setVisibility(View.INVISIBLE);
 		tvPowerups = (TextView) rootView.findViewById(R.id.tvPowerupOffer);
		tvPowerups.setText("Click to Purchase");
		tvPowerups = (TextView) rootView.findViewById(R.id.tvPUDescr);
		// Example: a description "Pack of 10" and a price "0.99" show as "Pack of 10 for 0.99".
		tvPowerups.setText(GameState.skuDescription+" for "+GameState.skuPrice);

		return rootView;
	}

	///////////////////////////////////////////////////////////// OVERRIDE FRAGMENT
	//--------------------------------------------------------------------------------------------
	@Override
	public void onResume()
	{
		super.onResume();

		try
		{
			// Get tracker.
			Tracker t = GameState.getTracker(TrackerType.APP_TRACKER);
			// Set screen name.
			t.setScreenName("PowerUps");
			// Send a screen view.
			t.send(new HitBuilders.ScreenViewBuilder().build());
		}
		catch (Exception ex) { }

		Animation anim;
 		anim = AnimationUtils.loadAnimation(h(), R.anim.scale_up);
 		
 		// The no-ads note is hidden when noAdsIncluded is false; otherwise it keeps its layout
 		// visibility.
 		if (!GameState.noAdsIncluded)
 		{
	 		View noAds = h().findViewById(R.id.tvNoAds);
	 		noAds.setVisibility(View.INVISIBLE);
 		}
 		
 		// One scale-up Animation runs on both sections, so they grow in together.
 		View rootView = h().findViewById(R.id.llPowerups);
 		rootView.startAnimation(anim);
 		rootView = h().findViewById(R.id.llPowerupBottom);
 		rootView.startAnimation(anim);
 	}

 	////////////////////////////////////////////////

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// This case uses add instead of replace, so the power-ups view stays under the
			// drop-down, which is tagged "DropInfoPowerUps".
			case R.id.llCurPower:															// DROP DOWN FRAGMENT
			{	
				GameState.playClickSound();
 				
				//--- fragment transaction
				Fragment newFragment = new DropPowerUpsFragment();
				FragmentTransaction ft = h().getSupportFragmentManager().beginTransaction();

				ft.setCustomAnimations(R.anim.drop_in_top, R.anim.drop_out_bottom,
														R.anim.drop_in_bottom, R.anim.drop_out_top);
				// fragmentDepth is incremented before the commit, on every open of the drop-down.
				GameState.fragmentDepth++;
				ft.add(R.id.container, newFragment, "DropInfoPowerUps").addToBackStack(null).commit();

			} break;

			case R.id.menuBuy:															// PURCHASE ITEM
			{
				GameState.playClickSound();
 				
	 			try
 				{
					GameState.getTracker(TrackerType.APP_TRACKER).send(new HitBuilders.EventBuilder().setCategory("SP PowerUp").setAction("Purchase Clicked").
													setLabel("Powerup Count on Click").setValue(GameState.bestMovesCount+GameState.bombsCount+GameState.moreMovesCount).build());
 				}
 				catch (Exception ex) { }
 				
 				// The listener keeps this fragment so it can restore the buy button and set it
 				// again as the click listener.
 				PowerUpPurchaseListener listener = new PowerUpPurchaseListener(this);
 				TextView tv = (TextView) h().findViewById(R.id.tvPowerupOffer);
				tv.setText("Purchasing");
 				// With the button invisible while the spinner shows, it cannot be tapped a second
 				// time during the purchase.
 				h().findViewById(R.id.menuBuy).setVisibility(View.INVISIBLE);
 				h().findViewById(R.id.spBuy).setVisibility(View.VISIBLE);
 				// The outcome arrives later through listener.onPurchaseFinished, not as a return
 				// value.
 				GameState.billingHelper.launchPurchaseFlow(h(), GameState.skuId, 1, listener, "");
				
			} break;
			
		}
	}
}
