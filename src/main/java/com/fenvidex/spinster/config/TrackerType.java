/*
 * Analytics tracker keys; PurchaseConsumeListener sends its event through APP_TRACKER.
 */
package com.fenvidex.spinster.config;

public enum TrackerType 
{
	APP_TRACKER,
	GLOBAL_TRACKER,
	ECOMMERCE_TRACKER,
}
