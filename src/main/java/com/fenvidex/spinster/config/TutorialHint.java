/*
 * Holds the tutorial message table and a tracker of one level index plus a TransitionState.
 * setStep and schedule set both, the one-line methods move only the state, and isScheduled and
 * isAtStep test them.
 */
package com.fenvidex.spinster.config;

public class TutorialHint 
{
	/**
	 * Every row has seven strings, so one column index is valid in each. Rows 0 and 2 are all
	 * empty, and rows 1 and 3 to 7 line up with the setIndex values LevelFactory gives Pairs,
	 * Lines, Plusses, Fives, Squares and Rectangles.
	 */
	public final String[][] introMessages =
	{
		{ "", "", "", "", "", "", "" }, // STANDARD
		
		// PRESETS FOR INTRO LEVEL
		{ "Hi!", "Press me...","...and press me to SPIN!", "We lined up 3 or more matching tiles...", "...they pop... you score!  Try to spin more pairs!", "...and around they go!  Try to spin more pairs!", "Okay, let's play!" },
		
		// LINES 
		{ "", "", "", "", "", "", "" }, // STANDARD
		{ "Let's try using lines!", "Press me...", "...and press me to SPIN!", "We lined up 3 or more matching tiles...", "...they pop... you score!  Try to spin more lines!", "...and around they go!  Try to spin more lines!", "Alright, let's try this level!" },
		{ "Let's check out plusses!", "Press me...", "(not used - 1 click move)", "...and we spin the plus-shape to match tiles...", "...they pop... you score!  Try to spin more plusses!", "...did you catch that spinning plus?  Try to spin more plusses!", "Now give this level a shot!" },
		{ "Okay, try this...  Fives!", "Press me...", "(not used - 1 click move)", "...and we spin the five-shape to match tiles...", "...they pop... you score!  Try to spin more fives!", "...did you catch that spinning five?  Try to spin more fives!", "Alright, here we go!!" },
		
		// SQUARES
		{ "Here's a new shape... perfect squares!", "Press me...", "...and press me to SPIN!", "We lined up 3 or more matching tiles...", "...they pop... you score!  Try to spin more squares!", "...did you catch the perfect square?  Try to spin more!", "Okay, give it a go!" },

		// RECTANGLES
		{ "How about... rectangles?!", "Press me...", "...and press me to SPIN!", "We lined up 3 or more matching tiles...", "...they pop... you score!  Try to spin more rectangles!", "...did you catch the spinning rectangle?  Try to spin more!", "Now let's spin up some points!" },
		};

	/**
	 * -1 matches no non-negative level index until setStep or schedule is called.
	 */
	public int levelIndex = -1;
	public TransitionState state = TransitionState.IN;

	public void setStep(int levelIndex) 
	{ 
		// Same effect as schedule(levelIndex, TransitionState.IN).
		this.levelIndex = levelIndex;  this.state = TransitionState.IN;	
	}

	public void schedule(int levelIndex, TransitionState state)
	{
		this.levelIndex = levelIndex;  this.state = state;
	}

	/**
	 * These five methods leave levelIndex unchanged.
	 */
	public void next() { state = TransitionState.ENTERING; }

	public void begin() { state = TransitionState.IN; }

	public void skip() { state = TransitionState.LEAVE; }

	public void setLeaving() { state = TransitionState.LEAVING; }

	public void finish() { state = TransitionState.OUT; }

	public boolean isScheduled(int levelIndex, TransitionState state)
	{
		// Both must match; e.g. after schedule(3, LEAVE), isScheduled(3, LEAVE) is true but
		// isScheduled(3, IN) and isScheduled(2, LEAVE) are false.
		return this.levelIndex == levelIndex && this.state == state;
	}

	public boolean isAtStep(int levelIndex) 
	{
		// Ignores state, so it holds at any stage of the transition.
		return this.levelIndex == levelIndex;
	}
}
