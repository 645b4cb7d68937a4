// Stand-in for discrete-scrollview: the scrolling direction of a DiscreteScrollView.
package com.yarolegovich.discretescrollview;

/**
 * This stub has only HORIZONTAL, while the library also has VERTICAL.
 */
public enum DSVOrientation {
    HORIZONTAL
}
