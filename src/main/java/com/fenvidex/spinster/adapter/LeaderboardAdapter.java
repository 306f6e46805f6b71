/*
 * Shows a Google Play Games leaderboard score buffer as a list, with one leaderboard_cell row per
 * score. getView reuses rows through a LeaderboardViewHolder in the view tag and reads the score
 * at the position. It then fills the row with the holder's icon, display rank, display name and
 * display score. Icons load through an ImageManager that the constructor makes from the context.
 */
package com.fenvidex.spinster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.images.ImageManager;
import com.fenvidex.spinster.R;

public class LeaderboardAdapter extends BaseAdapter {
	private final com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer scores;
	private final Context context;
	private ImageManager imageManager;

	public LeaderboardAdapter(Context context, com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer scores) {
		this.scores = scores;
		this.context = context;
		
  		// The ImageManager is created only when a context is given; otherwise the field stays
  		// null.
  		if (context != null) {
  			imageManager = ImageManager.create(context);
  		}
	}

	@Override
	public int getCount() {
		return scores.getCount();
	}

	@Override
	public Object getItem(int position) {
		// Once the buffer is closed this returns null, and getView then returns the row without
		// rebinding it.
		return scores.isClosed() ? null : scores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflaterService = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View layoutView = convertView;
		LeaderboardViewHolder viewHolder;

	    if (layoutView == null) {
	    	layoutView = inflaterService.inflate(R.layout.leaderboard_cell, null);
			viewHolder = new LeaderboardViewHolder(this);
		    viewHolder.image = (ImageView) layoutView.findViewById(R.id.ivLBImage);
		    viewHolder.rank = (TextView) layoutView.findViewById(R.id.tvLBRank);
		    viewHolder.name = (TextView) layoutView.findViewById(R.id.tvLBName);
		    viewHolder.score = (TextView) layoutView.findViewById(R.id.tvLBScore);
	        layoutView.setTag(viewHolder);
	    } else {
	        viewHolder = (LeaderboardViewHolder) layoutView.getTag();
	    }
	
	    com.google.android.gms.games.leaderboard.LeaderboardScore lbScore = (com.google.android.gms.games.leaderboard.LeaderboardScore) getItem(position);
	    if (lbScore != null) {
	    	// The icon is fetched from the score holder's icon URI into the cached image view.
	    	imageManager.loadImage(viewHolder.image,
	    			lbScore.getScoreHolderIconImageUri());
	    	// Rank and score use the service's preformatted display strings rather than raw
	    	// numbers.
	    	viewHolder.rank.setText(lbScore.getDisplayRank());
	    	viewHolder.name.setText(lbScore.getScoreHolderDisplayName());
	    	viewHolder.score.setText(lbScore.getDisplayScore());
	    }

		return layoutView;
	}
}
