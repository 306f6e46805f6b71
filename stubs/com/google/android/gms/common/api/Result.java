// Stands in for Play services' Result: what a PendingResult delivers.
package com.google.android.gms.common.api;

/**
 * Marker of the values a PendingResult delivers.
 */
public interface Result {
}
