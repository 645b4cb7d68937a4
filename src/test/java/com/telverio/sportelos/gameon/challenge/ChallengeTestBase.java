/*
 * Builds fixtures for the challenge tests. Users come from the register route as {id, token}
 * pairs. Teams, grounds and matches are inserted straight into the server's collections, with ids
 * drawn from one shared counter. signIn commits the preferences the app reads for the current
 * user. The screen helpers lay the decor view out before each check, so RecyclerView rows exist,
 * then search row text, tap inside rows and answer dialogs, polling through waitUntil.
 */
package com.telverio.sportelos.gameon.challenge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.AppTestBase;
import com.telverio.sportelos.gameon.endpoint.ResponseListData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.sport.SportModel;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;

/**
 * Users registered on the stand-in server, teams and grounds stored straight into it (their
 * screens belong to other parts of the app), the signed-in user, and screen helpers.
 */
public abstract class ChallengeTestBase extends AppTestBase {

    /**
     * One counter is shared by every helper, and each use increments it. That keeps mobiles and
     * member and court ids distinct for as long as the class is loaded.
     */
    private static final AtomicInteger MOBILE = new AtomicInteger(97300000);
    /**
     * Computed once when the class loads, as one day in milliseconds after that moment.
     */
    protected static final long TOMORROW = System.currentTimeMillis() + 86_400_000L;

    /** Registers a user; returns {id, token}. */
    protected static String[] user(String fullname) {
        // The register reply holds a "user" map with its _id and an "auth" token; both are
        // returned.
        Map<String, Object> data = data(call("POST", "pub/register", map("mobile", String.valueOf(MOBILE.incrementAndGet()),
                "countryCode", "+91", "fullname", fullname, "password", "secret"), null));
        return new String[]{(String) ((Map<?, ?>) data.get("user")).get("_id"), (String) data.get("auth")};
    }

    /** Registers a user and signs the app in as that user. */
    protected static String signIn(String fullname) {
        String[] u = user(fullname);
        // The stored user record supplies singleTeam. commit writes it synchronously, together
        // with id, token and the registered flag, before any screen reads them.
        Map<String, Object> stored = record("users", u[0]);
        prefs().edit().putString("USER_ID", u[0]).putString("USER_AUTH", u[1]).putBoolean("isRegistered", true)
                .putString("singleTeam", (String) stored.get("singleTeam")).commit();
        return u[0];
    }

    /** A team of the sport; the first user is its admin, the others accepted members. */
    protected static String team(String name, String sportId, String admin, String... members) {
        List<Object> list = new ArrayList<>();
        // The admin comes first, flagged as admin and owner. Every member is ACCEPTED with admin
        // false, and every member id is "m" plus the counter.
        list.add(map("_id", "m" + MOBILE.incrementAndGet(), "userid", admin, "invStatus", "ACCEPTED", "admin", true, "owner", true));
        for (String m : members) list.add(map("_id", "m" + MOBILE.incrementAndGet(), "userid", m, "invStatus", "ACCEPTED", "admin", false));
        return server.insert("teams", map("name", name, "sportId", sportId, "sportList", new ArrayList<>(List.of(sportId)),
                "invUserList", list, "createdBy", admin));
    }

    /** A ground in Pune with these courts. */
    protected static String ground(String name, String... courts) {
        List<Object> list = new ArrayList<>();
        for (String c : courts) list.add(map("_id", "c" + MOBILE.incrementAndGet(), "name", c));
        // Each court gets a "c" id from the counter; with no courts the list stays empty.
        return server.insert("resources", map("name", name, "address", map("city", "Pune", "state", "Maharashtra"), "courts", list));
    }

    /** A challenge match of the sport between the teams, as the challenge routes make it. */
    protected static String match(String sportId, String first, String second, String invStatus, String status) {
        // Both sides start with empty playing and off-field lists and are not freezed, and there
        // are no scoreboards yet.
        return server.insert("matches", map("sportId", sportId, "firstTeam", first, "secondTeam", second, "invStatus", invStatus,
                "scheduleTime", TOMORROW, "matchStatusInfo", map("status", status), "virtual", false,
                "firstTeamInfo", map("teamId", first, "playingList", new ArrayList<>(), "playingListOffField", new ArrayList<>(), "freezed", false),
                "secondTeamInfo", map("teamId", second, "playingList", new ArrayList<>(), "playingListOffField", new ArrayList<>(), "freezed", false),
                "scoreBoards", new ArrayList<>()));
    }

    /** The sport as the app reads it, with only its first format (as the sport picker hands it on). */
    protected static SportModel sport(String name) {
        try {
            // The sports are read through the app's API, and the first name that matches ignoring
            // case wins. Its format list is cut down to the first entry.
            ResponseListData<SportModel> sports = RestApi.sportApi.getSport().execute().body();
            for (SportModel s : sports.getData()) {
                if (s.getName().equalsIgnoreCase(name)) {
                    s.setSportFormatList(new ArrayList<>(Collections.singletonList(s.getSportFormatList().get(0))));
                    return s;
                }
            }
        } catch (java.io.IOException e) {
            // IOException becomes an AssertionError, so callers need no throws clause and the test
            // fails.
            throw new AssertionError(e);
        }
        throw new AssertionError("no sport " + name);
    }

    /** The match as the app reads it. */
    protected static Challenge1to1Model readMatch(String matchId) {
        try {
            return RestApi.matchApi.getMatchInfoById(matchId).execute().body().getData();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Scans every document in the collection in the order server.all returns them and keeps those
     * whose field equals the value. The result is empty when none match.
     */
    protected static List<Map<String, Object>> records(String collection, String key, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : server.all(collection)) {
            if (value.equals(d.get(key))) out.add(d);
        }
        return out;
    }

    // ---- screens ---------------------------------------------------------------------------

    /** Lays the screen out on a phone-sized area, so that list rows exist. */
    protected static void layout(Activity activity) {
        // The height is three screens, so more list rows are laid out than one screen would hold.
        View decor = activity.getWindow().getDecorView();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels * 3, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, dm.widthPixels, dm.heightPixels * 3);
    }

    /** Waits, laying the screen out each time, until the condition holds. */
    protected static void settle(Activity activity, String what, BooleanSupplier condition) {
        // Layout is redone before every check because arriving data adds or rebinds rows.
        waitUntil(what, () -> {
            layout(activity);
            return condition.getAsBoolean();
        });
    }

    protected static String shown(Activity activity) {
        // The whole window's text is read after a fresh layout.
        layout(activity);
        return screenText(activity.getWindow().getDecorView());
    }

    /** The list row showing the text, or null. */
    protected static View rowWith(RecyclerView rv, String text) {
        // Only rows currently attached are searched, and the first row whose text contains the
        // string is returned. For example, "Far Side" matches a row that reads "Far Side vs
        // Players".
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (screenText(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        }
        return null;
    }

    /** Taps the view with this id in the list row showing the text. */
    protected static void tapIn(Activity activity, RecyclerView rv, String text, int id) {
        settle(activity, "a row showing " + text, () -> rowWith(rv, text) != null);
        // The row is looked up again after settling, because the condition's result is not kept.
        View v = rowWith(rv, text).findViewById(id);
        assertNotNull("view in the row of " + text, v);
        click(v);
    }

    /** The stepper's Next (or Done) button. */
    protected static void stepOn(Activity stepper) {
        // The button is found by its "stepper_next" tag.
        click(tagged(stepper, "stepper_next"));
    }

    /** Answers the dialog showing now with its positive button. */
    protected static void confirm() {
        // The latest dialog is taken from ShadowAlertDialog. It must be an android.app.AlertDialog
        // for the cast to succeed.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull("a dialog", dialog);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
