/*
 * Covers each scorer action on the scoring screen end to end. A started match is seeded with
 * startMatch, the screen is opened directly or from the match page, and one action is taken. The
 * test then checks the server's ball list and live totals as well as the screen's own text. Each
 * ball is followed by waitForBalls before the next, so the server's labels stay in order. Several
 * tests leave the screen and come back through the match page, checking that the page header, the
 * resumed scorer and the full scoreboard rebuild the same state from the server.
 */
package com.telverio.sportelos.gameon.cricket;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ChallengeMatchInfoActivity;
import com.telverio.sportelos.gameon.activity.cricket.CricketFullScoreBoardActivity;
import com.telverio.sportelos.gameon.activity.cricket.SKCricketActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * What the scorer does on the scoring screen (SKCricketActivity): each ball goes to the server through
 * BallEventJob, innings and results through ServerPushJob.
 */
public class ScoringTest extends ScorerTestBase {

    /** From the match page: two balls scored, and back on the page its header shows the score. */
    @Test
    public void scoresRunsBallByBall() throws Exception {
        startMatch(2);
        call("PUT", "pri/match/rk", Map.of("_id", matchId, "userId", userId(lions)));
        // Built through a controller so the page's lifecycle can be driven by hand while the
        // scoring screen covers it and when it returns.
        ActivityController<ChallengeMatchInfoActivity> pageLife = Robolectric.buildActivity(ChallengeMatchInfoActivity.class,
                new Intent(app(), ChallengeMatchInfoActivity.class).putExtra("challengeModel", challenge())).setup();
        ChallengeMatchInfoActivity page = pageLife.get();
        click(page, R.id.btn_scoring);
        SKCricketActivity scoring = (SKCricketActivity) next(page);
        // Pauses and stops the page as Android does once another activity covers it, so the later
        // restart matches a real return.
        pageLife.pause().stop();
        waitUntil("the score", () -> text(scoring, R.id.tv_total_score).length() > 0);
        ball(scoring, 4);
        // Waiting for the server between balls keeps the second ball labelled 0.2.
        waitForBalls(1, 1);
        ball(scoring, 6);
        waitForBalls(1, 2);

        Map<String, Object> six = lastBall(1);
        assertEquals(6, six.get("run"));
        assertEquals(userId(lions), six.get("strikerUserId"));
        assertEquals(userId(bo), six.get("bowlerUserId"));
        assertEquals(0.2, label(six), 1e-6);
        // 4 + 6 = 10 runs in the first innings.
        assertEquals(10, live().get("inning1Score"));
        assertEquals("10/0", text(scoring, R.id.tv_total_score));
        assertEquals("0.2", text(scoring, R.id.tv_total_over));

        scoring.onBackPressed();
        // The page is brought back through restart, start and resume, as on a return from the
        // scoring screen.
        pageLife.restart().start().resume();
        // The header reads score/wickets followed by the overs in brackets.
        waitUntil("the score on the match page", () -> "10/0 (0.2)".equals(text(page, R.id.tv_first_team_score)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void scoresExtras() throws Exception {
        startMatch(2);
        SKCricketActivity scoring = openScorer();
        // A wide and a no-ball with no run button count one run each, while the byes take two and
        // the leg byes four from the extras dialog.
        extra(scoring, R.id.ll_wide, 0);
        ball(scoring, -1);
        extra(scoring, R.id.ll_noball, 0);
        ball(scoring, -1);
        extra(scoring, R.id.ll_byes_ball, R.id.btn_extra_two);
        ball(scoring, -1);
        extra(scoring, R.id.ll_legbyes_ball, R.id.btn_extra_four);
        ball(scoring, -1);
        waitForBalls(1, 4);

        List<Map<String, Object>> balls = balls(1);
        assertEquals(true, balls.get(0).get("wide"));
        assertEquals(true, balls.get(1).get("noBall"));
        assertEquals(true, balls.get(2).get("bye"));
        assertEquals(2, balls.get(2).get("run_extra"));
        assertEquals(true, balls.get(3).get("legBye"));
        assertEquals(4, balls.get(3).get("run_extra"));
        // 1 + 1 + 2 + 4 = 8, all from extras.
        assertEquals("8/0", text(scoring, R.id.tv_total_score));
        // The public scorecard keeps the same totals for the first innings, split by type of
        // extra.
        Map<String, Object> detail = (Map<String, Object>) ((Map<String, Object>) ((List<Object>)
                get("pub/cricket/scorecard/" + matchId).get("innings")).get(0)).get("inningDetail");
        assertEquals(8, detail.get("inningScore"));
        assertEquals(1, detail.get("inningExtraWide"));
        assertEquals(1, detail.get("inningExtraNoball"));
        assertEquals(2, detail.get("inningExtraBye"));
        assertEquals(4, detail.get("inningExtraLegbye"));
    }

    /** The striker is bowled: the wicket is recorded and the next batsman is picked from the batting side's cards. */
    @Test
    public void takesAWicketAndBringsInTheNextBatsman() throws Exception {
        startMatch(2);
        SKCricketActivity scoring = openScorer();
        click(scoring, R.id.btn_wicket);
        // The wicket dialog needs a type and a confirmation, and the next ball that follows
        // submits it.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_bowled));
        press("Yes");
        ball(scoring, -1);
        waitForBalls(1, 1);

        Map<String, Object> out = lastBall(1);
        assertEquals(true, out.get("wicket"));
        assertEquals("BOWLED", out.get("wicketType"));
        assertEquals(userId(lions), out.get("wicketUserId"));
        assertEquals(1, live().get("inning1Wicket"));
        assertEquals("0/1", text(scoring, R.id.tv_total_score));
        // The striker slot is emptied, and the card strip stays shown until a replacement is
        // chosen.
        assertEquals("", text(scoring, R.id.tv_batsmen));
        assertTrue(stripShown(scoring));

        card(scoring, "Cy");
        assertEquals("Cy", text(scoring, R.id.tv_batsmen));
        // A single, so the stored ball shows the batsman picked from the strip as striker.
        ball(scoring, 1);
        waitForBalls(1, 2);
        assertEquals(userId(cy), lastBall(1).get("strikerUserId"));
    }

    /** After the sixth legal ball the bowler is cleared and a new one is chosen for the next over. */
    @Test
    public void changesTheBowlerWhenTheOverEnds() throws Exception {
        startMatch(2);
        for (int i = 1; i <= 5; i++) record(recordedBall(1, i / 10.0, 0, lions, ash, bo));
        SKCricketActivity scoring = openScorer();
        ball(scoring, 0);
        waitForBalls(1, 6);
        assertEquals("Over Complete", alertTitle());
        // Closing the over clears the bowler and changes ends, so Ash is now on strike after six
        // dots.
        assertEquals("", text(scoring, R.id.tv_baller));
        assertEquals("Ash", text(scoring, R.id.tv_batsmen));

        press("CHOOSE BOWLER");
        // The card picked is the player named Tigers.
        card(scoring, "Tigers");
        assertEquals("Tigers", text(scoring, R.id.tv_baller));
        ball(scoring, 0);
        waitForBalls(1, 7);
        assertEquals(userId(tigers), lastBall(1).get("bowlerUserId"));
        // The first ball of the second over is labelled 1.1.
        assertEquals(1.1, label(lastBall(1)), 1e-6);
    }

    /** Reopened after an over's last ball, the scorer waits for the next bowler with the ends changed; a retirement meanwhile names the last bowler. */
    @Test
    public void reopenedAfterAnOverItWaitsForTheNextBowler() throws Exception {
        startMatch(2);
        for (int i = 1; i <= 5; i++) record(recordedBall(1, i / 10.0, 0, lions, ash, bo));
        // The sixth seeded ball is labelled 1.0, so the screen reopens at the end of an over.
        record(recordedBall(1, 1.0, 0, lions, ash, bo));
        SKCricketActivity scoring = openScorer();
        assertEquals("", text(scoring, R.id.tv_baller));
        // The ends have already changed even though no ball followed.
        assertEquals("Ash", text(scoring, R.id.tv_batsmen));

        option(scoring, R.id.ll_retired_hurt);
        // The ll_striker_run_out row picks the striker in the retirement chooser.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_striker_run_out));
        press("DONE");
        waitForBalls(1, 7);
        assertEquals("RETIRED_HURT", lastBall(1).get("actionName"));
        assertEquals(userId(bo), lastBall(1).get("bowlerUserId"));
    }

    /** The previous ball is opened and scored again: the server replaces it. */
    @Test
    public void editsTheLastBall() throws Exception {
        startMatch(2);
        SKCricketActivity scoring = openScorer();
        ball(scoring, 4);
        waitForBalls(1, 1);
        click(scoring, R.id.ll_previous_ball);
        // EDIT then YES reopens the last ball, and the score rolls back to 0/0 until the ball is
        // scored again.
        press("EDIT");
        press("YES");
        assertEquals("0/0", text(scoring, R.id.tv_total_score));

        ball(scoring, 6);
        waitUntil("the edited ball", () -> Integer.valueOf(6).equals(lastBall(1).get("run")));
        assertEquals(1, balls(1).size());
        assertEquals(0.1, label(lastBall(1)), 1e-6);
        assertEquals("6/0", text(scoring, R.id.tv_total_score));
    }

    /** The striker retires hurt: recorded without a wicket; the match resumes from its page and another batsman comes in. */
    @Test
    public void retiresTheStrikerHurt() throws Exception {
        startMatch(2);
        call("PUT", "pri/match/rk", Map.of("_id", matchId, "userId", userId(lions)));
        SKCricketActivity scoring = openScorer();
        ball(scoring, 0);
        waitForBalls(1, 1);
        option(scoring, R.id.ll_retired_hurt);
        Dialog chooser = ShadowDialog.getLatestDialog();
        click(chooser.findViewById(R.id.ll_striker_run_out));
        press("DONE");
        waitForBalls(1, 2);

        Map<String, Object> retired = lastBall(1);
        assertEquals("RETIRED_HURT", retired.get("actionName"));
        assertEquals(userId(lions), retired.get("wicketUserId"));
        // The wicket flag may be absent or false, and either way it is no wicket.
        assertFalse(Boolean.TRUE.equals(retired.get("wicket")));
        assertEquals(0, live().get("inning1Wicket"));

        // The scorer comes back later: the last record is the retirement.
        ChallengeMatchInfoActivity page = matchPage();
        click(page, R.id.btn_scoring);
        SKCricketActivity resumed = (SKCricketActivity) next(page);
        waitUntil("the score", () -> text(resumed, R.id.tv_total_score).length() > 0);
        // The last record is the retirement, so the resumed screen has no striker until one is
        // picked.
        assertEquals("", text(resumed, R.id.tv_batsmen));
        // Tapping the batsman slot opens the strip of cards.
        click(resumed, R.id.ll_batsman);
        card(resumed, "Cy");
        ball(resumed, 0);
        waitForBalls(1, 3);
        assertEquals(userId(cy), lastBall(1).get("strikerUserId"));

        // Two balls were bowled: the retirement is not one, and the scorecard marks the batsman retired hurt.
        ChallengeMatchInfoActivity again = matchPage();
        // Two legal balls make 0.2 overs, because the retirement is not counted as a ball.
        waitUntil("the score on the match page", () -> "0/0 (0.2)".equals(text(again, R.id.tv_first_team_score)));
        waitUntil("the scoreboard tab's card", () -> again.findViewById(R.id.btn_score) != null);
        click(again.findViewById(R.id.btn_score));
        CricketFullScoreBoardActivity board = (CricketFullScoreBoardActivity) next(again);
        // The scoreboard fills its pages after loading, so the pager is polled until it has one.
        waitUntil("the innings", () -> board.viewPager.getAdapter() != null && board.viewPager.getAdapter().getCount() > 0);
        // Page 0 holds the first innings.
        RecyclerView batting = ((FragmentPagerAdapter) board.viewPager.getAdapter()).getItem(0).getView().findViewById(R.id.rv_scoreboard_bat);
        waitUntil("the batting card", () -> batting.getAdapter() != null);
        // Rows must be laid out for findViewHolderForAdapterPosition in outcome() to return
        // holders.
        layOut(batting);
        assertEquals("retired hurt", outcome(batting, "Lions"));
    }

    /** How the scorecard's row of this batsman says the innings ended. */
    private static String outcome(RecyclerView batting, String batsman) {
        for (int i = 0; i < batting.getAdapter().getItemCount(); i++) {
            // This returns null for rows not laid out, so it depends on layOut having placed every
            // row.
            View row = batting.findViewHolderForAdapterPosition(i).itemView;
            if (batsman.contentEquals(((TextView) row.findViewById(R.id.tv_batman_name)).getText())) {
                return ((TextView) row.findViewById(R.id.tv_batsman_out_and_not_out)).getText().toString();
            }
        }
        throw new AssertionError("no row for " + batsman);
    }

    /** "Finish current innings" closes the innings early and the other side bats, chasing the score plus one. */
    @Test
    @SuppressWarnings("unchecked")
    public void switchesInningsBeforeTheOversRunOut() throws Exception {
        startMatch(2);
        SKCricketActivity scoring = openScorer();
        ball(scoring, 4);
        waitForBalls(1, 1);
        option(scoring, R.id.ll_finsh_current_innig);
        // Confirming ends the first innings after one ball.
        press("Yes");
        waitUntil("the second innings", () -> Integer.valueOf(2).equals(currentStatus().get("innings")));

        Map<String, Object> cricket = (Map<String, Object>) ((Map<String, Object>) get("pri/match/" + matchId).get("additionalInfo")).get("cricket");
        assertEquals(true, cricket.get("fci"));
        // fciNewOver holds the overs bowled when the innings was closed: one ball, so 0.1.
        assertEquals(0.1, ((Number) cricket.get("fciNewOver")).doubleValue(), 1e-6);
        assertEquals("Tigers", ((Map<String, Object>) currentStatus().get("batTeamId")).get("name"));
        assertEquals("Lions", ((Map<String, Object>) currentStatus().get("bowlTeamId")).get("name"));
        assertEquals("Innings Completed", alertTitle());
        // The target is 4 + 1 = 5.
        assertEquals("5", text(scoring, R.id.tv_target_score));
        assertEquals("0/0", text(scoring, R.id.tv_total_score));
    }

    /** The chasing side reaches the target: the match is saved as won by them. */
    @Test
    @SuppressWarnings("unchecked")
    public void finishesTheMatchWithTheResult() throws Exception {
        startMatch(1);
        record(recordedBall(1, 0.1, 4, lions, ash, bo));
        openInnings(2, tigers, lions, tigers, bo, ash);
        SKCricketActivity scoring = openScorer();
        assertEquals("5", text(scoring, R.id.tv_target_score));
        // A six passes the target of 5 off the first ball, ending the match.
        ball(scoring, 6);
        // The result is saved after the ball, so the match record is polled until its status is
        // COMPLETED.
        waitUntil("the result", () -> {
            try {
                return "COMPLETED".equals(((Map<String, Object>) get("pri/match/" + matchId).get("matchStatusInfo")).get("status"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        Map<String, Object> status = (Map<String, Object>) get("pri/match/" + matchId).get("matchStatusInfo");
        assertEquals("Tigers", ((Map<String, Object>) status.get("winningTeam")).get("name"));
        // A chase win stores the winner but no result type.
        assertNull(status.get("resultType"));
        assertEquals("Match Result", alertTitle());
        assertEquals("Tigers WON", alertMessage());
    }
}
