/*
 * Runnable that shows or hides a ProgressBar; hiding uses INVISIBLE, so the bar keeps its space in
 * the layout.
 */
package com.fenvidex.spinster.config;

import android.view.View;
import android.widget.ProgressBar;

final class SetVisibilityTask implements Runnable
{
	final ProgressBar progressBar;
	final boolean visible;
	
	
	SetVisibilityTask(ProgressBar progressBar, boolean visible)
	{
		this.progressBar = progressBar; this.visible = visible;
	}
	
	
	@Override
	public void run()
	{
		progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
}
