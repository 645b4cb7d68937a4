// Stand-in for Google Sign-In: no account service here; the sign-in result is read from the result Intent's extras.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;

/**
 * getSignInIntent returns an Intent with action {@link #ACTION_SIGN_IN}, which nothing answers.
 * A test hands the outcome back as the activity result: getSignInResultFromIntent succeeds when the
 * Intent has a String extra "id", and then also reads "email", "displayName" and "photoUrl"
 * (Strings). Without "id" (or with no Intent) the result is a failure with Status.RESULT_CANCELED.
 */
public final class LocalSignInApi implements GoogleSignInApi {

    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.LOCAL_SIGN_IN";

    @Override
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    @Override
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra("id");
        if (id == null)
            return new GoogleSignInResult(null, Status.RESULT_CANCELED);
        String photo = data.getStringExtra("photoUrl");
        // GoogleSignInAccount has no public constructor taking these values; this class shares its
        // package, so it uses the package-level one of play-services-base 17.0.0:
        // (version, id, idToken, email, displayName, photoUrl, serverAuthCode, expirationTimeSecs,
        //  obfuscatedIdentifier, grantedScopes, givenName, familyName).
        GoogleSignInAccount account = new GoogleSignInAccount(3, id, null, data.getStringExtra("email"),
                data.getStringExtra("displayName"), photo == null ? null : Uri.parse(photo), null,
                Long.MAX_VALUE / 1000, id, new ArrayList<Scope>(), null, null);
        return new GoogleSignInResult(account, Status.RESULT_SUCCESS);
    }
}
