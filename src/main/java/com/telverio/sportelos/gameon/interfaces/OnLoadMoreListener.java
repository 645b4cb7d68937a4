package com.telverio.sportelos.gameon.interfaces;

/**
 * @Usage: To load more data
 */

public interface OnLoadMoreListener {
    /**
     * Called when more data should be fetched and appended.
     */
    void onLoadMore();
}
