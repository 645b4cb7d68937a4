/*
 * Builds a real match for the sport tests through the test server's JSON routes, then drives the
 * app's screens over it. createMatch must run first. It registers six users, whose one-person
 * teams become the two sides, posts the match and keeps its id in matchId. It also writes the
 * first side's user id and auth into the app's preferences, so the app acts as that user. The
 * screen helpers click through the match page to the setup screen, and stored, match, status and
 * winner read the server's copy by matchId to check what the app sent.
 */
package com.telverio.sportelos.gameon.sports;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.AppTestBase;
import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ChallengeMatchInfoActivity;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertNotNull;

/**
 * A match of one sport between "Lions" (Lions and Ash playing, Al on the bench) and "Tigers"
 * (Tigers and Bo playing, Ben on the bench), made through the stand-in server's routes; the
 * scorer is signed in as Lions. Each registered user owns a one-person team of its name, and the
 * sides are the teams of Lions and Tigers.
 */
public abstract class SportsTestBase extends AppTestBase {

    /**
     * Grows by one on every registration, so each user gets a different mobile number: "97" then
     * this value, first 979300000, then 979300001. It is static, so the numbers stay distinct
     * across every test that loads this class.
     */
    private static int mobile = 9300000;

    /**
     * Session data as pub/register returns it. team() reads user.singleTeam from each one, and
     * createMatch signs the app in with lions' id and its "auth" entry.
     */
    protected Map<String, Object> lions, tigers, ash, bo, al, ben;
    /**
     * Set only by createMatch from the new match's _id; challenge, stored, match, status and
     * winner all build on it, so they need createMatch to have run.
     */
    protected String matchId;

    /** One JSON request to the stand-in server; returns the reply envelope. */
    protected static Map<String, Object> call(String method, String path, Object body) throws Exception {
        return call(method, path, body, null);
    }

    /** The reply's data; fails on an unsuccessful reply. */
    @SuppressWarnings("unchecked")
    protected static <T> T data(String method, String path, Object body) throws Exception {
        Map<String, Object> reply = call(method, path, body);
        // Anything but a Boolean true success fails the test with the path and the server's
        // message, including a reply with no success flag, so callers never receive data from a
        // failed reply.
        if (!Boolean.TRUE.equals(reply.get("success"))) throw new AssertionError(path + ": " + reply.get("message"));
        // Unchecked cast: the caller's target type decides how the data is taken, so a wrong type
        // fails only where the value is first used.
        return (T) reply.get("data");
    }

    /**
     * Registers with the next mobile number and a fixed password, and returns the session data;
     * every call moves the shared counter on.
     */
    private static Map<String, Object> register(String name) throws Exception {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("fullname", name);
        // Post-increment: the current value is used and the counter then moves on for the next
        // user.
        body.put("mobile", "97" + (mobile++));
        body.put("password", "pw");
        return data("POST", "pub/register", body);
    }

    /**
     * Reads the one-person team id from the session's user map; a session without a user map
     * throws NullPointerException here.
     */
    @SuppressWarnings("unchecked")
    protected static String team(Map<String, Object> session) {
        return (String) ((Map<String, Object>) session.get("user")).get("singleTeam");
    }

    /**
     * One side of the match: the session's team plus its playing and off-field lists, kept in
     * insertion order by the LinkedHashMap.
     */
    private static Map<String, Object> side(Map<String, Object> team, List<Object> playing, List<Object> bench) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("teamId", team(team));
        info.put("playingList", playing);
        info.put("playingListOffField", bench);
        return info;
    }

    /** The sport's _id and its format called formatName (null: none). */
    @SuppressWarnings("unchecked")
    private static Object[] sport(String name, String formatName) throws Exception {
        // Scans the sports in the server's order and returns at the first whose name matches
        // exactly.
        for (Object o : (List<Object>) data("GET", "pri/sport", null)) {
            Map<String, Object> s = (Map<String, Object>) o;
            if (name.equals(s.get("name"))) {
                Object format = null;
                for (Object f : (List<Object>) s.get("sportFormatList")) {
                    // The last format whose name equals formatName wins. A null formatName matches
                    // no named format, so the match goes out without one. A format whose name is
                    // missing throws NullPointerException.
                    if (((Map<String, Object>) f).get("name").equals(formatName)) format = f;
                }
                // Index 0 is the sport's _id, index 1 the format map or null; createMatch reads
                // both.
                return new Object[]{s.get("_id"), format};
            }
        }
        // An unknown sport fails the test instead of returning null.
        throw new AssertionError("no sport " + name);
    }

    /** Registers the six players, creates the match of this sport (and format) and signs the scorer in. */
    @SuppressWarnings("unchecked")
    protected void createMatch(String sportName, String formatName) throws Exception {
        lions = register("Lions");
        tigers = register("Tigers");
        ash = register("Ash");
        bo = register("Bo");
        al = register("Al");
        ben = register("Ben");
        Object[] sport = sport(sportName, formatName);
        Map<String, Object> match = new LinkedHashMap<>();
        match.put("sportId", sport[0]);
        // With no matching format the sportFormat key is left out entirely rather than sent as
        // null.
        if (sport[1] != null) match.put("sportFormat", sport[1]);
        match.put("scheduleTime", System.currentTimeMillis());
        match.put("firstTeam", team(lions));
        match.put("secondTeam", team(tigers));
        match.put("firstTeamInfo", side(lions, members(lions, ash), members(al)));
        match.put("secondTeamInfo", side(tigers, members(tigers, bo), members(ben)));
        // The created match's _id is the key every later read uses.
        matchId = (String) ((Map<String, Object>) data("POST", "pri/match", match)).get("_id");
        // commit() writes synchronously, unlike apply(), so the sign-in is stored before the next
        // screen reads the preferences.
        prefs().edit().putString("USER_ID", id(lions)).putString("USER_AUTH", (String) lions.get("auth")).commit();
    }

    /** The match as the app reads it. */
    protected Challenge1to1Model challenge() throws Exception {
        // Goes through the app's own Retrofit client, so the model is parsed as the app parses it;
        // execute() blocks, and an HTTP error gives a null body and throws here.
        return RestApi.matchApi.getMatchInfoById(matchId).execute().body().getData();
    }

    /** The match page as the fixtures list opens it; its scoring button opens the screen that starts the match. */
    protected Activity startSetup() throws Exception {
        // The model travels as the challengeModel extra, the way the fixtures list hands it over.
        ChallengeMatchInfoActivity page = start(ChallengeMatchInfoActivity.class,
                new Intent(app(), ChallengeMatchInfoActivity.class).putExtra("challengeModel", challenge()));
        click(page, R.id.btn_scoring);
        return next(page);
    }

    protected static void nextStep(Activity setup) {
        click(tagged(setup, "stepper_next"));
    }

    /** The row at this position, bound (its clicks act on that position). */
    protected static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // The holder is inflated into a throwaway FrameLayout, so no layout pass is needed. Taking
        // the view type from the position gives mixed-type lists the right row layout.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(list.getContext()), adapter.getItemViewType(position));
        // Binding to this position is what makes the row's listeners act on it; the holder is
        // never attached to the list.
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Presses a button of the dialog shown last. */
    protected static void answer(int which) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog", dialog);
        click(dialog.getButton(which));
    }

    /** Presses a button of the shown dialog whose message has this text. */
    protected static void answer(String message, int which) {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            // Only a showing AlertDialog whose message contains the text counts, and the first one
            // in shown order is pressed. String.valueOf turns a missing message into "null".
            if (d instanceof AlertDialog && d.isShowing() && String.valueOf(Shadows.shadowOf((AlertDialog) d).getMessage()).contains(message)) {
                click(((AlertDialog) d).getButton(which));
                return;
            }
        }
        throw new AssertionError("no dialog saying " + message);
    }

    protected static void yes() {
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    /** The events the server holds for the match, in order. */
    protected List<Map<String, Object>> stored() {
        // Reads the events from the server object directly rather than through a route.
        return server.scoreEvents(matchId);
    }

    @SuppressWarnings("unchecked")
    protected Map<String, Object> match() throws Exception {
        // A fresh GET on every call, so status() and winner() always see the server's current
        // state.
        return data("GET", "pri/match/" + matchId, null);
    }

    @SuppressWarnings("unchecked")
    protected String status() throws Exception {
        return (String) ((Map<String, Object>) match().get("matchStatusInfo")).get("status");
    }

    @SuppressWarnings("unchecked")
    protected String winner() throws Exception {
        Object w = ((Map<String, Object>) match().get("matchStatusInfo")).get("winningTeam");
        // winningTeam may come back as a populated team map or as a bare id; both give the id, and
        // no winner gives null.
        return w instanceof Map ? (String) ((Map<String, Object>) w).get("_id") : (String) w;
    }
}
