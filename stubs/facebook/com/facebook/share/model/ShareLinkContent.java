// Stand-in for the Facebook SDK: link content (the app only names its class in ShareDialog.canShow).
package com.facebook.share.model;

/**
 * This stub has no Builder and a private constructor, so no instance can be made, unlike the SDK.
 */
public final class ShareLinkContent extends ShareContent {

    private ShareLinkContent() {
    }
}
