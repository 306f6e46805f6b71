/*
 * Caches one achievement row's icon, texts and layout so recycled rows skip repeated view lookups.
 */
package com.fenvidex.spinster.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class AchievementViewHolder {
	ImageView icon;
	TextView name, percent, description;
	LinearLayout row;
	
	final AchievementAdapter owner;
	
	AchievementViewHolder(AchievementAdapter owner) {
		this.owner = owner;
	}
}
