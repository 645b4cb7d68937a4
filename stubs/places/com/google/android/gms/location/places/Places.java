// Stand-in for the legacy Places API: the Api handed to GoogleApiClient.Builder.addApi, and place detection that finds nothing.
package com.google.android.gms.location.places;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.LocalApiClient;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ClientSettings;

import java.util.Collections;

public final class Places {

    private static final Api.ClientKey<LocalApiClient> CLIENT_KEY = new Api.ClientKey<>();

    private static final Api.AbstractClientBuilder<LocalApiClient, Api.ApiOptions.NoOptions> CLIENT_BUILDER =
            new Api.AbstractClientBuilder<LocalApiClient, Api.ApiOptions.NoOptions>() {
                @Override
                public LocalApiClient buildClient(Context context, Looper looper, ClientSettings settings,
                                                     Api.ApiOptions.NoOptions options,
                                                     GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                                                     GoogleApiClient.OnConnectionFailedListener failedListener) {
                    // Settings, options and the failure listener are dropped, since LocalApiClient
                    // never reports a failed connection.
                    return new LocalApiClient(context, looper, connectionCallbacks);
                }
            };

    /** Connects at once (nothing remote is bound), so a GoogleApiClient built with it reports onConnected. */
    public static final Api<Api.ApiOptions.NoOptions> PLACE_DETECTION_API =
            new Api<>("Places.PLACE_DETECTION_API", CLIENT_BUILDER, CLIENT_KEY);

    /** The device's location service is not here: every lookup succeeds with an empty buffer. */
    public static final PlaceDetectionApi PlaceDetectionApi = new PlaceDetectionApi() {
        @Override
        public PendingResult<PlaceLikelihoodBuffer> getCurrentPlace(GoogleApiClient client, PlaceFilter filter) {
            // Client and filter are ignored, so this answers even before the client has connected.
            return PendingResults.immediatePendingResult(
                    new PlaceLikelihoodBuffer(Status.RESULT_SUCCESS, Collections.<PlaceLikelihood>emptyList()));
        }
    };

    private Places() {
    }
}
