// Stand-in for Fabric: with() only logs the kits it is given; nothing is started or sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {

    private static final String TAG = "Fabric";

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
        Log.d(TAG, "with: " + (kits == null ? 0 : kits.length) + " kit(s)");
    }
}
