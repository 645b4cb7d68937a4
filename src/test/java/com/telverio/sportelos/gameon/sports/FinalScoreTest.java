package com.telverio.sportelos.gameon.sports;

import android.app.Activity;

import com.telverio.sportelos.gameon.R;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Job: enter only the final score of a match that is not scored in detail. */
public class FinalScoreTest extends SportsTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void theFinalScoreEndsTheMatch() throws Exception {
        createMatch("Kabaddi", "Standard");
        Activity setup = startSetup();
        click(setup, R.id.ll_won_secondTeamName);
        click(setup, R.id.btn_bowl);
        nextStep(setup);
        click(setup, R.id.cv_capture_final_score);
        nextStep(setup);
        Activity brief = next(setup);
        assertEquals("LIVE", status());

        type(brief, R.id.et_first_team_score, "31");
        click(brief, R.id.btn_save);
        assertEquals("Please enter both scores", lastToast());
        type(brief, R.id.et_second_team_score, "35");
        click(brief, R.id.btn_save);
        waitUntil("the score saved", brief::isFinishing);

        assertEquals("COMPLETED", status());
        assertEquals(team(tigers), winner());
        Map<String, Object> card = data("GET", "pub/kabaddi/scorecard/" + matchId, null);
        assertEquals(true, card.get("uiBriefScore"));
        assertEquals("Tigers won 35-31", card.get("derMessage"));
    }
}
