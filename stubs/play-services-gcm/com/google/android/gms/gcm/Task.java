// Stand-in for play-services-gcm: a task handed to GcmNetworkManager.schedule.
package com.google.android.gms.gcm;

public abstract class Task {

    public static final int NETWORK_STATE_CONNECTED = 0;
    public static final int NETWORK_STATE_UNMETERED = 1;
    public static final int NETWORK_STATE_ANY = 2;

    private final String tag;

    Task(String tag) {
        this.tag = tag;
    }

    String getTag() {
        return tag;
    }
}
