/*
 * Drives tournament creation end to end under Robolectric. wizard() goes from the main screen's
 * create button through the first create screen and returns a controller for the stepper wizard it
 * starts; teamsModeAndDates then fills the info, teams, mode and date steps that both tests share.
 * The first test also sets the fee and points, polls the server until the tournament is stored,
 * checks its fields, then dismisses the share dialog and expects the stepper to finish. The second
 * test destroys the wizard on its points step and checks that nothing reached the server.
 */
package com.telverio.sportelos.gameon.tournament;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CompoundButton;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.TournamentCreateActivity;
import com.telverio.sportelos.gameon.activity.TournamentCreateStepperActivity;
import com.telverio.sportelos.gameon.activity.parent.SuperMainBNVActivity;
import com.telverio.sportelos.gameon.custom.NumberButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** From the main screen, create a knock-out tournament of chosen teams with dates, an entry fee and its points per result. */
public class CreateTournamentTest extends TournamentTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void knockOutTournamentWithFeeAndPointsIsStored() throws Exception {
        // The captain creates all three teams, so the signed-in admin belongs to none of them;
        // Eagles is made but never picked, so a teamList of size 2 shows that only picked teams
        // were invited.
        User admin = user("Ravi Admin"), captain = user("Sara Captain");
        String tigers = team("Tigers", captain), lions = team("Lions", captain);
        team("Eagles", captain);
        signIn(admin);
        // This is written to the app's preferences before wizard() starts the main screen.
        prefs().edit().putBoolean("isRegistered", true).commit();

        TournamentCreateStepperActivity stepper = wizard("City Cup").get();
        teamsModeAndDates(stepper);
        ((CompoundButton) view(stepper, R.id.sw_tour_paid)).setChecked(true);
        ((NumberButton) view(stepper, R.id.nb_entry_fee)).setCurrentNumber(50);
        ((CompoundButton) view(stepper, R.id.sw_cash_paid)).setChecked(true);
        // Leaves the dates and fee step; number_button1 on the points step can only be set after
        // this.
        stepNext(stepper);
        ((NumberButton) view(stepper, R.id.number_button1)).setCurrentNumber(3);
        // The 3 set here is what the pointsPerWin assertion checks; the test never sets the tie
        // and loss values, which are asserted as 1 and 0.
        stepNext(stepper); // done

        // Saving goes over the app's HTTP client and is not synchronous with the click, so the
        // server's collection is polled by name before any field is read.
        waitUntil("the tournament", () -> server.all("tournaments").stream().anyMatch(t -> "City Cup".equals(t.get("name"))));
        Map<String, Object> cup = server.all("tournaments").stream().filter(t -> "City Cup".equals(t.get("name"))).findFirst().get();
        // The knock-out picked in tigersAndLionsKnockOut is stored as SINGLE_ELIMINATION.
        assertEquals("SINGLE_ELIMINATION", cup.get("mode"));
        assertEquals(FOOTBALL, cup.get("sportId"));
        assertEquals(true, cup.get("paidTournament"));
        assertEquals(50, cup.get("tournamentEntryFees"));
        assertEquals(true, cup.get("allowCash"));
        assertEquals(3, cup.get("pointsPerWin"));
        assertEquals(1, cup.get("pointsPerTie"));
        assertEquals(0, cup.get("pointsPerLoss"));
        // Entries close 5 days out and the start is 10 days out, so the enrollment timestamp must
        // be the smaller of the two.
        assertTrue(((Number) cup.get("lastEnrollmentDate")).longValue() < ((Number) cup.get("startDate")).longValue());
        assertEquals(List.of(admin.id), cup.get("adminList"));
        List<Map<String, Object>> invited = (List<Map<String, Object>>) cup.get("teamList");
        assertEquals(2, invited.size());
        // Each invited team still has to answer, while the admin side is already marked accepted
        // because the creator sent the invitations.
        assertTrue(invited.stream().allMatch(e -> "WAITING".equals(e.get("userAction")) && "ACCEPTED".equals(e.get("adminAction"))));
        assertTrue(invited.stream().anyMatch(e -> tigers.equals(e.get("teamId"))) && invited.stream().anyMatch(e -> lions.equals(e.get("teamId"))));

        // The share prompt closes the screen.
        waitUntil("the share prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_share_msg) != null);
        // Dismissing the share dialog is what closes the screen; idle() runs the main looper so
        // the dismissal has been handled before isFinishing is read.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        idle();
        assertTrue(stepper.isFinishing());
    }

    @Test
    public void aWizardLeftAsItsPointsStepOpensCreatesNothing() throws Exception {
        // Same setup as the first test, minus the unused third team.
        User admin = user("Mala Admin"), captain = user("Joe Captain");
        team("Tigers", captain);
        team("Lions", captain);
        signIn(admin);
        prefs().edit().putBoolean("isRegistered", true).commit();

        ActivityController<TournamentCreateStepperActivity> wizard = wizard("Short Cup");
        TournamentCreateStepperActivity stepper = wizard.get();
        teamsModeAndDates(stepper);
        // After teamsModeAndDates, this second Next lands on the points step.
        stepNext(stepper); // mode and dates
        // Looks up the points step's number field, which exists only once that step is showing.
        view(stepper, R.id.number_button1);

        // The user leaves the wizard within a second of the points step showing, before its guided tour is due.
        wizard.pause().stop().destroy();
        // Advances the main looper's clock by exactly one second, so work posted with a delay of
        // up to a second runs against the destroyed screen; the assertion below then confirms that
        // no tournament of this name was stored.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(server.all("tournaments").stream().noneMatch(t -> "Short Cup".equals(t.get("name"))));
    }

    /** From the main screen's create button, a football tournament of this name: its wizard, at the first step. */
    private static ActivityController<TournamentCreateStepperActivity> wizard(String name) {
        SuperMainBNVActivity main = start(SuperMainBNVActivity.class);
        click(main, R.id.btn_create_tournament);
        TournamentCreateActivity create = (TournamentCreateActivity) next(main);
        type(create, R.id.et_tournament_name, name);
        pickSport(create, "Football");
        click(create, R.id.btn_done);
        // buildActivity takes the intent the create screen sent, and setup() runs the stepper
        // through create, start and resume. The controller is returned rather than the activity so
        // a caller can drive the lifecycle itself, as the second test does.
        return Robolectric.buildActivity(TournamentCreateStepperActivity.class, startedBy(create)).setup();
    }

    /** Tigers and Lions in a knock-out starting in 10 days, ending in 12, entries closing in 5. */
    private static void teamsModeAndDates(TournamentCreateStepperActivity stepper) {
        // Each switch opens a date picker that pickDate answers at once, so every setChecked must
        // be followed by its own pickDate in this order.
        tigersAndLionsKnockOut(stepper);
        ((CompoundButton) view(stepper, R.id.sw_start_date)).setChecked(true);
        pickDate(stepper, 10);
        ((CompoundButton) view(stepper, R.id.sw_end_date)).setChecked(true);
        pickDate(stepper, 12);
        ((CompoundButton) view(stepper, R.id.swc_last_enroll_date)).setChecked(true);
        pickDate(stepper, 5);
    }
}
