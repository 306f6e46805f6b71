/*
 * Finishes a level. It records the old best score and, on a new high score, saves it and refreshes
 * all three level lists. It totals high scores across the lists, keeps the higher of this score
 * and any pending one in prefs, submits the pending score to the Google Play Games leaderboard and
 * removes it. Any exception in the totalling and submission block is swallowed, so the finish
 * sound and DropInfoFinishFragment still follow.
 */
package com.fenvidex.spinster.view;

import com.google.android.gms.games.Games;
import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.dropinfo.DropInfoFinishFragment;

class SubmitScoresRunnable implements Runnable
{
	final GameThread screen;
	
	SubmitScoresRunnable(final GameThread screen)
	{
		this.screen = screen;
	}
	
	@Override
    public void run()
    {
        // Remember the previous high score
        GameState.currentLevel.previousBest = GameState.currentLevel.highScore;

        // Store a new high score
        if (GameState.score >= GameState.currentLevel.highScore)
        {
            // The score is written to highScorePrefs with a synchronous commit before the
            // in-memory level is updated; because the check is >=, a tie also rewrites it.
            GameState.highScorePrefs.edit().putLong(GameState.currentLevel.prefKey, GameState.score).commit();

            GameState.currentLevel.highScore = GameState.score;

            GameState.refreshLevels(GameState.levels);

            GameState.refreshLevels(GameState.secondsLevels);

            GameState.refreshLevels(GameState.movesLevels);
        }
        
        // Total the high scores of all levels
        try
        {
    		long dropLevelsScore = 0;
    		
    		long totalHighScore = 0;
    		
    		// Each list adds only positive high scores, both into its own sum and into
    		// totalHighScore.
    		for (int i = 0; i < GameState.levels.length; i++)
    		{
    			if (GameState.levels[i].highScore > 0)
    			{
					totalHighScore += GameState.levels[i].highScore;
				
					dropLevelsScore += GameState.levels[i].highScore;
    			}
    		}

    		long upLevelsScore = 0;
    		
    		for (int i = 0; i < GameState.secondsLevels.length; i++)
    		{
    			if (GameState.secondsLevels[i].highScore > 0)
    			{
    				totalHighScore += GameState.secondsLevels[i].highScore;

					upLevelsScore += GameState.secondsLevels[i].highScore;
    			}
    		}

    		long killLevelsScore = 0;
    		
    		for (int i = 0; i < GameState.movesLevels.length; i++)
    		{
    			if (GameState.movesLevels[i].highScore > 0)
    			{
    				totalHighScore += GameState.movesLevels[i].highScore;

					killLevelsScore += GameState.movesLevels[i].highScore;
    			}
    		}
    		
        	// prefs holds a pending score per level, and a lower score never replaces a higher one
        	// still waiting. Example: with 500 pending, a score of 300 leaves 500, while a score
        	// of 700 replaces it.
        	if (GameState.score > GameState.prefs.getLong(GameState.currentLevel.prefKey, 0))
			{
				GameState.prefs.edit().putLong(GameState.currentLevel.prefKey, GameState.score).commit();
			}

			// Submit the pending score to the leaderboard
        	if (GameState.prefs.getLong(GameState.currentLevel.prefKey, 0) > 0)
        	{
	        	Games.Leaderboards.submitScore(
	        			GameState.gamesHelper.getApiClient(),
	        			GameState.currentLevel.leaderboardId,
                        GameState.prefs.getLong(GameState.currentLevel.prefKey, 0)
	        	);

				// The pending entry is removed only after submitScore returns; if submission
				// throws, the removal is skipped and the entry stays for a later run.
				GameState.prefs.edit().remove(GameState.currentLevel.prefKey).commit();
        	}
		}
		catch (Exception x)
		{			
		}
        
        // Play the finish sound
        if (GameState.soundEnabled)
        {
        	// The sound stored at index 2 of GameState.soundIds is played with the same arguments
        	// as the navigation runnables.
        	GameState.soundPool.play(GameState.soundIds[2], 1, 1, 0, 0, 1);
        }

		screen.playView.showFragment(new DropInfoFinishFragment(), "Finish");
    }
}
