/*
 * Derives each achievement's unlocked flag and progress fraction from the saved high scores of the
 * play, minute and moves levels, and reports changes through Games.Achievements.
 * updateAchievements reads GameState.levels, secondsLevels and movesLevels in three passes. It
 * counts, per mode, how many levels are scored and how many reach each star threshold, then writes
 * the results into the Entry objects of achievements. Each entry whose unlocked flag changed is
 * flagged in GameState.prefs under its achievementId. submitPendingAchievements then unlocks every
 * flagged id and clears its flag, so flags left by a failed submission carry over to the next
 * call.
 */
package com.fenvidex.spinster.config;

import com.google.android.gms.games.Games;
import com.fenvidex.spinster.model.Entry;
import com.fenvidex.spinster.model.Level;

public class Achievements
{
	/**
	 * The index constants below address entries by position, so the fifteen entries must stay in
	 * this order, at indices 0 to 14.
	 */
	public Entry[] achievements = new Entry[]
	{		
		new Entry("ACH1", "CgkI8o2hltkPEAIQEA", "You're A Star", "Score 1 or more stars in any puzzle"),   					
		new Entry("ACH2", "CgkI8o2hltkPEAIQEQ", "Lock Pick",    "Unlock a puzzle in play levels mode"),    
		new Entry("ACH3", "CgkI8o2hltkPEAIQEg", "Three Tries",   "Complete a puzzle in play mode, minute mode AND moves mode"),    
		new Entry("ACH4", "CgkI8o2hltkPEAIQEw", "Three Hits",   "Score 2 or more stars in a puzzle in play mode, minute mode AND moves mode"),    
		new Entry("ACH5", "CgkI8o2hltkPEAIQFA", "Six Spins",      "Complete one puzzle of each spin type"),
		new Entry("ACH6", "CgkI8o2hltkPEAIQFQ", "Multi Move",   "Complete all move mode puzzles"),    
		new Entry("ACH7", "CgkI8o2hltkPEAIQFg", "Multi Minute", "Complete all minute mode puzzles"), 
		new Entry("ACH8", "CgkI8o2hltkPEAIQFw", "Three Stars",  "Score three stars in any puzzle"),   
		new Entry("ACH9", "CgkI8o2hltkPEAIQGA", "Moves Master",  "Score 2 or more stars in all move mode puzzles"),    
		new Entry("ACH10", "CgkI8o2hltkPEAIQGQ", "Minute Master", "Score 2 or more stars in all minute mode puzzles"),    
		new Entry("ACH11", "CgkI8o2hltkPEAIQGg", "Play Master",   "Score 2 or more stars in each puzzle level"),    
		new Entry("ACH12", "CgkI8o2hltkPEAIQGw", "Mega Moves Master",  "Score 3 stars in all move mode puzzles"),    
		new Entry("ACH13", "CgkI8o2hltkPEAIQHA", "Mega Minute Master", "Score 3 stars in all minute mode puzzles"),    
		new Entry("ACH14", "CgkI8o2hltkPEAIQHQ", "Mega Play Master",   "Score 3 stars in all play levels puzzles"),    
		new Entry("ACH15", "CgkI8o2hltkPEAIQHg", "SUPER SPINSTER", "Score 3 stars in every puzzle"), 				
 
	};
	
	final int indexStar = 0;
	final int indexLockPick = 1;
	final int indexThreeTries = 2;
	final int indexThreeHits = 3;
	final int indexSixSpins = 4;
	final int indexMultiMove = 5;
	final int indexMultiMinute = 6;
	final int indexThreeStars = 7;
	final int indexMovesMaster = 8;
	final int indexMinuteMaster = 9;
	final int indexPlayMaster = 10;
	final int indexMegaMovesMaster = 11;
	final int indexMegaMinuteMaster = 12;
	final int indexMegaPlayMaster = 13;
	final int indexSuperSpinster = 14;
	
	/**
	 * Counts scores over play, minute and move levels, then sets each entry's unlocked flag and
	 * progress. Returns true if any unlocked flag changed in either direction since the last call.
	 */
	public boolean updateAchievements()
	{
		//  -- status calculations --
		
		int minuteTotal = 0;
		// Level counts per mode; levelTotal adds up all three modes.
		int playTotal = 0;
		int moveTotal = 0;
		int levelTotal = 0;
		
		int minuteStars = 0;  // num of lvls with a score above zero
		int playStars = 0;
		int moveStars = 0;
		int levelStars = 0;
		
		int levelOneStars = 0; // num of lvls with 1 or more stars
		
		int minuteTwoStars = 0; // num of lvls with 2 or more stars
		int playTwoStars = 0;
		int moveTwoStars = 0;
		int levelTwoStars = 0;
		
		int minuteThreeStars = 0;
		int playThreeStars = 0;
		int moveThreeStars = 0;
		int levelThreeStars = 0;
		
		// One slot per setIndex, so every level's setIndex must lie in 0 to 7; levels built by
		// LevelFactory.level use 1 and 3 to 7.
		int[] spins = { 0, 0, 0, 0, 0, 0, 0, 0 };
		
		Level[] level;
		
		// Pass 0 reads the play levels, pass 1 the seconds (minute) levels and pass 2 the moves
		// levels; each switch below relies on this numbering.
		for (int pass = 0; pass <= 2; pass++)
		{
			if (pass == 0)			
				level = GameState.levels;
			else if (pass == 1)
				level = GameState.secondsLevels;
			else 
				level = GameState.movesLevels;
			
			for (int i = 0; i < level.length; i++)
			{
				switch(pass)
				{
				case 0:
					playTotal++;
					break;
				case 1:
					minuteTotal++;
					break;
				case 2:
					moveTotal++;
					break;					
				}
				
				levelTotal++;
				
				// Any positive high score counts as completing the level, whatever its star
				// thresholds; only such levels add to the spin-type tally.
				if (level[i].highScore > 0)
				{
					switch(pass)
					{
					case 0:
						playStars++;
						break;
					case 1:
						minuteStars++;
						break;
					case 2:
						moveStars++;
						break;
					}
					
					levelStars++;		
					spins[level[i].setIndex]++;
				}
				
				// starScores needs at least three entries for the checks below.
				if (level[i].highScore >= level[i].starScores[0])
				{
					levelOneStars++;
				}
				
				// Thresholds use >=, so matching one exactly earns the star; e.g. L1's thresholds
				// 45, 105 and 180 with a high score of 105 count for one and two stars but not
				// three.
				if (level[i].highScore >= level[i].starScores[1])
				{
					switch(pass)
					{
					case 0:
						playTwoStars++;
						break;
					case 1:
						minuteTwoStars++;
						break;
					case 2:
						moveTwoStars++;
						break;
					}
					
					levelTwoStars++;							
				}
				
				if (level[i].highScore >= level[i].starScores[2])
				{
					switch(pass)
					{
					case 0:
						playThreeStars++;
						break;
					case 1:
						minuteThreeStars++;
						break;
					case 2:
						moveThreeStars++;
						break;
					}
					
					levelThreeStars++;							
				}
			}
		}
		
		// -- remember previous achievement status --
		
		for (int i = 0; i < achievements.length; i++)
		{
			// wasUnlocked and previousProgress keep the previous unlocked flag and progress for the
			// comparison further down.
			achievements[i].wasUnlocked = achievements[i].unlocked;
			achievements[i].previousProgress = achievements[i].progress;
		}
		
		// -- set each achievement status --
		
		achievements[indexStar].unlocked = levelOneStars > 0;
		// Lock Pick needs the second threshold on any play level, the score LevelFactory.level
		// also stores as targetScore.
		achievements[indexLockPick].unlocked = playTwoStars > 0;		
		achievements[indexThreeTries].unlocked = (playStars > 0 && minuteStars > 0 && moveStars > 0);
		// Progress is the share of the three modes met; e.g. scored play and moves levels but no
		// scored minute level give 2 / 3f, about 0.67.
		achievements[indexThreeTries].progress = (((playStars > 0 ? 1 : 0) + (minuteStars > 0 ? 1 : 0) + (moveStars > 0 ? 1 : 0)) / 3f);
		achievements[indexThreeHits].unlocked = (playTwoStars > 0 && minuteTwoStars > 0 && moveTwoStars > 0);	
		achievements[indexThreeHits].progress = (((playTwoStars > 0 ? 1 : 0) + (minuteTwoStars > 0 ? 1 : 0) + (moveTwoStars > 0 ? 1 : 0)) / 3f);
		
		// count unique spin types
		float spinCount = 0f;
		
		// Counts slots with at least one scored level; e.g. scored levels in sets 1, 3 and 6 give
		// spinCount 3 and progress 0.5.
		for (int i = 0; i < spins.length; i++)
		{
			if (spins[i] > 0)
				spinCount++;
		}
		
		achievements[indexSixSpins].unlocked =  spinCount >= 6f;
		// With eight slots the count can pass six, so progress is capped at 1.
		achievements[indexSixSpins].progress =  Math.min(spinCount / 6f, 1f);
		// The all-levels checks compare a mode's qualifying count with its level count; the float
		// casts keep progress fractional, e.g. 1 of 2 moves levels gives 0.5 instead of integer 0.
		achievements[indexMultiMove].unlocked =  moveStars == moveTotal;		
		achievements[indexMultiMove].progress =  (float)moveStars / (float)moveTotal;
		achievements[indexMultiMinute].unlocked =  minuteStars == minuteTotal;		
		achievements[indexMultiMinute].progress =  (float)minuteStars / (float)minuteTotal;
		
		achievements[indexThreeStars].unlocked =  levelThreeStars > 0;		
		achievements[indexThreeStars].progress =  (achievements[indexThreeStars].unlocked) ? 1f : 0f;
		achievements[indexMovesMaster].unlocked =  moveTwoStars == moveTotal;		
		achievements[indexMovesMaster].progress =  (float)moveTwoStars / (float)moveTotal;
		achievements[indexMinuteMaster].unlocked =  minuteTwoStars == minuteTotal;		
		achievements[indexMinuteMaster].progress =  (float)minuteTwoStars / (float)minuteTotal;
		achievements[indexPlayMaster].unlocked =  playTwoStars == playTotal;		
		achievements[indexPlayMaster].progress =  (float)playTwoStars / (float)playTotal;
		achievements[indexMegaMovesMaster].unlocked =  moveThreeStars == moveTotal;		
		achievements[indexMegaMovesMaster].progress =  (float)moveThreeStars / (float)moveTotal;
		achievements[indexMegaMinuteMaster].unlocked =  minuteThreeStars == minuteTotal;		
		achievements[indexMegaMinuteMaster].progress =  (float)minuteThreeStars / (float)minuteTotal;
		achievements[indexMegaPlayMaster].unlocked =  playThreeStars == playTotal;		
		achievements[indexMegaPlayMaster].progress =  (float)playThreeStars / (float)playTotal;
		// Counts over all three modes; e.g. two levels in each make levelTotal 6, so five
		// three-star levels give 5 / 6f.
		achievements[indexSuperSpinster].unlocked =  levelThreeStars == levelTotal;		
		achievements[indexSuperSpinster].progress =  (float)levelThreeStars / (float)levelTotal;
		
		boolean result = false;
		
		for (int i = 0; i < achievements.length; i++)
		{
			// Only a change of unlocked marks an entry; a change in progress alone does not. The
			// flag is stored before submitting, so it survives a failed call.
			if (achievements[i].wasUnlocked != achievements[i].unlocked)
			{
				result = true;
				
				// mark as pending until it has been submitted
				GameState.prefs.edit().putBoolean(achievements[i].achievementId, true).commit();
			}
		}
		
		// Called on every update, even with no changes, so ids still flagged from an earlier
		// failed submission are retried.
		submitPendingAchievements();
		
		return result;
	}	
	
	public void submitPendingAchievements()
	{
		try
		{
			for (int i = 0; i < achievements.length; i++)
			{
				// The pref key is the achievement id itself, and an absent key reads as false.
				if (GameState.prefs.getBoolean(achievements[i].achievementId, false))
				{			
					Games.Achievements.unlock(GameState.gamesHelper.getApiClient(),
							          		   achievements[i].achievementId);								
					
					// Cleared only after unlock returns without throwing.
					GameState.prefs.edit().remove(achievements[i].achievementId).commit();
				}
			}
		}
		
		catch (Exception ex)
		{
			// An exception ends the whole loop, so the failing id and any later flagged ids stay
			// in prefs for the next call.
			ex.printStackTrace();
		}
	}
}
