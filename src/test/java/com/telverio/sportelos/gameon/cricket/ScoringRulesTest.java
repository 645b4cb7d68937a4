/*
 * Checks the cricket rules the scoring screen applies, against both its text views and the balls
 * the server stored. Most tests seed balls through record() so the screen opens at a chosen point,
 * such as near the end of an over or one ball from the end of a chase. They then score one or two
 * balls and wait for the server's ball count before reading labels. Chases are built by recording
 * the first innings and calling openInnings again with the sides swapped.
 */
package com.telverio.sportelos.gameon.cricket;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.cricket.SKCricketActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

/** The scoring screen's rules: ball labels, overs, strike, all out, target and tie, the innings switch. */
public class ScoringRulesTest extends ScorerTestBase {

    /** A no-ball in the sixth slot does not end the over; the sixth legal ball does, labelled 1.0 (not 0.6). */
    @Test
    public void theSixthLegalBallClosesTheOver() throws Exception {
        startMatch(2);
        // i / 10.0 gives the labels 0.1 to 0.5 for five dot balls.
        for (int i = 1; i <= 5; i++) record(recordedBall(1, i / 10.0, 0, lions, ash, bo));
        SKCricketActivity scoring = openScorer();
        assertEquals("0.5", text(scoring, R.id.tv_total_over));

        extra(scoring, R.id.ll_noball, 0);
        ball(scoring, -1);
        waitForBalls(1, 6);
        // An extra is labelled with the slot of the legal ball still to come plus a hundredth per
        // extra in that slot: after 0.5 the sixth slot is next, so 0.61.
        assertEquals(0.61, label(lastBall(1)), 1e-6);
        assertEquals("0.5", text(scoring, R.id.tv_total_over));
        assertEquals("Bo", text(scoring, R.id.tv_baller));

        ball(scoring, 0);
        waitForBalls(1, 7);
        // The sixth legal ball rolls over to 1.0, and the over counter follows.
        assertEquals(1.0, label(lastBall(1)), 1e-6);
        assertEquals("1.0", text(scoring, R.id.tv_total_over));
        assertEquals("Over Complete", alertTitle());
        // The one run is the no-ball's, because the five seeded balls and the last ball were dots.
        assertEquals("Lions 1/0 after 1 overs", alertMessage());
    }

    /** Wides add a hundredth to the label of the legal ball before them, and a legal ball starts the count again. */
    @Test
    public void widesAndNoBallsDoNotAdvanceTheBall() throws Exception {
        startMatch(2);
        SKCricketActivity scoring = openScorer();
        extra(scoring, R.id.ll_wide, 0);
        ball(scoring, -1);
        extra(scoring, R.id.ll_noball, 0);
        ball(scoring, -1);
        waitForBalls(1, 2);
        assertEquals("0.0", text(scoring, R.id.tv_total_over));
        ball(scoring, 0);
        extra(scoring, R.id.ll_wide, 0);
        ball(scoring, -1);
        waitForBalls(1, 4);

        List<Map<String, Object>> balls = balls(1);
        // Traced: the wide 0.11 and the no-ball 0.12 share the first slot, the legal ball is 0.1,
        // and the wide after it starts the second slot at 0.21.
        assertEquals(0.11, label(balls.get(0)), 1e-6);
        assertEquals(0.12, label(balls.get(1)), 1e-6);
        assertEquals(0.1, label(balls.get(2)), 1e-6);
        assertEquals(0.21, label(balls.get(3)), 1e-6);
        assertEquals("0.1", text(scoring, R.id.tv_total_over));
        // Three extras at one run each plus a dot make 3/0.
        assertEquals("3/0", text(scoring, R.id.tv_total_score));
    }

    /** Odd runs swap the batsmen, even runs keep them; without runs off the bat, byes decide. */
    @Test
    public void oddRunsSwapStrike() throws Exception {
        startMatch(2);
        SKCricketActivity scoring = openScorer();
        ball(scoring, 3);
        assertEquals("Ash", text(scoring, R.id.tv_batsmen));
        assertEquals("Lions", text(scoring, R.id.tv_batsman_ns));
        ball(scoring, 2);
        assertEquals("Ash", text(scoring, R.id.tv_batsmen));
        extra(scoring, R.id.ll_legbyes_ball, R.id.btn_extra_one);
        ball(scoring, -1);
        // A single leg bye with no runs off the bat swaps the ends back.
        assertEquals("Lions", text(scoring, R.id.tv_batsmen));
        waitForBalls(1, 3);
        // The stored ball keeps the ends as they were when it was bowled, with Lions at the
        // non-striker's end.
        assertEquals(userId(lions), lastBall(1).get("nonStrikerUserId"));
    }

    /** With three batting, the second wicket is all out: declining to add members ends the innings. */
    @Test
    @SuppressWarnings("unchecked")
    public void allOutEndsTheInnings() throws Exception {
        startMatch(2);
        Map<String, Object> first = recordedBall(1, 0.1, 0, lions, ash, bo);
        first.put("wicket", true);
        first.put("wicketType", "BOWLED");
        first.put("wicketUserId", userId(lions));
        record(first);
        // The second seeded ball is a dot, giving the state the screen resumes at: 0/1 after two
        // balls.
        record(recordedBall(1, 0.2, 0, cy, ash, bo));
        SKCricketActivity scoring = openScorer();
        assertEquals("0/1", text(scoring, R.id.tv_total_score));

        click(scoring, R.id.btn_wicket);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_bowled));
        press("Yes");
        // Next ball submits the wicket, which opens the All Out alert.
        ball(scoring, -1);
        assertEquals("All Out", alertTitle());
        press("All Out");
        waitUntil("the second innings", () -> Integer.valueOf(2).equals(currentStatus().get("innings")));
        assertEquals("Tigers", ((Map<String, Object>) currentStatus().get("batTeamId")).get("name"));
        // Three balls were bowled, so the message says 0.3 overs.
        assertEquals("Lions all out for 0/2 in 0.3 overs", alertMessage());
    }

    /** The chase ends level with the target less one: the scorer declares a tie, saved as a draw without a winner. */
    @Test
    @SuppressWarnings("unchecked")
    public void levelScoresAreATie() throws Exception {
        startMatch(1);
        record(recordedBall(1, 0.1, 4, lions, ash, bo));
        openInnings(2, tigers, lions, tigers, bo, ash);
        // Five chase balls with a four first leave 4/0, needing 5 off the last ball.
        for (int i = 1; i <= 5; i++) record(recordedBall(2, i / 10.0, i == 1 ? 4 : 0, tigers, bo, ash));
        SKCricketActivity scoring = openScorer();
        assertEquals("5", text(scoring, R.id.tv_target_score));
        assertEquals("4/0", text(scoring, R.id.tv_total_score));

        // A dot off the last ball leaves the chase on 4, level with the first innings, so the tie
        // prompt appears.
        ball(scoring, 0);
        press("Declare Tie");
        // The result is saved after the tap, so the match record is polled until its status is
        // DRAW.
        waitUntil("the result", () -> {
            try {
                return "DRAW".equals(((Map<String, Object>) get("pri/match/" + matchId).get("matchStatusInfo")).get("status"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        Map<String, Object> status = (Map<String, Object>) get("pri/match/" + matchId).get("matchStatusInfo");
        assertNull(status.get("winningTeam"));
        assertNull(status.get("resultType"));
    }

    /** The last legal ball of the last over switches innings: the sides swap, the target is the score plus one and the screen starts again. */
    @Test
    @SuppressWarnings("unchecked")
    public void theLastBallSwitchesInnings() throws Exception {
        startMatch(1);
        for (int i = 1; i <= 5; i++) record(recordedBall(1, i / 10.0, i == 1 ? 2 : 0, lions, ash, bo));
        SKCricketActivity scoring = openScorer();
        // The four makes 2 + 4 = 6 off the only over, which ends the innings.
        ball(scoring, 4);
        waitUntil("the second innings", () -> Integer.valueOf(2).equals(currentStatus().get("innings")));

        Map<String, Object> status = currentStatus();
        assertEquals("Tigers", ((Map<String, Object>) status.get("batTeamId")).get("name"));
        assertEquals("Lions", ((Map<String, Object>) status.get("bowlTeamId")).get("name"));
        assertEquals(6, live().get("inning1Score"));
        assertEquals("Innings Completed", alertTitle());
        assertEquals("Lions scored 6/0 in 1.0 overs", alertMessage());
        // The target is 6 + 1 = 7, and the fresh innings has no striker chosen yet.
        assertEquals("7", text(scoring, R.id.tv_target_score));
        assertEquals("0/0", text(scoring, R.id.tv_total_score));
        assertEquals("0.0", text(scoring, R.id.tv_total_over));
        assertEquals("", text(scoring, R.id.tv_batsmen));
        assertNotEquals("", text(scoring, R.id.tv_targeted_team));
    }
}
