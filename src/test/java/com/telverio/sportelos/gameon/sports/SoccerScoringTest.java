/*
 * Scores a football match on the soccer scorer through the team buttons' event sheets. It records
 * a goal, an assist, a card and a substitution, undoes the substitution, edits the goal and
 * finishes. sheet() opens a dialog fragment found by its tag, and its buttons are clicked through
 * the dialog's own view tree. The timeline holds one row per event plus a last footer row with the
 * undo and finish buttons. waitForEvents() waits until the server count, that row count and the
 * last model's server id agree. The edit runs on a separately built edit screen whose result is
 * fed back to the scorer.
 */
package com.telverio.sportelos.gameon.sports;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.SoccerCricketEditPointActivity;
import com.telverio.sportelos.gameon.activity.soccer_hockey.SKSoccerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Score a soccer match: goal with scorer and assist, a card, a substitution, undo, an edit, finish. */
public class SoccerScoringTest extends SportsTestBase {

    private SKSoccerActivity sk;

    /** Opens the team's event sheet of this type and returns its dialog's views' root. */
    private View sheet(int button, String type) {
        // The button shows a dialog fragment tagged with the event type, so the tag passed must
        // match the button's sheet.
        click(sk.findViewById(button));
        DialogFragment sheet = (DialogFragment) sk.getSupportFragmentManager().findFragmentByTag(type);
        // Views inside the dialog are not in the activity's tree, so they are looked up from the
        // dialog window's root.
        return sheet.getDialog().getWindow().getDecorView();
    }

    private RecyclerView timeline() {
        return sk.findViewById(R.id.rv_goal_count);
    }

    private View footer() {
        // The footer is always the timeline's last row, after every event row.
        return row(timeline(), timeline().getAdapter().getItemCount() - 1);
    }

    private void waitForEvents(int count) {
        // The timeline has one row more than there are events because of the footer, and the last
        // event's id must be set before it is acted on.
        waitUntil(count + " events on the server and the timeline", () -> stored().size() == count
                && timeline().getAdapter() != null && timeline().getAdapter().getItemCount() == count + 1
                && ((com.telverio.sportelos.gameon.adapter.SKSoccerAdapter) timeline().getAdapter()).soccerModels.get(count - 1).get_id() != null);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void goalAssistCardSubstitutionUndoEditAndFinish() throws Exception {
        createMatch("Football", "11 a side");
        Activity setup = startSetup();
        click(setup, R.id.btn_time_90);
        nextStep(setup);
        click(setup, R.id.ll_won_firstTeamName);
        click(setup, R.id.btn_bat);
        nextStep(setup);
        nextStep(setup);
        sk = (SKSoccerActivity) next(setup);
        // The 90-minute choice is stored as the football play time.
        assertEquals(90, ((Map<String, Object>) ((Map<String, Object>) match().get("additionalInfo")).get("football")).get("playTime"));

        // Goal by Ash for Lions.
        View goal = sheet(R.id.btn_first_team_goal, "GOAL");
        click(goal.findViewById(R.id.btn_nr_goal));
        pickPlayer(sk, "Ash");
        click(goal.findViewById(R.id.btn_done));
        waitForEvents(1);
        assertEquals("1", ((TextView) sk.findViewById(R.id.tv_first_team_goal)).getText().toString());

        // Lions assisted it: the goal's details, then the assist list.
        click(row(timeline(), "Ash").findViewById(R.id.rl_goal));
        click(sk.findViewById(R.id.btn_select_assist_player));
        click(row((RecyclerView) sk.findViewById(R.id.rv_select_assist_player), "Lions").findViewById(R.id.ll_item_match));
        click(sk.findViewById(R.id.btn_save_assist_player));
        // The assist is added to the existing goal event at index 0, not posted as a new one.
        waitUntil("the assist saved", () -> stored().get(0).get("assistByUserId") != null);
        assertEquals(id(lions), stored().get(0).get("assistByUserId"));

        // Yellow card for Bo of Tigers.
        View foul = sheet(R.id.btn_second_team_foul, "FOUL");
        click(foul.findViewById(R.id.civ_1));
        pickPlayer(sk, "Bo");
        click(foul.findViewById(R.id.btn_done));
        waitForEvents(2);
        // The first card choice is stored as a yellow card on the second event.
        assertEquals("FOUL_YELLOW_CARD", stored().get(1).get("actionType"));

        // Ben comes on for Bo, then the substitution is undone.
        View more = sheet(R.id.btn_second_team_more, "MORE");
        click(more.findViewById(R.id.tb_subst));
        click(row((RecyclerView) more.findViewById(R.id.rv_player_list_on_field), "Bo").findViewById(R.id.cv_player));
        click(row((RecyclerView) more.findViewById(R.id.rv_player_list_off_field), "Ben").findViewById(R.id.cv_player));
        click(more.findViewById(R.id.btn_done));
        waitForEvents(3);
        assertEquals(id(ben), stored().get(2).get("inUserId"));
        click(footer().findViewById(R.id.btn_undo_score));
        // Undo from the footer removes the substitution, returning to two events.
        waitForEvents(2);

        // The goal was Lions' own, not Ash's: edited in the edit screen.
        click(row(timeline(), "Ash").findViewById(R.id.rl_goal));
        click(sk.findViewById(R.id.iv_edit_score));
        // Robolectric does not start the edit screen, so it is built from the recorded intent and
        // its result returned by hand.
        ShadowActivity.IntentForResult request = Shadows.shadowOf(sk).getNextStartedActivityForResult();
        SoccerCricketEditPointActivity edit = Robolectric.buildActivity(SoccerCricketEditPointActivity.class, request.intent).setup().get();
        click(edit, R.id.card_view);
        pickPlayer(edit, "Lions");
        click(edit, R.id.btn_send);
        // The goal at index 0 now names the Lions player, and the edit screen has closed with its
        // result.
        waitUntil("the edit saved", () -> id(lions).equals(stored().get(0).get("actionUserId")) && edit.isFinishing());
        Shadows.shadowOf(sk).receiveResult(request.intent, Shadows.shadowOf(edit).getResultCode(), Shadows.shadowOf(edit).getResultIntent());
        // The timeline row for the 1-0 goal must now show Lions.
        waitUntil("the edited goal on the timeline", () -> screenText(row(timeline(), "1 - 0")).contains("Lions"));

        // Finish: Lions won 1-0.
        click(footer().findViewById(R.id.btn_match_completed));
        yes();
        waitUntil("the match completed", sk::isFinishing);
        assertEquals("COMPLETED", status());
        assertEquals(team(lions), winner());
    }
}
