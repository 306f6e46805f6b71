/*
 * Shows share and rate tiles, passes each tap to AppShareHelper and logs an analytics event for
 * it. onCreateView styles both tiles from the current tileStyle and registers this fragment as
 * their click listener. onResume logs the screen view and animates the three layout rows. onClick
 * plays the click sound, calls AppShareHelper.shareGame or rateGame with this.h(), then sends an
 * SP Share event labelled Share or Rate.
 */
package com.fenvidex.spinster.dropinfo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenvidex.spinster.R;
import com.fenvidex.spinster.config.AppShareHelper;
import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.config.TrackerType;

public class ShareFragment extends Fragment implements View.OnClickListener
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_share, container, false);

        RelativeLayout rl = (RelativeLayout)rootView.findViewById(R.id.rlShare);
        // Share uses background column 0 and icon 8, rate uses column 3 and icon 9, both from the
        // current tileStyle row.
        GameState.applyBackground(rl, GameState.tileBackgrounds[GameState.tileStyle][0]);
        ImageView shareImg = (ImageView)rootView.findViewById(R.id.ivShare);
        GameState.setIcon(shareImg, 8, 0);

        rl = (RelativeLayout)rootView.findViewById(R.id.rlRate);
        GameState.applyBackground(rl, GameState.tileBackgrounds[GameState.tileStyle][3]);
        ImageView rateImg = (ImageView)rootView.findViewById(R.id.ivRate);
        GameState.setIcon(rateImg, 9, 0);

        rootView.findViewById(R.id.rlShare).setOnClickListener(this);
        rootView.findViewById(R.id.rlRate).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Exceptions from getting the tracker or sending the hit are ignored, so analytics
        // failures do not stop the screen from resuming.
        try
        {
            Tracker tracker = GameState.getTracker(TrackerType.APP_TRACKER);
            tracker.setScreenName("Share");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
        catch (Exception e) { }

        // One scale_up animation instance is started on the top, middle and bottom rows.
        Animation spin = AnimationUtils.loadAnimation(this.h(), R.anim.scale_up);
        h().findViewById(R.id.llShareTop).startAnimation(spin);
        h().findViewById(R.id.llShareMiddle).startAnimation(spin);
        h().findViewById(R.id.llShareBottom).startAnimation(spin);
    }

    @Override
    public void onClick(View v)
    {
        Bundle params = new Bundle();
        switch(v.getId())
        {
            case R.id.rlShare:
                GameState.playClickSound();
                // The event is sent after the helper returns; a tracker failure is swallowed and
                // does not affect the share call already made.
                AppShareHelper.shareGame(this.h());
                try
                {
                    Tracker tracker = GameState.getTracker(TrackerType.APP_TRACKER);
                    tracker.send(new HitBuilders.EventBuilder().setCategory("SP Share").setAction("Clicked").setLabel("Share").build());
                }
                catch (Exception e) { }
                break;
            case R.id.rlRate:
                GameState.playClickSound();
                // Same order as share: sound, helper call, then an event labelled Rate.
                AppShareHelper.rateGame(this.h());
                try
                {
                    Tracker tracker = GameState.getTracker(TrackerType.APP_TRACKER);
                    tracker.send(new HitBuilders.EventBuilder().setCategory("SP Share").setAction("Clicked").setLabel("Rate").build());
                }
                catch (Exception e) { }
                break;
        }
    }
}
