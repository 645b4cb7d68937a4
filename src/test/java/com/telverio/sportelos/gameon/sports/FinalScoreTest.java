/*
 * Checks the path where only a football match's final score is captured instead of scoring event
 * by event. The setup picks 90 minutes, gives the toss to the second side and chooses final-score
 * capture, which leads to a brief entry page with the match already LIVE. Saving needs both
 * fields. A 1-3 save completes the match with the second side as winner, and the scorecard is then
 * checked and compared with the match page's header.
 */
package com.telverio.sportelos.gameon.sports;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ChallengeMatchInfoActivity;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Enter only the final score of a match that is not scored in detail; the match page shows it. */
public class FinalScoreTest extends SportsTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void theFinalScoreEndsTheMatch() throws Exception {
        createMatch("Football", "11 a side");
        Activity setup = startSetup();
        click(setup, R.id.btn_time_90);
        nextStep(setup);
        click(setup, R.id.ll_won_secondTeamName);
        click(setup, R.id.btn_bowl);
        nextStep(setup);
        click(setup, R.id.cv_capture_final_score);
        nextStep(setup);
        Activity brief = next(setup);
        assertEquals("LIVE", status());

        type(brief, R.id.et_first_team_score, "1");
        click(brief, R.id.btn_save);
        // With only the first field filled, the save is refused with a toast and the page stays
        // open.
        assertEquals("Please enter both scores", lastToast());
        type(brief, R.id.et_second_team_score, "3");
        click(brief, R.id.btn_save);
        waitUntil("the score saved", brief::isFinishing);

        assertEquals("COMPLETED", status());
        // The second side scored 3 to 1, so the winner is Tigers' team.
        assertEquals(team(tigers), winner());
        Map<String, Object> card = data("GET", "pub/football/scorecard/" + matchId, null);
        // The scorecard marks this match as entered by final score only.
        assertEquals(true, card.get("uiBriefScore"));

        // The match page's scoreboard has the goals of the final score.
        ChallengeMatchInfoActivity page = start(ChallengeMatchInfoActivity.class,
                new Intent(app(), ChallengeMatchInfoActivity.class).putExtra("challengeModel", challenge()));
        // The header is filled in the background, so the test waits for the second side's 3 before
        // reading the rest.
        waitUntil("the score in the header", () -> text(page, R.id.tv_second_team_score).equals("3"));
        assertEquals("1", text(page, R.id.tv_first_team_score));
        // The result line must match the scorecard's message, whatever its wording.
        assertEquals(card.get("derMessage"), text(page, R.id.tv_result_msg));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
