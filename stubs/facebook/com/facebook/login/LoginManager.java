// Stand-in for the Facebook SDK: there is no account here, so every login attempt reports onCancel().
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * A login request answers later, on the main thread, with onCancel() to the callback registered at
 * that time (the app may register it just after starting the login).
 */
public class LoginManager {

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null)
            instance = new LoginManager();
        return instance;
    }

    /**
     * The callbackManager is ignored here, while in the SDK it delivers the login result from
     * onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        reportNoAccount();
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        reportNoAccount();
    }

    /**
     * This stub does nothing, while the SDK's logOut clears the current access token and profile.
     */
    public void logOut() {
    }

    private void reportNoAccount() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FacebookCallback<LoginResult> current = callback;
                if (current != null)
                    current.onCancel();
            }
        });
    }
}
