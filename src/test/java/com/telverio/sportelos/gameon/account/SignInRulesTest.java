/*
 * Checks the guards on the sign-in screens. The phone login must refuse a bad number or an empty
 * password with a toast and no dialog. The forgot-password dialog must require a number, and the
 * password-change screen must require a password. The guest city screen must not continue without
 * a city. An unknown Google account must leave the user on the login screen with nothing saved.
 * Each test starts its screen directly, passing the extras it needs.
 */
package com.telverio.sportelos.gameon.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.PasswordChangeActivity;
import com.telverio.sportelos.gameon.activity.PreferredLocationActivity;
import com.telverio.sportelos.gameon.activity.login_register.LoginScreenActivity;
import com.telverio.sportelos.gameon.activity.login_register.LoginSignInActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The checks sign-in rests on: fields checked before asking the server, a city for guests, unknown social accounts. */
public class SignInRulesTest extends AccountTestBase {

    @Test
    public void loginNeedsAValidNumberAndAPassword() {
        Activity login = start(LoginSignInActivity.class);
        phone(login, R.id.ipi_phone_input, "123");
        type(login, R.id.et_reg_password, "secret");
        tap(login, "onLogin");
        // Three digits fail the number check, even though a password is filled.
        assertEquals("Invalid mobile number or country.", lastToast());

        phone(login, R.id.ipi_phone_input, newMobile());
        type(login, R.id.et_reg_password, "");
        tap(login, "onLogin");
        // An empty password with a valid number gives the same message as a bad number.
        assertEquals("Invalid mobile number or country.", lastToast());
        // Both refusals happen without any dialog ever being shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void forgotPasswordNeedsANumberAndTheNewPasswordMustBeFilled() {
        grantPermissions();
        Activity login = start(LoginSignInActivity.class);
        click(login, R.id.tv_forgot_password);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(" Please fill mobile number", lastToast());
        // The dialog stays open after the refusal, so a number can still be entered.
        assertTrue(dialog.isShowing());

        HashMap<String, Object> who = new HashMap<>();
        who.put("mobile", "+91" + newMobile());
        // The screen is started directly with a userInfo map that holds only a +91 mobile.
        Activity change = start(PasswordChangeActivity.class, new Intent(app(), PasswordChangeActivity.class).putExtra("userInfo", who));
        click(change, R.id.btn_pan_submit);
        assertEquals("Please fill password", lastToast());
        assertFalse(change.isFinishing());
    }

    @Test
    public void aGuestMustPickACity() {
        Activity cities = start(PreferredLocationActivity.class, new Intent(app(), PreferredLocationActivity.class)
                .putExtra("mapData", "{\"macid\":\"\",\"ilocation\":{\"type\":\"Point\",\"coordinates\":[0,0]}}"));
        click(cities, R.id.btn_done);
        assertEquals("Please select City.", lastToast());
        assertNull(Shadows.shadowOf(cities).getNextStartedActivity());
    }

    @Test
    public void anUnknownGoogleAccountStaysOnTheLoginScreen() {
        Activity login = start(LoginScreenActivity.class);
        signInWithGoogle(login, "g-unknown-" + newMobile(), "Nobody Yet");
        // This dialog is taken right after the sign-in starts, and the wait below ends when it
        // closes.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil("the server's answer", () -> !progress.isShowing());
        // No started activity and no saved USER_ID: the login screen stays where it was.
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
        assertNull(prefs().getString("USER_ID", null));
    }
}
