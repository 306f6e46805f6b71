/*
 * Caches one quick-play cell's mode icon, star image, subtitle and layouts so recycled cells skip
 * repeated lookups.
 */
package com.fenvidex.spinster.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class QuickPlayViewHolder {
	ImageView icon, fullIcon;
	TextView subtitle;
	RelativeLayout puzzleLayout;
	RelativeLayout circle;
	
	final QuickPlayAdapter owner;
	
	QuickPlayViewHolder(QuickPlayAdapter owner) {
		this.owner = owner;
	}
}
