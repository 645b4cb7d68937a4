/*
 * Receives each new Firebase messaging token, logs that a refresh happened without logging the
 * token, and passes it to sendRegistrationToServer.
 */
package com.telverio.sportelos.gameon.core;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String refreshedToken) {
        Log.d("MyFirebaseIIDService", "Refreshed token");

        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String refreshedToken) {
    }
}
