/*
 * Drives the setup screen the way a scorer does, from the match page's scoring button to the
 * scoring screen, and then reads back what the server stored. The stepper refuses to move on
 * without a choice on the overs and bowler steps, as the two toasts show, so the clicks follow the
 * order overs, toss, openers, bowler. Each player slot opens a picker for a result, and pick()
 * runs that picker inside the test and returns its answer to the setup activity.
 */
package com.telverio.sportelos.gameon.cricket;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.TeamSinglePlayerSelectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** From the match page, set up a cricket match (overs, toss, openers, bowler) and start scoring it. */
public class MatchSetupTest extends CricketTestBase {

    static void nextStep(Activity setup) {
        click(tagged(setup, "stepper_next"));
    }

    /** Taps the player slot, picks the player in the list it opens and hands the choice back. */
    static void pick(Activity setup, int slot, String player) {
        click(setup, slot);
        // The slot starts the picker for a result, and the recorded intent both builds the picker
        // below and keys the result returned to the setup screen.
        ShadowActivity.IntentForResult request = Shadows.shadowOf(setup).getNextStartedActivityForResult();
        // A start for a result is also queued as a plain start, so this drains it; otherwise
        // nextStarted(setup) at the end would get a picker instead of the scoring screen.
        Shadows.shadowOf(setup).getNextStartedActivity();
        TeamSinglePlayerSelectActivity picker = Robolectric.buildActivity(TeamSinglePlayerSelectActivity.class, request.intent).setup().get();
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = ((RecyclerView) picker.findViewById(R.id.game_recyclerView)).getAdapter();
        for (int i = 0; i < rows.getItemCount(); i++) {
            // The list is never laid out, so each row is created and bound by hand under a
            // throwaway parent to reach its views.
            RecyclerView.ViewHolder row = rows.createViewHolder(new android.widget.FrameLayout(picker), rows.getItemViewType(i));
            rows.bindViewHolder(row, i);
            // Every row whose name equals the player is clicked, not just the first.
            if (player.equals(((TextView) row.itemView.findViewById(R.id.tv_Name)).getText().toString())) {
                click(row.itemView.findViewById(R.id.ll_item_match));
            }
        }
        ShadowActivity shadowPicker = Shadows.shadowOf(picker);
        // Clicking a row finishes the picker, so if no row matched, the test fails here rather
        // than returning an empty result.
        assertTrue(picker.isFinishing());
        Shadows.shadowOf(setup).receiveResult(request.intent, shadowPicker.getResultCode(), shadowPicker.getResultIntent());
        // Runs whatever the setup screen posted while handling the result before the next click.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void setsOversTossOpenersAndBowlerThenStartsTheScoringScreen() throws Exception {
        createMatch();
        Activity page = matchPage();
        click(page, R.id.btn_scoring);
        Activity setup = next(page);

        nextStep(setup);
        // Pressing next with no overs chosen is refused with a toast, and the stepper stays on
        // this step.
        assertEquals("Plase Select Over", lastToast());
        click(setup, R.id.btn_over_5);
        nextStep(setup);

        // The second team wins the toss and bowls, so Lions bat, as the live status checks below.
        click(setup, R.id.ll_won_secondTeamName);
        click(setup, R.id.btn_bowl);
        nextStep(setup);

        pick(setup, R.id.ll_striker, "Lions");
        pick(setup, R.id.ll_non_striker, "Ash");
        // Ash, already the non-striker, is refused as the striker, and Lions stays on strike.
        pick(setup, R.id.ll_striker, "Ash");
        click(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        nextStep(setup);
        assertEquals("Please Select Bowler", lastToast());
        pick(setup, R.id.ll_bowler, "Bo");
        nextStep(setup);
        nextStep(setup);

        Intent scoring = nextStarted(setup);
        assertEquals("com.telverio.sportelos.gameon.activity.cricket.SKCricketActivity", scoring.getComponent().getClassName());
        Map<String, Object> match = get("pri/match/" + matchId);
        assertEquals("LIVE", ((Map<String, Object>) match.get("matchStatusInfo")).get("status"));
        // Boxed values are compared, so the stored overs must come back as the Double 5.0.
        assertEquals(5.0, ((Map<String, Object>) ((Map<String, Object>) match.get("additionalInfo")).get("cricket")).get("noOfOvers"));
        Map<String, Object> toss = (Map<String, Object>) match.get("tossInfo");
        assertEquals("bowl", toss.get("decision"));
        assertEquals("Tigers", ((Map<String, Object>) toss.get("team")).get("name"));

        Map<String, Object> live = get("pri/score/cricket/getCurrentRS/" + matchId + "/" + userId(lions));
        Map<String, Object> status = (Map<String, Object>) live.get("currentStatus");
        assertEquals("Lions", ((Map<String, Object>) status.get("batTeamId")).get("name"));
        assertEquals("Lions", ((Map<String, Object>) status.get("strikerUserId")).get("fullname"));
        assertEquals("Ash", ((Map<String, Object>) status.get("nonStrikerUserId")).get("fullname"));
        assertEquals("Bo", ((Map<String, Object>) status.get("bowlerUserId")).get("fullname"));
        assertEquals(true, status.get("inningInit"));

        // Back on the match page, the scorer who started the match resumes it.
        Activity again = matchPage();
        assertEquals("Resume Scoring", ((TextView) again.findViewById(R.id.btn_scoring)).getText().toString());
        click(again, R.id.btn_scoring);
        assertEquals("com.telverio.sportelos.gameon.activity.cricket.SKCricketActivity", nextStarted(again).getComponent().getClassName());
    }

    /**
     * Waits for the next started intent. The one-element array lets the lambda hand its result
     * out, since a captured local can't be assigned, and each call consumes the intent it returns.
     */
    private static Intent nextStarted(Activity from) {
        final Intent[] next = new Intent[1];
        waitUntil("the scoring screen", () -> (next[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }
}
