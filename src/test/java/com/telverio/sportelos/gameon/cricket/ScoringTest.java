package com.telverio.sportelos.gameon.cricket;

import android.content.Intent;
import android.os.SystemClock;
import android.widget.TextView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.cricket.SKCricketActivity;

import org.junit.Test;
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
        waitUntil("the openers", () -> "Lions".equals(text(scoring, R.id.tv_batsmen)));
        return scoring;
    }

    static String text(SKCricketActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    void ball(SKCricketActivity scoring, int run) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        click(scoring, new int[]{R.id.score_btn0, R.id.score_btn1, R.id.score_btn2, R.id.score_btn3, R.id.score_btn4, R.id.score_btn5, R.id.score_btn6}[run]);
        click(scoring, R.id.rl_next_ball);
    }

    @SuppressWarnings("unchecked")
    int ballsRecorded() throws Exception {
        return ((List<Object>) get("pri/score/cricket/getCurrentRS/" + matchId + "/" + userId(lions)).get("inning1BallList")).size();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void runsAreRecordedBallByBallAndOddRunsSwapStrike() throws Exception {
        SKCricketActivity scoring = startScoring();
        ball(scoring, 1);
        waitUntil("the first ball on the server", () -> { try { return ballsRecorded() == 1; } catch (Exception e) { return false; } });
        assertEquals("Ash", text(scoring, R.id.tv_batsmen));
        ball(scoring, 4);
        waitUntil("the second ball on the server", () -> { try { return ballsRecorded() == 2; } catch (Exception e) { return false; } });
        assertEquals("Ash", text(scoring, R.id.tv_batsmen));
        Map<String, Object> live = get("pri/score/cricket/getCurrentRS/" + matchId + "/" + userId(lions));
        assertEquals(5, live.get("inning1Score"));
        assertEquals("5/0", text(scoring, R.id.tv_total_score));
    }
}
