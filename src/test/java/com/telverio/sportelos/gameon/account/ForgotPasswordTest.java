/*
 * Runs the forgot-password flow end to end. It registers an account straight on the server and
 * requests an OTP through the login screen's dialog. It then enters the code the server recorded,
 * saves a new password and logs in with it. Each later screen is taken with next(login), so the
 * steps must run in this order.
 */
package com.telverio.sportelos.gameon.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.OtpVerificationActivity;
import com.telverio.sportelos.gameon.activity.PasswordChangeActivity;
import com.telverio.sportelos.gameon.activity.SportsPreferenceActivity;

import net.rimoto.intlphoneinput.IntlPhoneInput;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Forgot password: an OTP to the phone, then a new password, which then logs in. */
public class ForgotPasswordTest extends AccountTestBase {

    @Test
    public void otpThenNewPasswordThenLoginWithIt() throws Exception {
        String mobile = newMobile();
        // A fresh number keeps other tests' accounts and codes from matching.
        registerOnServer("Meera Das", mobile, "old-pass");

        Activity login = next(tap(loginScreen(), "onLogin"));
        click(login, R.id.tv_forgot_password);
        // The latest dialog is the one the forgot-password tap just opened; the phone field is
        // looked up inside it.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((IntlPhoneInput) dialog.findViewById(R.id.my_phone_input)).mPhoneEdit.setText(mobile);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

        Activity otp = next(login);
        assertEquals(OtpVerificationActivity.class, otp.getClass());
        enterOtp(otp, otpFor("+91" + mobile));
        // The OTP screen's result goes back to the login screen, which then opens the
        // password-change screen.
        returnResult(otp, login);

        Activity change = next(login);
        assertEquals(PasswordChangeActivity.class, change.getClass());
        type(change, R.id.et_forgot_password, "new-pass");
        click(change, R.id.btn_pan_submit);
        // The toast is only checked once the change screen is finishing, after the server has
        // answered.
        waitUntil("the new password saved", change::isFinishing);
        assertEquals("Password changes successfully.", lastToast());

        // The first login screen is still open and is reused here with the new password.
        phone(login, R.id.ipi_phone_input, mobile);
        type(login, R.id.et_reg_password, "new-pass");
        tap(login, "onLogin");
        assertEquals(SportsPreferenceActivity.class, next(login).getClass());
        assertTrue(prefs().getBoolean("isRegistered", false));
    }
}
