/*
 * Checks how the splash screen picks the first screen, which depends only on shared preferences.
 * With no "intro" flag it opens the intro; with the flag alone it opens the login screen; with a
 * USER_ID as well it opens the main screen. splashLeadsTo grants the storage and calendar
 * permissions first, so the splash never waits on a permission request. The denial test answers
 * that request itself instead. The intro test checks that the terms slide blocks moving on until
 * the terms are accepted, and that finishing the intro sets the flag.
 */
package com.telverio.sportelos.gameon.account;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import com.telverio.sportelos.gameon.AppTestBase;
import com.telverio.sportelos.gameon.activity.SplashScreenActivity;
import com.telverio.sportelos.gameon.activity.login_register.LoginScreenActivity;
import com.telverio.sportelos.gameon.activity.parent.SuperMainBNVActivity;
import com.telverio.sportelos.gameon.intro.IntroActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The splash screen's routing, and the intro with its terms slide. */
public class LaunchTest extends AppTestBase {

    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

    private Activity splashLeadsTo() {
        // Granting these before the start lets the splash go straight on to its next screen.
        Shadows.shadowOf(android.app.Application.class.cast(app())).grantPermissions(PERMISSIONS);
        return next(start(SplashScreenActivity.class));
    }

    @Test
    public void splashRoutesByWhatThePreferencesHold() {
        assertEquals(IntroActivity.class, splashLeadsTo().getClass());

        // commit writes synchronously, so the next splash start already reads the new value.
        prefs().edit().putBoolean("intro", true).commit();
        assertEquals(LoginScreenActivity.class, splashLeadsTo().getClass());

        // The intro flag set above is still present. The three steps build on each other, so their
        // order matters.
        prefs().edit().putString("USER_ID", "5f0000000000000000000001").commit();
        assertEquals(SuperMainBNVActivity.class, splashLeadsTo().getClass());
    }

    @Test
    public void splashGoesOnWhenThePermissionsAreDenied() {
        prefs().edit().putBoolean("intro", true).commit();
        SplashScreenActivity splash = start(SplashScreenActivity.class);
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(splash).getLastRequestedPermission();
        // The system's permission screen is answered: everything denied.
        Shadows.shadowOf(splash).getNextStartedActivity();
        // The callback gets one result per requested permission, so the array length matches the
        // request's, and every entry is a denial.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        assertEquals(LoginScreenActivity.class, next(splash).getClass());
    }

    @Test
    public void introNeedsTheTermsAcceptedThenOpensLoginAndIsNotShownAgain() {
        Activity intro = splashLeadsTo();
        View nextButton = intro.getWindow().getDecorView().findViewWithTag("intro_next");
        click(nextButton);
        click(nextButton);
        // Two taps on Next reach the terms slide. Its accept view may appear only later, so the
        // test waits for the tag lookup to succeed.
        waitUntil("the terms slide", () -> intro.getWindow().getDecorView().findViewWithTag("terms_accept") != null);

        click(nextButton);
        // Without the terms accepted, Next must start no activity.
        assertTrue(Shadows.shadowOf(intro).getNextStartedActivity() == null);

        click(tagged(intro, "terms_accept"));
        click(nextButton);
        assertEquals(LoginScreenActivity.class, next(intro).getClass());
        assertTrue(prefs().getBoolean("intro", false));
        // The intro was finished once, so a new splash start now skips it.
        assertEquals(LoginScreenActivity.class, splashLeadsTo().getClass());
    }
}
