/*
 * Exercises the create stepper in two forms. The first test starts the open-tournament stepper
 * directly and fills its description and advanced settings through sub-screens whose results are
 * handed back. It then checks the published record. The second test creates a draft through a
 * master tournament, edits it from the tournament page, adds a team and picks a mode and dates. It
 * then waits for the draft to be published. Stored records are found by name or id and polled,
 * because saving is asynchronous.
 */
package com.telverio.sportelos.gameon.tournament;

import android.app.Activity;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.AboutTournamentActivity;
import com.telverio.sportelos.gameon.activity.AdvancedSettingsActivity;
import com.telverio.sportelos.gameon.activity.TournamentInfoActivity;
import com.telverio.sportelos.gameon.activity.TournamentCreateStepperActivity;
import com.telverio.sportelos.gameon.activity.TournamentOpenStepperCreateActivity;
import com.telverio.sportelos.gameon.custom.NumberButton;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Create an open tournament with its description and advanced settings; fill in and publish a draft. */
public class OpenTournamentTest extends TournamentTestBase {

    @Test
    public void openTournamentTakesItsDescriptionAndSettings() throws Exception {
        User admin = user("Omar Admin");
        signIn(admin);
        // The stepper is started directly with the name, sport and openTournament extras.
        TournamentOpenStepperCreateActivity stepper = start(TournamentOpenStepperCreateActivity.class, intent(TournamentOpenStepperCreateActivity.class)
                .putExtra("name", "Open Cup").putExtra("sport", sport(FOOTBALL)).putExtra("openTournament", true));

        click(stepper, R.id.ll_about_tournament);
        Activity about = next(stepper);
        assertEquals(AboutTournamentActivity.class, about.getClass());
        type(about, R.id.et_about_tournament, "Any club may enter.");
        click(about, R.id.btn_save);
        returnResult(about, stepper);
        // The label shows the description, which proves the stepper took the returned result.
        assertEquals("Any club may enter.", text(stepper, R.id.tv_about_tournament));
        stepNext(stepper);

        ((CompoundButton) view(stepper, R.id.sw_start_date)).setChecked(true);
        pickDate(stepper, 10);
        ((CompoundButton) view(stepper, R.id.swc_last_enroll_date)).setChecked(true);
        pickDate(stepper, 5);
        click(stepper, R.id.ll_advance_setting);
        Activity settings = next(stepper);
        assertEquals(AdvancedSettingsActivity.class, settings.getClass());
        ((CompoundButton) view(settings, R.id.sw_auto_accept)).setChecked(true);
        ((CompoundButton) view(settings, R.id.sw_check_availability)).setChecked(false);
        ((NumberButton) view(settings, R.id.nb_team_limit)).setCurrentNumber(16);
        click(settings, R.id.btn_done);
        returnResult(settings, stepper);
        stepNext(stepper);
        stepNext(stepper); // points: 2, 1, 0

        // named returns null until a tournament with this name exists, and that is what the wait
        // polls for.
        waitUntil("the tournament", () -> named("Open Cup") != null);
        Map<String, Object> cup = named("Open Cup");
        assertEquals(true, cup.get("openTournament"));
        assertEquals("Any club may enter.", cup.get("description"));
        // No mode is picked in this flow, yet the test expects ROUND_ROBIN.
        assertEquals("ROUND_ROBIN", cup.get("mode"));
        assertEquals(true, cup.get("autoAcceptEnrollment"));
        assertEquals(false, cup.get("checkAvailability"));
        assertEquals(16, cup.get("teamSize"));
        // The open tournament is stored with no teams and is published at once.
        assertEquals(List.of(), cup.get("teamList"));
        assertEquals("PUBLISHED", cup.get("status"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void draftIsFilledInAndPublished() throws Exception {
        User admin = user("Nina Admin");
        String lions = team("Lions", admin);
        // The master is posted with one football category. The response lists the created draft as
        // an object, so its _id is read from that object.
        Map<String, Object> master = (Map<String, Object>) call("POST", "pri/tournament/master_tournament", admin, map("name", "Schools Cup",
                "tournamentList", list(map("sportId", FOOTBALL, "tournamentType", "Male", "categoryAboveUnder", "UNDER", "ageLimit", 14))));
        String draft = (String) ((List<Map<String, Object>>) master.get("tournamentList")).get(0).get("_id");
        assertEquals("DRAFT", stored("tournaments", draft).get("status"));
        signIn(admin);

        TournamentInfoActivity page = start(TournamentInfoActivity.class, intent(TournamentInfoActivity.class).putExtra("_id", draft));
        waitUntil("the tournament", () -> page.tournamentModel != null);
        // The edit menu item opens the regular create stepper on the draft.
        Shadows.shadowOf(page).clickMenuItem(R.id.action_edit_tournament);
        TournamentCreateStepperActivity stepper = (TournamentCreateStepperActivity) next(page);
        stepNext(stepper);
        RecyclerView teams = view(stepper, R.id.teamsele_recycler_view_four);
        waitUntil("the teams", () -> {
            layOut(teams);
            return screenText(teams).contains("Lions");
        });
        pick(teams, "Lions");
        stepNext(stepper);
        click(stepper, R.id.ll_tour_mode);
        // The manual option in the mode dialog gives the MANUAL mode checked below.
        click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ll_manual));
        ((CompoundButton) view(stepper, R.id.sw_start_date)).setChecked(true);
        pickDate(stepper, 20);
        ((CompoundButton) view(stepper, R.id.swc_last_enroll_date)).setChecked(true);
        pickDate(stepper, 15);
        stepNext(stepper);
        stepNext(stepper);

        // The draft is published by the last stepNext, so its stored status is polled until it
        // reads PUBLISHED.
        waitUntil("the draft to be published", () -> "PUBLISHED".equals(stored("tournaments", draft).get("status")));
        Map<String, Object> cup = stored("tournaments", draft);
        assertEquals("MANUAL", cup.get("mode"));
        // The age limit comes from the master's category and stays the same through editing.
        assertEquals(14, cup.get("ageLimit"));
        assertTrue(cup.get("startDate") instanceof Number);
        assertEquals(lions, ((List<Map<String, Object>>) cup.get("teamList")).get(0).get("teamId"));
        waitUntil("the stepper to close", stepper::isFinishing);
    }

    private static Map<String, Object> named(String name) {
        // Returns the first stored tournament with this name, or null when there is none, so a
        // wait can poll it.
        return server.all("tournaments").stream().filter(t -> name.equals(t.get("name"))).findFirst().orElse(null);
    }
}
