/*
 * Caches one level cell's icons, texts and layouts, including the circle whose ID and tint getView
 * resets per position.
 */
package com.fenvidex.spinster.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class LevelViewHolder {
	ImageView icon, fullIcon;
	TextView label, subtitle;
	RelativeLayout levelLayout;
	RelativeLayout circle;
	
	final LevelAdapter owner;
	
	LevelViewHolder(LevelAdapter owner) {
		this.owner = owner;
	}
}
