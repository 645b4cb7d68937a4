/*
 * Reads connectivity from ConnectivityManager's active network. Each broadcast's result goes to
 * the single static listener, and isConnected() lets any code ask on demand through the
 * application context.
 */
package com.telverio.sportelos.gameon.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Receives network connectivity changes and reports them to the listener that
 * MyApplication.setConnectivityListener installed.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Static and single: setting a new listener replaces the old one. While it is null, broadcasts
     * still arrive but nothing is reported.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isConnected = isConnected(context);
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected);
        }
    }

    /**
     * Whether the device has a network connection now (false while MyApplication is not yet
     * created).
     */
    public static boolean isConnected() {
        MyApplication application = MyApplication.getInstance();
        // Uses the application as its context, so no activity is needed to ask.
        return application != null && isConnected(application);
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No ConnectivityManager and no active network both end in false.
        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
        // A network that is still connecting already counts, so true can come before any data can
        // actually flow.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
