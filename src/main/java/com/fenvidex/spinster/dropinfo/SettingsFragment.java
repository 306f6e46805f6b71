/*
 * Builds the settings screen of five tiles (sound, login, hints, about, tile style) and keeps
 * their look in step with GameState. onCreateView inflates the layout into rootView, styles each
 * tile, registers this fragment as their click handler and then calls refreshToggles. Each click
 * in onClick flips a GameState flag, changes the game-services sign-in or opens the about screen,
 * then redraws through refreshToggles. Toggled values stay in memory until onStop saves state and
 * commits prefs. refreshToggles reads rootView, so onCreateView must run before it.
 */
package com.fenvidex.spinster.dropinfo;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenvidex.spinster.R;
import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.config.TrackerType;

public class SettingsFragment extends Fragment implements View.OnClickListener
{
    /**
     * Assigned in onCreateView; refreshToggles finds every tile through it.
     */
    public View rootView = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        RelativeLayout rl = (RelativeLayout)rootView.findViewById(R.id.rlSound);
        GameState.applyBackground(rl, GameState.tileBackgrounds[GameState.tileStyle][1]);
        rl.setOnClickListener(this);

        rl = (RelativeLayout)rootView.findViewById(R.id.rlLogin);
        // refreshToggles, called at the end, redraws the login tile with column 4 and the hints
        // tile with column 2, so the backgrounds set here for those two are replaced.
        GameState.applyBackground(rl, GameState.tileBackgrounds[GameState.tileStyle][2]);

        rl.setOnClickListener(this);
        rl = (RelativeLayout)rootView.findViewById(R.id.rlHints);
        GameState.applyBackground(rl, GameState.tileBackgrounds[GameState.tileStyle][4]);

        rl.setOnClickListener(this);

        // about
        rl = (RelativeLayout)rootView.findViewById(R.id.rlAbout);
        GameState.applyBackground(rl, GameState.tileBackgrounds[GameState.tileStyle][3]);
        rl.setOnClickListener(this);
        ImageView iv = (ImageView)rootView.findViewById(R.id.ivAbout);
        GameState.setIcon(iv, 9, 0);

        rl = (RelativeLayout)rootView.findViewById(R.id.rlTileStyle);
        GameState.applyTint(rl, Color.LTGRAY);
        rl.setOnClickListener(this);

        refreshToggles();

        return rootView;
    }

    /**
     * Redraws every tile from current GameState: the style preview bitmap, backgrounds from the
     * current tileStyle row, alpha 1.0 for an active setting and 0.4 for an inactive one, and an
     * icon chosen by the flag; it runs after each click so the screen matches the new values.
     */
    private void refreshToggles()
    {
        // tile style
        ImageView tile = (ImageView)rootView.findViewById(R.id.ivTileStyle);
        // Column 0 of the current style's tileBitmaps row is the preview shown on the tile-style
        // tile.
        tile.setImageBitmap(GameState.tileBitmaps[GameState.tileStyle][0]);

        RelativeLayout toggle = (RelativeLayout)rootView.findViewById(R.id.rlSound);
        GameState.applyBackground(toggle, GameState.tileBackgrounds[GameState.tileStyle][1]);

        TextView tv = (TextView)rootView.findViewById(R.id.tvSound);
        ImageView img = (ImageView)rootView.findViewById(R.id.ivSound);

        tv.setText(GameState.soundEnabled ? "On" : "Off");
        // The label is set and then cleared, so the tile shows no text; the state is shown by
        // alpha and icon alone.
        tv.setText("");

        toggle.setAlpha(GameState.soundEnabled ? 1.0f : 0.4f);

        // Sound on draws the tile opaque with icon 11, off draws it at 0.4 alpha with icon 12.
        GameState.setIcon(img, GameState.soundEnabled ? 11 : 12, 0);

        toggle = (RelativeLayout)rootView.findViewById(R.id.rlLogin);
        GameState.applyBackground(toggle, GameState.tileBackgrounds[GameState.tileStyle][4]);

        tv = (TextView)rootView.findViewById(R.id.tvLogin);
        img = (ImageView)rootView.findViewById(R.id.ivLogin);

        // Reads isSignedIn at draw time, so the tile shows whatever the manager reports at this
        // moment.
        tv.setText(GameState.gamesHelper.isSignedIn() ? "Logged\nin" : "Logged\nout");
        tv.setText("");

        toggle.setAlpha(GameState.gamesHelper.isSignedIn() ? 1.0f : 0.4f);

        GameState.setIcon(img, GameState.gamesHelper.isSignedIn() ? 13 : 12, 0);

        toggle = (RelativeLayout)rootView.findViewById(R.id.rlHints);
        GameState.applyBackground(toggle, GameState.tileBackgrounds[GameState.tileStyle][2]);

        tv = (TextView)rootView.findViewById(R.id.tvHints);
        img = (ImageView)rootView.findViewById(R.id.ivHints);

        // The hints tile has no label update, only alpha and icon.
        toggle.setAlpha(GameState.hintsOn ? 1.0f : 0.4f);

        GameState.setIcon(img, GameState.hintsOn ? 13 : 12, 0);

        toggle = (RelativeLayout)rootView.findViewById(R.id.rlAbout);
        GameState.applyBackground(toggle, GameState.tileBackgrounds[GameState.tileStyle][3]);
        // The listeners on the about and tile-style tiles are registered again on each refresh,
        // replacing the same listener.
        toggle.setOnClickListener(this);

        // tile style
        toggle = (RelativeLayout)rootView.findViewById(R.id.rlTileStyle);
        ImageView iv = (ImageView)rootView.findViewById(R.id.ivTileStyleButton);
        GameState.applyTint(toggle, Color.LTGRAY);
        toggle.setOnClickListener(this);

        GameState.setIcon(iv, 14, 0);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        try
        {
            Tracker tracker = GameState.getTracker(TrackerType.APP_TRACKER);
            tracker.setScreenName("Settings");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
        catch (Exception e) { }

        Animation spin = AnimationUtils.loadAnimation(this.h(), R.anim.scale_up);
        h().findViewById(R.id.tableOpt).startAnimation(spin);
    }

    @Override
    public void onStop()
    {
        // Saving happens before super.onStop, so any toggles made on this screen are written when
        // it stops.
        GameState.settingsListener = null;
        GameState.saveState();
        GameState.commitPrefs();

        super.onStop();
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.rlTileStyle:
                GameState.playClickSound();
                // tileStyle wraps to 0 after the last style; with 3 bitmap rows, 2 becomes 3, and
                // the modulo turns that into 0.
                GameState.tileStyle++;
                GameState.tileStyle %= GameState.tileBitmaps.length;
                refreshToggles();
                break;
            case R.id.rlHints:
                // Hints and sound only change the in-memory flag here. They are persisted by the
                // save in onStop().
                GameState.hintsOn = !GameState.hintsOn;
                GameState.playClickSound();
                refreshToggles();
                break;
            case R.id.rlSound:
                GameState.soundEnabled = !GameState.soundEnabled;
                GameState.playClickSound();
                refreshToggles();
                break;
            case R.id.rlLogin:
                GameState.playClickSound();
                // Sign-in and sign-out go through gamesHelper; refreshToggles runs right after and
                // shows whatever isSignedIn reports at that moment.
                if(GameState.gamesHelper.isSignedIn())
                    GameState.gamesHelper.signOut();
                else
                    GameState.gamesHelper.beginUserInitiatedSignIn();
                refreshToggles();
                break;
            case R.id.rlAbout:
                GameState.playClickSound();
                DropInfoAboutFragment fragment = new DropInfoAboutFragment();
                FragmentTransaction ft = this.h().getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.drop_in_top, R.anim.drop_out_bottom, R.anim.drop_in_bottom, R.anim.drop_out_top);
                // add rather than replace keeps the settings screen under the about screen, and
                // back pops only the about fragment.
                ft.add(R.id.container, fragment, "About").addToBackStack(null).commit();
                break;
        }
    }
}
