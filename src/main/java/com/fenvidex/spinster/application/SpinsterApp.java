/*
 * Creates the shared GameState when the process starts, before any activity, and keeps it in a
 * static field.
 */
package com.fenvidex.spinster.application;

import android.app.Application;

import com.fenvidex.spinster.config.GameState;

public class SpinsterApp extends Application {

	private static GameState game = null;

	@Override
	public void onCreate() {
		super.onCreate();
		game = GameState.create(this);
		if (game == null) return;
	}

}
