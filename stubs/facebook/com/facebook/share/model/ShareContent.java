// Stand-in for the Facebook SDK: base type of content a ShareDialog can be asked to show.
package com.facebook.share.model;

public abstract class ShareContent {

    ShareContent() {
    }
}
