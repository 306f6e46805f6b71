/*
 * Fades the main menu title's background from its current palette color to a randomly drawn one,
 * then reposts itself on the menu's handler, so each run schedules the next. The menu owns the
 * handler, the delay and the colorIndex that each run reads and advances.
 */
package com.fenvidex.spinster.dropinfo;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.widget.ImageView;

import com.fenvidex.spinster.R;
import com.fenvidex.spinster.config.GameState;

import java.util.Random;

class ColorCycleTask implements Runnable
{
	final MainMenuFragment menu;
	ColorCycleTask(final MainMenuFragment menu2) {menu=menu2;}

	@Override
	public void run()
	{
		// The draw can repeat the current index, and then the fade runs between two equal colors.
		int newColorIndex = new Random().nextInt(GameState.palettes[GameState.paletteIndex].length);

		ObjectAnimator anim = ObjectAnimator.ofObject((ImageView) menu.h().findViewById(R.id.ivMainTitle),
														"backgroundColor", new ArgbEvaluator(),
														GameState.palettes[GameState.paletteIndex][menu.colorIndex], GameState.palettes[GameState.paletteIndex][newColorIndex]);
			anim.setDuration(2500);
		// Example timing: a run at 0 s fades from 3 s to 5.5 s, and its repost at 15 s fades from
		// 18 s to 20.5 s.
		anim.setStartDelay(3000);
		anim.start();

		menu.colorIndex = newColorIndex;
		menu.handler.postDelayed(menu.colorCycler, menu.delayMillis);
	}
}
