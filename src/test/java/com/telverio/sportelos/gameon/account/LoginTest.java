/*
 * Registers a user with a known password on the server, then logs in through the
 * phone-and-password screen. A wrong password must keep the user on that screen with no USER_ID
 * saved. The right password must open sport preferences and save the user's id and name.
 */
package com.telverio.sportelos.gameon.account;

import android.app.Activity;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.SportsPreferenceActivity;
import com.telverio.sportelos.gameon.activity.login_register.LoginSignInActivity;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Log in with phone and password. */
public class LoginTest extends AccountTestBase {

    @Test
    public void wrongPasswordIsRefusedThenTheRightOneLogsIn() throws Exception {
        String mobile = newMobile();
        Map<String, Object> user = registerOnServer("Ravi Kumar", mobile, "right-one");

        Activity login = next(tap(loginScreen(), "onLogin"));
        assertEquals(LoginSignInActivity.class, login.getClass());
        phone(login, R.id.ipi_phone_input, mobile);
        type(login, R.id.et_reg_password, "wrong-one");
        tap(login, "onLogin");
        // The refusal arrives asynchronously, so the test waits for the toast text before checking
        // that nothing was saved.
        waitUntil("the refusal", () -> "Invalid Credentials".equals(lastToast()));
        assertNull(prefs().getString("USER_ID", null));
        // The sign-in screen must stay open so the password can be typed again.
        assertFalse(login.isFinishing());

        type(login, R.id.et_reg_password, "right-one");
        tap(login, "onLogin");
        assertEquals(SportsPreferenceActivity.class, next(login).getClass());
        // The saved id must equal the _id inside the user object of the registration response.
        assertEquals(((Map<?, ?>) user.get("user")).get("_id"), prefs().getString("USER_ID", null));
        assertEquals("Ravi Kumar", prefs().getString("USER_Name", null));
    }
}
