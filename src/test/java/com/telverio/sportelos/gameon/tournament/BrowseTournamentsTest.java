/*
 * Checks the two tournament tabs of the main screen's challenges section against data set up on
 * the server. Another user creates a tournament that invites the user's team (which the team
 * accepts), an unrelated tournament and a draft. The user creates a master tournament with two
 * child tournaments. The general tab must show everything except the draft. Opening the master's
 * card must show its own page with its tournaments. The user's own tab must show the accepted
 * tournament and the master but not the unrelated one.
 */
package com.telverio.sportelos.gameon.tournament;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.MultiTournamentInfoActivity;
import com.telverio.sportelos.gameon.activity.TournamentInfoActivity;
import com.telverio.sportelos.gameon.activity.parent.SuperMainBNVActivity;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Browse the tournaments (a master opens its own page) and the user's own; drafts show only to their admins. */
public class BrowseTournamentsTest extends TournamentTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void tournamentsAndMyTournamentsAreListed() throws Exception {
        User me = user("Browsing Captain"), other = user("Other Organiser");
        String myTeam = team("Rovers", me);
        // The other organiser invites the user's team, and the accept call puts the team into that
        // tournament.
        String clubCup = tournament(other, "name", "Rovers Club Cup", "teamList", list(myTeam));
        accept(me, clubCup, myTeam);
        tournament(other, "name", "Strangers Cup");
        // The draft is written straight into the server with only the other organiser as admin, so
        // the browsing user is never its admin.
        server.insert("tournaments", map("name", "Hidden Draft Cup", "sportId", FOOTBALL, "status", "DRAFT", "adminList", list(other.id),
                "createdBy", other.id, "lastEnrollmentDate", System.currentTimeMillis()));
        // The master is created by the browsing user through the private route, with a male and a
        // female football tournament under it.
        Map<String, Object> master = (Map<String, Object>) call("POST", "pri/tournament/master_tournament", me, map("name", "Valley Games",
                "tournamentList", list(map("sportId", FOOTBALL, "tournamentType", "Male"), map("sportId", FOOTBALL, "tournamentType", "Female"))));
        signIn(me);
        // isRegistered is set again here, after signIn.
        prefs().edit().putBoolean("isRegistered", true).commit();

        SuperMainBNVActivity main = start(SuperMainBNVActivity.class);
        ((BottomNavigationView) view(main, R.id.bnv_main)).setSelectedItemId(R.id.nav_challenges);
        ((TabLayout) view(main, R.id.tl_tabs)).getTabAt(2).select();
        RecyclerView all = view(main, R.id.rv_recyclerView);
        // The wait ends when the master's name appears, and then the other names are checked in
        // that same rendered text.
        waitUntil("the tournaments", () -> {
            layOut(all);
            return screenText(all).contains("Valley Games");
        });
        String shown = screenText(all);
        assertTrue(shown, shown.contains("Strangers Cup") && shown.contains("Rovers Club Cup"));
        assertFalse(shown, shown.contains("Hidden Draft Cup"));

        // The master opens its own page, listing its tournaments.
        click(card(all, "Valley Games"));
        MultiTournamentInfoActivity valley = (MultiTournamentInfoActivity) next(main);
        RecyclerView children = view(valley, R.id.rv_tournaments);
        // The test expects three adapter items for a master with two tournaments, and the page
        // text must include "2 Tournaments".
        waitUntil("its tournaments", () -> children.getAdapter() != null && children.getAdapter().getItemCount() == 3);
        layOut(children);
        assertTrue(screenText(children), screenText(children).contains("2 Tournaments"));
        // The opened page must hold the master the server returned, matched by _id.
        assertEquals(master.get("_id"), valley.multipleTournamentModel.get_id());

        ((TabLayout) view(main, R.id.tl_tabs)).getTabAt(3).select();
        RecyclerView mine = view(main, R.id.rv_recyclerView);
        waitUntil("my tournaments", () -> {
            layOut(mine);
            return screenText(mine).contains("Rovers Club Cup");
        });
        assertTrue(screenText(mine).contains("Valley Games"));
        assertFalse(screenText(mine).contains("Strangers Cup"));
        click(card(mine, "Rovers Club Cup"));
        assertEquals(TournamentInfoActivity.class, next(main).getClass());
        // The club cup's stored team list must still hold exactly the one team.
        assertTrue(((List<?>) stored("tournaments", clubCup).get("teamList")).size() == 1);
    }

    /** The card of the list's row showing that tournament. */
    private static View card(RecyclerView list, String name) {
        // Only rows that are attached after layOut are searched. The row's card_view is returned,
        // and the failure message includes the list's text.
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (screenText(row).contains(name) && row.findViewById(R.id.card_view) != null) return row.findViewById(R.id.card_view);
        }
        throw new AssertionError("no card of " + name + " in\n" + screenText(list));
    }
}
