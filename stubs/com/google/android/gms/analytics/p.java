// Stands in for Google Analytics' screen view builder known by the shortened name p.
package com.google.android.gms.analytics;

/**
 * HitBuilders.ScreenViewBuilder under its shortened name.
 */
public class p extends HitBuilders.ScreenViewBuilder {
}
