/*
 * A RelativeLayout that sizes itself as a percentage of the display rather than of its parent. The
 * constructor reads a width and a height percentage (default 100) and a mode for each (default -1)
 * from styled attributes. onMeasure first measures normally, then replaces each dimension whose
 * mode it recognises with that percentage of a display dimension, and measures again with the new
 * sizes.
 */
package com.fenvidex.spinster.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.fenvidex.spinster.R;

public class RelativeLayoutPcntOfScreen extends RelativeLayout
{
	/**
	 * Percent of the display dimension chosen by widthMode; 100 means the whole dimension.
	 */
	private float widthPercent = 0f;
	
	private float heightPercent = 0f;
	
	/**
	 * 0 uses the smaller display side, 1 the larger, 2 the display width and 3 the display height;
	 * any other value, including the default -1, keeps the normal measurement.
	 */
	private int widthMode = 0;

	private int heightMode = 0;
	
	
	// ctor
	public RelativeLayoutPcntOfScreen(final Context context,
			final AttributeSet attributeSet)
	{
		super(context, attributeSet);
		
		TypedArray ta = context.getTheme().obtainStyledAttributes(attributeSet,
				R.styleable.RelativeLayoutPcntOfScreen,
				0, 0);
		
		try
		{
			// Attributes are read by their index within the RelativeLayoutPcntOfScreen styleable,
			// with 100 and -1 as the fallbacks when an attribute is absent.
			widthPercent = ta.getFloat(0, 100);
			
			heightPercent = ta.getFloat(1, 100);
			
			widthMode = ta.getInteger(2, -1);
			
			heightMode = ta.getInteger(3, -1);
		}
		finally
		{
			// Recycling in finally releases the TypedArray even if a read throws.
			ta.recycle();
		}
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec)
	{
		// This first pass supplies the size that is kept when a mode is not recognised.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);	
		
		int width = getMeasuredWidth();
		
		int height = getMeasuredHeight();
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		
		int widthPixels = dm.widthPixels;
		
		int heightPixels = dm.heightPixels;
		
		int smallerDimension = Math.min(widthPixels, heightPixels);
		
		int largerDimension = Math.max(widthPixels, heightPixels);
		
		switch (widthMode)
		{
			// Smaller screen dimension
			case 0:
				// Example: on a 1080x1920 display with widthPercent 80, this gives 1080 * 80 / 100
				// = 864 pixels.
				width = (int)(smallerDimension * widthPercent / 100);
				break;
			
			// Larger screen dimension
			case 1:
				width = (int)(largerDimension * widthPercent / 100);
				break;
				
			// Actual width
			case 2:
				width = (int)(widthPixels * widthPercent / 100);
				break;
				
			// Actual height
			case 3:
				width = (int)(heightPixels * widthPercent / 100);
				break;
				
			// Default
			default:
				break;
		}
		
		switch (heightMode)
		{
			// Smaller screen dimension
			case 0:
				height = (int)(smallerDimension * heightPercent / 100);
				break;
			
			// Larger screen dimension
			case 1:
				height = (int)(largerDimension * heightPercent / 100);
				break;
				
			// Actual width
			case 2:
				height = (int)(widthPixels * heightPercent / 100);
				break;
				
			// Actual height
			case 3:
				height = (int)(heightPixels * heightPercent / 100);
				break;
				
			// Default
			default:
				break;
		}

		// The new sizes are wrapped in the parent's original measure modes, so the children are
		// measured against the percentage-based size.
		super.onMeasure(
				MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec)),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec))
		);
		
		setMeasuredDimension(
				
				resolveSize(width, getMeasuredWidth()),
				resolveSize(height, getMeasuredHeight())
		);
	}
}
