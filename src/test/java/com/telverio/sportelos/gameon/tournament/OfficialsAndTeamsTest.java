/*
 * Drives a tournament's page, TournamentInfoActivity, reaching its tabs through tab(), which finds
 * a support fragment by class among the page's fragments. The first test, as admin, adds a score
 * keeper from the info tab's admin row, removes one team through the menu's remove screen, and
 * enters a team by hand from the teams tab, polling the server after each change. The second
 * changes the tournament on the server behind the page and checks that the accept button stays
 * when the server refuses. The third opens a tournament stored with no adminList and checks that a
 * team row opens the team's page.
 */
package com.telverio.sportelos.gameon.tournament;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ManualTeamActivity;
import com.telverio.sportelos.gameon.activity.RemoveTeamActivity;
import com.telverio.sportelos.gameon.activity.TeamInfoActivity;
import com.telverio.sportelos.gameon.activity.TournamentInfoActivity;
import com.telverio.sportelos.gameon.activity.TournamentSkAdminListActivity;
import com.telverio.sportelos.gameon.fragment.tab.TournamentInfoFragment;
import com.telverio.sportelos.gameon.fragment.tab.TournamentTeamsFragment;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** From the tournament's page, add a score keeper, remove a team and enter a team by hand. */
public class OfficialsAndTeamsTest extends TournamentTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void adminManagesOfficialsAndTeams() throws Exception {
        User admin = user("Hari Admin"), scorer = user("Sunil Scorer");
        String tigers = team("Tigers", admin), lions = team("Lions", admin);
        // Two teams are invited in MANUAL mode through the create route; the tournament id comes
        // back from the master route's reply.
        String cup = tournament(admin, "name", "Hill Cup", "mode", "MANUAL", "teamList", list(tigers, lions));
        signIn(admin);

        TournamentInfoActivity page = start(TournamentInfoActivity.class, intent(TournamentInfoActivity.class).putExtra("_id", cup));
        waitUntil("the tournament", () -> page.tournamentModel != null);
        RecyclerView info = tab(page, TournamentInfoFragment.class).findViewById(R.id.rv_match_info);
        waitUntil("the info", () -> info.getAdapter() != null && info.getAdapter().getItemCount() > 0);
        layOut(info);
        // The admin row is an item inside the info list, so it can be found only after the list is
        // laid out.
        click(info.findViewById(R.id.ll_admin_list));
        TournamentSkAdminListActivity officials = (TournamentSkAdminListActivity) next(page);
        click(officials, R.id.iv_tournament_add_member);
        pickMembers(officials, scorer.id);
        // The score keeper is saved without blocking the test, so the stored scoreKeeperList is
        // polled until it holds the new member's id.
        waitUntil("the score keeper", () -> ((List<?>) stored("tournaments", cup).get("scoreKeeperList")).contains(scorer.id));

        Shadows.shadowOf(page).clickMenuItem(R.id.action_remove_team);
        RemoveTeamActivity remove = (RemoveTeamActivity) next(page);
        RecyclerView teams = view(remove, R.id.my_recycler_view);
        waitUntil("the teams", () -> teams.getAdapter() != null && teams.getAdapter().getItemCount() >= 2);
        layOut(teams);
        // Only laid-out rows are checked, and each row whose text contains Lions has its checkbox
        // ticked.
        for (int i = 0; i < teams.getChildCount(); i++) {
            View row = teams.getChildAt(i);
            if (screenText(row).contains("Lions")) click(((CheckBox) row.findViewById(R.id.chkSelected)));
        }
        click(remove, R.id.btnShow);
        // Confirms the removal in the dialog that btnShow opened.
        answer(DialogInterface.BUTTON_POSITIVE);
        // teamList entries are maps keyed by teamId; one entry left means Lions was removed and
        // Tigers stayed.
        waitUntil("the team to leave", () -> ((List<Map<String, Object>>) stored("tournaments", cup).get("teamList")).size() == 1);
        assertEquals(tigers, ((List<Map<String, Object>>) stored("tournaments", cup).get("teamList")).get(0).get("teamId"));

        RecyclerView teamsTab = tab(page, TournamentTeamsFragment.class).findViewById(R.id.rv_match_info);
        waitUntil("the teams tab", () -> teamsTab.getAdapter() != null && teamsTab.getAdapter().getItemCount() > 1);
        layOut(teamsTab);
        click(teamsTab.findViewById(R.id.btn_add_trnmnt_team));
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Add Manual
        ManualTeamActivity manual = (ManualTeamActivity) next(page);
        type(manual, R.id.et_teamname, "Village XI");
        type(manual, R.id.et_representative_name, "Gopal");
        type(manual, R.id.et_representative_email, "gopal@mail.example");
        click(manual, R.id.btn_send);
        // The hand-entered team is appended after Tigers, so it is entry 1.
        waitUntil("the new team", () -> ((List<Map<String, Object>>) stored("tournaments", cup).get("teamList")).size() == 2);
        Map<String, Object> entry = ((List<Map<String, Object>>) stored("tournaments", cup).get("teamList")).get(1);
        Map<String, Object> village = stored("teams", (String) entry.get("teamId"));
        assertEquals("Village XI", village.get("name"));
        // A hand-entered team is flagged manual, and its first invited user is the admin who
        // entered it.
        assertEquals(true, village.get("manual"));
        assertEquals("ACCEPTED", entry.get("adminAction"));
        assertTrue(((List<Map<String, Object>>) village.get("invUserList")).get(0).get("userid").equals(admin.id));
    }

    @Test
    public void anAcceptanceTheServerRefusesLeavesTheTeamWaiting() throws Exception {
        User admin = user("Gita Admin");
        String tigers = team("Tigers", admin);
        // Inserted straight into the server's collection, bypassing the create route: Tigers has
        // already accepted on the team side, and no adminAction is set.
        String cup = server.insert("tournaments", map("name", "Gate Cup", "sportId", FOOTBALL, "status", "PUBLISHED", "adminList", list(admin.id),
                "teamList", list(map("teamId", tigers, "userAction", "ACCEPTED"))));
        signIn(admin);
        TournamentInfoActivity page = start(TournamentInfoActivity.class, intent(TournamentInfoActivity.class).putExtra("_id", cup));
        waitUntil("the tournament", () -> page.tournamentModel != null);
        RecyclerView teamsTab = tab(page, TournamentTeamsFragment.class).findViewById(R.id.rv_match_info);
        waitUntil("the teams tab", () -> teamsTab.getAdapter() != null && teamsTab.getAdapter().getItemCount() > 1);
        // Meanwhile another admin takes the team out of the tournament: the server refuses the acceptance.
        call("PUT", "pri/tournament/aaction/" + cup, admin, map("removeTeam", true, "teamList", list(tigers)));
        click(row(teamsTab, "Tigers").findViewById(R.id.iv_tournament_team_accept));
        replies("the reply");
        // After the refusal the accepted label stays hidden and the accept button stays visible.
        assertEquals(View.GONE, row(teamsTab, "Tigers").findViewById(R.id.tv_admin_accept).getVisibility());
        assertEquals(View.VISIBLE, row(teamsTab, "Tigers").findViewById(R.id.iv_tournament_team_accept).getVisibility());
    }

    @Test
    public void aTournamentWithoutAnAdminListShowsItsTeamsAndOpensTheirPages() throws Exception {
        User fan = user("Tara Fan");
        String tigers = team("Tigers", fan);
        // Stored with no adminList at all, and the signed-in user is a team admin, not a
        // tournament admin.
        String cup = server.insert("tournaments", map("name", "Crossroads Cup", "sportId", FOOTBALL, "status", "PUBLISHED", "playerVerificationRequired", true,
                "teamList", list(map("teamId", tigers, "adminAction", "ACCEPTED", "userAction", "ACCEPTED"))));
        signIn(fan);
        TournamentInfoActivity page = start(TournamentInfoActivity.class, intent(TournamentInfoActivity.class).putExtra("_id", cup));
        waitUntil("the tournament", () -> page.tournamentModel != null);
        RecyclerView teamsTab = tab(page, TournamentTeamsFragment.class).findViewById(R.id.rv_match_info);
        // The rows appear only after loading and layout, so the list is laid out again on every
        // poll.
        waitUntil("the teams tab", () -> {
            layOut(teamsTab);
            return screenText(teamsTab).contains("Tigers");
        });
        click(row(teamsTab, "Tigers").findViewById(R.id.ll_item_teaminfo));
        // Tapping the row must start the team's page, read from the intent the tournament page
        // sent.
        assertEquals(TeamInfoActivity.class.getName(), startedBy(page).getComponent().getClassName());
    }

    /** The view of the page's tab that shows this fragment. */
    static View tab(Activity page, Class<? extends Fragment> type) {
        // The cast requires the page to be a FragmentActivity. Fragments of the type whose view is
        // not yet created are skipped, and if none qualifies the test fails with the type's name.
        for (Fragment f : ((androidx.fragment.app.FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return f.getView();
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }
}
