/*
 * Runnable that sets a ProgressBar's maximum to the value fixed at construction.
 */
package com.fenvidex.spinster.config;

import android.widget.ProgressBar;

final class SetMaxTask implements Runnable
{
	final ProgressBar progressBar;
	final int max;
	
	
	SetMaxTask(ProgressBar progressBar, int max)
	{
		this.progressBar = progressBar; this.max = max;
	}
	
	
	@Override
	public void run()
	{
		progressBar.setMax(max);
	}
}
