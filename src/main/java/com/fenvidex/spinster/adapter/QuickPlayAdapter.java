/*
 * Builds quick-play cells from quickplay_cell. On first inflation it caches the views in a
 * QuickPlayViewHolder, sizes the circle as a square scaled to the screen and sets its ID to the
 * position. Each bind then sets the circle's background by position and shows the mode name, mode
 * image and a star image. Stars depend on GameState.gameMode together with movesLevels or
 * secondsLevels, so those arrays need an entry for every position in the grid.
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
import com.fenvidex.spinster.config.GameMode;
import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.model.Level;

/**
 * Fills the quick-play grid. Names and icons are looked up by each level's modeIndex, and stars
 * by the current game mode.
 */
public class QuickPlayAdapter extends BaseAdapter {
	private GameState settings = GameState.get();
	private final Context context;
	private final Level[] levels;

	public QuickPlayAdapter(Context context, Level[] levels) {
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
	    QuickPlayViewHolder viewHolder;
	    
        if (layoutView == null) {
        	layoutView = inflaterService.inflate(R.layout.quickplay_cell, null);
			viewHolder = new QuickPlayViewHolder(this);
            viewHolder.puzzleLayout = (RelativeLayout) layoutView.findViewById(R.id.puzzrl);
            viewHolder.circle = (RelativeLayout) layoutView.findViewById(R.id.QPcircle);
            
        	// Set size of rounded button to be proportional to the size of the screen.
        	GameState.updateScreenSize();
        	ViewGroup.LayoutParams lp = viewHolder.circle.getLayoutParams();
        	if(GameState.isPortrait) {
	        	// Portrait uses 30% of the width, so a 1080-pixel-wide screen gives a 324-pixel
	        	// square; multiplying first keeps integer division from truncating.
	        	lp.width = 30*GameState.screenWidth/100;
	        	lp.height = 30*GameState.screenWidth/100;
        	} else {
	        	// Landscape takes the smaller of 20% of the width and 25% of the height; 1920 by
	        	// 1080 gives min(384, 270) = 270 pixels.
	        	lp.width = Math.min(20*GameState.screenWidth/100, 25*GameState.screenHeight/100);
	        	lp.height = Math.min(20*GameState.screenWidth/100, 25*GameState.screenHeight/100);
        	}
        	viewHolder.circle.setLayoutParams(lp);
            
        	viewHolder.icon = (ImageView) layoutView.findViewById(R.id.ivQP);
            
        	viewHolder.fullIcon = (ImageView) layoutView.findViewById(R.id.ivQPFull);
            
            viewHolder.subtitle = (TextView) layoutView.findViewById(R.id.tvSub);
            // After this the circle no longer matches R.id.QPcircle, so later code reaches it
            // through viewHolder.circle.
            layoutView.findViewById(R.id.QPcircle).setId(position);
            
            layoutView.setTag(viewHolder);
        } else {
            viewHolder = (QuickPlayViewHolder) layoutView.getTag();
        }

        Level level = (Level) getItem(position);

        // setBackground exists only from API 16, so older devices use setBackgroundDrawable;
        // cellBackgrounds needs an entry for every position.
        if (Build.VERSION.SDK_INT < 16) {
        	 viewHolder.circle.setBackgroundDrawable(GameState.cellBackgrounds[position]);
        } else {
        	 viewHolder.circle.setBackground(GameState.cellBackgrounds[position]);
        }
        
        // modeIndex indexes both modeNames and modeImages, so those arrays must be the same
        // length and in the same order.
        viewHolder.subtitle.setText(GameState.modeNames[level.modeIndex]);
        viewHolder.icon.setImageBitmap(GameState.modeImages[level.modeIndex]);
        viewHolder.icon.setAlpha(1f);

        // Stars come from movesLevels or secondsLevels at this position, not from the adapter's level.
        // Any other mode leaves nStars at 0.
        int nStars = 0;
        // With no break, the last threshold met wins; in LIMITMOVES with starScores {50, 80, 120}
        // and highScore 90, thresholds 0 and 1 are met, giving 2 stars.
        for (int sCounter = 0; sCounter < 3; sCounter++) {
        	if (GameState.gameMode == GameMode.LIMITMOVES) {
        		if (GameState.movesLevels[position].highScore >= GameState.movesLevels[position].starScores[sCounter]) {
        			nStars = sCounter + 1;
        		}
        	} else if (GameState.gameMode == GameMode.LIMITSECONDS) {
        		if (GameState.secondsLevels[position].highScore >= GameState.secondsLevels[position].starScores[sCounter]) {
        			nStars = sCounter + 1;
        		}
        	}
    	}
        // starImages is indexed 0 to 3, one image per star count.
        viewHolder.fullIcon.setImageBitmap(GameState.starImages[nStars]);
        
		return layoutView;
	}
}
