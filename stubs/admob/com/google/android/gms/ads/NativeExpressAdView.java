// Stand-in for the ads SDK: an empty view; loadAd does nothing (no ads are served here).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeExpressAdView extends View {

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeExpressAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The SDK's loadAd fetches and displays an ad in the view; this one returns without doing
     * anything.
     */
    public void loadAd(AdRequest request) {
    }
}
