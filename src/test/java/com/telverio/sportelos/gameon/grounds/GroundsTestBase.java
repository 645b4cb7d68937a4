package com.telverio.sportelos.gameon.grounds;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.telverio.sportelos.gameon.AppTestBase;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertTrue;

/** Sign-in, records made straight on the stand-in server, and screen helpers for the grounds tests. */
public abstract class GroundsTestBase extends AppTestBase {

    private static final AtomicInteger MOBILE = new AtomicInteger(98100000);
    protected static final ObjectMapper JSON = new ObjectMapper();

    /** Registers a user on the server; the latest one is the app's signed-in user (with its single-player team, as login keeps it). Returns {id, token, singleTeam}. */
    protected static String[] signIn(String fullname) {
        Map<String, Object> body = map("mobile", String.valueOf(MOBILE.incrementAndGet()), "countryCode", "+91",
                "fullname", fullname, "password", "secret");
        Map<String, Object> data = data(call("POST", "pub/register", body, null));
        String id = (String) ((Map<?, ?>) data.get("user")).get("_id");
        String token = (String) data.get("auth");
        String singleTeam = (String) ((Map<?, ?>) data.get("user")).get("singleTeam");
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
        return data(call("POST", "pri/resource", body, token));
    }

    @SuppressWarnings("unchecked")
    protected static String sportId(String name) {
        for (Object s : (List<Object>) call("GET", "pri/sport", null, null).get("data")) {
            if (name.equals(((Map<String, Object>) s).get("name"))) return (String) ((Map<String, Object>) s).get("_id");
        }
        throw new AssertionError("no sport " + name);
    }

    @SuppressWarnings("unchecked")
    protected static Map<String, Object> data(Map<String, Object> reply) {
        assertTrue("server said: " + reply.get("message"), Boolean.TRUE.equals(reply.get("success")));
        return (Map<String, Object>) reply.get("data");
    }

    /** One JSON request to the stand-in server; returns the reply envelope. */
    @SuppressWarnings("unchecked")
    protected static Map<String, Object> call(String method, String path, Map<String, Object> body, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + path).openConnection();
            c.setRequestMethod(method);
            if (token != null) c.setRequestProperty("Authorization", "BEARER " + token);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(JSON.writeValueAsBytes(body));
                }
            }
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return JSON.readValue(in, Map.class);
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    protected static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A small PNG picture in the app's files, as the gallery would hand it over. */
    protected static File picture(String name) {
        try {
            File f = new File(app().getFilesDir(), name);
            ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
            return f;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent the activity (or one of its fragments) started last, for result or not. */
    protected static Intent startedBy(Activity activity) {
        final Intent[] next = new Intent[1];
        waitUntil("a screen started by " + activity.getClass().getSimpleName(), () -> {
            next[0] = Shadows.shadowOf(activity).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        try {
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands a result back for the request the activity made with this intent, then lets the main looper run. */
    protected static void answer(Activity activity, Intent request, int resultCode, Intent result) {
        Shadows.shadowOf(activity).receiveResult(request, resultCode, result);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity) {
        return screenText(activity.getWindow().getDecorView());
    }

    protected static void waitForText(Activity activity, String text) {
        waitUntil("\"" + text + "\" on " + activity.getClass().getSimpleName(), () -> text(activity).contains(text));
    }

    /** The list row showing the text, or null. */
    protected static View itemWith(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (screenText(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        }
        return null;
    }

    /** Taps the view with this id in the list row showing the text. */
    protected static void tapIn(RecyclerView rv, String text, int id) {
        View row = itemWith(rv, text);
        if (row == null) throw new AssertionError("no row showing " + text + " in " + screenText(rv));
        row.findViewById(id).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Picks the item with this title in the pop-up menu that is open (a window of its own). */
    @SuppressWarnings("unchecked")
    protected static void popupItem(String title) {
        Object global = org.robolectric.util.ReflectionHelpers.callStaticMethod(
                org.robolectric.util.ReflectionHelpers.loadClass(AppTestBase.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        List<View> roots = org.robolectric.util.ReflectionHelpers.getField(global, "mViews");
        for (int r = roots.size() - 1; r >= 0; r--) {
            android.widget.ListView list = find(roots.get(r), android.widget.ListView.class);
            if (list == null) continue;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                    list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                    Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no open menu with " + title);
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The wizard's step of this class. */
    protected static <T> T step(androidx.fragment.app.FragmentActivity wizard, Class<T> type) {
        for (Object f : wizard.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    protected static void clickTag(Activity activity, String tag) {
        activity.getWindow().getDecorView().findViewWithTag(tag).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the condition, laying the screen out on each turn: here the window never counts as
     * visible to the app, so a layout asked for after the first one (a list that got its rows) is
     * not done by the framework.
     */
    protected static void settle(Activity activity, String what, java.util.function.BooleanSupplier condition) {
        waitUntil(what, () -> {
            layout(activity);
            return condition.getAsBoolean();
        });
    }

    protected static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        android.util.DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
    }

    protected static int items(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    protected static String textOf(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
