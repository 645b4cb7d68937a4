/*
 * Checks the server's scoring rules by posting events straight to the score endpoints, then
 * reading back the current running score. For kabaddi and basketball it also opens the scorer
 * screen and checks that replaying the same events gives the same totals. event() and current()
 * are the two halves of that loop, both keyed by the match created first. The badminton test walks
 * a set to the 30-point cap and another to a two-point lead. It then checks that further points
 * and a 2-2 brief score are refused, and that the scorecard counts sets won.
 */
package com.telverio.sportelos.gameon.sports;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.basketball.SKBasketballActivity;
import com.telverio.sportelos.gameon.activity.kabaddi.SKKabaddiActivity;
import com.telverio.sportelos.gameon.adapter.BBTeamPlayerAdapter;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The scoring rules: kabaddi points by raid type and card, basketball totals and fouls per player, set wins. */
public class ScoringRulesTest extends SportsTestBase {

    /**
     * keyValues are read in key, value pairs and keys are cast to String; an odd count throws on
     * the missing value, and matchId always goes first.
     */
    private void event(String sport, Object... keyValues) throws Exception {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("matchId", matchId);
        for (int i = 0; i < keyValues.length; i += 2) e.put((String) keyValues[i], keyValues[i + 1]);
        data("POST", "pri/score/" + sport, e);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> current(String sport) throws Exception {
        // The running score is asked for with the Lions player's id in the path.
        return data("GET", "pri/score/" + sport + "/getCurrentRS/" + matchId + "/" + id(lions), null);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void kabaddiRaidsScoreForTheRaidersTacklesAndCardsForTheOtherSide() throws Exception {
        createMatch("Kabaddi", "Standard");
        Map<String, Object> toss = new LinkedHashMap<>();
        toss.put("team", team(lions));
        toss.put("decision", "RAID");
        Map<String, Object> change = new LinkedHashMap<>();
        change.put("tossInfo", toss);
        // Sets Lions as the toss winner choosing to raid before any event is posted.
        data("PUT", "pri/match/" + matchId, change);
        event("kabaddi", "actionName", "RAID", "actionType", "RAID_SUCCESSFUL", "actionTeamId", team(lions), "points", 2, "bonus", 1);
        event("kabaddi", "actionName", "RAID", "actionType", "RAID_EMPTY", "actionTeamId", team(tigers), "points", 0, "bonus", 1);
        event("kabaddi", "actionName", "RAID", "actionType", "RAID_UNSUCCESSFUL", "actionTeamId", team(tigers), "points", 1, "bonus", 0);
        event("kabaddi", "actionName", "FOUL", "actionType", "FOUL_RED_CARD", "actionTeamId", team(lions), "points", 2, "bonus", 0);
        // This raid names no side. The asserted totals only hold if the server credits it to
        // Tigers.
        event("kabaddi", "actionName", "RAID", "actionType", "RAID_SUCCESSFUL", "points", 2, "bonus", 0);
        event("kabaddi", "actionName", "SUB", "actionTeamId", team(lions), "points", 3);

        Map<String, Object> last = (Map<String, Object>) current("kabaddi").get("kabaddiLastEvent");
        // Lions get 2 + 1 from their raid and 1 for the failed Tigers raid, which makes 4. Tigers
        // get the empty raid's bonus of 1, the 2 for the Lions red card and the team-less raid's
        // 2, which makes 5. The SUB event's 3 counts for nobody.
        assertEquals(4, last.get("firstTeamTotalPoint"));
        assertEquals(5, last.get("secondTeamTotalPoint"));

        SKKabaddiActivity sk = start(SKKabaddiActivity.class, new Intent(app(), SKKabaddiActivity.class).putExtra("challengeModel", challenge()));
        RecyclerView points = sk.findViewById(R.id.rv_point_by_point);
        // All six events must be in the strip before the labels are read, so the screen's totals
        // come from the full replay.
        waitUntil("the events replayed", () -> points.getAdapter() != null && points.getAdapter().getItemCount() == 6);
        assertEquals("4", text(sk, R.id.tv_first_team_point));
        assertEquals("5", text(sk, R.id.tv_second_team_point));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void basketballPointsAddUpPerSideAndFoulsPerPlayer() throws Exception {
        createMatch("Basketball", "Standard");
        event("basketball", "actionName", "PERIOD_START", "period", "Q1");
        event("basketball", "actionName", "POINTS", "period", "Q1", "byTeam", team(lions), "byUserId", id(ash), "points", 3);
        event("basketball", "actionName", "POINTS", "period", "Q1", "byTeam", team(lions), "byUserId", id(ash), "points", 2);
        event("basketball", "actionName", "POINTS", "period", "Q1", "byTeam", team(tigers), "byUserId", id(bo), "points", 1);
        event("basketball", "actionName", "FOUL", "period", "Q1", "byTeam", team(tigers), "byUserId", id(bo), "points", 1);
        event("basketball", "actionName", "FOUL", "period", "Q1", "byTeam", team(tigers), "byUserId", id(bo), "points", 1);
        event("basketball", "actionName", "FOUL", "period", "Q1", "byTeam", team(lions), "byUserId", id(lions), "points", 1);

        Map<String, Object> last = (Map<String, Object>) current("basketball").get("basketLastEvent");
        // Ash's 3 + 2 gives Lions 5 and Bo's 1 gives Tigers 1; the fouls' points are not added to
        // either total.
        assertEquals(5, last.get("firstTeamTotalPoint"));
        assertEquals(1, last.get("secondTeamTotalPoint"));
        // Fouls are counted per event: one by the Lions player and two by Bo.
        assertEquals(1, last.get("firstTeamTotalFoul"));
        assertEquals(2, last.get("secondTeamTotalFoul"));

        SKBasketballActivity sk = start(SKBasketballActivity.class, new Intent(app(), SKBasketballActivity.class).putExtra("challengeModel", challenge()));
        // Seven view models means the period start plus all six point and foul events were
        // replayed.
        waitUntil("the events replayed", () -> sk.pointsViewAdapter != null && sk.pointsViewAdapter.basketBallViewModels.size() == 7);
        assertEquals("5", text(sk, R.id.tv_first_team_point));
        assertEquals("1", text(sk, R.id.tv_second_team_point));
        assertEquals("2", player(sk, R.id.rv_second_team_ps, "Bo", R.id.tv_player_foul));
        assertEquals("1", player(sk, R.id.rv_first_team_ps, "Lions", R.id.tv_player_foul));
        assertEquals("5", player(sk, R.id.rv_first_team_ps, "Ash", R.id.tv_player_point));
    }

    /**
     * Overload for a single row view; the Activity overload above reads from the whole screen.
     */
    private static String text(android.view.View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** What the player's box in a team's line-up shows in one of its fields. */
    private static String player(SKBasketballActivity sk, int list, String name, int field) {
        // Rows are matched by the adapter's player names rather than the visible text, so the row
        // index found is the adapter position of that player.
        RecyclerView players = sk.findViewById(list);
        BBTeamPlayerAdapter adapter = (BBTeamPlayerAdapter) players.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (name.equals(adapter.invitedMemberModels.get(i).getUserid().getFullname())) {
                return text(row(players, i), field);
            }
        }
        // Reached only when no player in the list has that name.
        throw new AssertionError("no player " + name);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSetNeedsTwoPointsLeadUpToThirtyAndTheMatchMostSets() throws Exception {
        createMatch("Badminton", "Singles");
        // 21-0 wins set 1 outright.
        for (int i = 0; i < 21; i++) event("badminton", "pointsByTeam", team(lions));
        for (int i = 0; i < 29; i++) {
            event("badminton", "pointsByTeam", team(lions));
            event("badminton", "pointsByTeam", team(tigers));
        }
        Map<String, Object> board = current("badminton");
        // At 29-29 neither side has reached 30 with a two-point lead, so set 2 is still on.
        assertEquals(2, board.get("currentSet"));
        // 30-29 ends set 2 with a one-point lead, since 30 is the cap.
        event("badminton", "pointsByTeam", team(tigers));
        board = current("badminton");
        List<Map<String, Object>> sets = (List<Map<String, Object>>) board.get("eventList");
        assertEquals(2, sets.size());
        assertEquals("Tigers", ((Map<String, Object>) sets.get(1).get("setWonByTeam")).get("name"));
        assertEquals(30, sets.get(1).get("secondTeamTotalPoint"));
        // 20-20 in the third set: 21-20 is not enough, 22-20 is.
        for (int i = 0; i < 20; i++) event("badminton", "pointsByTeam", team(lions));
        for (int i = 0; i < 20; i++) event("badminton", "pointsByTeam", team(tigers));
        event("badminton", "pointsByTeam", team(lions));
        // 21-20 leaves the third set open; the next point makes 22-20 and wins it.
        assertEquals(3, current("badminton").get("currentSet"));
        event("badminton", "pointsByTeam", team(lions));
        sets = (List<Map<String, Object>>) current("badminton").get("eventList");
        assertEquals("Lions", ((Map<String, Object>) sets.get(2).get("setWonByTeam")).get("name"));
        assertEquals(22, sets.get(2).get("firstTeamTotalPoint"));

        Map<String, Object> more = new LinkedHashMap<>();
        more.put("matchId", matchId);
        more.put("pointsByTeam", team(tigers));
        // Sent with call() so the refusal's success flag and message can be read.
        Map<String, Object> refused = call("POST", "pri/score/badminton", more);
        assertFalse((Boolean) refused.get("success"));
        assertEquals("The match is decided", refused.get("message"));

        // A final score entered for a set sport must have a winner of the match.
        Map<String, Object> brief = new LinkedHashMap<>();
        brief.put("matchId", matchId);
        brief.put("firstTeamScore", 2);
        brief.put("secondTeamScore", 2);
        // A brief score of 2-2 has no side with 2 of 3 sets, so it is refused.
        assertEquals("One side must win 2 of 3 sets", call("POST", "pri/score/badminton/briefscore", brief).get("message"));

        Map<String, Object> card = data("GET", "pub/badminton/scorecard/" + matchId, null);
        // Lions won sets 1 and 3, Tigers set 2.
        assertEquals(2, ((Map<String, Object>) card.get("firstTeam")).get("uiNumberOfSetWon"));
        assertEquals(1, ((Map<String, Object>) card.get("secondTeam")).get("uiNumberOfSetWon"));
    }
}
