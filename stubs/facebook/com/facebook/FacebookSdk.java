// Stand-in for the Facebook SDK: initialisation is a no-op (no account service here).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
