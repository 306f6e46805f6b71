package com.fenvidex.spinster.dropinfo;

import android.view.View;
import android.widget.ListView;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.fenvidex.spinster.R;
import com.fenvidex.spinster.adapter.LeaderboardAdapter;

/**
 * Receives replies for the request made when findMeSelected is true.
 */
class ScoresLoadCallbackGlobal implements
        ResultCallback {

    final LeaderboardFragment fragment;

    ScoresLoadCallbackGlobal(LeaderboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Result scoreResponse) {
        handleScores((com.google.android.gms.games.leaderboard.Leaderboards.LoadScoresResult) scoreResponse);
    }

    public void handleScores(com.google.android.gms.games.leaderboard.Leaderboards.LoadScoresResult scoreResponse) {
        // When the status code is not 0, the reply is closed and the spinner is hidden; nothing
        // else changes.
        if (scoreResponse.getStatus().getStatusCode() == 0) {
            // A reply whose id differs from the current leaderboardId came from an earlier
            // selection; it is closed and is not shown, and the shown buffer stays.
            if (!scoreResponse.getLeaderboard().getLeaderboardId().equals(LeaderboardFragment.leaderboardId)) {
                scoreResponse.getScores().close();
                return;
            }

            if (fragment.scoreBuffer != null) {
                fragment.scoreBuffer.close();
            }

            fragment.scoreBuffer = scoreResponse.getScores();

            fragment.rootView.findViewById(R.id.spLoadingScores).setVisibility(View.INVISIBLE);
            // A null buffer, or a count of 0, shows the no-results text instead of a list.
            if (fragment.scoreBuffer != null && fragment.scoreBuffer.getCount() != 0) {
                ListView scoresListView = (ListView) fragment.rootView.findViewById(R.id.lvScores);

                LeaderboardAdapter scoresAdapter = new LeaderboardAdapter(fragment.h(), fragment.scoreBuffer);

                scoresListView.setAdapter(scoresAdapter);
            } else {
                fragment.rootView.findViewById(R.id.tvNoResults).setVisibility(View.VISIBLE);
            }
        } else {
            scoreResponse.getScores().close();
            fragment.rootView.findViewById(R.id.spLoadingScores).setVisibility(View.INVISIBLE);
        }
    }
}
