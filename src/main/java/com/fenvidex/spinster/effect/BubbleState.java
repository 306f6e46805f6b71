package com.fenvidex.spinster.effect;

/**
 * Set by SpeechBubble.update; draw skips PRE and POST.
 */
public enum BubbleState
{
    // represents not having started drawing
    PRE,
    
    // represents being drawn
    DRAW,
    
    // represents having started leaving
    LEAVE,
    
    // represents having finished drawing
    POST
}
