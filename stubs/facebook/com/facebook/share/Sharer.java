// Stand-in for the Facebook SDK: share result type.
package com.facebook.share;

public interface Sharer {

    /**
     * This stub holds nothing, while the SDK's result carries the post id.
     */
    final class Result {

        private Result() {
        }
    }
}
