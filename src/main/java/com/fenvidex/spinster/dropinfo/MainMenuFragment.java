/*
 * Builds the main menu from the current palette, sends each button to a fragment replacement, and
 * keeps the title background slowly changing color. onCreateView colors the title with a random
 * palette entry, styles the play, seconds and moves buttons with palette colors 0 to 2 and the
 * five side buttons gray, and makes this fragment the click listener for all eight. onResume
 * starts a ColorCycleTask chain, which reads and updates colorIndex and reposts itself on handler
 * every delayMillis, and onPause removes it. handler is created in onCreateView, so the cycle
 * methods need the view built first.
 */
package com.fenvidex.spinster.dropinfo;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.fenvidex.spinster.R;
import com.fenvidex.spinster.config.AppShareHelper;
import com.fenvidex.spinster.config.GameMode;
import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.config.TrackerType;

import java.util.Random;

/************************************************* *************************************************
 * MainMenuFragment
 * displays main menu
 */

public class MainMenuFragment extends Fragment implements View.OnClickListener
{
	///////////////////////////////////////////////////////
	int colorIndex = 1;
	/**
	 * Milliseconds between runs of the color cycle. Each run's fade needs 5.5 s (a 3 s delay plus
	 * 2.5 s), so at 15000 every fade ends long before the next run.
	 */
	int delayMillis = 15000;
	/**
	 * Created anew in onCreateView. runColorCycle and stopColorCycle both dereference it, so
	 * calling either before the view is created throws NullPointerException.
	 */
	Handler handler;

	// cycles the title background color while the menu is shown
	Runnable colorCycler = new ColorCycleTask(this);

	/**
	 * Runs the task directly on the calling thread instead of posting it, so the first fade is
	 * scheduled at once and later runs come only from the task's own reposts.
	 */
	void runColorCycle()		{ colorCycler.run(); }
	/**
	 * Drops every pending post of colorCycler from handler, which ends the chain; a fade that has
	 * already started keeps running to its end.
	 */
	void stopColorCycle()		{ handler.removeCallbacks(colorCycler); }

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
		View rootView = inflater.inflate(R.layout.fragment_mainmenu, container, false);

        //--- generate some colors
		GameState.ensureInitialized();
		Random r = new Random();
		handler = new Handler();
		// The starting title color is picked at random and its index stored, so the first cycle
		// fades from the color actually on screen.
		colorIndex = r.nextInt(GameState.palettes[GameState.paletteIndex].length);
 		ImageView iv = (ImageView) rootView.findViewById(R.id.ivMainTitle);
 		iv.setBackgroundColor(GameState.palettes[GameState.paletteIndex][colorIndex]);

		int min = Math.min(GameState.screenWidth, GameState.screenHeight);
 		RelativeLayout main = (RelativeLayout) rootView.findViewById(R.id.menuPlay);		// not button
 		// The three main buttons take palette colors 0, 1 and 2 in that order, whatever color the
 		// title drew.
 		GameState.styleMainButton(main, GameState.palettes[GameState.paletteIndex][0]);
 		iv = (ImageView) rootView.findViewById(R.id.ivMainPlay);
 		GameState.setIcon(iv, 0, 0);

 		main = (RelativeLayout) rootView.findViewById(R.id.relSecs);
  		GameState.styleMainButton(main, GameState.palettes[GameState.paletteIndex][1]);
 		iv = (ImageView) rootView.findViewById(R.id.ivMainTimed);
 		GameState.setIcon(iv, 1, 1);

 		main = (RelativeLayout) rootView.findViewById(R.id.relMoves);
 		GameState.styleMainButton(main, GameState.palettes[GameState.paletteIndex][2]);
 		iv = (ImageView) rootView.findViewById(R.id.ivMainMoves);
 		GameState.setIcon(iv, 2, 2);

 		//---
 		RelativeLayout relLayout = (RelativeLayout) rootView.findViewById(R.id.relGoals);
 		// The five side buttons share a fixed gray instead of a palette color.
 		GameState.styleSideButton(relLayout, Color.GRAY);
 		relLayout = (RelativeLayout) rootView.findViewById(R.id.relScores);
 		GameState.styleSideButton(relLayout, Color.GRAY);
  		relLayout = (RelativeLayout) rootView.findViewById(R.id.relShare);
 		GameState.styleSideButton(relLayout, Color.GRAY);
 		relLayout = (RelativeLayout) rootView.findViewById(R.id.relStore);
 		GameState.styleSideButton(relLayout, Color.GRAY);
 		relLayout = (RelativeLayout) rootView.findViewById(R.id.relOptions);
 		GameState.styleSideButton(relLayout, Color.GRAY);

 		//--- setup
 		View menuButton = rootView.findViewById(R.id.menuPlay);
		// onClick dispatches on the view id, so each button registered here needs a matching case
		// there.
		menuButton.setOnClickListener(this);
		menuButton = rootView.findViewById(R.id.relSecs);
		menuButton.setOnClickListener(this);
		menuButton = rootView.findViewById(R.id.relMoves);
		menuButton.setOnClickListener(this);
		menuButton = rootView.findViewById(R.id.relScores);
		menuButton.setOnClickListener(this);
 		menuButton = rootView.findViewById(R.id.relOptions);
		menuButton.setOnClickListener(this);
 		menuButton = rootView.findViewById(R.id.relGoals);
		menuButton.setOnClickListener(this);
		menuButton = rootView.findViewById(R.id.relShare);
		menuButton.setOnClickListener(this);
 		menuButton = rootView.findViewById(R.id.relStore);
		menuButton.setOnClickListener(this);

		return rootView;
	}

	///////////////////////////////////////////////////////////// OVERRIDE FRAGMENT
	//--------------------------------------------------------------------------------------------
	@Override
	public void onResume()
	{
		// Used only for the wiggle chance below.
		Random r = new Random();

		super.onResume();

		GameState.menuResumed();
		// Analytics failures are swallowed, so the animations and color cycle below still start.
		try
		{
			// Get tracker.
			Tracker t = GameState.getTracker(TrackerType.APP_TRACKER);
			// Set screen name.
			t.setScreenName("MainMenu");
			// Send a screen view.
			t.send(new HitBuilders.ScreenViewBuilder().build());
		}
		catch (Exception ex) { }

		// One Animation instance is started on all three button rows, so they scale up together.
		Animation anim = AnimationUtils.loadAnimation(h(), R.anim.scale_up);
		View rootView = h().findViewById(R.id.relThirdRow);
		rootView.startAnimation(anim);
 		rootView = h().findViewById(R.id.relSecondRow);
 		rootView.startAnimation(anim);
 		rootView = h().findViewById(R.id.relPlay);
 		rootView.startAnimation(anim);
 		
 		rootView = h().findViewById(R.id.relShare);
		// The share button is made visible only when the rate prompt is due; otherwise its
		// visibility is left as the layout set it.
		boolean showPrompt = AppShareHelper.shouldShowRatePrompt(h());
		if (showPrompt)
		{
			Animation anim2 = AnimationUtils.loadAnimation(h(), R.anim.wiggle);
			rootView.setVisibility(View.VISIBLE);
			// On the other resumes with the prompt due, the button still shows, just without
			// wiggling.
			if (r.nextFloat() < .2f)		// wiggle 20% of time
	 	 		rootView.startAnimation(anim2);
		}

		// Each call starts another self-reposting chain. It is paired with stopColorCycle in onPause(),
		// which removes all pending posts.
		runColorCycle();
	}

 	//--------------------------------------------------------------------------------------------
	@Override
	public void onPause()
	{
		super.onPause();
		
		// Pending cycle posts are dropped here, after super.onPause, so no more runs are scheduled
		// while the menu is paused.
		stopColorCycle();
	}

	////////////////////////////////////////////////

	@Override
	public void onClick(View v)
	{
		Bundle bundle = new Bundle();

		// transferValue is set to 100 on every click, including ids that match no case below.
		GameState.transferValue = 100;
		switch (v.getId())
		{
			// Main-row buttons slide the new screen in from the right and reverse on back; the
			// side buttons further down use the mirrored pair.
			case R.id.menuPlay:															// LEVEL PLAY FRAGMENT
			{
				GameState.playClickSound();
				// gameMode and puzzleActive are set before the level menu is created.
				GameState.gameMode = GameMode.LEVELS;
				GameState.puzzleActive = false;

				//--- replace fragment
				Fragment newFragment = new PlayLevelMenuFragment();
 				// Every screen replaces the content of R.id.container and goes on the back stack,
 				// so back returns to this menu.
 				h().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, 
												R.anim.slide_in_left, R.anim.slide_out_right)
								.replace(R.id.container, newFragment).addToBackStack(null).commit();

			} break;

			// The seconds and moves buttons open the same QuickPlayMenuFragment; only the gameMode
			// stored in GameState tells them apart.
			case R.id.relSecs:															// QUICK PLAY SECONDS
			{
				GameState.playClickSound();
				GameState.gameMode = GameMode.LIMITSECONDS;

				//--- replace fragment
				Fragment newFragment = new QuickPlayMenuFragment();
				h().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, 
												R.anim.slide_in_left, R.anim.slide_out_right)
								.replace(R.id.container, newFragment).addToBackStack(null).commit();

			} break;

			case R.id.relMoves:															// QUICK PLAY MOVES
			{
				GameState.playClickSound();
				GameState.gameMode = GameMode.LIMITMOVES;
 				
			 	//--- replace fragment
				Fragment newFragment = new QuickPlayMenuFragment();
				h().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, 
												R.anim.slide_in_left, R.anim.slide_out_right)
								.replace(R.id.container, newFragment).addToBackStack(null).commit();

			} break;

			// Side buttons slide the new screen in from the left.
			case R.id.relGoals:															// ACHIEVEMENTS
			{
				GameState.playClickSound();
 				
			 	//--- replace fragment
				Fragment newFragment = new AchievementsFragment();
				h().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right,
												R.anim.slide_in_right, R.anim.slide_out_left)
								.replace(R.id.container, newFragment).addToBackStack(null).commit();

			} break;

			case R.id.relScores:															// LEADERBOARD
			{
				GameState.playClickSound();
 				
			 	//--- replace fragment
				Fragment newFragment = new LeaderboardFragment();
				// The "Leaderboard" tag, like "Options" below, lets this fragment be found by tag;
				// the other screens are added untagged.
				h().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right,
												R.anim.slide_in_right, R.anim.slide_out_left)
								.replace(R.id.container, newFragment, "Leaderboard").addToBackStack(null).commit();

			} break;

 			case R.id.relShare:																// SHARE
			{
				GameState.playClickSound();
 				
			 	//--- replace fragment
				Fragment newFragment = new ShareFragment();
				h().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right,
												R.anim.slide_in_right, R.anim.slide_out_left)
								.replace(R.id.container, newFragment).addToBackStack(null).commit();

			} break;
			
			case R.id.relStore:																// POWER UPS
			{
				GameState.playClickSound();
 				
			 	//--- replace fragment
				Fragment newFragment = new PowerUpsFragment();
				h().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right,
												R.anim.slide_in_right, R.anim.slide_out_left)
								.replace(R.id.container, newFragment).addToBackStack(null).commit();

			} break;
			
			case R.id.relOptions:															// SETTINGS
			{
				GameState.playClickSound();
 				
			 	//--- replace fragment
				Fragment newFragment = new SettingsFragment();
				h().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right,
												R.anim.slide_in_right, R.anim.slide_out_left)
								.replace(R.id.container, newFragment, "Options").addToBackStack(null).commit();

			} break;
		}
	}
}
