/*
 * Resets a game in two phases. onPreExecute runs on the UI thread: it clears PlayView's pressed
 * and target cells and zeroes the GameState counters, score and outcome flags. doInBackground then
 * calls resetGame on the static PlayView.gameThread off the UI thread.
 */
package com.fenvidex.spinster.view;

import android.os.AsyncTask;

import com.fenvidex.spinster.config.GameState;

class ResetGameTask extends AsyncTask<Void, Void, Void>
{
    final PlayView view;
    
    ResetGameTask(final PlayView view)
    {
        this.view = view;
    }

    @Override
    protected Void doInBackground(Void... args)
    {
        // Reset game state
        PlayView.gameThread.resetGame();
        
        // The task has no result, so onPostExecute receives nothing.
        return null;
    }
    
    @Override
    protected void onPreExecute()
    {
        // The shared cell selection is cleared before the background reset starts.
        PlayView.pressedCell = null;
        
        PlayView.targetCell = null;
        
        GameState.movesMade = 0;
        
        GameState.dropGoalCount = 0;
        
        GameState.upGoalCount = 0;
        
        GameState.killGoalCount = 0;

        GameState.score = 0;
        
        GameState.comboCount = 0;
        
        GameState.goalReached = false;
        
        GameState.goalShown = false;
        
        GameState.levelFailed = false;

        GameState.gameWon = false;
        
        GameState.gameLost = false;
        
        GameState.levelStart = 0;

        GameState.lastUpdateTime = -1;
    }
}
