package com.fenvidex.spinster.config;

/**
 * Two cycles of ready, moving and resting states, first inward, then outward.
 */
public enum TransitionState 
{
	ENTER,  // get ready to move in
	ENTERING, // moving in
	IN, // in at end
	LEAVE, // get ready to move out
	LEAVING, // moving out
	OUT // out at end
}
