/*
 * Creates a two-team cricket match through the server's routes. Each registered user comes back as
 * a session whose user.singleTeam is used as that user's team id. createMatch registers the five
 * players, posts the match with both teams' playing lists and writes the first team's user into
 * prefs as the signed-in scorer. challenge and matchPage then read the match back the way the app
 * does, and get unwraps GET replies.
 */
package com.telverio.sportelos.gameon.cricket;

import android.content.Intent;

import com.telverio.sportelos.gameon.AppTestBase;
import com.telverio.sportelos.gameon.activity.ChallengeMatchInfoActivity;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cricket match between "Lions" (Lions, Ash, Cy) and "Tigers" (Tigers, Bo), made through the
 * stand-in server's routes; the scorer is signed in as Lions. Each registered user owns a team of
 * its name.
 */
public abstract class CricketTestBase extends AppTestBase {

    /**
     * The counter is shared by every test in the JVM. Each registration takes the next value, so
     * "98" + 9100000 gives "989100000", then "989100001".
     */
    private static int mobile = 9100000;

    protected Map<String, Object> lions, tigers, ash, bo, cy;
    protected String matchId;

    /** One JSON request to the stand-in server; returns the reply envelope, failing unless it reports success. */
    protected static Map<String, Object> call(String method, String path, Object body) throws Exception {
        Map<String, Object> reply = call(method, path, body, null);
        // Any reply without success set to true fails with the route and the server's message.
        // Callers unwrap "data" themselves.
        if (!Boolean.TRUE.equals(reply.get("success"))) throw new AssertionError(path + ": " + reply.get("message"));
        return reply;
    }

    @SuppressWarnings("unchecked")
    protected static Map<String, Object> register(String name) throws Exception {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("fullname", name);
        body.put("mobile", "98" + (mobile++));
        body.put("password", "pw");
        return (Map<String, Object>) call("POST", "pub/register", body).get("data");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> user(Map<String, Object> session) {
        return (Map<String, Object>) session.get("user");
    }

    private static Map<String, Object> side(Map<String, Object> team, Map<String, Object>... players) {
        Map<String, Object> info = new LinkedHashMap<>();
        // The side's team id is its user's singleTeam, and the playing list is built from the
        // players' sessions.
        info.put("teamId", user(team).get("singleTeam"));
        info.put("playingList", members(players));
        return info;
    }

    /** Registers the five players, creates the match and signs the scorer in. */
    @SuppressWarnings("unchecked")
    protected void createMatch() throws Exception {
        lions = register("Lions");
        tigers = register("Tigers");
        ash = register("Ash");
        bo = register("Bo");
        cy = register("Cy");
        String cricket = sportId("Cricket");
        Map<String, Object> match = new LinkedHashMap<>();
        match.put("sportId", cricket);
        // Both teams are the single teams of the Lions and Tigers users. Those users also play in
        // their own team's list.
        match.put("firstTeam", user(lions).get("singleTeam"));
        match.put("secondTeam", user(tigers).get("singleTeam"));
        match.put("scheduleTime", System.currentTimeMillis());
        match.put("firstTeamInfo", side(lions, lions, ash, cy));
        match.put("secondTeamInfo", side(tigers, tigers, bo));
        matchId = (String) ((Map<String, Object>) call("POST", "pri/match", match).get("data")).get("_id");
        // commit() writes the prefs synchronously, so the session is in place before any activity
        // starts.
        prefs().edit().putString("USER_ID", id(lions)).putString("USER_AUTH", (String) lions.get("auth")).commit();
    }

    /** The match as the app reads it. */
    protected Challenge1to1Model challenge() throws Exception {
        // A synchronous Retrofit call on the test thread, returning the same model type the app
        // uses.
        return RestApi.matchApi.getMatchInfoById(matchId).execute().body().getData();
    }

    /** The match page as the fixtures list opens it. */
    protected ChallengeMatchInfoActivity matchPage() throws Exception {
        // Passes the model under the "challengeModel" extra.
        return start(ChallengeMatchInfoActivity.class, new Intent(app(), ChallengeMatchInfoActivity.class).putExtra("challengeModel", challenge()));
    }

    @SuppressWarnings("unchecked")
    protected Map<String, Object> get(String path) throws Exception {
        return (Map<String, Object>) call("GET", path, null).get("data");
    }

    protected static Object teamOf(Map<String, Object> session) {
        return user(session).get("singleTeam");
    }

    protected static String name(Map<String, Object> session) {
        return (String) user(session).get("fullname");
    }

    protected static String userId(Map<String, Object> session) {
        // Same value as id(session).
        return id(session);
    }
}
