/*
 * Builds the Level arrays for the intro, play, seconds and moves modes. buildLevels makes one
 * intro level from a fixed 12 by 12 grid and a group score table. The other builders go through
 * level(), which turns strings of CellType letters into a grid and constructs the Level with the
 * intro's shared settings. It then sets set index, time limit, star thresholds and target score on
 * it.
 */
package com.fenvidex.spinster.config;

import com.fenvidex.spinster.model.Level;

public class LevelFactory
{		
	public static Level[] buildLevels()
	{
		int tiles = 4; 
		int swaps = 6; 
		
		int groupSize2 = 4; 
		int groupCount2 = 1; 
		
		int groupCount = 15;
		
		long additionalPoints = 0; 
		
		// optional dynamics for advanced levels
		float timedActionChance = 0f;
		float eliminateGoalChance = 0f; 
		float spawnOpenActionChance = 0f;
		
		// timed action delays for advanced levels
		float loSpawnDelay = 24f;
		float hiSpawnDelay = 20f;
		float loPopDelay = 35f;
		float hiPopDelay = 25f;
		float loFallDelay = 15f;
		
		CellType[][] levelTemplate = null;
		int[] groupScore = null;
		
		String levelId = "INTRO_1";		
		String introLevelName = "Intro Pair";		
		String hash =       "noIDnoIDnoID";

		// Only rows 0 to 3, columns 0 to 5 hold letters other than n.
		levelTemplate = new CellType[][] 
		{
			{ CellType.b,  CellType.o,  CellType.o,   CellType.o, CellType.o, CellType.b, CellType.n,  CellType.n,  CellType.n,  CellType.n,  CellType.n,  CellType.n },
			{ CellType.o,  CellType.o,  CellType.o,   CellType.o, CellType.o, CellType.o, CellType.n,  CellType.n,  CellType.n,  CellType.n,  CellType.n,  CellType.n },
			{ CellType.o,  CellType.o,  CellType.o,   CellType.o, CellType.o, CellType.o, CellType.n,  CellType.n,  CellType.n,  CellType.n,  CellType.n,  CellType.n },
			{ CellType.b,  CellType.o,  CellType.o,   CellType.o, CellType.o, CellType.b, CellType.n,  CellType.n,  CellType.n,  CellType.n,  CellType.n,  CellType.n },
			{ CellType.n,  CellType.n,  CellType.n,   CellType.n, CellType.n, CellType.n, CellType.n,  CellType.n,  CellType.n,  CellType.n,  CellType.n,  CellType.n },
			{ CellType.n,  CellType.n,  CellType.n,   CellType.n, CellType.n, CellType.n, CellType.n,  CellType.n,  CellType.n,  CellType.n,  CellType.n,  CellType.n },
			{ CellType.n,  CellType.n,  CellType.n,   CellType.n, CellType.n, CellType.n, CellType.n,  CellType.n,  CellType.n,  CellType.n,  CellType.n,  CellType.n },
			{ CellType.n,  CellType.n,  CellType.n,   CellType.n, CellType.n, CellType.n, CellType.n,  CellType.n,  CellType.n,  CellType.n,  CellType.n,  CellType.n },
			{ CellType.n,  CellType.n,  CellType.n,   CellType.n, CellType.n, CellType.n, CellType.n,  CellType.n,  CellType.n,  CellType.n,  CellType.n,  CellType.n },
			{ CellType.n,  CellType.n,  CellType.n,   CellType.n, CellType.n, CellType.n, CellType.n,  CellType.n,  CellType.n,  CellType.n,  CellType.n,  CellType.n },
			{ CellType.n,  CellType.n,  CellType.n,   CellType.n, CellType.n, CellType.n, CellType.n,  CellType.n,  CellType.n,  CellType.n,  CellType.n,  CellType.n },
			{ CellType.n,  CellType.n,  CellType.n,   CellType.n, CellType.n, CellType.n, CellType.n,  CellType.n,  CellType.n,  CellType.n,  CellType.n,  CellType.n },		
		};			
		
		// Non-increasing from 25 down to a long run of 3s; levels from level() get null here
		// instead.
		groupScore = new int[] { 25,23,22,21,21,20,19,18,18,17,17,16,16,16,15,15,15,14,14,14,14,13,13,13,13,12,12,12,12,11,11,11,10,10,10,10,10
				,9,9,9,9,9,9,8,8,7,7,7,7,7,7,7,6,6,6,6,6,6,6,6,6,6,6,6,6,5,4,4,4,4
				,4,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3 }; 

		return new Level[] 
		{		
		  new Level(levelId, introLevelName, hash, swaps, tiles, groupSize2, groupCount2, groupCount, additionalPoints, timedActionChance, eliminateGoalChance, spawnOpenActionChance, loSpawnDelay, hiSpawnDelay, loPopDelay, hiPopDelay, loFallDelay, levelTemplate, groupScore)  			
		};		
	}

	/**
	 * Returns the play levels in unlock order. Stars are tries x the intro table's 75th, 50th and
	 * 25th percentile (3, 7, 12); the second star unlocks the next level.
	 */
	public static Level[] buildPlayLevels()
	{
		String o6 = "oooooo";
		String o7 = "ooooooo";
		return new Level[]
		{
			level("L1", "Pairs", 1, 15, 0, 45, 105, 180, o6, o6, o6, o6, o6, o6),
			level("L2", "Lines", 3, 20, 120, 60, 140, 240, o7, o7, o7, "opooopo", o7, o7, o7)
		};
	}

	/**
	 * Returns the minute-mode levels, read at the same positions as the moves-mode levels.
	 */
	public static Level[] buildSecondsLevels()
	{
		String o7 = "ooooooo";
		return new Level[]
		{
			level("S1", "Plusses", 4, 0, 60, 54, 126, 216, o7, o7, o7, o7, o7, o7, o7),
			level("S2", "Fives", 5, 0, 60, 54, 126, 216, o7, o7, o7, o7, o7, o7, o7)
		};
	}

	/**
	 * Returns the moves-mode levels.
	 */
	public static Level[] buildMovesLevels()
	{
		String o7 = "ooooooo";
		return new Level[]
		{
			level("M1", "Squares", 6, 15, 0, 45, 105, 180, o7, o7, o7, o7, o7, o7, o7),
			level("M2", "Rectangles", 7, 15, 0, 45, 105, 180, o7, o7, o7, o7, o7, o7, o7)
		};
	}

	/**
	 * A level of 4 colours with the intro's other settings. The code is also its preference key
	 * and, after "lb", its leaderboard id; the set also names its mode, and each template row is a
	 * string of CellType letters.
	 */
	private static Level level(String levelId, String name, int setIndex, int swaps, long seconds, long star1, long star2, long star3, String... rows)
	{
		// Rows may differ in length; each gets an array sized to its own string.
		CellType[][] levelTemplate = new CellType[rows.length][];
		for (int y = 0; y < rows.length; y++)
		{
			levelTemplate[y] = new CellType[rows[y].length()];
			// valueOf throws IllegalArgumentException for any character that is not a CellType
			// name, such as a space.
			for (int x = 0; x < rows[y].length(); x++)
				levelTemplate[y][x] = CellType.valueOf(rows[y].substring(x, x + 1));
		}
		// Fixed arguments match buildLevels' values (4 tiles, group size 4, count 1, 15 groups, no
		// added points, zero chances, same delays), except the group score table is null.
		Level level = new Level(levelId, name, "lb" + levelId, swaps, 4, 4, 1, 15, 0, 0f, 0f, 0f, 24f, 20f, 35f, 25f, 15f, levelTemplate, null);
		level.setIndex = setIndex;
		// modeIndex takes the same number as setIndex.
		level.modeIndex = setIndex;
		level.timeLimit = seconds;
		level.starScores = new long[] { star1, star2, star3 };
		// The second threshold doubles as targetScore; e.g. L1's target is 105.
		level.targetScore = star2;
		return level;
	}
}
