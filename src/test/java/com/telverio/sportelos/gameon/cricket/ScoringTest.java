package com.telverio.sportelos.gameon.cricket;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.cricket.SKCricketActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Job: score a cricket match ball by ball. */
public class ScoringTest extends CricketTestBase {

    /** Starts the match as the setup screen does: Lions bat (Lions and Ash), Bo bowls, one over a side. */
    @SuppressWarnings("unchecked")
    protected SKCricketActivity startScoring() throws Exception {
        createMatch();
        Map<String, Object> start = new LinkedHashMap<>();
        start.put("_id", matchId);
        start.put("additionalInfo", Map.of("cricket", Map.of("noOfOvers", 1.0)));
        start.put("tossInfo", Map.of("team", teamOf(lions), "decision", "bat"));
        call("POST", "pri/match", start);
        Map<String, Object> inning = new LinkedHashMap<>();
        inning.put("matchId", matchId);
        inning.put("innings", 1);
        inning.put("batTeamId", teamOf(lions));
        inning.put("bowlTeamId", teamOf(tigers));
        inning.put("strikerUserId", userId(lions));
        inning.put("nonStrikerUserId", userId(ash));
        inning.put("bowlerUserId", userId(bo));
        call("POST", "pri/score/cricket/init", inning);
        SKCricketActivity scoring = start(SKCricketActivity.class,
                new Intent(app(), SKCricketActivity.class).putExtra("challengeModel", challenge()));
        waitUntil("the openers", () -> "Lions".equals(text(scoring, R.id.tv_batsmen))
                && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        return scoring;
    }

    static String text(SKCricketActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Presses the run button (none for -1) and next ball; the guard on next ball lets one tap a second through. */
    void ball(SKCricketActivity scoring, int run) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        if (run >= 0) {
            click(scoring, new int[]{R.id.score_btn0, R.id.score_btn1, R.id.score_btn2, R.id.score_btn3, R.id.score_btn4, R.id.score_btn5, R.id.score_btn6}[run]);
        }
        click(scoring, R.id.rl_next_ball);
    }

    Map<String, Object> live() {
        try {
            return get("pri/score/cricket/getCurrentRS/" + matchId + "/" + userId(lions));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    int ballsRecorded() {
        return ((List<Object>) live().get("inning1BallList")).size();
    }

    /**
     * Runs recorded ball by ball, odd runs swap strike; a wide scores one and does not advance the
     * ball (label .x1); the sixth legal ball ends the over, here the one-over innings.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void scoresBallByBallUntilTheInningsEnds() throws Exception {
        SKCricketActivity scoring = startScoring();
        ball(scoring, 1);
        waitUntil("the first ball on the server", () -> ballsRecorded() == 1);
        assertEquals("Ash", text(scoring, R.id.tv_batsmen));
        ball(scoring, 4);
        waitUntil("the second ball on the server", () -> ballsRecorded() == 2);
        assertEquals("Ash", text(scoring, R.id.tv_batsmen));
        assertEquals("5/0", text(scoring, R.id.tv_total_score));
        assertEquals("0.2", text(scoring, R.id.tv_total_over));

        click(scoring, R.id.btn_extra);
        Dialog extras = ShadowDialog.getLatestDialog();
        extras.findViewById(R.id.ll_wide).performClick();
        extras.findViewById(R.id.btn_ok).performClick();
        ball(scoring, -1);
        waitUntil("the wide on the server", () -> ballsRecorded() == 3);
        Map<String, Object> wide = ((List<Map<String, Object>>) live().get("inning1BallList")).get(2);
        assertEquals(true, wide.get("wide"));
        assertEquals(0.31, ((Number) wide.get("actionSequenceId")).doubleValue(), 1e-6);
        assertEquals("0.2", text(scoring, R.id.tv_total_over));
        assertEquals("6/0", text(scoring, R.id.tv_total_score));

        for (int i = 3; i <= 6; i++) {
            if (i == 6) {
                assertEquals("0.5", text(scoring, R.id.tv_total_over));
            }
            ball(scoring, 0);
            final int n = i + 1;
            waitUntil("legal ball " + i, () -> ballsRecorded() == n);
        }
        waitUntil("the second innings", () -> ((Map<String, Object>) live().get("currentStatus")).get("innings").equals(2));
        Map<String, Object> status = (Map<String, Object>) live().get("currentStatus");
        assertEquals("Tigers", ((Map<String, Object>) status.get("batTeamId")).get("name"));
        assertEquals("Innings Completed", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
