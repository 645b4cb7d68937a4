/*
 * Helpers that the team tests build on. They create users by HTTP registration and teams through
 * the app's TeamApi, and sign a user in by writing the app's preferences. They also store matches
 * straight into the server's database through reflection. UI helpers find list rows, popup menu
 * items, team-page member rows and activity results. Each registration draws a fresh mobile number
 * from a shared counter so that users don't collide within a run. The row lookups force a measure
 * and layout, because a RecyclerView only has holders for rows it has laid out.
 */
package com.telverio.sportelos.gameon.team;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.AppTestBase;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;

import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertTrue;

/** Users registered over HTTP on the stand-in server, teams made through the app's TeamApi, and helpers for lists and dialogs. */
abstract class TeamTestBase extends AppTestBase {

    /**
     * CRICKET is the sport id for every team created and every match stored by these helpers.
     */
    static final String CRICKET = "5c1a00000000000000000101";
    static final String BATSMAN = "5c1a00000000000000000201";
    static final String BOWLER = "5c1a00000000000000000202";

    /**
     * The counter is seeded from nanoTime modulo 100,000,000, so each run starts at a different
     * number below 10^8. Being atomic, it never hands out the same number twice within a run.
     */
    private static final AtomicInteger NUMBERS = new AtomicInteger((int) (System.nanoTime() % 100_000_000L));

    @SuppressWarnings("unchecked")
    static User register(String name) {
        // The format gives "8" plus nine zero-padded digits. For example, a counter value of
        // 12,345,679 gives the mobile number "8012345679".
        String mobile = String.format("8%09d", NUMBERS.incrementAndGet());
        // The register call is made with no auth. The user's _id and auth token are taken from the
        // reply's data, and auth later feeds bearer().
        Map<String, Object> data = data(call("POST", "pub/register", map("mobile", mobile, "countryCode", "+91", "fullname", name, "password", "secret"), null));
        return new User((String) ((Map<String, Object>) data.get("user")).get("_id"), (String) data.get("auth"), name, mobile);
    }

    static void signIn(User user) {
        // commit() writes synchronously, so an activity started right after this sees the new
        // USER_ID, USER_AUTH and isRegistered values.
        prefs().edit().putString("USER_ID", user.id).putString("USER_AUTH", user.auth).putBoolean("isRegistered", true).commit();
    }

    /** A cricket team made by owner through TeamApi.addTeam, inviting the others (WAITING). */
    @SuppressWarnings("unchecked")
    static String createTeam(User owner, String name, User... invited) {
        List<Object> members = new ArrayList<>();
        // Every invitee is sent as WAITING. The owner is not added, and the list is empty when no
        // users are passed.
        for (User u : invited) members.add(map("userid", u.id, "invStatus", "WAITING"));
        List<Object> sports = new ArrayList<>();
        sports.add(map("_id", CRICKET));
        ResponseData<Object> reply = call(RestApi.teamApi.addTeam(owner.bearer(), map("name", name, "description", "About " + name,
                "sportList", sports, "invUserList", members)));
        // The server's message becomes the failure text if the add fails.
        assertTrue(reply.getMessage(), reply.isSuccess());
        return (String) ((Map<String, Object>) reply.getData()).get("_id");
    }

    static TeamsModel team(User as, String teamId) {
        // The team is read with the given user's token, so the result is what that user is allowed
        // to see.
        return call(RestApi.teamApi.getTeamById(as.bearer(), teamId)).getData();
    }

    static InvitedMemberModel member(TeamsModel team, User user) {
        for (InvitedMemberModel m : team.getInvUserList()) if (m.getUserid().get_id().equals(user.id)) return m;
        return null;
    }

    /** The invited user answers through TeamApi.updateInvitationStatus. */
    static ResponseData<Object> answer(User user, String teamId, String status) {
        List<Object> userList = new ArrayList<>();
        // The status is sent with the answering user's own token, for that user's id only.
        userList.add(map("userId", user.id, "invStatus", status));
        return call(RestApi.teamApi.updateInvitationStatus(user.bearer(), map("_id", teamId, "userList", userList)));
    }

    /** A match between the teams, stored as the match routes keep it; winner null for a tie. */
    static void storeMatch(String firstTeam, String secondTeam, String status, String winner, long scheduleTime) throws Exception {
        // Reflection follows the server's private account field and then its db field, to call its
        // private insert(String, Map, String) with a null last argument.
        Field accountField = server.getClass().getDeclaredField("account");
        accountField.setAccessible(true);
        Object account = accountField.get(server);
        Field dbField = account.getClass().getDeclaredField("db");
        dbField.setAccessible(true);
        Object db = dbField.get(account);
        Method insert = db.getClass().getDeclaredMethod("insert", String.class, Map.class, String.class);
        insert.setAccessible(true);
        // winningTeam is only put in when a winner is given, so a tie is stored with no
        // winningTeam key at all.
        HashMap<String, Object> info = map("status", status);
        if (winner != null) info.put("winningTeam", winner);
        // The insert runs while holding db's monitor, so it cannot interleave with other code that
        // synchronizes on the same object.
        synchronized (db) {
            insert.invoke(db, "matches", map("firstTeam", firstTeam, "secondTeam", secondTeam, "sportId", CRICKET,
                    "scheduleTime", scheduleTime, "matchStatusInfo", info), null);
        }
    }

    /** The bound row of the list, after waiting for it: the list is laid out at full length, so that every row exists. */
    static View row(RecyclerView list, int position) {
        // The one-element array lets the lambda pass back the row it found.
        final View[] found = new View[1];
        waitUntil("row " + position, () -> {
            // The width is exactly 1080 and the height is UNSPECIFIED, so the list measures itself
            // at full content height. Laying it out at that height binds every row, not just the
            // ones that would fit on a screen.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            // The holder is null until the adapter has bound this position. In that case waitUntil
            // retries the measure and layout.
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            found[0] = holder == null ? null : holder.itemView;
            return found[0] != null;
        });
        return found[0];
    }

    /** Picks the item with this title in the popup menu that is showing (a window of its own). */
    @SuppressWarnings("unchecked")
    static void clickPopupItem(String title) {
        // Idling first lets a popup that was just requested get its window before the scan.
        idle();
        try {
            // WindowManagerGlobal's mViews field holds the root view of every open window. It is
            // copied so the scan cannot be disturbed if the window list changes.
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            Field viewsField = global.getClass().getDeclaredField("mViews");
            viewsField.setAccessible(true);
            List<View> windows = new ArrayList<>((List<View>) viewsField.get(global));
            // Windows are scanned from last to first, so the newest window is searched first.
            for (int w = windows.size() - 1; w >= 0; w--) {
                android.widget.ListView items = listIn(windows.get(w));
                if (items == null) continue;
                for (int i = 0; i < items.getAdapter().getCount(); i++) {
                    Object item = items.getAdapter().getItem(i);
                    if (item instanceof android.view.MenuItem && title.equals(((android.view.MenuItem) item).getTitle().toString())) {
                        // performItemClick gets a null view, with i as both position and id.
                        items.performItemClick(null, i, i);
                        idle();
                        return;
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            // A failed reflective lookup fails the test instead of being skipped.
            throw new AssertionError(e);
        }
        throw new AssertionError("no popup item " + title);
    }

    /**
     * Searches depth-first in child order and returns the first ListView it meets, or null if
     * there is none.
     */
    private static android.widget.ListView listIn(View v) {
        if (v instanceof android.widget.ListView) return (android.widget.ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.ListView found = listIn(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The member row of the team page showing this name. */
    static View memberRow(RecyclerView list, String name) {
        // Positions 0 and 1 and the last position are never examined. For example, with 6 items
        // only positions 2, 3 and 4 are checked.
        for (int p = 2; p < list.getAdapter().getItemCount() - 1; p++) {
            View row = row(list, p);
            android.widget.TextView shown = row.findViewById(com.telverio.sportelos.gameon.R.id.tv_memebername);
            // Rows without a tv_memebername view are passed over, and only an exact text match
            // counts.
            if (shown != null && name.equals(shown.getText().toString())) return row;
        }
        throw new AssertionError("no member row " + name);
    }

    static String text(View root) {
        return screenText(root);
    }

    /** The activity's result once it finished. */
    static Intent resultOf(Activity activity) {
        // The test waits for isFinishing before reading the result, so it gets the intent given to
        // setResult.
        waitUntil(activity.getClass().getSimpleName() + " to finish", activity::isFinishing);
        return Shadows.shadowOf(activity).getResultIntent();
    }

    static View child(ViewGroup group, int index) {
        return group.getChildAt(index);
    }
}
