package com.telverio.sportelos.gameon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.Picasso;
import com.telverio.sportelos.gameon.activity.MemberAddActivity;
import com.telverio.sportelos.gameon.activity.TeamMultiPlayerSelectActivity;
import com.telverio.sportelos.gameon.activity.TeamSinglePlayerSelectActivity;
import com.telverio.sportelos.gameon.adapter.MemberDataAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.user.MemberModel;

import io.branch.referral.Branch;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import retrofit2.Call;
import stubserver.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Runs the app under Robolectric against the stand-in server, started once in-process on a free port;
 * the app finds it through the gameon.api.url setting that RestApi reads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static Main server;

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Random RANDOM = new Random();

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = Main.start(0);
            String url = "http://127.0.0.1:" + server.port() + "/";
            System.setProperty("gameon.api.url", url);
        }
    }

    /**
     * The link SDK as a new process has it, for this test's application (its instance is static and would
     * keep the first test's), with its calls and downloads sent to the stand-in server, which answers those
     * it has no route for as unknown.
     */
    @Before
    public void linkServiceToStandIn() throws Exception {
        Method shutDown = Branch.class.getDeclaredMethod("shutDown");
        shutDown.setAccessible(true);
        shutDown.invoke(null);
        String url = "http://127.0.0.1:" + server.port() + "/";
        Branch.setCDNBaseUrl(url);
        Branch.getAutoInstance(app()).setBranchRemoteInterface(new LinkServiceConnection(url));
    }

    /**
     * Lets the link SDK's calls started in this test end in it, not in the next one (which resets the SDK).
     * It runs the main looper, where replies may make a Picasso instance, so clearPicassoSingleton calls it first.
     */
    private static void finishLinkServiceCalls() throws Exception {
        Class<?> queue = Class.forName("io.branch.referral.ServerRequestQueue");
        Method getInstance = queue.getMethod("getInstance", Context.class);
        Method getSize = queue.getMethod("getSize");
        getInstance.setAccessible(true);
        getSize.setAccessible(true);
        long end = System.currentTimeMillis() + 3000;
        while ((int) getSize.invoke(getInstance.invoke(null, app())) > 0 && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Android starts the manifest's content providers with the app's process, the messaging library's
     * among them, which starts FirebaseApp; Robolectric starts none, and keeps FirebaseApp from the last test.
     */
    @Before
    public void startFirebase() {
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, app().getPackageName() + ".firebaseinitprovider");
    }

    /**
     * The app sets Picasso's process-wide instance once in MyApplication.onCreate, and each test starts a new
     * application (before any @Before runs); screens that called Picasso.with during a test also leave one behind.
     * Replies still on their way are let in first: the test's end drops what they post, and a late one would
     * otherwise bind its screen, and make a Picasso instance, while the next test's application starts.
     */
    @After
    public void clearPicassoSingleton() throws Exception {
        finishLinkServiceCalls();
        long end = System.currentTimeMillis() + 3000;
        while (RestApi.okHttpClient.dispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return app().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds: server replies arrive on other threads. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        RuntimeException notYet = null;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException e) {
                // A screen whose data has not arrived yet may still lack the views the condition reads.
                notYet = e;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what, notYet);
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app(), type));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the activity to start another screen and starts that one. */
    protected static Activity next(Activity from) {
        final Intent[] next = new Intent[1];
        waitUntil("a new screen from " + from.getClass().getSimpleName(), () -> {
            next[0] = Shadows.shadowOf(from).getNextStartedActivity();
            return next[0] != null;
        });
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
            return Robolectric.buildActivity(type, next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the member picker's row of this user, once the picker's list of the app's users holds it. */
    protected static void tickMember(MemberAddActivity picker, String userId) {
        RecyclerView list = picker.findViewById(R.id.my_recycler_view);
        int[] position = {-1};
        waitUntil(userId + " in the member picker", () -> {
            List<MemberModel> shown = ((MemberDataAdapter) list.getAdapter()).getMemberlist();
            for (int i = 0; i < shown.size(); i++) if (shown.get(i) != null && userId.equals(shown.get(i).get_id())) position[0] = i;
            return position[0] >= 0;
        });
        list.scrollToPosition(position[0]);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(position[0]).itemView;
        click(row.findViewById(R.id.ll_member));
        assertTrue(((MemberDataAdapter) list.getAdapter()).getMemberlist().get(position[0]).isSelected());
    }

    /**
     * Answers the member picker that the screen opened for a result as a user would: ticks these users there,
     * presses its done button and hands the picker's own result back.
     */
    protected static void pickMembers(Activity screen, String... userIds) {
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        waitUntil("the member picker", () -> (asked[0] = Shadows.shadowOf(screen).getNextStartedActivityForResult()) != null);
        Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(MemberAddActivity.class.getName(), asked[0].intent.getComponent().getClassName());
        MemberAddActivity picker = Robolectric.buildActivity(MemberAddActivity.class, asked[0].intent).setup().get();
        for (String userId : userIds) tickMember(picker, userId);
        click(picker, R.id.btnShow);
        assertTrue(picker.isFinishing());
        Shadows.shadowOf(screen).receiveResult(asked[0].intent, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends View> T view(Activity activity, int id) {
        T v = activity.findViewById(id);
        assertNotNull("view " + activity.getResources().getResourceEntryName(id), v);
        return v;
    }

    protected static void type(Activity activity, int id, String text) {
        TextView v = view(activity, id);
        v.setText(text);
    }

    protected static void click(Activity activity, int id) {
        click(view(activity, id));
    }

    /** Taps the view as a user would: only one that is shown and shows a word, a picture or views of its own. */
    protected static void click(View v) {
        String name = v.getId() == View.NO_ID ? v.getClass().getSimpleName() : v.getResources().getResourceEntryName(v.getId());
        for (View shown = v; shown != null; shown = shown.getParent() instanceof View ? (View) shown.getParent() : null) {
            assertEquals(name + " is not shown", View.VISIBLE, shown.getVisibility());
        }
        assertTrue(name + " shows nothing to tap", showsSomething(v));
        v.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean showsSomething(View v) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView) {
            for (Drawable d : ((TextView) v).getCompoundDrawables()) if (d != null) return true;
            return ((TextView) v).getText().length() > 0 || ((TextView) v).getHint() != null && ((TextView) v).getHint().length() > 0 || v instanceof CompoundButton;
        }
        if (v instanceof FloatingActionButton) return ((ImageView) v).getDrawable() != null;
        if (v instanceof ImageView) return ((ImageView) v).getDrawable() != null || v.getBackground() != null;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (showsSomething(((ViewGroup) v).getChildAt(i))) return true;
        }
        return false;
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** All text the screen shows, for the start command and for assertions. */
    public static String screenText(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString().trim();
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    // ---- stand-in server ---------------------------------------------------------------------

    /** A user registered on the stand-in server, with the token its app sends. */
    protected static final class User {
        public final String id, auth, name, mobile;

        public User(String id, String auth, String name, String mobile) {
            this.id = id;
            this.auth = auth;
            this.name = name;
            this.mobile = mobile;
        }

        public String bearer() {
            return "BEARER " + auth;
        }
    }

    /** Registers through the app's API with a mobile number of this prefix and stores the session as the login screen does; returns the user's id. */
    protected static String registerThroughApp(String name, String mobilePrefix) throws Exception {
        HashMap<String, Object> body = new HashMap<>();
        body.put("fullname", name);
        body.put("mobile", mobilePrefix + (10000000 + RANDOM.nextInt(89999999)));
        body.put("countryCode", "91");
        body.put("password", "secret");
        ResponseData<Object> reply = RestApi.authenticationApi.registerUser(body).execute().body();
        assertNotNull(reply);
        assertTrue(reply.getMessage(), reply.isSuccess());
        Map<?, ?> data = (Map<?, ?>) reply.getData();
        Map<?, ?> user = (Map<?, ?>) data.get("user");
        prefs().edit().putString("USER_ID", user.get("_id").toString()).putString("USER_Name", name)
                .putString("USER_AUTH", data.get("auth").toString()).putString("singleTeam", user.get("singleTeam").toString()).commit();
        return user.get("_id").toString();
    }

    /** One JSON request to the stand-in server, with the user's token or none; returns the reply envelope (an HTTP error's too). */
    @SuppressWarnings("unchecked")
    protected static Map<String, Object> call(String method, String path, Object body, String token) {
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
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs one of the app's API calls in line; returns the reply. */
    protected static <T> T call(Call<T> call) {
        try {
            return call.execute().body();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The reply's data; fails unless the server reports success. */
    @SuppressWarnings("unchecked")
    protected static Map<String, Object> data(Map<String, Object> reply) {
        assertTrue("server said: " + reply.get("message"), Boolean.TRUE.equals(reply.get("success")));
        return (Map<String, Object>) reply.get("data");
    }

    /** The keys and values, in the order given. */
    protected static LinkedHashMap<String, Object> map(Object... kv) {
        LinkedHashMap<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** The user's id in a registration's data {user, auth}. */
    @SuppressWarnings("unchecked")
    protected static String id(Map<String, Object> session) {
        return (String) ((Map<String, Object>) session.get("user")).get("_id");
    }

    /** The registered users as ACCEPTED members of a team's list. */
    protected static List<Object> members(Map<String, Object>... players) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> p : players) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("userid", id(p));
            m.put("invStatus", "ACCEPTED");
            list.add(m);
        }
        return list;
    }

    /** The id of the sport of this name in the server's sport list. */
    @SuppressWarnings("unchecked")
    protected static String sportId(String name) {
        for (Object s : (List<Object>) call("GET", "pri/sport", null, null).get("data")) {
            if (name.equals(((Map<String, Object>) s).get("name"))) return (String) ((Map<String, Object>) s).get("_id");
        }
        throw new AssertionError("no sport " + name);
    }

    /** The stored record. */
    protected static Map<String, Object> record(String collection, String id) {
        for (Map<String, Object> d : server.all(collection)) {
            if (id.equals(d.get("_id"))) return d;
        }
        throw new AssertionError("no " + collection + " record " + id);
    }

    // ---- screens -----------------------------------------------------------------------------

    protected static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until no request is in flight, then runs what their replies posted. */
    protected static void replies(String what) {
        waitUntil(what, () -> RestApi.okHttpClient.dispatcher().runningCallsCount() == 0);
        idle();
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

    /** Hands a result back for the request the activity made with this intent. */
    protected static void answer(Activity activity, Intent request, int resultCode, Intent result) {
        Shadows.shadowOf(activity).receiveResult(request, resultCode, result);
        idle();
    }

    /** Hands the finished screen's result back to the screen that asked for it. */
    protected static void returnResult(Activity from, Activity to) {
        waitUntil(from.getClass().getSimpleName() + " to finish", from::isFinishing);
        Shadows.shadowOf(to).receiveResult(from.getIntent(), Shadows.shadowOf(from).getResultCode(), Shadows.shadowOf(from).getResultIntent());
        idle();
    }

    protected static View tagged(Activity activity, String tag) {
        View v = activity.getWindow().getDecorView().findViewWithTag(tag);
        assertNotNull("view tagged " + tag, v);
        return v;
    }

    /** Lays a list out on a phone-sized area, so that its rows exist. */
    protected static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** The row of the list that shows this text, bound for its position (its clicks act on that position). */
    protected static View row(RecyclerView list, String text) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        assertNotNull("no adapter", adapter);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(list.getContext()), adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (screenText(holder.itemView).contains(text)) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    /** Answers the player list the screen opened for a result by picking this player there. */
    protected static void pickPlayer(Activity screen, String player) {
        ShadowActivity.IntentForResult request = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("no player list opened", request);
        Shadows.shadowOf(screen).getNextStartedActivity();
        TeamSinglePlayerSelectActivity picker = Robolectric.buildActivity(TeamSinglePlayerSelectActivity.class, request.intent).setup().get();
        click(row((RecyclerView) picker.findViewById(R.id.game_recyclerView), player).findViewById(R.id.ll_item_match));
        ShadowActivity shadowPicker = Shadows.shadowOf(picker);
        assertTrue(picker.isFinishing());
        Shadows.shadowOf(screen).receiveResult(request.intent, shadowPicker.getResultCode(), shadowPicker.getResultIntent());
        idle();
    }

    /** Answers the player list (several players) the screen opened for a result by ticking these players there. */
    protected static void pickPlayers(Activity screen, String... players) {
        ShadowActivity.IntentForResult request = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("no player list opened", request);
        Shadows.shadowOf(screen).getNextStartedActivity();
        TeamMultiPlayerSelectActivity picker = Robolectric.buildActivity(TeamMultiPlayerSelectActivity.class, request.intent).setup().get();
        for (String player : players) {
            click(row((RecyclerView) picker.findViewById(R.id.game_recyclerView), player).findViewById(R.id.ll_item_match));
        }
        click(picker.findViewById(R.id.btn_done_pt));
        Shadows.shadowOf(screen).receiveResult(request.intent, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
        idle();
    }

    /** Picks the item with this title in the pop-up menu that is open (a window of its own). */
    protected static void popupItem(String title) {
        Object global = ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(AppTestBase.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        List<View> roots = ReflectionHelpers.getField(global, "mViews");
        for (int r = roots.size() - 1; r >= 0; r--) {
            ListView list = firstOf(roots.get(r), ListView.class);
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                    list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError("no open menu with " + title);
    }

    /** The view itself or the first view below it of this type, or null. */
    protected static <T extends View> T firstOf(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = firstOf(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
