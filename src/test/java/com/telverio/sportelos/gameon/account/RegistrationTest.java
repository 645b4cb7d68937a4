/*
 * Walks a fresh install through the whole registration. It goes from the splash, through the intro
 * with the terms accepted, to the login screen and sign-up. It then passes the stepper's first
 * step, OTP verification with the code the server holds, and the password and gender steps. After
 * that it checks the saved preferences and picks one sport. Finally it reads the user back from
 * the server to confirm the gender and the sport-preference flag.
 */
package com.telverio.sportelos.gameon.account;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.OtpVerificationActivity;
import com.telverio.sportelos.gameon.activity.SplashScreenActivity;
import com.telverio.sportelos.gameon.activity.SportsPreferenceActivity;
import com.telverio.sportelos.gameon.activity.login_register.LoginScreenActivity;
import com.telverio.sportelos.gameon.activity.login_register.RegistrationProcessActivity;
import com.telverio.sportelos.gameon.activity.parent.SuperMainBNVActivity;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** On a fresh install, register with name, email, phone, OTP, password and picture, then pick favourite sports. */
public class RegistrationTest extends AccountTestBase {

    /** The app's first start: the splash screen, then the intro with its terms accepted, to the login screen. */
    private static Activity loginScreenAfterIntro() {
        // The path matches the intro test in LaunchTest, except that the terms are accepted, which
        // leaves the app on its login screen.
        grantPermissions();
        Activity intro = next(start(SplashScreenActivity.class));
        View nextButton = tagged(intro, "intro_next");
        click(nextButton);
        click(nextButton);
        // The accept view appears only once the terms slide is shown, so the test waits for it
        // before tapping.
        waitUntil("the terms slide", () -> intro.getWindow().getDecorView().findViewWithTag("terms_accept") != null);
        tap(intro, "terms_accept");
        click(nextButton);
        Activity login = next(intro);
        assertEquals(LoginScreenActivity.class, login.getClass());
        return login;
    }

    @Test
    public void registerWithOtpThenPickSportsReachesTheMainScreen() throws Exception {
        String mobile = newMobile();
        Activity reg = next(tap(loginScreenAfterIntro(), "onSignup"));
        assertEquals(RegistrationProcessActivity.class, reg.getClass());

        type(reg, R.id.et_reg_user_name, "Asha Rao");
        type(reg, R.id.et_reg_email, "asha@mail.example");
        phone(reg, R.id.my_phone_input, mobile);
        tap(reg, "stepper_next");

        Activity otp = next(reg);
        assertEquals(OtpVerificationActivity.class, otp.getClass());
        String shown = screenText(otp.getWindow().getDecorView());
        // The shown text is passed as the assertion message, so a failure prints what the OTP
        // screen actually displays.
        assertTrue(shown, shown.contains("+91" + mobile) && shown.contains("SMS") && shown.contains("Mobile Number"));
        // The code is looked up by the full number including +91, the same form the OTP screen
        // shows.
        enterOtp(otp, otpFor("+91" + mobile));
        // The OTP screen's result is handed back to the registration screen, which then moves on
        // to the password step.
        returnResult(otp, reg);

        type(reg, R.id.et_reg_password, "s3cret");
        type(reg, R.id.et_reg_confirm_password, "s3cret");
        tap(reg, "stepper_next");
        // Choosing ll_boy is what the server later reports as gender "M".
        click(reg, R.id.ll_boy);
        tap(reg, "stepper_next");

        Activity sports = next(reg);
        assertEquals(SportsPreferenceActivity.class, sports.getClass());
        assertNotNull(prefs().getString("USER_AUTH", null));
        assertNotNull(prefs().getString("USER_DP_ID", null));
        assertEquals("Asha Rao", prefs().getString("USER_Name", null));

        RecyclerView grid = view(sports, R.id.sports_recyclerview);
        // The sports list fills asynchronously, so the test waits for an adapter before laying out
        // and clicking.
        waitUntil("the sports", () -> grid.getAdapter() != null);
        layOut(grid);
        // Position 1 is the second sport in the list.
        click(grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_game));
        click(sports, R.id.btn_done);
        assertEquals(SuperMainBNVActivity.class, next(sports).getClass());
        assertNotNull(prefs().getString("singleTeam", null));
        Map<String, Object> user = data(call("GET", "pri/user/" + prefs().getString("USER_ID", null), null, null));
        assertEquals("M", user.get("gender"));
        // assertEquals(true, …) compares against Boolean.TRUE with equals, so a stored string
        // "true" would fail.
        assertEquals(true, ((Map<?, ?>) user.get("meta")).get("sportPreferenceFlag"));
    }
}
