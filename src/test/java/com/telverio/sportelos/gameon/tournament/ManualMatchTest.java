/*
 * Drives the hand-scheduling flow from start to finish against the test server. It seeds a MANUAL
 * tournament with a ground and two accepted teams, then opens the tournament page and walks the
 * schedule stepper through the round, ground, court and two team steps. It then checks the one
 * match that was stored and opens the seeding screen from the page menu. The steps must run in
 * this order, because each stepNext changes which view shownStep returns. The schedule tab is
 * reached through the tab helper shared from OfficialsAndTeamsTest.
 */
package com.telverio.sportelos.gameon.tournament;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.TournamentInfoActivity;
import com.telverio.sportelos.gameon.activity.TournamentManualScheduleCreateActivity;
import com.telverio.sportelos.gameon.activity.TournamentManualSeedingCreateActivity;
import com.telverio.sportelos.gameon.fragment.tab.TournamentScheduleFragment;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/** An organiser sets one match of a hand-run tournament: time, round, ground and the two teams; and opens the seeding screen. */
public class ManualMatchTest extends TournamentTestBase {

    @Test
    public void organiserSetsOneMatchByHand() throws Exception {
        User admin = user("Hand Admin");
        // The ground is stored with an empty court list, which is why the court step is later
        // passed without a choice.
        String ground = server.insert("resources", map("name", "Town Ground", "createdBy", admin.id, "address", map("city", "Nashik"), "courts", list()));
        String tigers = team("Tigers", admin), lions = team("Lions", admin);
        String cup = tournament(admin, "name", "Hand Cup", "mode", "MANUAL", "resourceId", ground, "teamList", list(tigers, lions));
        accept(admin, cup, tigers);
        accept(admin, cup, lions);
        signIn(admin);

        TournamentInfoActivity page = start(TournamentInfoActivity.class, intent(TournamentInfoActivity.class).putExtra("_id", cup));
        waitUntil("the tournament", () -> page.tournamentModel != null);
        RecyclerView schedule = OfficialsAndTeamsTest.tab(page, TournamentScheduleFragment.class).findViewById(R.id.fixtures_recyclerView);
        // The adapter must hold items before layOut, because RecyclerView creates child views, and
        // with them the add button, only for bound items.
        waitUntil("the schedule", () -> schedule.getAdapter() != null && schedule.getAdapter().getItemCount() > 0);
        layOut(schedule);
        click(schedule.findViewById(R.id.btn_add_trnmnt_team));
        TournamentManualScheduleCreateActivity stepper = (TournamentManualScheduleCreateActivity) next(page);

        // The round is chosen by its exact label before stepNext, and the stored match later shows
        // Semi Final.
        tapText(shownStep(stepper).findViewById(R.id.rv_round), "Semi Final");
        stepNext(stepper);
        click(shownStep(stepper).findViewById(R.id.btn_view_all_places));
        RecyclerView grounds = shownStep(stepper).findViewById(R.id.rv_challenge_create);
        // Layout is repeated inside the wait because rows that arrive later become children only
        // after another layout pass.
        waitUntil("the grounds", () -> {
            layOut(grounds);
            return grounds.getAdapter() != null && screenText(grounds).contains("Town Ground");
        });
        stepNext(stepper); // the tournament's ground comes chosen
        stepNext(stepper); // the ground has no courts
        pick(shownStep(stepper).findViewById(R.id.teamsele_recycler_view), "Tigers");
        stepNext(stepper);
        RecyclerView second = shownStep(stepper).findViewById(R.id.teamsele_recycler_view);
        layOut(second);
        // The first team is not offered again.
        assertEquals("Lions", screenText(second).trim().split("\n")[0]);
        pick(second, "Lions");
        stepNext(stepper); // done

        // The match is saved asynchronously, so the test polls for exactly one match before it
        // reads the fields.
        waitUntil("the match", () -> matchesOf(cup).size() == 1);
        Map<String, Object> match = matchesOf(cup).get(0);
        assertEquals("Semi Final", match.get("round"));
        assertEquals(tigers, match.get("firstTeam"));
        assertEquals(lions, match.get("secondTeam"));
        assertEquals(ground, match.get("resourceId"));
        assertEquals("SCHEDULED", ((Map<?, ?>) match.get("matchStatusInfo")).get("status"));
        waitUntil("the stepper to close", stepper::isFinishing);

        // Seeding pairs the teams two by two.
        Shadows.shadowOf(page).clickMenuItem(R.id.action_manual_seeding);
        TournamentManualSeedingCreateActivity seeding = (TournamentManualSeedingCreateActivity) next(page);
        // These are the item counts the seeding screen is expected to show for the two entered
        // teams.
        assertEquals(4, seeding.manualSeedingFragment.setupAdapter.getItemCount());
        assertEquals(2, seeding.manualSeedingFragment.manualSeedingVersusAdapter.getItemCount());
    }

    /**
     * Clicks the label in the list whose text equals the given text. Layout comes first because
     * only laid-out rows are children. contentEquals compares any CharSequence, so a styled label
     * still matches. If nothing matches, the AssertionError shows what is on screen.
     */
    private static void tapText(RecyclerView list, String text) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View label = list.getChildAt(i).findViewById(R.id.tv_foul_type);
            if (label != null && text.contentEquals(((TextView) label).getText())) {
                click(label);
                return;
            }
        }
        throw new AssertionError("no " + text + " in\n" + screenText(list));
    }
}
