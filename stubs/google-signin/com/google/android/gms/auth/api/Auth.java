// Stand-in for Google Sign-In: the Api handed to GoogleApiClient.Builder.addApi and the sign-in entry points.
package com.google.android.gms.auth.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.LocalSignInApi;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.LocalApiClient;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

public final class Auth {

    private static final Api.ClientKey<LocalApiClient> CLIENT_KEY = new Api.ClientKey<>();

    private static final Api.AbstractClientBuilder<LocalApiClient, GoogleSignInOptions> CLIENT_BUILDER =
            new Api.AbstractClientBuilder<LocalApiClient, GoogleSignInOptions>() {
                @Override
                public LocalApiClient buildClient(Context context, Looper looper, ClientSettings settings,
                                                     GoogleSignInOptions options,
                                                     GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                                                     GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return new LocalApiClient(context, looper, connectionCallbacks);
                }
            };

    /** Connects at once (nothing remote is bound), so a GoogleApiClient built with it reports onConnected. */
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API =
            new Api<>("Auth.GOOGLE_SIGN_IN_API", CLIENT_BUILDER, CLIENT_KEY);

    public static final GoogleSignInApi GoogleSignInApi = new LocalSignInApi();

    private Auth() {
    }
}
