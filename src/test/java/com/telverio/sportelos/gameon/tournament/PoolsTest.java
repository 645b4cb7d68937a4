/*
 * Exercises pool scheduling for a six-team league. First it checks that viewing the schedule tab
 * before scheduling creates no matches. It then picks the pool and qualifier counts, checking the
 * match figures, and takes the pools the pool screen makes back to scheduling. After creating the
 * fixtures, it plays out one pool and checks that its places reach the semi finals. Spinner
 * choices need real selection, so a system property is set before each test and cleared after it.
 * A choose helper forces a layout pass after each selection.
 */
package com.telverio.sportelos.gameon.tournament;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.PoolActivity;
import com.telverio.sportelos.gameon.activity.TournamentInfoActivity;
import com.telverio.sportelos.gameon.activity.TournamentMatchBracketActivity;
import com.telverio.sportelos.gameon.activity.TournamentSchedulingActivity;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.fragment.tab.TournamentScheduleFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Pools for a league whose page was opened first; the fixture figures with pools and qualifiers, the pools the pool screen makes, and the knock-out the pool places feed. */
public class PoolsTest extends TournamentTestBase {

    /** Spinners tell their listener of a new selection when laid out, as on a device (the screen sets selections from its listeners). */
    @Before
    public void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void defaultSpinnerSelection() {
        // Clearing the property puts other tests back on the default spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void twoPoolsOfThreeSendTheirTopTwoToTheSemiFinals() throws Exception {
        User admin = user("Pool Admin");
        List<Object> teams = new ArrayList<>();
        // The pool screen splits the six teams in this order, three to a pool.
        for (String name : new String[]{"Ants", "Bees", "Cats", "Dogs", "Eels", "Fish"}) teams.add(team(name, admin));
        String cup = tournament(admin, "name", "League Cup", "mode", "ROUND_ROBIN", "teamList", teams);
        for (Object t : teams) accept(admin, cup, (String) t);
        signIn(admin);

        // The page's schedule tab reads the league's matches before the admin schedules it: reading draws none.
        TournamentInfoActivity page = start(TournamentInfoActivity.class, intent(TournamentInfoActivity.class).putExtra("_id", cup));
        // The wait ends once the schedule list has an adapter, showing the tab has loaded. The
        // empty match list after that shows that loading created none.
        waitUntil("the schedule tab", () -> page.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof TournamentScheduleFragment
                && ((RecyclerView) f.getView().findViewById(R.id.fixtures_recyclerView)).getAdapter() != null));
        assertTrue(matchesOf(cup).isEmpty());
        Shadows.shadowOf(page).clickMenuItem(R.id.action_schedule_tournament);
        TournamentSchedulingActivity scheduling = (TournamentSchedulingActivity) next(page);
        waitUntil("the league", () -> scheduling.tournamentModel != null);
        choose(scheduling, R.id.sp_poolCount, "2");
        // Two pools with two qualifiers each give four qualifiers.
        choose(scheduling, R.id.sp_qualifier, "2");
        // 3 + 3 pool matches, then 2 semi finals and a final among the 4 qualifiers.
        assertEquals("9 Matches", text(scheduling, R.id.tv_matches));
        // Each round is shown as its name followed by its number of matches.
        assertEquals("Round 1\n6\nSemi Final\n2\nFinal\n1", screenText(view(scheduling, R.id.rv_rounds)));

        click(scheduling, R.id.btn_done);
        PoolActivity pools = (PoolActivity) next(scheduling);
        RecyclerView cards = view(pools, R.id.rv_pools);
        layOut(cards);
        assertEquals("Pool A\n3 Teams\nAnts\nBees\nCats\nPool B\n3 Teams\nDogs\nEels\nFish", screenText(cards));
        click(pools, R.id.btn_done);
        returnResult(pools, scheduling);
        // Once the pools are stored, the done button's text changes to Create Fixture, and the
        // wait polls for that.
        waitUntil("the pools", () -> "Create Fixture".equals(text(scheduling, R.id.btn_done)));
        // Cats (index 2) is in pool A and Dogs (index 3) in pool B.
        assertEquals("A", entryPool(cup, (String) teams.get(2)));
        assertEquals("B", entryPool(cup, (String) teams.get(3)));

        click(scheduling, R.id.btn_done);
        TournamentMatchBracketActivity bracket = (TournamentMatchBracketActivity) next(scheduling);
        waitUntil("the fixtures", () -> matchesOf(cup).size() == 9);
        List<Map<String, Object>> semis = matchesOf(cup).stream().filter(m -> "Semi Final".equals(m.get("round"))).collect(Collectors.toList());
        // The semi finals cross the pools: A1 plays B2, and B1 plays A2.
        assertEquals("A1 B2 B1 A2", semis.get(0).get("firstTeamPlaceholder") + " " + semis.get(0).get("secondTeamPlaceholder")
                + " " + semis.get(1).get("firstTeamPlaceholder") + " " + semis.get(1).get("secondTeamPlaceholder"));

        // Pool A played out: Cats beat both, Ants beat Bees. Its places reach the semi finals.
        for (Map<String, Object> m : matchesOf(cup)) {
            if (!"A".equals(m.get("pool"))) continue;
            // The winner of each pool A match is Cats when Cats plays, otherwise Ants, in the
            // Ants–Bees match. That leaves Cats with 2 wins as A1, Ants with 1 as A2 and Bees with
            // 0.
            String winner = teams.get(2).equals(m.get("firstTeam")) || teams.get(2).equals(m.get("secondTeam")) ? (String) teams.get(2) : (String) teams.get(0);
            call("PUT", "pri/match/" + m.get("_id"), admin, map("matchStatusInfo", map("status", "COMPLETED", "winningTeam", winner)));
        }
        String auth = "BEARER " + admin.auth;
        // The matches are fetched once through the app's API with the admin's bearer token. The
        // semi-final checks below expect the stored semis to carry pool A's places after that.
        RestApi.tournamentApi.getTournamentMatches(auth, cup, admin.id).execute();
        semis = matchesOf(cup).stream().filter(m -> "Semi Final".equals(m.get("round"))).collect(Collectors.toList());
        assertEquals(teams.get(2), semis.get(0).get("firstTeam"));
        assertEquals(teams.get(0), semis.get(1).get("secondTeam"));
        // Pool B is not played, so B2 is not filled in yet.
        assertTrue(semis.get(0).get("secondTeam") == null);
        assertTrue(bracket.tournamentBracketsFragment != null);
    }

    private static void choose(Activity screen, int spinnerId, String value) {
        Spinner spinner = view(screen, spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (value.equals(spinner.getItemAtPosition(i))) {
                // setSelection is followed by a measure and layout of the window's decor view at a
                // fixed 1080 × 1920. With real spinner selection the listener is only told on
                // layout. idle then runs whatever the listener started.
                spinner.setSelection(i);
                View root = screen.getWindow().getDecorView();
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 1080, 1920);
                idle();
                return;
            }
        }
        throw new AssertionError("no " + value);
    }

    @SuppressWarnings("unchecked")
    private static String entryPool(String cup, String team) {
        // Returns the pool letter stored on the team's entry, or null if the team has no entry.
        for (Map<String, Object> e : (List<Map<String, Object>>) stored("tournaments", cup).get("teamList")) {
            if (team.equals(e.get("teamId"))) return (String) e.get("pool");
        }
        return null;
    }
}
