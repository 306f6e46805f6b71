/*
 * Caches one level cell's icon, star image, texts and layouts, including the circle that is sized
 * on first inflation.
 */
package com.fenvidex.spinster.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class LockedLevelViewHolder {
	ImageView icon, fullIcon;
	TextView label, subtitle;
	RelativeLayout levelLayout;
	RelativeLayout circle;
	
	final LockedLevelAdapter owner;
	
	LockedLevelViewHolder(LockedLevelAdapter owner) {
		this.owner = owner;
	}
}
