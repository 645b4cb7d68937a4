/*
 * Registers on the server, writes a signed-in session into the preferences, and opens the main
 * screen through the splash. Choosing Logout from the options menu must open the login screen and
 * finish the main screen. It must also clear the id, the token and the registered flag, and the
 * server must drop the token. tokens() reads the server's session table by reflection, so the test
 * can check the token before and after.
 */
package com.telverio.sportelos.gameon.account;

import android.app.Activity;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.SplashScreenActivity;
import com.telverio.sportelos.gameon.activity.login_register.LoginScreenActivity;
import com.telverio.sportelos.gameon.activity.parent.SuperMainBNVActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenu;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A signed-in user logs out from the main screen's menu. */
public class LogoutTest extends AccountTestBase {

    /** The stand-in server's sessions, token to user id. */
    private static Map<?, ?> tokens() {
        try {
            // Reflection reaches a private field named "store" on the server object, then a field
            // named "tokens" inside it. If either field is renamed, this helper fails with an
            // AssertionError.
            Field store = server.getClass().getDeclaredField("store");
            store.setAccessible(true);
            Object db = store.get(server);
            Field tokens = db.getClass().getDeclaredField("tokens");
            tokens.setAccessible(true);
            // The copy is made while holding db's monitor, so a writer that also locks db cannot
            // change the map mid-copy. Callers receive a snapshot they can test without holding
            // the lock.
            synchronized (db) {
                return new HashMap<>((Map<?, ?>) tokens.get(db));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void logOutEndsTheSessionAndOpensTheLoginScreen() throws Exception {
        String mobile = newMobile();
        Map<String, Object> session = registerOnServer("Lata Das", mobile, "pass-1");
        String auth = (String) session.get("auth");
        assertTrue(tokens().containsKey(auth));
        // Together these values make the splash treat the user as signed in: intro seen,
        // registered, with an id and a token.
        prefs().edit().putBoolean("intro", true).putBoolean("isRegistered", true).putString("USER_AUTH", auth)
                .putString("USER_ID", (String) ((Map<?, ?>) session.get("user")).get("_id")).putString("USER_Name", "Lata Das").commit();
        grantPermissions();
        Activity main = next(start(SplashScreenActivity.class));
        assertEquals(SuperMainBNVActivity.class, main.getClass());
        RoboMenu menu = new RoboMenu(main);
        // The menu is built by hand on a RoboMenu so the test can check that Logout is offered
        // before it clicks the item.
        main.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.action_logout));

        Shadows.shadowOf(main).clickMenuItem(R.id.action_logout);
        assertEquals(LoginScreenActivity.class, next(main).getClass());
        assertTrue(main.isFinishing());
        assertNull(prefs().getString("USER_ID", null));
        assertNull(prefs().getString("USER_AUTH", null));
        assertFalse(prefs().getBoolean("isRegistered", false));
        // The test waits for the token to disappear rather than asserting at once, because the
        // server may drop it after the screen has changed.
        waitUntil("the server to forget the token", () -> !tokens().containsKey(auth));
    }
}
