/*
 * Covers the scorer's all-out flow. The test sets up a match, adds a fourth player to the batting
 * team on the server and records two bowled wickets, leaving the three-player side all out. It
 * then resumes scoring from the match page and chooses Add Members. Each activity started for a
 * result is built by hand from the recorded intent, and its result is passed back to the activity
 * that asked for it. Last, it checks the stored playing list and overs, and that the added player
 * takes strike on the next ball.
 */
package com.telverio.sportelos.gameon.cricket;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ChallengeMatchInfoActivity;
import com.telverio.sportelos.gameon.activity.TeamMultiPlayerSelectActivity;
import com.telverio.sportelos.gameon.activity.cricket.SKCricketActivity;
import com.telverio.sportelos.gameon.activity.parent.MatchSetupActivity;
import com.telverio.sportelos.gameon.endpoint.RestApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The scorer resumes a live match from its page and, all out, adds a player of the batting team who bats on. */
public class AddMembersTest extends ScorerTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void anAllOutSideGetsAnotherBatsman() throws Exception {
        startMatch(2);
        Map<String, Object> dee = register("Dee");
        call("PUT", "pri/team/update/invUser", Map.of("_id", teamOf(lions), "invUserList", List.of(Map.of("userid", userId(dee), "add", true))));
        call("PUT", "pri/match/rk", Map.of("_id", matchId, "userId", userId(lions)));
        // Each row is a ball number and the batsman passed fourth to recordedBall, who is also the
        // one given out. Two wickets from three batsmen leaves no partner, so the side is all out.
        for (Object[] b : new Object[][]{{0.1, lions}, {0.2, cy}}) {
            Map<String, Object> ball = recordedBall(1, (Double) b[0], 0, (Map<String, Object>) b[1], ash, bo);
            ball.put("wicket", true);
            ball.put("wicketType", "BOWLED");
            ball.put("wicketUserId", userId((Map<String, Object>) b[1]));
            record(ball);
        }

        ChallengeMatchInfoActivity page = matchPage();
        assertEquals("Resume Scoring", ((TextView) page.findViewById(R.id.btn_scoring)).getText().toString());
        click(page, R.id.btn_scoring);
        SKCricketActivity scoring = (SKCricketActivity) next(page);
        waitUntil("the all out question", () -> "All Out".equals(alertTitle()));
        press("Add Members");

        // Robolectric does not launch activities, so the request the scoring screen made is read
        // back here, with its request code, and replayed.
        ShadowActivity.IntentForResult addition = Shadows.shadowOf(scoring).getNextStartedActivityForResult();
        assertEquals(7, addition.requestCode);
        MatchSetupActivity setup = Robolectric.buildActivity(MatchSetupActivity.class, addition.intent).setup().get();
        // The setup screen at once asks the player picker for a result, so that request is taken
        // and built in turn.
        ShadowActivity.IntentForResult request = Shadows.shadowOf(setup).getNextStartedActivityForResult();
        TeamMultiPlayerSelectActivity picker = Robolectric.buildActivity(TeamMultiPlayerSelectActivity.class, request.intent).setup().get();
        RecyclerView players = picker.findViewById(R.id.game_recyclerView);
        // Four rows: the side's three players and the one added on the server.
        assertEquals(4, players.getAdapter().getItemCount());
        tap(players, "Cy");
        // A player who has already batted cannot be deselected, and tapping one only shows this
        // toast.
        assertEquals("This member can not deselect", lastToast());
        // Select all, then none: the players who have batted stay picked.
        click(picker, R.id.cb_select_all);
        click(picker, R.id.cb_select_all);
        // Three players remain picked after select all and then none.
        assertEquals("DONE ( 3 )", ((TextView) picker.findViewById(R.id.btn_done_pt)).getText().toString());
        tap(players, "Dee");
        click(picker, R.id.btn_done_pt);
        // Hands the picker's result back to the setup screen. The setup screen then saves the team
        // and finishes with RESULT_OK.
        Shadows.shadowOf(setup).receiveResult(request.intent, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
        waitUntil("the player added", setup::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(setup).getResultCode());

        List<Object> batting = new ArrayList<>();
        for (Object p : (List<Object>) ((Map<String, Object>) get("pri/match/" + matchId).get("firstTeamInfo")).get("playingList")) {
            batting.add(((Map<String, Object>) ((Map<String, Object>) p).get("userid")).get("fullname"));
        }
        // The added player comes last in the stored playing list, after the original three.
        assertEquals(List.of("Lions", "Ash", "Cy", "Dee"), batting);
        Map<String, Object> cricket = (Map<String, Object>) ((Map<String, Object>) get("pri/match/" + matchId).get("additionalInfo")).get("cricket");
        assertEquals("the overs set up stay", 2.0, ((Number) cricket.get("noOfOvers")).doubleValue(), 0);

        Shadows.shadowOf(scoring).receiveResult(addition.intent, Shadows.shadowOf(setup).getResultCode(), Shadows.shadowOf(setup).getResultIntent());
        // The screen reloads the match and its balls; the striker's empty slot then offers Dee.
        waitUntil("the match and its balls reloaded", () -> {
            if (serverBusy()) return false;
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            return !serverBusy();
        });
        click(scoring, R.id.ll_batsman);
        card(scoring, "Dee");
        ball(scoring, 1);
        waitForBalls(1, 3);
        // The last recorded ball must name the added player as striker.
        assertEquals(userId(dee), lastBall(1).get("strikerUserId"));
    }

    private static boolean serverBusy() {
        // Counts both running and queued calls on the app's shared OkHttp client, which carries
        // the app's API calls.
        return RestApi.okHttpClient.dispatcher().runningCallsCount() + RestApi.okHttpClient.dispatcher().queuedCallsCount() > 0;
    }

    /** Taps the row of the player list showing this name. */
    private static void tap(RecyclerView list, String name) {
        // Binds each position into a new holder instead of reading laid-out children, so rows that
        // are not on screen can still be reached. It relies on the adapter setting the click
        // listener while binding, and the name must match exactly.
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = list.getAdapter();
        for (int i = 0; i < rows.getItemCount(); i++) {
            RecyclerView.ViewHolder row = rows.createViewHolder(new FrameLayout(list.getContext()), rows.getItemViewType(i));
            rows.bindViewHolder(row, i);
            if (name.contentEquals(((TextView) row.itemView.findViewById(R.id.tv_Name)).getText())) {
                click(row.itemView.findViewById(R.id.ll_item_match));
                return;
            }
        }
        throw new AssertionError("no row for " + name);
    }
}
