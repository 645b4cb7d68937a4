// Stand-in for Crashlytics: every call is written to the log with android.util.Log; nothing is reported anywhere.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    public Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "logException", throwable);
    }

    public static void setUserIdentifier(String identifier) {
        Log.d(TAG, "setUserIdentifier: " + identifier);
    }

    public static void setUserName(String name) {
        Log.d(TAG, "setUserName: " + name);
    }

    public static void setBool(String key, boolean value) {
        Log.d(TAG, "setBool: " + key + "=" + value);
    }
}
