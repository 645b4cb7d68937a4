/*
 * Shared helpers for the grounds tests on top of AppTestBase. Sign-in and ground creation go
 * straight to the server's REST paths, while the screen helpers read text, find list rows and tap
 * views in Robolectric activities. signIn writes the app's preferences, so the user signed in last
 * is the one the app acts as, and a test must sign its acting user in after any other user whose
 * records it seeds. The row helpers see only laid-out rows, which is why waits on lists go through
 * settle.
 */
package com.telverio.sportelos.gameon.grounds;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.AppTestBase;

import org.robolectric.Shadows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/** Sign-in, records made straight on the stand-in server, and screen helpers for the grounds tests. */
public abstract class GroundsTestBase extends AppTestBase {

    /**
     * Gives each registered user a distinct mobile number; the first call yields 98100001, and the
     * counter keeps rising across tests in the same JVM.
     */
    private static final AtomicInteger MOBILE = new AtomicInteger(98100000);

    /** Registers a user on the server; the latest one is the app's signed-in user (with its single-player team, as login keeps it). Returns {id, token, singleTeam}. */
    protected static String[] signIn(String fullname) {
        Map<String, Object> body = map("mobile", String.valueOf(MOBILE.incrementAndGet()), "countryCode", "+91",
                "fullname", fullname, "password", "secret");
        Map<String, Object> data = data(call("POST", "pub/register", body, null));
        String id = (String) ((Map<?, ?>) data.get("user")).get("_id");
        String token = (String) data.get("auth");
        String singleTeam = (String) ((Map<?, ?>) data.get("user")).get("singleTeam");
        // commit() writes the preferences synchronously, so the app sees the new user before any
        // screen starts.
        prefs().edit().putString("USER_ID", id).putString("USER_AUTH", token).putString("singleTeam", singleTeam).putBoolean("isRegistered", true).commit();
        return new String[]{id, token, singleTeam};
    }

    /** A ground made on the server by the user with this token; courts are names. */
    protected static Map<String, Object> ground(String token, String name, String type, double lng, double lat, String... courts) {
        List<Object> courtList = new java.util.ArrayList<>();
        for (String c : courts) {
            courtList.add(map("name", c, "sports", Arrays.asList(sportId("Cricket"))));
        }
        Map<String, Object> body = map("name", name, "resourceType", type,
                "address", map("slAddress", name + " Road, Pune", "city", "Pune", "state", "Maharashtra"),
                "ilocation", map("type", "Point", "coordinates", Arrays.asList(lng, lat)),
                "sports", Arrays.asList(sportId("Cricket")), "courts", courtList);
        // Returns the server's copy of the new ground, including the ids it gave the ground and
        // its courts.
        return data(call("POST", "pri/resource", body, token));
    }

    /** A small PNG picture in the app's files, as the gallery would hand it over. */
    protected static File picture(String name) {
        try {
            File f = new File(app().getFilesDir(), name);
            // Writes an 8×8 RGB image through javax.imageio on the JVM, so any PNG decoder can
            // read the file.
            ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
            return f;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    protected static String text(Activity activity) {
        return screenText(activity.getWindow().getDecorView());
    }

    protected static void waitForText(Activity activity, String text) {
        waitUntil("\"" + text + "\" on " + activity.getClass().getSimpleName(), () -> text(activity).contains(text));
    }

    /** The list row showing the text, or null. */
    protected static View itemWith(RecyclerView rv, String text) {
        // Only rows currently attached as children are searched, so rows scrolled away or not yet
        // laid out are missed; callers therefore scroll or settle first.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (screenText(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        }
        return null;
    }

    /** Taps the view with this id in the list row showing the text. */
    protected static void tapIn(RecyclerView rv, String text, int id) {
        View row = itemWith(rv, text);
        // The failure message includes the whole list's text, to show what was there instead.
        if (row == null) throw new AssertionError("no row showing " + text + " in " + screenText(rv));
        click(row.findViewById(id));
    }

    /** The wizard's step of this class. */
    protected static <T> T step(androidx.fragment.app.FragmentActivity wizard, Class<T> type) {
        // Returns the first matching fragment currently in the wizard, and fails if that step has
        // not yet been added.
        for (Object f : wizard.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    protected static void clickTag(Activity activity, String tag) {
        click(tagged(activity, tag));
    }

    /**
     * Waits for the condition, laying the screen out on each turn: here the window never counts as
     * visible to the app, so a layout asked for after the first one (a list that got its rows) is
     * not done by the framework.
     */
    protected static void settle(Activity activity, String what, java.util.function.BooleanSupplier condition) {
        waitUntil(what, () -> {
            // The layout pass runs before each check, so rows added since the last check are
            // attached when the condition looks for them.
            layout(activity);
            return condition.getAsBoolean();
        });
    }

    protected static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        android.util.DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Measures the decor view at exactly the display size and lays it out at the origin, doing
        // by hand the pass the framework skips here.
        decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
    }

    protected static int items(RecyclerView rv) {
        // Counts every item the adapter holds, including off-screen ones, unlike itemWith; a list
        // with no adapter yet counts as 0.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    protected static String textOf(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
