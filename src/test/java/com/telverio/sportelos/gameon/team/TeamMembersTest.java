/*
 * Uses the team page as different users: an outsider asking to join, the admin accepting, adding
 * members, editing jersey numbers and roles, and the stats built from stored matches. openTeam
 * starts the page for a team id and waits for its adapter. Each step acts through a member row's
 * menu and is checked twice: on the server through member(team(...)), and on the page after it
 * reloads. Screens the page opens for a result are built by the test from the recorded intent, and
 * their result is passed back with receiveResult.
 */
package com.telverio.sportelos.gameon.team;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ReuseableActivity;
import com.telverio.sportelos.gameon.activity.TeamInfoActivity;
import com.telverio.sportelos.gameon.activity.TeamPlayerEditInfoActivity;
import com.telverio.sportelos.gameon.dialog.TeamMemberDialog;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.fragment.tab.ResultFragment;
import com.telverio.sportelos.gameon.model.sport.SportRoleModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** An admin manages the members and their roles; everyone sees the team's results. */
public class TeamMembersTest extends TeamTestBase {

    /**
     * Waits only for the adapter to be set, not for any row; callers wait again for the content
     * they need.
     */
    private static TeamInfoActivity openTeam(String teamId) {
        TeamInfoActivity page = start(TeamInfoActivity.class, new Intent(app(), TeamInfoActivity.class).putExtra("id", teamId));
        RecyclerView list = page.findViewById(R.id.rv_team_info);
        waitUntil("the team", () -> list.getAdapter() != null);
        return page;
    }

    private static RecyclerView list(TeamInfoActivity page) {
        return page.findViewById(R.id.rv_team_info);
    }

    @Test
    public void adminAcceptsAJoinRequestAddsAMemberAndSetsAJerseyNumber() {
        User owner = register("Kiran Owner");
        User mate = register("Ravi Mate");
        User joiner = register("Joy Joiner");
        User newbie = register("Neha New");
        String teamId = createTeam(owner, "Lakeside", mate);
        // Someone outside the team asks to join from its page.
        signIn(joiner);
        TeamInfoActivity asJoiner = openTeam(teamId);
        // An outsider sees Join. Pressing it stores a JOIN_REQUEST entry and hides the button.
        assertEquals(View.VISIBLE, asJoiner.findViewById(R.id.btn_join_team).getVisibility());
        click(asJoiner, R.id.btn_join_team);
        waitUntil("the join request", () -> member(team(owner, teamId), joiner) != null);
        assertEquals("JOIN_REQUEST", member(team(owner, teamId), joiner).getInvStatus());
        waitUntil("the page without Join", () -> asJoiner.findViewById(R.id.btn_join_team).getVisibility() == View.GONE);

        signIn(owner);
        TeamInfoActivity page = openTeam(teamId);
        // The admin is a member already, so Join stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.btn_join_team).getVisibility());
        assertTrue(text(row(list(page), 0)).contains("Lakeside"));
        // Three entries are counted even though mate only waits and the joiner has only asked.
        assertTrue(text(row(list(page), 1)).contains("3 Member"));

        click(memberRow(list(page), joiner.name).findViewById(R.id.iv_menu));
        // The menu's accept item turns the join request into ACCEPTED.
        clickPopupItem(page.getString(R.string.accept));
        waitUntil("the join request accepted", () -> "ACCEPTED".equals(member(team(owner, teamId), joiner).getInvStatus()));

        // Add a member picked from the app's users.
        click(row(list(page), 1).findViewById(R.id.btn_add_members_list));
        // Item 0 of the add dialog leads to the member picker, and newbie is stored as WAITING.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        pickMembers(page, newbie.id);
        waitUntil("the new member", () -> member(team(owner, teamId), newbie) != null);
        assertEquals("WAITING", member(team(owner, teamId), newbie).getInvStatus());
        // Four member rows (owner, mate, joiner, newbie) plus the page's three other rows.
        waitUntil("the page showing the new member", () -> list(page).getAdapter().getItemCount() == 3 + 4);

        // Edit the mate's jersey number.
        click(memberRow(list(page), mate.name).findViewById(R.id.iv_menu));
        clickPopupItem(page.getString(R.string.edit_name));
        // The page starts the editor for a result; the test builds it from that intent.
        ShadowActivity.IntentForResult edit = Shadows.shadowOf(page).getNextStartedActivityForResult();
        TeamPlayerEditInfoActivity editor = Robolectric.buildActivity(TeamPlayerEditInfoActivity.class, edit.intent).setup().get();
        // The editor opens filled with the member's name.
        assertEquals(mate.name, ((TextView) editor.findViewById(R.id.et_name)).getText().toString());
        type(editor, R.id.et_jersey, "7");
        click(editor, R.id.btn_done);
        Intent edited = resultOf(editor);
        // The server already holds 7 before the page receives the result.
        assertEquals("7", member(team(owner, teamId), mate).getJerseyNumber());
        // Handing the result back makes the page show 7 and sets isUpdated.
        Shadows.shadowOf(page).receiveResult(edit.intent, Shadows.shadowOf(editor).getResultCode(), edited);
        waitUntil("the jersey number on the page", () -> "7".equals(((TextView) memberRow(list(page), mate.name).findViewById(R.id.tv_jersey_no)).getText().toString()));
        assertTrue(page.isUpdated);

        // The same number for another member is refused, and the editor stays open.
        click(memberRow(list(page), joiner.name).findViewById(R.id.iv_menu));
        clickPopupItem(page.getString(R.string.edit_name));
        TeamPlayerEditInfoActivity taken = Robolectric.buildActivity(TeamPlayerEditInfoActivity.class,
                Shadows.shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
        type(taken, R.id.et_jersey, "7");
        click(taken, R.id.btn_done);
        // The server refuses a number another member holds. The page shows the error toast, the
        // editor stays open, and the joiner keeps no number.
        waitUntil("the refusal", () -> "Team Edit Info API Error. ".equals(lastToast()));
        assertFalse(taken.isFinishing());
        assertNull(member(team(owner, teamId), joiner).getJerseyNumber());
    }

    /**
     * Opens the role dialog from a member's menu, clicks the role rows at the given positions in
     * order, saves and waits for the dialog to close; clicking a position twice undoes it.
     */
    private static void saveRoles(TeamInfoActivity page, String memberName, boolean reloadWhileOpen, int... toggle) {
        click(memberRow(list(page), memberName).findViewById(R.id.iv_menu));
        clickPopupItem(page.getString(R.string.role));
        TeamMemberDialog dialog = (TeamMemberDialog) page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TeamMemberDialog).findFirst().get();
        waitUntil("the roles", () -> dialog.roleFragment != null && dialog.roleFragment.getView() != null);
        if (reloadWhileOpen) {
            // The page's data comes again while the dialog is open, as after the reply to an earlier change.
            page.getTeam();
            // No running OkHttp calls is how the reload is known to be finished before any row is
            // touched.
            waitUntil("the reload", () -> RestApi.okHttpClient.dispatcher().runningCallsCount() == 0);
        }
        RecyclerView roles = dialog.roleFragment.getView().findViewById(R.id.role_recyclerView);
        for (int position : toggle) {
            click(row(roles, position).findViewById(R.id.ll_player));
        }
        click(dialog.roleFragment.getView().findViewById(R.id.btn_save_role));
        waitUntil("the dialog to close", () -> page.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof TeamMemberDialog));
    }

    /**
     * Missing roles give an empty list, so comparisons work either way.
     */
    private static List<String> roleIds(InvitedMemberModel member) {
        List<String> ids = new ArrayList<>();
        if (member.getSportRoles() != null) for (SportRoleModel r : member.getSportRoles()) ids.add(r.get_id());
        return ids;
    }

    @Test
    public void rolesToggleOnAndOffAndOnlyTheTickedOnesAreKept() {
        User owner = register("Uma Owner");
        User mate = register("Dev Mate");
        String teamId = createTeam(owner, "Harbour", mate);
        signIn(owner);
        TeamInfoActivity page = openTeam(teamId);

        // Batsman (0) on, Bowler (1) on and off again.
        saveRoles(page, mate.name, false, 0, 1, 1);
        // Toggles 0, 1, 1 leave only Batsman.
        assertEquals(List.of(BATSMAN), roleIds(member(team(owner, teamId), mate)));

        // Opened again, Batsman starts ticked: untick it and tick Bowler, while the page reloads.
        saveRoles(page, mate.name, true, 0, 1);
        // Toggling 0 and 1 swaps Batsman for Bowler even though the page's data reloaded while the
        // dialog was open.
        assertEquals(List.of(BOWLER), roleIds(member(team(owner, teamId), mate)));
        assertTrue(page.isUpdated);
    }

    @Test
    public void statsCountTheTeamsCompletedMatches() throws Exception {
        User owner = register("Sam Owner");
        String teamId = createTeam(owner, "Northside");
        String rivalId = createTeam(owner, "Southside");
        // Seen from Northside, the stored matches are a win as first side, a loss as second side,
        // a tie with no winner and another win. The scheduled match is not counted. They are one
        // second apart, so their order is fixed.
        long t = System.currentTimeMillis();
        storeMatch(teamId, rivalId, "COMPLETED", teamId, t - 4000);
        storeMatch(rivalId, teamId, "COMPLETED", rivalId, t - 3000);
        storeMatch(teamId, rivalId, "COMPLETED", null, t - 2000);
        storeMatch(teamId, rivalId, "COMPLETED", teamId, t - 1000);
        storeMatch(teamId, rivalId, "SCHEDULED", null, t);
        signIn(owner);
        TeamInfoActivity page = openTeam(teamId);

        RecyclerView list = list(page);
        // Those four give WON 2, LOST 1 and TIE 1.
        waitUntil("the stats", () -> text(row(list, 1)).contains("WON 2"));
        String stats = text(row(list, 1));
        assertTrue(stats, stats.contains("LOST 1") && stats.contains("TIE 1"));
        RecyclerView recent = row(list, 1).findViewById(R.id.rv_recent_matches);
        // Only the four completed matches are listed. Rows 0 to 2 show W, L and T, matching the
        // matches stored first to third, so the list runs oldest first.
        assertEquals(4, recent.getAdapter().getItemCount());
        assertEquals("W", ((TextView) row(recent, 0).findViewById(R.id.tv_indicator)).getText().toString());
        assertEquals("L", ((TextView) row(recent, 1).findViewById(R.id.tv_indicator)).getText().toString());
        assertEquals("T", ((TextView) row(recent, 2).findViewById(R.id.tv_indicator)).getText().toString());

        click(row(list, 1).findViewById(R.id.btn_all_matches));
        Intent all = Shadows.shadowOf(page).getNextStartedActivity();
        // All matches opens ReuseableActivity hosting ResultFragment, with the four completed
        // matches in its bundle.
        assertEquals(ReuseableActivity.class.getName(), all.getComponent().getClassName());
        assertEquals(ResultFragment.class.getName(), all.getStringExtra("fragmentName"));
        assertEquals(4, ((List<?>) all.getBundleExtra("fragmentBundle").getSerializable("matchOverviewModels")).size());
    }
}
