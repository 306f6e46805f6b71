/*
 * A GridView whose children show their pressed state as soon as they are touched. It does this by
 * answering false to shouldDelayChildPressedState.
 */
package com.fenvidex.spinster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

// removes the delay in highlighting grid cells when pressed
public class GridViewNoPressDelay extends GridView
{
	public GridViewNoPressDelay(final Context context)
	{
		super(context);
	}

	public GridViewNoPressDelay(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	public GridViewNoPressDelay(final Context context,
			final AttributeSet attrs, final int defStyle)
	{
        super(context, attrs, defStyle);
	}

	/**
	 * False skips the framework's tap timeout, so cells highlight without waiting to see whether
	 * the touch becomes a scroll.
	 */
	@Override
	public boolean shouldDelayChildPressedState()
	{
		return false;
	}
}
