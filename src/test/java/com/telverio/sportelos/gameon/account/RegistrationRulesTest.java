/*
 * Exercises the checks of the multi-step registration screen. Each test starts a fresh
 * RegistrationProcessActivity with permissions granted and a new mobile number. fillFirstStep
 * enters a name, email and phone, then presses the stepper's Next. Tests read the last toast and
 * which fields are visible to tell which step is active. The OTP test cancels verification and
 * hands the result back. The last test registers the number on the server first, to reach the
 * already-registered dialog.
 */
package com.telverio.sportelos.gameon.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.OtpVerificationActivity;
import com.telverio.sportelos.gameon.activity.login_register.LoginSignInActivity;
import com.telverio.sportelos.gameon.activity.login_register.RegistrationProcessActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The checks registration rests on: required fields, matching passwords, the OTP, a number already taken. */
public class RegistrationRulesTest extends AccountTestBase {

    /**
     * openRegistration rebuilds this before every test, so no screen state carries over from one
     * test to the next.
     */
    private RegistrationProcessActivity reg;
    private String mobile;

    @Before
    public void openRegistration() {
        grantPermissions();
        reg = start(RegistrationProcessActivity.class);
        mobile = newMobile();
    }

    /**
     * The email is always the same; only the name and the digits differ between cases.
     */
    private void fillFirstStep(String name, String digits) {
        type(reg, R.id.et_reg_user_name, name);
        type(reg, R.id.et_reg_email, "someone@mail.example");
        phone(reg, R.id.my_phone_input, digits);
        tap(reg, "stepper_next");
    }

    /**
     * A view can exist and still be hidden, so both conditions are checked. A visible
     * confirm-password field means the second step is active.
     */
    private boolean showing(int id) {
        return reg.findViewById(id) != null && reg.findViewById(id).isShown();
    }

    @Test
    public void firstStepNeedsANameAndAValidNumber() {
        // A name made of a single space must be refused as if it were empty.
        fillFirstStep(" ", mobile);
        assertTrue(lastToast().contains("Please fill Name"));
        fillFirstStep("Asha", "12345");
        assertTrue(lastToast().contains("Please enter valid number"));
        // After both refusals the second step must still be hidden.
        assertFalse(showing(R.id.et_reg_confirm_password));

        fillFirstStep("Asha", mobile);
        assertTrue(showing(R.id.et_reg_confirm_password));
    }

    @Test
    public void passwordsMustMatchAndAGenderMustBeChosen() {
        fillFirstStep("Asha", mobile);
        type(reg, R.id.et_reg_password, "one");
        type(reg, R.id.et_reg_confirm_password, "two");
        tap(reg, "stepper_next");
        assertEquals("Please complete the fields! Password do not match !", lastToast());

        type(reg, R.id.et_reg_confirm_password, "one");
        tap(reg, "stepper_next");
        // Two Next taps are needed: the first leaves the password step, and the second, with no
        // gender chosen, is refused. ll_boy staying visible shows the gender step is still open.
        tap(reg, "stepper_next");
        assertEquals("Please complete the fields! Please select gender !", lastToast());
        assertTrue(showing(R.id.ll_boy));
    }

    @Test
    public void aWrongOtpIsRefusedAndCancellingEndsRegistration() {
        fillFirstStep("Asha", mobile);
        Activity otp = next(reg);
        assertEquals(OtpVerificationActivity.class, otp.getClass());
        String right = otpFor("+91" + mobile);
        // Enters whichever of two six-digit codes differs from the right one, so the entry is
        // always wrong.
        enterOtp(otp, right.equals("000000") ? "111111" : "000000");
        waitUntil("the refusal", () -> "Wrong OTP, Invalid OTP".equals(lastToast()));
        assertFalse(otp.isFinishing());

        tap(otp, "cancelOTP");
        // Cancelling sets result code 2. After the result is returned, the registration screen
        // shows the failure toast and finishes.
        assertEquals(2, Shadows.shadowOf(otp).getResultCode());
        returnResult(otp, reg);
        assertEquals("Failed to authorize.", lastToast());
        assertTrue(reg.isFinishing());
    }

    @Test
    public void aNumberAlreadyRegisteredIsSentToLogin() throws Exception {
        registerOnServer("Earlier User", mobile, "pw");
        fillFirstStep("Asha", mobile);
        waitUntil("the already-registered dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The message joins the +91 prefix with the digits that were typed.
        assertEquals("+91" + mobile + " is already registered", Shadows.shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(LoginSignInActivity.class, next(reg).getClass());
    }
}
