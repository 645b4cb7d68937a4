/*
 * Shared steps for the account tests on top of AppTestBase. loginScreen marks the intro as seen,
 * grants permissions and drives the app from its splash screen to the login screen. tap, phone,
 * enterOtp and signInWithGoogle act on that screen's widgets under Robolectric. registerOnServer
 * and call talk to the server at the gameon.api.url property over HTTP, so a test can create
 * accounts without the UI. otpFor polls the server, so it has to follow the screen action that
 * requests an OTP.
 */
package com.telverio.sportelos.gameon.account;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.telverio.sportelos.gameon.AppTestBase;
import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.SplashScreenActivity;
import com.telverio.sportelos.gameon.activity.login_register.LoginScreenActivity;
import com.telverio.sportelos.gameon.util.Utils;

import net.rimoto.intlphoneinput.IntlPhoneInput;

import org.junit.Before;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Steps the account tests share: the app's start up to the login screen, typing into the app's own widgets. */
abstract class AccountTestBase extends AppTestBase {

    /** What the splash screen asks for, and the SMS reading the account screens ask for. */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS};

    private static final ObjectMapper JSON = new ObjectMapper();
    /**
     * Static, so it keeps counting across every test in the same run and no two calls get the same
     * last digits.
     */
    private static int numbers;

    /** A mobile number (the digits typed after the default +91) no other test uses. */
    protected static String newMobile() {
        // "98", then three digits from the current microseconds, then a five-digit counter:
        // microseconds ending in 42 and counter 7 give "9804200007", ten digits. Past 99999 calls
        // the counter widens the number.
        return String.format("98%03d%05d", (System.nanoTime() / 1000) % 1000, ++numbers);
    }

    /** The app from its launcher screen, the intro seen: the splash screen opens the login screen. */
    protected static LoginScreenActivity loginScreen() {
        // commit writes synchronously, so the flag is stored before the splash screen reads the
        // preferences.
        prefs().edit().putBoolean("intro", true).commit();
        grantPermissions();
        Activity next = next(start(SplashScreenActivity.class));
        assertEquals(LoginScreenActivity.class, next.getClass());
        return (LoginScreenActivity) next;
    }

    protected static void grantPermissions() {
        Shadows.shadowOf((Application) app()).grantPermissions(PERMISSIONS);
    }

    /**
     * Returns the activity so calls chain, as in next(tap(loginScreen(), "onLogin")).
     */
    protected static <T extends Activity> T tap(T activity, String tag) {
        click(tagged(activity, tag));
        return activity;
    }

    protected static void phone(Activity activity, int id, String digits) {
        IntlPhoneInput input = view(activity, id);
        // Sets the widget's inner edit field directly, with the digits only. The country code
        // comes from the widget itself.
        input.mPhoneEdit.setText(digits);
    }

    /** Types the code into the OTP screen's boxes and presses Verify. */
    protected static void enterOtp(Activity otpScreen, String otp) {
        ViewGroup boxes = view(otpScreen, R.id.otp_view);
        // Boxes past the code's length are cleared. Digits beyond the number of boxes are dropped.
        for (int i = 0; i < boxes.getChildCount(); i++) {
            ((TextView) boxes.getChildAt(i)).setText(i < otp.length() ? otp.substring(i, i + 1) : "");
        }
        click(otpScreen, R.id.btn_verify);
    }

    /** The OTP the stand-in "sent by SMS" to this number, once it has. */
    protected static String otpFor(String mobile) {
        waitUntil("an OTP for " + mobile, () -> server.lastOtp(mobile) != null);
        return server.lastOtp(mobile);
    }

    /** Answers the screen's Google sign-in request with this account, as the sign-in service would. */
    protected static void signInWithGoogle(Activity screen, String id, String name) {
        // The sign-in widget hands taps on the button it shows inside to its own listener.
        ViewGroup button = view(screen, R.id.gp_sign_in_button);
        click(button.getChildAt(0));
        // The request is also listed among the started screens: taken off, so that next() finds the screen the app opens.
        Shadows.shadowOf(screen).getNextStartedActivity();
        ShadowActivity.IntentForResult asked;
        // Pops for-result starts until one has request code 9001. Any others taken off on the way
        // are discarded.
        do {
            asked = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        } while (asked != null && asked.requestCode != 9001);
        // A null here means the queue ran out without that request.
        assertNotNull("a Google sign-in request", asked);
        // The email is built from the id, so one id always yields the same account details.
        Shadows.shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra("id", id).putExtra("email", id + "@mail.example").putExtra("displayName", name));
    }

    /** Registers a user straight on the stand-in server, as the app's registration would; returns {auth, user}. */
    protected static Map<String, Object> registerOnServer(String name, String mobile, String password) throws Exception {
        Map<String, Object> body = new HashMap<>();
        body.put("fullname", name);
        // The number goes with the +91 prefix and the matching country code. otpFor expects the
        // same "+91" form.
        body.put("mobile", "+91" + mobile);
        body.put("countryCode", "91");
        body.put("country", "India");
        body.put("email", mobile + "@mail.example");
        // The password is sent after passing through Utils.paTok, not as typed.
        body.put("password", Utils.paTok(password));
        return data(call("POST", "pub/register", body, null));
    }

    /** A request to the stand-in server; returns its reply {success, message, data}, failing on an HTTP error status (unlike AppTestBase's). */
    @SuppressWarnings("unchecked")
    protected static Map<String, Object> call(String method, String path, Map<String, Object> body, String token) throws Exception {
        // The path is appended to the property's value as given, so that value must end where a
        // path can follow.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("gameon.api.url") + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", "BEARER " + token);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(JSON.writeValueAsBytes(body));
            }
        }
        // On an error status getInputStream throws an IOException, which is what makes this call
        // fail.
        return JSON.readValue(c.getInputStream(), Map.class);
    }
}
