/*
 * Fills a level grid from a Level array with level_cell, showing locked levels differently. A
 * newly inflated cell gets its circle sized as a square scaled to the screen and its views cached
 * in a LockedLevelViewHolder. Each bind then sets the circle's ID and background by position.
 * Unlocked levels show their title, the icon from GameState.levels at the same position and a star
 * image based on the high score. Locked levels show a lock and the zero-star image.
 */
package com.fenvidex.spinster.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvidex.spinster.R;
import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.model.Level;

public class LockedLevelAdapter extends BaseAdapter {
	private final Context context;
	private final Level[] levels;

	public LockedLevelAdapter(Context context, Level[] levels) {
		this.context = context;
		this.levels = levels;
	}

	@Override
	public int getCount() {
		return levels.length;
	}

	@Override
	public Object getItem(int position) {
		return levels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    LayoutInflater inflaterService = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	    View layoutView = convertView;
	    LockedLevelViewHolder viewHolder;
	    
        if (layoutView == null) {
        	layoutView = inflaterService.inflate(R.layout.level_cell, null);
			viewHolder = new LockedLevelViewHolder(this);
            viewHolder.levelLayout = (RelativeLayout) layoutView.findViewById(R.id.levrl);
            viewHolder.circle = (RelativeLayout) layoutView.findViewById(R.id.Levcircle);
            
        	// Runs before isPortrait, screenWidth and screenHeight are read below.
        	GameState.updateScreenSize();
        	ViewGroup.LayoutParams lp = viewHolder.circle.getLayoutParams();
        	if(GameState.isPortrait) {
	        	// Multiplying before dividing keeps integer precision; a 1080-pixel-wide portrait
	        	// screen gives a 270-pixel square.
	        	lp.width = 25*GameState.screenWidth/100;
	        	lp.height = 25*GameState.screenWidth/100;
        	} else {
	        	// Landscape takes the smaller of 20% of the width and 25% of the height; at 1920
	        	// by 1080 that is min(384, 270), so 270 pixels.
	        	lp.width = Math.min(20*GameState.screenWidth/100, 25*GameState.screenHeight/100);
	        	lp.height = Math.min(20*GameState.screenWidth/100, 25*GameState.screenHeight/100);
        	}
        	viewHolder.circle.setLayoutParams(lp);
            
        	viewHolder.icon = (ImageView) layoutView.findViewById(R.id.ivLev);
            
        	viewHolder.fullIcon = (ImageView) layoutView.findViewById(R.id.ivLevFull);
            
            viewHolder.subtitle = (TextView) layoutView.findViewById(R.id.tvLevSub);
            
            viewHolder.label = (TextView) layoutView.findViewById(R.id.tvLev);
            viewHolder.circle.setId(position);
            
            layoutView.setTag(viewHolder);
            
        } else {
            viewHolder = (LockedLevelViewHolder) layoutView.getTag();
        }

        Level level = (Level) getItem(position);

        if (level.highScore > 0) {
        	viewHolder.label.setText("");
        } else {
        	viewHolder.label.setText("");
        }
        viewHolder.subtitle.setText("");
        // Reset on each bind because a recycled cell keeps the ID of the position it was made for.
        viewHolder.circle.setId(position);

        if (Build.VERSION.SDK_INT < 16) {
        	viewHolder.circle.setBackgroundDrawable(GameState.cellBackgrounds[position]);
        } else {
        	viewHolder.circle.setBackground(GameState.cellBackgrounds[position]);
        }

        int nStars = 0;
        if (level.unlocked) {
        	viewHolder.subtitle.setText(level.title);
        	// The icon comes from GameState.levels at this position, not from the adapter's own
        	// array, so both arrays must line up.
        	viewHolder.icon.setImageBitmap(GameState.levels[position].icon);
        	viewHolder.icon.setAlpha(1f);
        	
        	// The star count is one more than the last threshold the high score meets; with
        	// starScores {100, 200, 300} and highScore 250 it is 2.
        	for (int sCounter = 0; sCounter < 3; sCounter++) {
        		if (level.highScore >= level.starScores[sCounter]) {
        			nStars = sCounter + 1;
        		}
        	}
        	
            // starImages needs four entries, indices 0 to 3, for zero to three stars.
            viewHolder.fullIcon.setImageBitmap(GameState.starImages[nStars]);
        } else {
        	viewHolder.icon.setImageResource(R.drawable.whitelock);
        	viewHolder.fullIcon.setImageBitmap(GameState.starImages[0]);
        }
        
		return layoutView;
	}
}
