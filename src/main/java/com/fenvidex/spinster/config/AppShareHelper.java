/*
 * Decides when to show the rate prompt and launches the share and rate intents, keeping its
 * counters in the "appsharer" preferences. shouldShowRatePrompt counts launches and stores the
 * first-launch time unless "dontshowagain" is true. shareGame and rateGame set that time to now,
 * which restarts the wait.
 */
package com.fenvidex.spinster.config;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppShareHelper 
{		
	public static boolean shouldShowRatePrompt(Context context) 
	{
		boolean result = false;
		SharedPreferences appShareHelper = context.getSharedPreferences("appsharer", 0);
		
		if (!appShareHelper.getBoolean("dontshowagain", false)) 
		{ 
			SharedPreferences.Editor editor = appShareHelper.edit();
			
			// Increment launch counter
			long launch_count = appShareHelper.getLong("launch_count", 0) + 1;
			
			editor.putLong("launch_count", launch_count);

			// Get date of first launch
			Long date_firstLaunch = appShareHelper.getLong("date_firstlaunch", 0);
			
			// 0 means no date is stored yet, so the first counted launch stores the current time.
			if (date_firstLaunch == 0L) 
			{
				date_firstLaunch = System.currentTimeMillis();
				
				editor.putLong("date_firstlaunch", date_firstLaunch);
			}

			// Wait at least 3 days before prompting
			final long DAYS_UNTIL_PROMPT = 3 * 24 * 60 * 60 * 1000;
			
			final int LAUNCHES_UNTIL_PROMPT = 5;
			
			// Both limits must be met, e.g. the fifth launch three days after the first returns
			// true; only the false branches commit the editor.
			if (launch_count >= LAUNCHES_UNTIL_PROMPT) 
			{
				if (System.currentTimeMillis() >= (date_firstLaunch + DAYS_UNTIL_PROMPT)) 
				{
					result = true;
				}
				else
				{
					editor.commit();
				}
			}
			else
			{
				editor.commit();
			}			
		}
		
	    return result;
	}
	
	public static void shareGame(Context context)
	{
		try
		{
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "Spinster!");
			intent.putExtra(Intent.EXTRA_TEXT, "\nI enjoy playing this game - try it out!\n\n" + "https://play.google.com/store/apps/details?id=" + "com.example.spinster" + "\n\n");
			context.startActivity(Intent.createChooser(intent, "Share Spinster!"));
					
			// reset the date
			SharedPreferences.Editor editor = context.getSharedPreferences("appsharer", 0).edit();
			
			editor.putLong("date_firstlaunch", System.currentTimeMillis());
			editor.commit();
		}
		
		catch (Exception ex)
		{
		}		
	}
	
	public static void rateGame(Context context)
	{
		try
		{
			// If startActivity throws, e.g. ActivityNotFoundException when nothing handles the
			// link, the catch skips the date reset.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.spinster")));
			
			// reset the date
			SharedPreferences.Editor editor = context.getSharedPreferences("appsharer", 0).edit();
			
			editor.putLong("date_firstlaunch", System.currentTimeMillis());
			editor.commit();
		}
		
		catch (Exception ex)
		{
		}
	}
}
