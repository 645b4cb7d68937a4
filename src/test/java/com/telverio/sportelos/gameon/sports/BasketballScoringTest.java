/*
 * Scores a basketball match on the real scorer screen and checks the stored events and the labels
 * after each step. score() and saved() form the loop: a button opens a player choice, the push
 * sends the event, and saved() waits until the server count, the adapter's list and the last
 * item's server id all agree. Event indices matter throughout. Index 0 is the period start and the
 * strip rows follow the same order, so row 1 is Ash's points and row 3 is the Lions point. Edit
 * and delete act on those rows, and the final 3-3 must end as a draw.
 */
package com.telverio.sportelos.gameon.sports;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.basketball.BasketBallEditPointActivity;
import com.telverio.sportelos.gameon.activity.basketball.SKBasketballActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;

/** Score basketball: points, fouls, a period, a substitution, undo, edit and delete a point, finish. */
public class BasketballScoringTest extends SportsTestBase {

    /**
     * Set once the setup flow opens the scorer; every helper reads views and the points adapter
     * from it.
     */
    private SKBasketballActivity sk;

    private String points(int id) {
        return ((TextView) sk.findViewById(id)).getText().toString();
    }

    /** Presses the scoring button, picks the player and pushes the event; waits for the server to have it. */
    private void score(int button, String player) {
        // Read before the click so the wait expects exactly one more stored event than before this
        // score.
        int before = stored().size();
        click(sk, button);
        click(row((RecyclerView) sk.findViewById(R.id.rv_player_list), player).findViewById(R.id.cv_player));
        click(sk, R.id.tg_push_event);
        saved(before + 1);
    }

    /** Waits until the server has this many events and the screen knows the last one's server id. */
    private void saved(int events) {
        // A non-null id on the last view model shows the server's reply has reached the screen's
        // list, not only that the server stored the event.
        waitUntil(events + " events saved", () -> stored().size() == events && sk.pointsViewAdapter.basketBallViewModels.size() == events
                && sk.pointsViewAdapter.basketBallViewModels.get(events - 1).get_id() != null);
    }

    private RecyclerView strip() {
        return sk.findViewById(R.id.rv_point_by_point);
    }

    @Test
    public void pointsFoulsPeriodSubstitutionUndoEditDeleteAndFinish() throws Exception {
        createMatch("Basketball", "Standard");
        Activity setup = startSetup();
        nextStep(setup);
        nextStep(setup);
        sk = (SKBasketballActivity) next(setup);
        waitUntil("the scoring page", () -> sk.pointsViewAdapter != null);
        // The Standard format is stored with 4 quarters.
        assertEquals(4L, ((Number) match().get("numberOfQuarters")).longValue());

        click(sk, R.id.tg_periods);
        yes();
        // Opening the period is itself an event, so the count starts at 1 before any points.
        saved(1);
        assertEquals("PERIOD_START", stored().get(0).get("actionName"));

        score(R.id.tg_team1_plus2, "Ash");
        score(R.id.tg_team2_plus3, "Bo");
        score(R.id.tg_team1_plus1, "Lions");
        score(R.id.tg_team2_foul_plus1, "Bo");
        // The first side has 2 + 1 = 3; the second side's 3 is only the three-pointer, since the
        // foul button added no points.
        assertEquals("3", points(R.id.tv_first_team_point));
        assertEquals("3", points(R.id.tv_second_team_point));

        // Al comes on for Ash.
        click(sk, R.id.ll_substitute);
        click(sk, R.id.btn_substitute_team1);
        click(row((RecyclerView) sk.findViewById(R.id.rv_player_list_on_field), "Ash").findViewById(R.id.cv_player));
        click(row((RecyclerView) sk.findViewById(R.id.rv_player_list_off_field), "Al").findViewById(R.id.cv_player));
        click(sk, R.id.tg_push_event);
        // One period event, four scoring events and the substitution make 6, so the substitution
        // sits at index 5.
        saved(6);
        assertEquals(id(al), stored().get(5).get("inUserId"));

        // The substitution is undone.
        click(sk, R.id.ll_undo);
        yes();
        // Undo removes the substitution, taking both the stored list and the adapter back to 5.
        waitUntil("the substitution undone", () -> stored().size() == 5 && sk.pointsViewAdapter.basketBallViewModels.size() == 5);

        // Ash's 2 points were 3: edited.
        click(row(strip(), 1).findViewById(R.id.rl_ball_entry_input));
        click(sk.findViewById(R.id.iv_edit_score));
        // Robolectric only records the started activity, so the test builds the edit screen from
        // that intent and later hands its result back with receiveResult.
        ShadowActivity.IntentForResult request = Shadows.shadowOf(sk).getNextStartedActivityForResult();
        BasketBallEditPointActivity edit = Robolectric.buildActivity(BasketBallEditPointActivity.class, request.intent).setup().get();
        click(edit, R.id.tb_point_three);
        click(edit, R.id.btn_save);
        waitUntil("the edit saved", edit::isFinishing);
        Shadows.shadowOf(sk).receiveResult(request.intent, Shadows.shadowOf(edit).getResultCode(), Shadows.shadowOf(edit).getResultIntent());
        // Ash's 2 becomes 3, so the first side goes from 3 to 4.
        waitUntil("the edited score", () -> "4".equals(points(R.id.tv_first_team_point)));

        // Lions' 1 point is deleted.
        click(row(strip(), 3).findViewById(R.id.rl_ball_entry_input));
        click(sk.findViewById(R.id.iv_delete_point));
        yes();
        // Deleting the Lions single point leaves four stored events and takes the first side from
        // 4 to 3, level with the second side.
        waitUntil("the point deleted", () -> stored().size() == 4 && "3".equals(points(R.id.tv_first_team_point)));

        // Finish: level at 3-3, a draw.
        click(sk, R.id.ll_more);
        click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ll_finsh_current_innig));
        yes();
        waitUntil("the match finished", () -> {
            // status() can throw a checked exception, which the wait's lambda cannot rethrow, so
            // it is wrapped in an AssertionError.
            try {
                return "DRAW".equals(status());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(true, sk.isFinishing());
    }
}
