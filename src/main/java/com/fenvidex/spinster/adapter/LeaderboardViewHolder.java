/*
 * Holds one leaderboard row's icon and its rank, name and score views for reuse.
 */
package com.fenvidex.spinster.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class LeaderboardViewHolder {
	ImageView image;
	TextView rank, name, score;
	
	final LeaderboardAdapter owner;
	
	LeaderboardViewHolder(LeaderboardAdapter owner) {
		this.owner = owner;
	}
}
