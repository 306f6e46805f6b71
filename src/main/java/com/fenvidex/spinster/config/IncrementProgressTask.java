/*
 * Runnable that adds the amount fixed at construction to a ProgressBar's progress each time it
 * runs.
 */
package com.fenvidex.spinster.config;

import android.widget.ProgressBar;

final class IncrementProgressTask implements Runnable	
{
	final ProgressBar progressBar;
	final int amount;
	
	
	IncrementProgressTask(ProgressBar progressBar, int amount)
	{
		this.progressBar = progressBar; this.amount = amount;
	}
	
	
	@Override
	public void run()
	{
		progressBar.incrementProgressBy(amount);
	}
}
