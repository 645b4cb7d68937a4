/*
 * Drives the app's Google and Facebook sign-in screens under Robolectric, then checks what the
 * server saved. guestSignsUpWithGoogle stores a guest session in preferences, starts at the splash
 * screen, opens Profile from the main screen's menu and signs in with Google, which ends on the
 * social register screen. Each sign-up test then submits a phone number, answers the OTP screen
 * and hands its result back to the register screen, which must open the sports preference screen.
 * The last test registers the Google user through the server first, so signing in from the login
 * screen lands on the main screen instead.
 */
package com.telverio.sportelos.gameon.account;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.GuestLoginSignUpActivity;
import com.telverio.sportelos.gameon.activity.OtpVerificationActivity;
import com.telverio.sportelos.gameon.activity.SplashScreenActivity;
import com.telverio.sportelos.gameon.activity.SportsPreferenceActivity;
import com.telverio.sportelos.gameon.activity.login_register.SocialRegisterActivity;
import com.telverio.sportelos.gameon.activity.parent.SuperMainBNVActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenu;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Google and Facebook sign-in; the sign-in services are stand-ins, what the app does with their answer is real. */
public class SocialSignInTest extends AccountTestBase {

    @Test
    public void guestReachesSignUpFromProfileAndANewGoogleAccountCompletesItWithPhoneOtp() throws Exception {
        // Deriving the Google id from this test's own number ties the two together, and the final
        // asserts read both back from one user record.
        String mobile = newMobile();
        String googleId = "g-" + mobile;
        Activity register = guestSignsUpWithGoogle(googleId, "Kiran Shah");
        phone(register, R.id.ipi_phone_input, mobile);
        click(register, R.id.btn_submit);

        Activity otp = next(register);
        assertEquals(OtpVerificationActivity.class, otp.getClass());
        // The OTP is looked up under the number with the +91 prefix, the same form the saved
        // mobile is checked against below.
        enterOtp(otp, otpFor("+91" + mobile));
        // Handing the OTP screen's result back to the register screen is what moves sign-up on to
        // its next screen.
        returnResult(otp, register);

        assertEquals(SportsPreferenceActivity.class, next(register).getClass());
        // USER_ID in preferences names the account the app now holds, so fetching it shows whether
        // the Google id and verified mobile were saved on that account.
        Map<String, Object> user = data(call("GET", "pri/user/" + prefs().getString("USER_ID", null), null, null));
        assertEquals("GOOGLE", user.get("social"));
        assertEquals(googleId, user.get("socialId"));
        assertEquals("+91" + mobile, user.get("mobile"));
    }

    @Test
    public void aNewGoogleAccountIsMadeWhenTheStoragePermissionIsRefused() throws Exception {
        String mobile = newMobile();
        Activity register = guestSignsUpWithGoogle("g-" + mobile, "Dev Rao");
        phone(register, R.id.ipi_phone_input, mobile);
        click(register, R.id.btn_submit);
        Activity otp = next(register);
        enterOtp(otp, otpFor("+91" + mobile));
        // Storage is denied before the OTP result goes back, because the register screen asks for
        // it as soon as it gets that result.
        Shadows.shadowOf((Application) app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        returnResult(otp, register);

        // The screen asks for storage, for the profile picture, before registering; the user says no.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, Shadows.shadowOf(register).getLastRequestedPermission().requestedPermissions[0]);
        // The permission request is also listed among the started screens: taken off, so that next() finds the screen the app opens.
        Shadows.shadowOf(register).getNextStartedActivity();
        // The denial is returned with the request code the screen itself used, so its own callback
        // handles it as a refusal.
        register.onRequestPermissionsResult(Shadows.shadowOf(register).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(SportsPreferenceActivity.class, next(register).getClass());
        assertEquals("g-" + mobile, data(call("GET", "pri/user/" + prefs().getString("USER_ID", null), null, null)).get("socialId"));
    }

    /** A guest, as the preferred-cities screen leaves one, picks Profile in the main screen's menu and signs in with a new Google account: the sign-up screen. */
    private static Activity guestSignsUpWithGoogle(String googleId, String name) throws Exception {
        // The guest is created on the server with an empty body, and its id is stored as an
        // unregistered user; commit() writes synchronously, so the splash screen reads these
        // values.
        Map<String, Object> guest = data(call("POST", "pub/guest", new HashMap<>(), null));
        prefs().edit().putString("USER_ID", (String) guest.get("_id")).putBoolean("isRegistered", false).putBoolean("intro", true).commit();
        grantPermissions();
        Activity main = next(start(SplashScreenActivity.class));
        assertEquals(SuperMainBNVActivity.class, main.getClass());
        // The options menu is built by hand into a RoboMenu; a missing logout item shows the app
        // treats this user as a guest.
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.action_logout));
        // For a guest, Profile leads to the login and sign-up entry screen, not a profile page.
        Shadows.shadowOf(main).clickMenuItem(R.id.action_profile);
        Activity entry = next(main);
        assertEquals(GuestLoginSignUpActivity.class, entry.getClass());
        signInWithGoogle(entry, googleId, name);

        Activity register = next(entry);
        assertEquals(SocialRegisterActivity.class, register.getClass());
        // The greeting shows that the name given at Google sign-in reached the register screen.
        assertTrue(screenText(register.getWindow().getDecorView()).contains("Hi " + name));
        return register;
    }

    @Test
    public void knownGoogleAccountSignsInFromTheLoginScreenAndFacebookIsCancelled() throws Exception {
        String mobile = newMobile();
        Map<String, Object> body = new HashMap<>();
        // Registering through the public route with this social id makes the Google account known
        // to the server before the app ever sees it.
        body.put("social", "GOOGLE");
        body.put("socialId", "g-" + mobile);
        body.put("fullname", "Nila Iyer");
        body.put("mobile", "+91" + mobile);
        body.put("countryCode", "+91");
        Map<String, Object> session = data(call("POST", "pub/register", body, null));
        // The register answer carries the user under "user" and the session token under "auth",
        // used for the private meta call below.
        String uid = (String) ((Map<?, ?>) session.get("user")).get("_id");
        Map<String, Object> meta = new HashMap<>();
        meta.put("_id", uid);
        // Saving a sport preference is what separates this case from the new-account tests, which
        // end on the sports preference screen.
        meta.put("meta", Map.of("sportPreferenceList", List.of("5c1a00000000000000000101")));
        call("PUT", "pri/user/meta", meta, (String) session.get("auth"));

        // Tapping Facebook on the login screen ends in a cancelled attempt, reported by a toast,
        // and the test stays on the same screen.
        Activity login = tap(loginScreen(), "onLoginFB");
        assertEquals("Login attempt canceled", lastToast());

        signInWithGoogle(login, "g-" + mobile, "Nila Iyer");
        assertEquals(SuperMainBNVActivity.class, next(login).getClass());
        // Preferences end up holding the registered user's id and an auth token.
        assertEquals(uid, prefs().getString("USER_ID", null));
        assertNotNull(prefs().getString("USER_AUTH", null));
    }
}
