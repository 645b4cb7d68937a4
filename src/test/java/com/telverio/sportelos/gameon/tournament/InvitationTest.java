/*
 * Follows one tournament invitation from the captain's side to the organiser's side. The captain
 * opens the invitation from the invites tab, views the tournament page, and then rejects the
 * invitation from the row of that list. The server must record REJECTED for the team and the
 * invitation must leave the list. The test then signs in as the organiser and opens the tournament
 * page, whose Teams tab must show the refusal.
 */
package com.telverio.sportelos.gameon.tournament;

import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.TournamentInfoActivity;
import com.telverio.sportelos.gameon.activity.parent.SuperMainBNVActivity;
import com.telverio.sportelos.gameon.fragment.tab.TournamentTeamsFragment;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A captain looks at the tournament an invitation is for, then turns it down; the organiser sees the refusal. */
public class InvitationTest extends TournamentTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void captainOpensTheInvitedTournamentAndRejectsIt() throws Exception {
        User admin = user("Invite Admin"), captain = user("Busy Captain");
        String eagles = team("Eagles", captain);
        String cup = tournament(admin, "name", "Autumn Cup", "mode", "MANUAL", "teamList", list(eagles));
        signIn(captain);
        prefs().edit().putBoolean("isRegistered", true).commit();

        SuperMainBNVActivity main = start(SuperMainBNVActivity.class);
        ((BottomNavigationView) view(main, R.id.bnv_main)).setSelectedItemId(R.id.nav_invites);
        ((TabLayout) view(main, R.id.tl_tabs)).getTabAt(1).select();
        RecyclerView invites = view(main, R.id.rv_recyclerView);
        waitUntil("the invitation", () -> invites.getAdapter() != null && screenText(invites).contains("Autumn Cup"));

        layOut(invites);
        // The first child is used because the only invitation set up is the one for this
        // tournament.
        View row = invites.getChildAt(0);
        click(row.findViewById(R.id.card_view));
        TournamentInfoActivity page = (TournamentInfoActivity) next(main);
        waitUntil("the tournament page", () -> page.tournamentModel != null && page.tournamentTeamsFragment != null);
        assertEquals("Autumn Cup", text(page, R.id.tv_tournament_name));

        // The row found before the page opened is clicked again, so the rejection is made from the
        // invites list, not from the tournament page.
        click(row.findViewById(R.id.btn_tnmt_reject));
        answer(DialogInterface.BUTTON_POSITIVE);
        // Entry 0 is the only team in the tournament's list, so its userAction is the captain's
        // answer.
        waitUntil("the answer", () -> "REJECTED".equals(((List<Map<String, Object>>) stored("tournaments", cup).get("teamList")).get(0).get("userAction")));
        waitUntil("the invitation to leave the list", () -> !screenText(invites).contains("Autumn Cup"));

        // The organiser's Teams tab shows the refusal.
        signIn(admin);
        TournamentInfoActivity organiser = start(TournamentInfoActivity.class, intent(TournamentInfoActivity.class).putExtra("_id", cup));
        waitUntil("the teams tab", () -> organiser.tournamentTeamsFragment != null && organiser.tournamentTeamsFragment.getView() != null);
        RecyclerView teams = OfficialsAndTeamsTest.tab(organiser, TournamentTeamsFragment.class).findViewById(R.id.rv_match_info);
        // The test waits for more than one item, because the refusal text is checked only after
        // the team row itself is bound.
        waitUntil("the teams", () -> teams.getAdapter() != null && teams.getAdapter().getItemCount() > 1);
        layOut(teams);
        assertTrue(screenText(teams), screenText(teams).contains("Team Denied"));
    }
}
