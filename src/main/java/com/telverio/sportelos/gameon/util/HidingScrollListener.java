/*
 * Keeps a running total of vertical scroll in the current direction and calls onHide or onShow
 * each time the total passes 20 pixels in the direction that flips the state.
 */
package com.telverio.sportelos.gameon.util;

import androidx.recyclerview.widget.RecyclerView;

public abstract class HidingScrollListener extends RecyclerView.OnScrollListener{
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;

    public HidingScrollListener() {
        super();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The threshold is checked before the current dy is added. For example, while visible, dy
        // values of 15 and then 10 give 25, and onHide fires on the next callback.
        if (scrolledDistance > 20 && controlsVisible) {
            onHide();
            controlsVisible = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -20 && !controlsVisible) {
            onShow();
            controlsVisible = true;
            scrolledDistance = 0;
        }

        // Only scrolling that moves toward a flip is counted; scrolling the other way is ignored
        // and does not lower the total.
        if((controlsVisible && dy>0) || (!controlsVisible && dy<0)) {
            scrolledDistance += dy;
        }
    }

    public abstract void onHide();
    public abstract void onShow();

}
