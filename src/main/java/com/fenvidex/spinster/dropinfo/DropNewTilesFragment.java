/*
 * Presents tile kinds that the current level brings for the first time. Each of the four table
 * rows is shown only when the level marks that tile as new and its GameState shown flag is still
 * false, and showing the row sets the flag. saveState then persists the flags, so later levels
 * with the same tile keep the row hidden. The single button schedules a LEAVING transition and
 * calls onBackPressed on h(); IN, LEAVING and OUT use the delay value 400.
 */
package com.fenvidex.spinster.dropinfo;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import com.fenvidex.spinster.R;
import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.config.TransitionState;

public class DropNewTilesFragment extends Fragment
    implements View.OnClickListener {

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);

		View v = inflater.inflate(R.layout.fragment_dropinfo_newtiles, container, false);

		// show each new tile type only the first time it appears
		if (GameState.currentLevel.newFixedTile && !GameState.shownFixed) {
			GameState.shownFixed = true;
			((TableRow)v.findViewById(R.id.trNewTileFixed)).setVisibility(View.VISIBLE);
		} else {
			((TableRow)v.findViewById(R.id.trNewTileFixed)).setVisibility(View.GONE);
		}
		if (GameState.currentLevel.newKillTile && !GameState.shownKill) {
			GameState.shownKill = true;
			((TableRow)v.findViewById(R.id.trNewTileKill)).setVisibility(View.VISIBLE);
		} else {
			((TableRow)v.findViewById(R.id.trNewTileKill)).setVisibility(View.GONE);
		}
		if (GameState.currentLevel.newDropTile && !GameState.shownDrop) {
			GameState.shownDrop = true;
			((TableRow)v.findViewById(R.id.trNewTileDrop)).setVisibility(View.VISIBLE);
		} else {
			((TableRow)v.findViewById(R.id.trNewTileDrop)).setVisibility(View.GONE);
		}
		if (GameState.currentLevel.newKeepUpTile && !GameState.shownKeepUp) {
			GameState.shownKeepUp = true;
			((TableRow)v.findViewById(R.id.trNewTileKeepUp)).setVisibility(View.VISIBLE);
		} else {
			((TableRow)v.findViewById(R.id.trNewTileKeepUp)).setVisibility(View.GONE);
		}

		// Saving comes after all four checks, so every flag set above is written in one call.
		GameState.saveState();

		if (Build.VERSION.SDK_INT < 16) {
			((ImageView)v.findViewById(R.id.ivDropNewTilesButton)).setBackgroundDrawable(GameState.buttonBackgrounds[0]);
		} else {
			((ImageView)v.findViewById(R.id.ivDropNewTilesButton)).setBackground(GameState.buttonBackgrounds[0]);
		}
		v.findViewById(R.id.ivDropNewTilesButton).setOnClickListener(this);
		GameState.transition.schedule(400, TransitionState.IN);
		return v;
    }
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Decrements the shared depth counter per destroyed view, then queues OUT.
		GameState.fragmentDepth--;
		GameState.transition.schedule(400, TransitionState.OUT);
	}
	@Override
	public void onClick(View vIn) {
		switch (vIn.getId()) {
		case R.id.ivDropNewTilesButton:
			GameState.playClickSound();
			GameState.transition.schedule(400, TransitionState.LEAVING);
			h().onBackPressed();
			break;
		}
	}
}
