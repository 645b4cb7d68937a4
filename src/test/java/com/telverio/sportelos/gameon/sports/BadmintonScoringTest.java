package com.telverio.sportelos.gameon.sports;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.badminton.SKBadmintonActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * From the match page, set the line-up (the other side's is final) and score badminton by sets
 * and points to the set target (3 sets of 3 points), with an undo, and finish.
 */
public class BadmintonScoringTest extends SportsTestBase {

    private SKBadmintonActivity sk;

    private String text(int id) {
        return ((TextView) sk.findViewById(id)).getText().toString();
    }

    /** Points for one side, each waited for on the server and on the screen. */
    private void points(int button, int count) {
        for (int i = 0; i < count; i++) {
            int before = stored().size();
            click(sk, button);
            waitUntil("the point", () -> stored().size() == before + 1
                    && (sk.findViewById(button).isEnabled() || text(R.id.tv_set_number).contains("won")));
        }
    }

    /** A singles match of 3 sets of 3 points, set up from its match page up to the scorer. */
    private void scorer() throws Exception {
        createMatch("Badminton", "Singles");
        data("PUT", "pri/match/" + matchId, Map.of("teamId", team(tigers), "freezed", true, "captain", id(tigers), "runkeeper", id(tigers)));
        Activity lineUp = startSetup();
        click(lineUp, R.id.ll_playing_team);
        pickPlayers(lineUp, "Lions");
        click(lineUp, R.id.ll_captain);
        pickPlayer(lineUp, "Lions");
        click(lineUp, R.id.ll_keeper);
        pickPlayer(lineUp, "Lions");
        click(lineUp, R.id.btn_done);
        Activity setup = next(lineUp);
        click(setup, R.id.btn_set_3);
        click(setup, R.id.btn_points_custom);
        type(setup, R.id.et_custom_set_points, "3");
        nextStep(setup);
        click(setup, R.id.ll_won_firstTeamName);
        click(setup, R.id.btn_bat);
        nextStep(setup);
        nextStep(setup);
        sk = (SKBadmintonActivity) next(setup);
        waitUntil("the score", () -> "Set 1".equals(text(R.id.tv_set_number)));
    }

    @Test
    public void setsToTheTargetUndoAndFinish() throws Exception {
        scorer();
        points(R.id.btn_first_team_point, 3);
        assertEquals("Set 2", text(R.id.tv_set_number));
        assertEquals("1", text(R.id.tv_first_team_set));

        // A point given by mistake is taken back.
        points(R.id.btn_second_team_point, 1);
        click(sk, R.id.ll_undo);
        waitUntil("the point undone", () -> stored().size() == 3 && "0".equals(text(R.id.tv_second_team_point)));

        points(R.id.btn_second_team_point, 3);
        assertEquals("1", text(R.id.tv_second_team_set));

        // Set 3 goes past the target: two points ahead are needed.
        points(R.id.btn_first_team_point, 2);
        points(R.id.btn_second_team_point, 2);
        assertEquals("2", text(R.id.tv_first_team_point));
        points(R.id.btn_first_team_point, 1);
        points(R.id.btn_second_team_point, 1);
        points(R.id.btn_first_team_point, 2);
        assertEquals("Lions won 2-1", text(R.id.tv_set_number));
        assertEquals(3, ((RecyclerView) sk.findViewById(R.id.rv_sets)).getAdapter().getItemCount());
        assertEquals("5 - 3", screenText(row((RecyclerView) sk.findViewById(R.id.rv_set_played), 2)));

        yes();
        waitUntil("the match finished", sk::isFinishing);
        assertEquals("COMPLETED", status());
        assertEquals(team(lions), winner());
    }

    @Test
    public void aDecidingPointAnsweredAfterTheScorerIsLeftAsksNothing() throws Exception {
        scorer();
        points(R.id.btn_first_team_point, 5);
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(sk, R.id.btn_first_team_point);
        sk.finish();
        waitUntil("the point", () -> stored().size() == 6);
        replies("the reply");
        assertEquals("Lions won 2-0", text(R.id.tv_set_number));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}
