// Stands in for Google Analytics' event builder known by the shortened name m.
package com.google.android.gms.analytics;

/**
 * HitBuilders.EventBuilder under its shortened name.
 */
public class m extends HitBuilders.EventBuilder {
}
