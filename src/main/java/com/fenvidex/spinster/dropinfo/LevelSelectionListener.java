package com.fenvidex.spinster.dropinfo;

/**
 * Used to pass level and category selection from one fragment to another.
 *
 */
public interface LevelSelectionListener {
    /**
     * position is a level index within category; topPos and offset restore the grid's scroll.
     */
    void onLevelSelected(int position, int category, int topPos, int offset);
 }
