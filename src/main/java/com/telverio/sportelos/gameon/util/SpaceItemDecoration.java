/*
 * Subclass that only passes its pixel space on to ItemOffsetDecoration and adds no behaviour.
 */
package com.telverio.sportelos.gameon.util;

/**
 * The offset decoration under the name the pool table uses: the given space on every side of
 * each row.
 */
public class SpaceItemDecoration extends ItemOffsetDecoration {

    public SpaceItemDecoration(int space) {
        super(space);
    }
}
