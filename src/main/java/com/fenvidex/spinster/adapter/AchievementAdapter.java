/*
 * Supplies one list row per Entry in a fixed array, inflating rows from a layout chosen by the
 * caller. getView reuses recycled rows through an AchievementViewHolder kept in the view tag. It
 * then shows the per-position background, the entry's summary and detail, and either the shared
 * unlocked image or a rounded progress percentage. Locked entries are dimmed. Rows collapse when
 * hideCompleted is set and the entry's unlocked flag equals wasUnlocked.
 */
package com.fenvidex.spinster.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvidex.spinster.R;
import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.model.Entry;

public class AchievementAdapter extends BaseAdapter {
	private int layoutResId;
	private final Context context;
	private final Entry[] achievements;
	private boolean hideCompleted;

	public AchievementAdapter(Context context, Entry[] achievements, int layoutResId) {
		this.context = context;
		this.achievements = achievements;
		this.layoutResId = layoutResId;
		this.hideCompleted = hideCompleted;
	}

	@Override
	public int getCount() {
		// Every entry counts, including any that getView collapses with GONE.
		return achievements.length;
	}

	@Override
	public Object getItem(int position) {
		return achievements[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflaterService = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A non-null convertView is a recycled row whose tag already holds its view holder, so the
		// view lookups run only once per inflated row.
		View layoutView = convertView;
		AchievementViewHolder viewHolder;

        if (layoutView == null) {
        	layoutView = inflaterService.inflate(layoutResId, null);
			viewHolder = new AchievementViewHolder(this);
            viewHolder.icon = (ImageView) layoutView.findViewById(R.id.ivAchImage);
            viewHolder.name = (TextView) layoutView.findViewById(R.id.tvAchName);
            viewHolder.description = (TextView) layoutView.findViewById(R.id.tvAchDescr);
            viewHolder.percent = (TextView) layoutView.findViewById(R.id.tvAchPcnt);
            viewHolder.row = (LinearLayout) layoutView.findViewById(R.id.llAchCell);
            layoutView.setTag(viewHolder);
        } else {
            viewHolder = (AchievementViewHolder) layoutView.getTag();
        }

        Entry eAchievement = (Entry) getItem(position);
        if (eAchievement != null) {
        	// setBackground exists only from API 16, so older devices fall back to
        	// setBackgroundDrawable; the background array is indexed by position and needs an
        	// entry for every row.
        	if (Build.VERSION.SDK_INT < 16) {
        		viewHolder.icon.setBackgroundDrawable(GameState.achievementBackgrounds[position]);
        	} else {
        		viewHolder.icon.setBackground(GameState.achievementBackgrounds[position]);
        	}

        	viewHolder.name.setText(eAchievement.summary);
        	viewHolder.description.setText(eAchievement.detail);

    		if (eAchievement.unlocked) {
    			viewHolder.percent.setVisibility(View.INVISIBLE);
    			viewHolder.icon.setImageBitmap(GameState.achievementUnlockedImage);
    		} else {
    			viewHolder.percent.setVisibility(View.VISIBLE);
    			// Clearing the bitmap keeps a recycled row from still showing the unlocked image
    			// of the entry it held before.
    			viewHolder.icon.setImageBitmap(null);
    			// Progress is scaled to a whole percent; for example 0.456 becomes 45.6, rounds to
    			// 46 and shows "46%".
    			viewHolder.percent
                        .setText(
                                String.format("%d%%",
                                Math.round(eAchievement.progress * 100)));
    		}
    		// Entries that are not unlocked are dimmed to 40% opacity.
    		viewHolder.row.setAlpha(eAchievement.unlocked ? 1.0f : 0.4f);
        }
        // Visibility is reset first because a recycled row may still be GONE from an entry it
        // showed earlier.
        layoutView.setVisibility(View.VISIBLE);
        if (hideCompleted && (eAchievement.unlocked == eAchievement.wasUnlocked)) {
        	layoutView.setVisibility(View.GONE);
        }

		return layoutView;
	}
}
