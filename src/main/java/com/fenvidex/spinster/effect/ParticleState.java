package com.fenvidex.spinster.effect;

/**
 * Set by Particle.update; unlike BubbleState there is no leaving phase.
 */
public enum ParticleState
{
    // represents not having started drawing
	PRE,
	
    // represents being drawn
	DRAW,
	
    // represents having finished drawing
	POST
}
