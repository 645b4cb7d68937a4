/*
 * Seeds the server the app talks to with records shaped as the app's own screens write them, and
 * gives the test classes the list helpers they share. login registers a user and marks the
 * session. team, side and completed then build the team and match records that statistics are
 * computed from. ball and event add a match's scoring records, and statistics reads a sport's
 * figures back through the app's REST client. row and rows lay out a RecyclerView so that its
 * bound rows can be read.
 */
package com.telverio.sportelos.gameon.profile;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.AppTestBase;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.user.ProfileModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Registered users, their teams and the matches they played, stored as the parts of the app that
 * create them leave them (balls and events as the scorers send them); the user logged in last is
 * the one using the app.
 */
public abstract class ProfileTestBase extends AppTestBase {

    /**
     * Sport ids are stored in team and match records and passed to statistics, so a team, its
     * matches and a statistics read for one sport all carry the same value.
     */
    static final String CRICKET = "5c1a00000000000000000101";
    static final String FOOTBALL = "5c1a00000000000000000102";
    static final String HOCKEY = "5c1a00000000000000000103";
    static final String BASKETBALL = "5c1a00000000000000000104";
    static final String BADMINTON = "5c1a00000000000000000105";
    static final String KABADDI = "5c1a00000000000000000107";
    /** 1 March 2025 and 1 March 2026 at noon (UTC): matches of two seasons. */
    static final long SEASON_2025 = 1740830400000L, SEASON_2026 = 1772366400000L;

    /** Registers through the app's API and stores the session as the login screen does. */
    protected static String login(String name) throws Exception {
        // The id returned here is the one that team, side, ball and event take as a user.
        String id = registerThroughApp(name, "97");
        // commit writes the flags synchronously, so they are in place before the next activity
        // reads them; apply would write them later.
        prefs().edit().putBoolean("intro", true).putBoolean("isRegistered", true).commit();
        return id;
    }

    /** A team of the sport with each user an ACCEPTED member, the first its owner. */
    protected static String team(String name, String sportId, String... members) {
        List<Object> list = new ArrayList<>();
        for (String u : members) {
            // Only members[0] is flagged as owner and admin; if the same id appears again later in
            // the list, that entry is flagged too.
            list.add(map("userid", u, "invStatus", "ACCEPTED", "owner", u.equals(members[0]), "admin", u.equals(members[0])));
        }
        // members must not be empty, because members[0] is read here even when the loop has added
        // nothing. The inserted team's id is returned.
        return server.insert("teams", map("name", name, "sportId", sportId, "createdBy", members[0], "invUserList", list));
    }

    /** A side of a match: its team and the players it fielded. */
    protected static Map<String, Object> side(String teamId, String... players) {
        List<Object> list = new ArrayList<>();
        for (String p : players) {
            // The players fielded can be a subset of the team's members; for example, a side may
            // list only the user.
            list.add(map("userid", p, "invStatus", "ACCEPTED"));
        }
        // completed reads teamId from this map to fill in firstTeam and secondTeam.
        return map("teamId", teamId, "playingList", list);
    }

    /** A completed match of the sport between the sides, won by the team given (null: a tie). */
    protected static String completed(String sportId, long when, Map<String, Object> first, Map<String, Object> second, String winner) {
        Map<String, Object> status = map("status", "COMPLETED");
        // For a tie the winningTeam key is left out altogether rather than set to null.
        if (winner != null) {
            status.put("winningTeam", winner);
        }
        // Each team id is stored twice: alone as firstTeam or secondTeam, and again inside the
        // full side map with its playing list.
        return server.insert("matches", map("sportId", sportId, "scheduleTime", when, "firstTeam", first.get("teamId"),
                "secondTeam", second.get("teamId"), "firstTeamInfo", first, "secondTeamInfo", second, "matchStatusInfo", status));
    }

    /** A delivery as the scoring screen posts it; extras as key, value pairs (wide true, wicket true, ...). */
    protected static void ball(String matchId, int innings, String striker, String nonStriker, String bowler, int run, Object... extras) {
        // Every ball is stored with actionName BOWL, and the runs are credited to the striker
        // unless extras mark them otherwise.
        Map<String, Object> b = map("matchId", matchId, "innings", innings, "strikerUserId", striker, "nonStrikerUserId", nonStriker,
                "bowlerUserId", bowler, "run", run, "actionName", "BOWL");
        // Extras are read in pairs. An odd count throws ArrayIndexOutOfBoundsException, and a key
        // that is not a String throws ClassCastException. A later key such as "run" replaces the
        // base value.
        for (int i = 0; i < extras.length; i += 2) {
            b.put((String) extras[i], extras[i + 1]);
        }
        server.insert("balls", b);
    }

    /** A scoring event of another sport as its scorer sends it (actionName, actionType, actionUserId, ...). */
    protected static void event(String matchId, Object... kv) {
        Map<String, Object> e = map(kv);
        // matchId is put after the pairs, so it wins over any matchId given among them.
        e.put("matchId", matchId);
        server.insert("events", e);
    }

    /** The statistics of the sport the app reads for the user. */
    protected static ProfileModel statistics(String userId, String sportId) throws Exception {
        // The token is the one the last login stored, sent with a "BEARER " prefix; with no
        // session it falls back to an empty string.
        ResponseData<ProfileModel> reply = RestApi.userApi.getUserStatisticsBySport("BEARER " + prefs().getString("USER_AUTH", ""), userId, sportId).execute().body();
        assertNotNull(reply);
        // If the reply is not a success, the server's message becomes the failure text.
        assertTrue(reply.getMessage(), reply.isSuccess());
        return reply.getData();
    }

    /** Lays the list out so that its rows are bound, and returns the view of the row at the position. */
    protected static View row(RecyclerView rv, int position) {
        // Scrolling first brings the position into the laid-out range.
        rv.scrollToPosition(position);
        // Without an explicit measure and layout pass the list creates no view holders, so the
        // lookup below would return null. The 4000 px height lets many rows bind in a single pass.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    protected static int rows(RecyclerView rv) {
        // The adapter is set only once data arrives, so a list still loading counts as having no
        // rows.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }
}
