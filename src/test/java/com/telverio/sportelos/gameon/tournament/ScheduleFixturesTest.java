/*
 * Schedules a five-team knock-out. The scheduling screen's figures are checked first; then the
 * bracket screen is built from the intent that scheduling sends, with column() and cell() reaching
 * its first column's list. One real match is given a date and time while the bracket screen is
 * stopped and restarted, and the first seed's bye is completed so its team moves to the semi
 * final. Match state is read back from the server through matchesOf and stored.
 */
package com.telverio.sportelos.gameon.tournament;

import android.content.DialogInterface;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.TournamentInfoActivity;
import com.telverio.sportelos.gameon.activity.TournamentMatchBracketActivity;
import com.telverio.sportelos.gameon.activity.TournamentSchedulingActivity;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.fragment.BracketsColomnFragment;
import com.telverio.sportelos.gameon.util.BracketsCellViewHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Schedule a knock-out: the fixture figures, the drawn bracket with its byes, a bye given and a match set at the ground. */
public class ScheduleFixturesTest extends TournamentTestBase {

    @Test
    public void knockOutOfFiveGetsThreeByesAndAScheduledMatch() throws Exception {
        User admin = user("Dev Admin");
        List<Object> teams = new ArrayList<>();
        // Teams are added in seed order, so Tigers is seed 1 and Bears and Wolves are seeds 4 and
        // 5.
        for (String name : new String[]{"Tigers", "Lions", "Eagles", "Bears", "Wolves"}) teams.add(team(name, admin));
        String ground = server.insert("resources", map("name", "City Ground"));
        // The ground is set on the tournament; it is expected on the scheduled match later without
        // ever being picked.
        String cup = tournament(admin, "name", "Five Cup", "resourceId", ground, "teamList", teams);
        // The admin runs every team, so it accepts each invitation through the team-side route,
        // and all five enter the draw.
        for (Object t : teams) accept(admin, cup, (String) t);
        signIn(admin);

        TournamentInfoActivity page = start(TournamentInfoActivity.class, intent(TournamentInfoActivity.class).putExtra("_id", cup));
        waitUntil("the tournament", () -> page.tournamentModel != null);
        Shadows.shadowOf(page).clickMenuItem(R.id.action_schedule_tournament);
        TournamentSchedulingActivity scheduling = (TournamentSchedulingActivity) next(page);
        // With 5 teams the draw is padded to 8 slots: 8 − 5 = 3 byes, log2 8 = 3 rounds, and 5 − 1
        // = 4 real matches, split 1 in round 1, 2 in the semi finals and 1 in the final.
        waitUntil("the fixture figures", () -> text(scheduling, R.id.tv_total_team).equals("5 Teams"));
        assertEquals("4 Matches", text(scheduling, R.id.tv_matches));
        assertEquals("3", text(scheduling, R.id.tv_total_round));
        assertEquals("3", text(scheduling, R.id.tv_total_byes));
        assertEquals("Round 1\n1\nSemi Final\n2\nFinal\n1", screenText(view(scheduling, R.id.rv_rounds)));

        click(scheduling, R.id.btn_done);
        // The controller is kept so the screen can be stopped and restarted further down.
        ActivityController<TournamentMatchBracketActivity> bracketScreen = Robolectric.buildActivity(TournamentMatchBracketActivity.class, startedBy(scheduling)).setup();
        TournamentMatchBracketActivity bracket = bracketScreen.get();
        // Column 0 is ready once its adapter exists and lists four slots: three byes and one real
        // match.
        waitUntil("the bracket", () -> column(bracket, 0) != null && column(bracket, 0).getColomnList().size() == 4);
        // Seeds 1-3 have byes; seeds 4 and 5 play.
        assertEquals(7, matchesOf(cup).size());
        // Row 0 is the first bye slot and row 3 the only real match.
        BracketsCellViewHolder bye = cell(bracket, 0, 0), match = cell(bracket, 0, 3);
        assertEquals("BYE", bye.getTeamOneName().getText().toString());
        assertEquals("Tigers", bye.getTeamTwoName().getText().toString());
        assertEquals("Bears", match.getTeamOneName().getText().toString());
        assertEquals("Wolves", match.getTeamTwoName().getText().toString());

        // The real match gets a date and time at the tournament's ground.
        click(match.getIv_schedule());
        // The schedule dialog is a support DialogFragment added to the bracket screen.
        DialogFragment dialog = (DialogFragment) bracket.getSupportFragmentManager().findFragmentByTag("");
        assertNotNull(dialog);
        click(dialog.getView().findViewById(R.id.ll_reschedule_date));
        Calendar day = Calendar.getInstance();
        // Three days ahead, answered straight through the picker fragments' listeners.
        day.add(Calendar.DATE, 3);
        ((android.app.DatePickerDialog.OnDateSetListener) bracket.getSupportFragmentManager().findFragmentByTag("datePicker"))
                .onDateSet(null, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        ((android.app.TimePickerDialog.OnTimeSetListener) bracket.getSupportFragmentManager().findFragmentByTag("timePicker"))
                .onTimeSet((TimePicker) null, 17, 30);
        // The admin leaves the screen before the server has answered, and comes back.
        dialog.getView().findViewById(R.id.btn_choose_team).performClick();
        // Stopping right after the click means the reply arrives while the screen is stopped;
        // afterwards the dialog must no longer be attached.
        bracketScreen.pause().stop();
        String bearsWolves = column(bracket, 0).getColomnList().get(3).get_id();
        // Waits for the stored time and for OkHttp to have no running calls, so nothing is still
        // in flight when the screen resumes.
        waitUntil("the match time", () -> stored("matches", bearsWolves).get("scheduleTime") != null
                && RestApi.okHttpClient.dispatcher().runningCallsCount() == 0);
        idle();
        bracketScreen.start().resume();
        idle();
        assertFalse(dialog.isAdded());
        assertEquals(ground, stored("matches", bearsWolves).get("resourceId"));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(((Number) stored("matches", bearsWolves).get("scheduleTime")).longValue());
        // onTimeSet was given 17:30, and the stored time is read back in the same default time
        // zone.
        assertEquals(17, at.get(Calendar.HOUR_OF_DAY));

        // The first seed is given its bye and reaches the semi final.
        int tigersRow = 0;
        while (column(bracket, 0).getColomnList().get(tigersRow).getFirstTeamPlaceholder() == null) tigersRow++;
        // The scan stops at the first row of column 0 whose first team placeholder is set.
        String tigersBye = column(bracket, 0).getColomnList().get(tigersRow).get_id();
        click(cell(bracket, 0, tigersRow).getIv_tick());
        answer(DialogInterface.BUTTON_POSITIVE);
        // matchStatusInfo is a nested map on the stored match; a bye counts as given once its
        // status reads COMPLETED.
        waitUntil("the bye", () -> "COMPLETED".equals(((Map<?, ?>) stored("matches", tigersBye).get("matchStatusInfo")).get("status")));
        // teams.get(0) is the Tigers id, expected as the first team of a semi final.
        waitUntil("the semi final to take the winner", () -> matchesOf(cup).stream()
                .anyMatch(m -> "Semi Final".equals(m.get("round")) && teams.get(0).equals(m.get("firstTeam"))));
        // Giving the bye must not add a second final.
        assertTrue(matchesOf(cup).stream().filter(m -> "Final".equals(m.get("round"))).count() == 1);
    }

    /**
     * Returns null, rather than failing, until the bracket fragment, its section adapter and the
     * column's own adapter all exist and the column reports the requested section number; callers
     * poll on this with waitUntil.
     */
    private static BracketsColomnFragment column(TournamentMatchBracketActivity bracket, int number) {
        if (bracket.tournamentBracketsFragment == null || bracket.tournamentBracketsFragment.sectionAdapter == null) return null;
        BracketsColomnFragment column = bracket.tournamentBracketsFragment.getBracketsFragment(number);
        return column != null && column.getSectionNumber() == number && column.adapter != null ? column : null;
    }

    private static BracketsCellViewHolder cell(TournamentMatchBracketActivity bracket, int column, int row) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the list is laid out first.
        RecyclerView list = (RecyclerView) column(bracket, column).getView().findViewById(R.id.rv_score_board);
        layOut(list);
        return (BracketsCellViewHolder) list.findViewHolderForAdapterPosition(row);
    }
}
