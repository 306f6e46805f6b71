package com.fenvidex.spinster.config;

import com.fenvidex.spinster.model.Level;

public class LevelFactory
{		
	/**
	 * Returns a one-element array holding the intro level.
	 */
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

		// A 12x12 grid where only the top-left block of 4 rows by 6 columns holds o or b, with b
		// at that block's four corners; every other cell is n.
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
		
		// Values never increase along the list, running from 25 down to 3.
		groupScore = new int[] { 25,23,22,21,21,20,19,18,18,17,17,16,16,16,15,15,15,14,14,14,14,13,13,13,13,12,12,12,12,11,11,11,10,10,10,10,10
				,9,9,9,9,9,9,8,8,7,7,7,7,7,7,7,6,6,6,6,6,6,6,6,6,6,6,6,6,5,4,4,4,4
				,4,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3 }; 

		// Arguments follow the Level constructor order, with swaps before tiles even though they
		// are declared the other way round.
		return new Level[] 
		{		
		  new Level(levelId, introLevelName, hash, swaps, tiles, groupSize2, groupCount2, groupCount, additionalPoints, timedActionChance, eliminateGoalChance, spawnOpenActionChance, loSpawnDelay, hiSpawnDelay, loPopDelay, hiPopDelay, loFallDelay, levelTemplate, groupScore)  			
		};		
	}
}
