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
        GameState.currentLevel.previousHighScore = GameState.currentLevel.highScore;

        // Store a new high score
        if (GameState.score >= GameState.currentLevel.highScore)
        {
            GameState.highScorePrefs.edit().putLong(GameState.currentLevel.key, GameState.score).commit();

            GameState.currentLevel.highScore = GameState.score;

            GameState.refreshLevels(GameState.dropLevels);

            GameState.refreshLevels(GameState.upLevels);

            GameState.refreshLevels(GameState.killLevels);
        }
        
        // Total the high scores of all levels
        try
        {
    		long dropLevelsScore = 0;
    		
    		long totalHighScore = 0;
    		
    		for (int i = 0; i < GameState.dropLevels.length; i++)
    		{
    			// Levels with a high score of 0 or less are left out of the totals.
    			if (GameState.dropLevels[i].highScore > 0)
    			{
					totalHighScore += GameState.dropLevels[i].highScore;
				
					dropLevelsScore += GameState.dropLevels[i].highScore;
    			}
    		}

    		long upLevelsScore = 0;
    		
    		for (int i = 0; i < GameState.upLevels.length; i++)
    		{
    			if (GameState.upLevels[i].highScore > 0)
    			{
    				totalHighScore += GameState.upLevels[i].highScore;

					upLevelsScore += GameState.upLevels[i].highScore;
    			}
    		}

    		long killLevelsScore = 0;
    		
    		for (int i = 0; i < GameState.killLevels.length; i++)
    		{
    			if (GameState.killLevels[i].highScore > 0)
    			{
    				totalHighScore += GameState.killLevels[i].highScore;

					killLevelsScore += GameState.killLevels[i].highScore;
    			}
    		}
    		
        	// The pending score outlives a failed submission and is only ever raised, never
        	// lowered.
        	if (GameState.score > GameState.pendingScorePrefs.getLong(GameState.currentLevel.key, 0))
			{
				GameState.pendingScorePrefs.edit().putLong(GameState.currentLevel.key, GameState.score).commit();
			}

			// Submit the pending score to the leaderboard
        	if (GameState.pendingScorePrefs.getLong(GameState.currentLevel.key, 0) > 0)
        	{
	        	// If this throws, the empty catch swallows it and the pending entry stays in place
	        	// for the next run.
	        	Games.Leaderboards.submitScore(
	        			GameState.gameHelper.getApiClient(),
	        			GameState.currentLevel.leaderboardId,
                        GameState.pendingScorePrefs.getLong(GameState.currentLevel.key, 0)
	        	);

				// Removed only after submitScore has returned without throwing.
				GameState.pendingScorePrefs.edit().remove(GameState.currentLevel.key).commit();
        	}
		}
		catch (Exception x)
		{			
		}
        
        // Play the finish sound
        if (GameState.soundEnabled)
        {
        	GameState.soundPool.play(GameState.soundIds[2], 1, 1, 0, 0, 1);
        }

		// The finish fragment is shown whatever the result of the submission.
		screen.playView.showFragment(new DropInfoFinishFragment(), "Finish");
    }
}
