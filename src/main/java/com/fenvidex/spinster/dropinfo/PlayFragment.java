/*
 * Hosts the play screen. onCreateView inflates it, reports a screen view, counts the play, makes
 * the PlayView its own touch listener, and applies the shared typeface to GameState's text paints
 * when one is loaded. onStop refreshes the adapters of the level and quick-play grids, when they
 * can be found, so their cells redraw after a game.
 */
package com.fenvidex.spinster.dropinfo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.fenvidex.spinster.R;
import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.config.TrackerType;
import com.fenvidex.spinster.view.PlayView;
import com.fenvidex.spinster.widget.LocoTextView;

/**
 * PlayFragment
 * Fragment for playing levels
 * contains just a play screen view
 */

public class PlayFragment extends Fragment 
{
	//////////////////////////////////////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    //--- setup root view
	    setHasOptionsMenu(true);
	    super.onCreate(savedInstanceState);
	}
	
	//--------------------------------------------------------------------------------------------
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		//--- layout
		View rootView = inflater.inflate(R.layout.fragment_play, container, false);
 		try { Tracker t = GameState.getTracker(TrackerType.APP_TRACKER); t.setScreenName("Play");           t.send(new HitBuilders.ScreenViewBuilder().build()); } catch (Exception ex) {  }

 		// playCount goes up each time this view is created, not once per finished game.
 		GameState.playCount++;
 		
 		//--- game window
 		PlayView pv = (PlayView) rootView.findViewById(R.id.svMain);
 			// PlayView handles its own touches, so it must implement View.OnTouchListener.
 			pv.setOnTouchListener(pv);
 		//--- font
 		try
 		{
			rootView.getContext().getAssets().list("fonts");
			// With no typeface loaded, the paints keep whatever typeface they had; the surrounding
			// try also drops any exception from the asset listing.
			if (LocoTextView.normalTypeface != null) 
			{
				GameState.textPaint.setTypeface(LocoTextView.normalTypeface);
				GameState.countPaint.setTypeface(LocoTextView.normalTypeface);
				GameState.playValuePaint.setTypeface(LocoTextView.normalTypeface);
				GameState.subtitlePaint.setTypeface(LocoTextView.normalTypeface);
			} 				
	 	} 
 		catch (Exception ex) { }

		return rootView;
	}

	///////////////////////////////////////////////////////////// OVERRIDE FRAGMENT

	@Override
	public void onResume()
	{
		super.onResume();
	}

	//--------------------------------------------------------------------------------------------
	@Override
	public void onStop()
	{
		// Either grid may be absent, depending on which menu lies under this fragment, hence the
		// null checks. notifyDataSetChanged makes a grid rebind its cells from its adapter, and
		// both refreshes run before super.onStop.
		GridView grd = (GridView) h().findViewById(R.id.grLevelPlay);
		if (grd != null)
		{
			BaseAdapter ba = (BaseAdapter) grd.getAdapter();
			if (ba != null)
				ba.notifyDataSetChanged();
		}
		grd = (GridView) h().findViewById(R.id.grQuickPlay);
		if (grd != null)
		{
			BaseAdapter ba = (BaseAdapter) grd.getAdapter();
			if (ba != null)
				ba.notifyDataSetChanged();
		}

	  	//--- super
		super.onStop();
	}
}
