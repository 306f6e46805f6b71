// Stands in for Google Analytics' Tracker.
package com.google.android.gms.analytics;

/**
 * The tracker the game asks for; a kind of s, so it can be stored under either name.
 */
public class Tracker extends s {
}
