/*
 * Tests the rules the challenge screens rely on. They cover the own-team step of challenge
 * creation, the server's checks on who may create or answer a challenge, and players added to a
 * live match's side until the field is full. They also cover separate scoreboards per scorekeeper,
 * with only a completed one publishable, and the geometry MergeImageView uses to split one picture
 * among teams. Most rules are checked through RestApi replies and then against the records the
 * server stored.
 */
package com.telverio.sportelos.gameon.challenge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ChallengeCreateActivity;
import com.telverio.sportelos.gameon.custom.MergeImageView;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.team.PlayingTeamModel;
import com.telverio.sportelos.gameon.util.JsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the challenge screens rest on. */
public class ChallengeRulesTest extends ChallengeTestBase {

    /**
     * Copies the key/value pairs into a HashMap, the type these API calls are given.
     */
    private static HashMap<String, Object> body(Object... kv) {
        return new HashMap<>(map(kv));
    }

    @Test
    public void theOwnTeamStepOffersOnlyTeamsTheUserRuns() {
        String cricket = sportId("Cricket");
        String boss = user("Team Boss")[0];
        String me = signIn("Plain Member");
        // The user is only a plain member of a team someone else runs, so the own-team list is
        // empty.
        team("Not Mine", cricket, boss, me);

        ChallengeCreateActivity screen = start(ChallengeCreateActivity.class,
                new Intent(app(), ChallengeCreateActivity.class).putExtra("sport", sport("Cricket")).putExtra("scheduleTime", TOMORROW));
        // The create-team prompt becoming visible means the team list has loaded and found
        // nothing.
        settle(screen, "the empty own-team list", () -> screen.findViewById(R.id.ll_create_team).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_no_teams_found).getVisibility());
        // Pressing Next with no team chosen shows a toast, and the no-teams view stays on screen.
        stepOn(screen);
        assertEquals("Please select a Team to proceed", lastToast());
        assertTrue("still on the own-team step", screen.findViewById(R.id.rl_no_teams_found).isShown());
    }

    @Test
    public void onlyAdminsChallengeAndTheChallengedAnswerOnce() throws Exception {
        String cricket = sportId("Cricket");
        String[] them = user("Their Admin");
        String me = signIn("Rule Admin");
        String mine = team("Rule Side", cricket, me), theirs = team("Their Side", cricket, them[0]);
        String auth = "BEARER " + prefs().getString("USER_AUTH", ""), oval = ground("Rule Oval");

        // The signed-in user is not an admin of theirs, so they cannot challenge on its behalf,
        // and the message names that team.
        ResponseData<Object> notAdmin = RestApi.challengeApi.createChallenge(auth, body("firstTeam", theirs, "secondTeam", List.of(mine),
                "sportId", cricket, "scheduleTime", TOMORROW, "resourceId", oval)).execute().body();
        assertFalse(notAdmin.isSuccess());
        assertEquals("Only an admin of Their Side can do this", notAdmin.getMessage());
        // Naming the same team on both sides is refused.
        assertEquals("A team cannot challenge itself", RestApi.challengeApi.createChallenge(auth, body("firstTeam", mine, "secondTeam", List.of(mine),
                "sportId", cricket, "scheduleTime", TOMORROW, "resourceId", oval)).execute().body().getMessage());
        // Leaving out resourceId is refused.
        assertEquals("Choose a ground", RestApi.challengeApi.createChallenge(auth, body("firstTeam", mine, "secondTeam", List.of(theirs),
                "sportId", cricket, "scheduleTime", TOMORROW)).execute().body().getMessage());
        // Only this request, with a team the user runs, a different opponent and a ground,
        // succeeds.
        assertTrue(RestApi.challengeApi.createChallenge(auth, body("firstTeam", mine, "secondTeam", List.of(theirs),
                "sportId", cricket, "scheduleTime", TOMORROW, "resourceId", oval)).execute().body().isSuccess());

        // The stored match is found by its challenged team.
        String matchId = (String) records("matches", "secondTeam", theirs).get(0).get("_id");
        // The challenger's token cannot answer. The challenged admin's token can answer once, and
        // a second answer fails and leaves the status at ACCEPTED.
        assertFalse("the challenger cannot answer for the challenged team",
                RestApi.challengeApi.updateChallengeInviteStatus(auth, body("matchId", matchId, "invStatus", "ACCEPTED")).execute().body().isSuccess());
        String theirAuth = "BEARER " + them[1];
        assertTrue(RestApi.challengeApi.updateChallengeInviteStatus(theirAuth, body("matchId", matchId, "invStatus", "ACCEPTED")).execute().body().isSuccess());
        assertFalse("answered once", RestApi.challengeApi.updateChallengeInviteStatus(theirAuth, body("matchId", matchId, "invStatus", "REJECTED")).execute().body().isSuccess());
        assertEquals("ACCEPTED", record("matches", matchId).get("invStatus"));
    }

    @Test
    public void playersAddedDuringAMatchJoinTheTeamAndTheFieldUntilItIsFull() throws Exception {
        String badminton = sportId("Badminton");
        String other = user("Other Coach")[0];
        String me = signIn("Match Coach");
        String mine = team("Coached", badminton, me), theirs = team("Opposed", badminton, other);
        // The match is already LIVE, which is when players are added to the playing list.
        String matchId = match(badminton, mine, theirs, "ACCEPTED", "LIVE");
        String auth = "BEARER " + prefs().getString("USER_AUTH", "");
        // An entry with "add" true and a name and mobile brings in a new person. The same map is
        // reused and only invUserList is changed between calls.
        HashMap<String, Object> add = body("_id", mine, "matchId", matchId, "teamId", mine, "fromUserId", me,
                "invUserList", List.of(map("add", true, "admin", false, "fullname", "Walk In", "mobile", "+91 90000 11111")));

        ResponseData<Object> reply = RestApi.teamApi.addMemberInPlayingList(auth, add).execute().body();
        // The reply's data is round-tripped through JSON to read it as a PlayingTeamModel.
        PlayingTeamModel side = JsonUtil.jsonToObject(JsonUtil.objectToJson(reply.getData()), PlayingTeamModel.class);
        assertEquals("a singles side fields one player", "Walk In", side.getPlayingList().get(0).getUserid().getFullname());
        // Repeating the same add keeps one player on the side, as the stored count of 1 shows.
        RestApi.teamApi.addMemberInPlayingList(auth, add).execute();
        assertEquals("added once", 1, ((List<?>) ((Map<?, ?>) record("matches", matchId).get("firstTeamInfo")).get("playingList")).size());
        // With the one place filled, the next person goes to playingListOffField.
        add.put("invUserList", List.of(map("add", true, "admin", false, "fullname", "Late One", "mobile", "+91 90000 22222")));
        reply = RestApi.teamApi.addMemberInPlayingList(auth, add).execute().body();
        side = JsonUtil.jsonToObject(JsonUtil.objectToJson(reply.getData()), PlayingTeamModel.class);
        assertEquals("Late One", side.getPlayingListOffField().get(0).getUserid().getFullname());
        // An entry with "add" false and a userid takes that player off the side, so the playing
        // list drops to 0.
        add.put("invUserList", List.of(map("add", false, "userid", side.getPlayingList().get(0).getUserid().get_id())));
        reply = RestApi.teamApi.addMemberInPlayingList(auth, add).execute().body();
        assertEquals("taken off the side", 0, JsonUtil.jsonToObject(JsonUtil.objectToJson(reply.getData()), PlayingTeamModel.class).getPlayingList().size());
        // team() stores the admin first, so the entry after it belongs to a person added during
        // the match. That entry is ACCEPTED in the team while the person's user record stays
        // INVITED.
        Map<?, ?> member = (Map<?, ?>) ((List<?>) record("teams", mine).get("invUserList")).get(1);
        assertEquals("ACCEPTED", member.get("invStatus"));
        assertEquals("INVITED", record("users", (String) member.get("userid")).get("status"));
    }

    @Test
    public void eachScorekeeperKeepsAScoreboardAndOnlyACompletedOneIsPublished() throws Exception {
        String kabaddi = sportId("Kabaddi");
        String[] one = user("Scorer One"), two = user("Scorer Two");
        String me = signIn("Board Admin");
        String matchId = match(kabaddi, team("Raiders", kabaddi, me), team("Tacklers", kabaddi, one[0]), "ACCEPTED", "SCHEDULED");
        String auth = "BEARER " + prefs().getString("USER_AUTH", "");
        // Both users become runkeepers, so delegating from one to the other is refused as a
        // duplicate.
        RestApi.matchApi.addRunkeeper(auth, body("_id", matchId, "userId", one[0], "active", true)).execute();
        RestApi.matchApi.addRunkeeper(auth, body("_id", matchId, "userId", two[0], "active", true)).execute();
        assertEquals("member already exists", RestApi.matchApi.delegateSk(auth, body("_id", matchId, "userId", two[0],
                "prevUserId", one[0], "active", true)).execute().body().getMessage());

        // The first call, with no token, makes the match LIVE. The second, with the second
        // scorer's token, marks only that scorer's board COMPLETED, and board 0 stays LIVE and
        // primary.
        call("PUT", "pri/match/" + matchId, map("matchStatusInfo", map("status", "LIVE")), null);
        call("PUT", "pri/match/" + matchId, map("runkeeperId", two[0], "matchStatusInfo", map("status", "COMPLETED")), two[1]);
        List<?> boards = (List<?>) record("matches", matchId).get("scoreBoards");
        assertEquals("the first scorer is still scoring", "LIVE", ((Map<?, ?>) boards.get(0)).get("status"));
        assertEquals("COMPLETED", ((Map<?, ?>) boards.get(1)).get("status"));
        assertEquals(true, ((Map<?, ?>) boards.get(0)).get("primary"));

        // scoreBoard is counted from 1. So 1 is boards.get(0), which is still LIVE and refused,
        // and 2 is boards.get(1), which is COMPLETED and gets published.
        assertEquals("Only a completed scoreboard can be published",
                RestApi.matchApi.publishScoreCard(auth, body("_id", matchId, "scoreBoard", 1)).execute().body().getMessage());
        assertTrue(RestApi.matchApi.publishScoreCard(auth, body("_id", matchId, "scoreBoard", 2)).execute().body().isSuccess());
        Map<?, ?> match = record("matches", matchId);
        boards = (List<?>) match.get("scoreBoards");
        // Publishing moves primary to that board, records 2 as publishedScoreBoard and sets
        // considerStats.
        assertEquals("the published scoreboard is the one shown", true, ((Map<?, ?>) boards.get(1)).get("primary"));
        assertEquals(false, ((Map<?, ?>) boards.get(0)).get("primary"));
        assertEquals(2, ((Map<?, ?>) match.get("matchStatusInfo")).get("publishedScoreBoard"));
        assertEquals(true, match.get("considerStats"));
    }

    @Test
    public void threeTeamsShareTheRoundPictureAsAHalfAndTwoQuarters() {
        // With 3 teams and a size of 100, index 0 is the left half (0..100 by 0..200), index 1 the
        // top-right quarter and index 2 the bottom-right quarter. With 4 teams, index 2 is the
        // bottom-left quarter.
        assertEquals(new Rect(0, 0, 100, 200), MergeImageView.section(3, 0, 100));
        assertEquals(new Rect(100, 0, 200, 100), MergeImageView.section(3, 1, 100));
        assertEquals(new Rect(100, 100, 200, 200), MergeImageView.section(3, 2, 100));
        assertEquals("four teams: quarters", new Rect(0, 100, 100, 200), MergeImageView.section(4, 2, 100));

        // Teams without a picture show the team placeholder, merged at once.
        MergeImageView view = new MergeImageView(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        // An empty string and null are both pictures that are not there.
        view.createMergedBitmap(null, new ArrayList<>(Arrays.asList("", null, "")), "tag");
        Bitmap merged = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The merged bitmap is 200 by 200, the same square that the sections above cover with a
        // size of 100.
        assertEquals(200, merged.getWidth());
        assertEquals(200, merged.getHeight());
    }
}
