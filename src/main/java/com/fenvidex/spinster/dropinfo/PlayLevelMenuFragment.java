/*
 * Shows the levels as a grid of lock-aware cells and starts a level when an unlocked cell is
 * tapped. onCreateView sets the title text, gives the grid 4 columns on wide screens or 3
 * otherwise, and binds a LockedLevelAdapter over GameState.levels; onItemClick then uses the grid
 * position directly as the level index. Tapping a locked level spins its icon, and tapping an
 * unlocked one stores levelIndex, schedules the enter transition and replaces the container with a
 * PlayFragment on the back stack.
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.fenvidex.spinster.R;
import com.fenvidex.spinster.adapter.LockedLevelAdapter;
import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.config.TrackerType;
import com.fenvidex.spinster.config.TransitionState;

/************************************************* *************************************************
 * PlayLevelMenuFragment
 * displays level menu for levels
 */

public class PlayLevelMenuFragment extends Fragment implements AdapterView.OnItemClickListener
{
	//////////////////////////////////////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    // setHasOptionsMenu(true) is called before super.onCreate(savedInstanceState), the same order used by every
	    // fragment in this package.
	    setHasOptionsMenu(true);
	    super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_level_menu, container, false);

		TextView textView = (TextView) rootView.findViewById(R.id.tvLevelType);
		if (textView != null)
			textView.setText("Spinster Levels!");

		GridView grid = (GridView) rootView.findViewById(R.id.grLevelPlay);
		if (grid != null)
		{
			// GameState is initialized before isWideScreen and levels are read. The adapter is
			// built from the levels array as it stands at this moment.
			GameState.ensureInitialized();
			// Example: 12 levels fill 3 rows at 4 columns, or 4 rows at 3 columns.
			if (GameState.isWideScreen)
				grid.setNumColumns(4);
			else
				grid.setNumColumns(3);
			grid.setAdapter(new LockedLevelAdapter(rootView.getContext(), GameState.levels));
		}

		GridView g = (GridView) rootView.findViewById(R.id.grLevelPlay);
		g.setOnItemClickListener(this);

		return rootView;
	}

	///////////////////////////////////////////////////////////// OVERRIDE FRAGMENT
	@Override
	public void onResume()
	{
		super.onResume();

		GameState.menuResumed();
		try
		{
			// Get tracker.
			Tracker t = GameState.getTracker(TrackerType.APP_TRACKER);
			// Set screen name.
			t.setScreenName("LevelMenu");
			// Send a screen view.
			t.send(new HitBuilders.ScreenViewBuilder().build());
		}
		catch (Exception ex) { }

		// The same scale-up Animation runs on the title and the grid, so both grow in together on
		// every resume, including the return from a level.
		Animation anim = AnimationUtils.loadAnimation(h(), R.anim.scale_up);
		View rootView = h().findViewById(R.id.tvLevelType);
		rootView.startAnimation(anim);
 		rootView = h().findViewById(R.id.grLevelPlay);
 		rootView.startAnimation(anim);
	}

 	////////////////////////////////////////////////

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		// Guards the index into levels: a position at or past its length returns with no sound and
		// no action.
		if (position >= GameState.levels.length)
			return;
		
		// A locked cell plays the click sound, spins its ivLev icon and stays on this screen.
		if (!GameState.levels[position].unlocked)
		{
			GameState.playClickSound();

			ImageView iv = (ImageView) v.findViewById(R.id.ivLev);
			Animation animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.rotate);
			iv.startAnimation(animation);
		}
		else
		{
			GameState.playClickSound();
			// The chosen level and puzzleActive = false are stored before the transaction is
			// committed.
			GameState.levelIndex = position;
 			GameState.puzzleActive = false;

			//--- fragment transaction
			Fragment newFragment = new PlayFragment();
			FragmentTransaction ft = h().getSupportFragmentManager().beginTransaction();

			// The enter transition is scheduled, with 100, before the transaction is built and
			// committed.
			GameState.transition.schedule(100, TransitionState.ENTER);

			//--- animation
			ft.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_top,
										R.anim.slide_in_top, R.anim.slide_out_bottom);
			
			//--- replace
 			ft.replace(R.id.container, newFragment, "Play");
			ft.addToBackStack(null);
			ft.commit();
		}
	}	
}
