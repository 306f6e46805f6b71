/*
 * Fills a level grid from a Level array, with one level_cell per level. getView reuses cells
 * through a LevelViewHolder stored in the view tag. On every call it gives the circle the position
 * as its ID and tints it by whether the position is LeaderboardFragment.selectedLevel. It also
 * sets the circle's background from GameState.cellBackgrounds and shows the level's icon.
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
import com.fenvidex.spinster.dropinfo.LeaderboardFragment;
import com.fenvidex.spinster.model.Level;

public class LevelAdapter extends BaseAdapter {
	private final Context context;
	private final Level[] levels;

	public LevelAdapter(Context context, Level[] levels) {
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
	    LevelViewHolder viewHolder;

        if (layoutView == null) {
        	layoutView = inflaterService.inflate(R.layout.level_cell, null);
			viewHolder = new LevelViewHolder(this);
            viewHolder.levelLayout = (RelativeLayout) layoutView.findViewById(R.id.levrl);
            viewHolder.circle = (RelativeLayout) layoutView.findViewById(R.id.Levcircle);
        	GameState.updateScreenSize();
        	viewHolder.icon = (ImageView) layoutView.findViewById(R.id.ivLev);
        	viewHolder.fullIcon = (ImageView) layoutView.findViewById(R.id.ivLevFull);
            viewHolder.subtitle = (TextView) layoutView.findViewById(R.id.tvLevSub);
            viewHolder.label = (TextView) layoutView.findViewById(R.id.tvLev);
            // The circle is found by its resource ID above, before this call replaces that ID with
            // the position.
            viewHolder.circle.setId(position);
            layoutView.setTag(viewHolder);
        } else {
            viewHolder = (LevelViewHolder) layoutView.getTag();
        }

        Level level = (Level) getItem(position);

        if (level.highScore > 0) {
	        viewHolder.label.setText(Long.toString(level.highScore));
	        viewHolder.label.setText("");
        } else {
        	viewHolder.label.setText("");
        }
        viewHolder.subtitle.setText(level.title);
        viewHolder.subtitle.setText("");
        // Set again on every bind because a recycled cell carries the ID of the position it showed
        // before.
        viewHolder.circle.setId(position);

        // The selected position gets tabColors[1] and every other position gets tabColors[0]; with
        // selectedLevel 2, only the cell at position 2 uses tabColors[1].
        GameState.applyTint(viewHolder.circle, LeaderboardFragment.tabColors[(position == LeaderboardFragment.selectedLevel) ? 1 : 0]);
        // setBackground exists only from API 16, so older devices use setBackgroundDrawable;
        // cellBackgrounds needs an entry for every position.
        if (Build.VERSION.SDK_INT < 16) {
        	 viewHolder.circle.setBackgroundDrawable(GameState.cellBackgrounds[position]);
        } else {
        	 viewHolder.circle.setBackground(GameState.cellBackgrounds[position]);
        }

        viewHolder.icon.setImageBitmap(levels[position].icon);
        viewHolder.icon.setAlpha(1f);
		return layoutView;
	}

}
