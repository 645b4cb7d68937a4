/*
 * Exercises the team lists of the main screen and the team invitation endpoints. Users and teams
 * are created through TeamTestBase's server helpers; then the app is started signed in as one user
 * and the lists are read. bound asks the adapter to create and bind a holder for any position,
 * whatever the layout shows. shown lays the RecyclerView out and reads only the children it
 * actually attached. The last test drives the invitation API directly and checks who may answer or
 * renew an invitation and with which statuses.
 */
package com.telverio.sportelos.gameon.team;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.TeamInfoActivity;
import com.telverio.sportelos.gameon.activity.parent.SuperMainBNVActivity;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.fragment.tab.TeamMyFragment;
import com.telverio.sportelos.gameon.fragment.tab.TeamsFragment;
import com.telverio.sportelos.gameon.model.team.TeamsModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The team lists of the main screen (all teams, my teams, invitations) and opening a team. */
public class TeamListsTest extends TeamTestBase {

    /** The list fragment on the main screen, as its tabs host it. */
    private static <T extends Fragment> T show(SuperMainBNVActivity home, T fragment) {
        // commitNow adds the fragment synchronously, so its view exists when this method returns
        // and the caller can look up the list straight away.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    /** Row p of the list as its adapter builds and binds it (the rows are laid out one screen high). */
    @SuppressWarnings("unchecked")
    private static View bound(RecyclerView list, int p) {
        // The unchecked cast lets createViewHolder and bindViewHolder accept a plain ViewHolder
        // for any adapter.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // The holder is built with the row's own view type and is never attached to the list. Rows
        // beyond the visible area can therefore still be read.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(p));
        adapter.bindViewHolder(holder, p);
        return holder.itemView;
    }

    private static List<String> names(RecyclerView list, int nameId) {
        List<String> names = new ArrayList<>();
        // One fresh holder is built per position. Rows without a TextView at nameId are skipped,
        // so the result can be shorter than the item count.
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            View name = bound(list, p).findViewById(nameId);
            if (name instanceof android.widget.TextView) names.add(((android.widget.TextView) name).getText().toString());
        }
        return names;
    }

    @Test
    public void browsesAllTeamsAndMyTeamsAndOpensOne() {
        // Alpha invites the mate and Beta has no invitee. The mate accepts only Alpha, so Alpha is
        // the only team in the mate's list while both teams appear under all teams.
        User owner = register("Lata Owner");
        User mate = register("Om Mate");
        String alpha = createTeam(owner, "Alpha Warriors", mate);
        createTeam(owner, "Beta Blasters");
        assertTrue(answer(mate, alpha, "ACCEPTED").isSuccess());
        signIn(mate);
        SuperMainBNVActivity home = start(SuperMainBNVActivity.class);

        TeamsFragment all = show(home, new TeamsFragment());
        RecyclerView allList = all.getView().findViewById(R.id.team_recyclerView);
        waitUntil("all teams", () -> names(allList, R.id.tv_teamname).contains("Beta Blasters"));
        assertTrue(names(allList, R.id.tv_teamname).contains("Alpha Warriors"));

        TeamMyFragment mine = show(home, new TeamMyFragment());
        RecyclerView myList = mine.getView().findViewById(R.id.myteam_recyclerView);
        waitUntil("my teams", () -> names(myList, R.id.tv_teamname).contains("Alpha Warriors"));
        assertEquals(List.of("Alpha Warriors"), names(myList, R.id.tv_teamname));
        // With the owner and the accepted mate, the first row of my teams is expected to read "2
        // Member".
        assertEquals("2 Member", ((android.widget.TextView) bound(myList, 0).findViewById(R.id.tv_teammembers)).getText().toString());

        // The click goes to a view of a holder that bound built and that is not on screen; its
        // listener starts the team page, which next(home) returns.
        click(bound(myList, 0).findViewById(R.id.ll_teamdetail));
        Activity page = next(home);
        assertEquals(TeamInfoActivity.class, page.getClass());
        RecyclerView info = page.findViewById(R.id.rv_team_info);
        // The team page's adapter is set only after its data arrives, so the check guards against
        // null before reading row 0.
        waitUntil("the team page", () -> info.getAdapter() != null && text(row(info, 0)).contains("Alpha Warriors"));
        assertTrue(text(memberRow(info, mate.name)).contains("ACCEPTED"));
    }

    @Test
    public void aRefreshWhileTheFirstPageIsOnItsWayListsEachTeamOnce() throws Exception {
        User owner = register("Quick Owner");
        createTeam(owner, "Gamma Guns");
        createTeam(owner, "Delta Darts");
        signIn(owner);
        SuperMainBNVActivity home = start(SuperMainBNVActivity.class);
        ((BottomNavigationView) home.findViewById(R.id.bnv_main)).setSelectedItemId(R.id.nav_teams);
        TeamsFragment all = (TeamsFragment) home.getSupportFragmentManager().findFragmentById(R.id.fl_container);

        // The user pulls to refresh before the first page has come.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(all.getView().findViewById(R.id.swipe_refresh_layout))).onRefresh();
        // Both the first-page reply and the refresh reply must arrive before the adapter's list is
        // inspected.
        replies("both replies");
        List<String> ids = new ArrayList<>();
        // Null entries are kept as null ids so that the next assertion can detect them.
        for (TeamsModel team : all.teamsAdapter.teamsModels) ids.add(team == null ? null : team.get_id());
        assertFalse(ids.contains(null));
        // A duplicate team makes the HashSet smaller than the list. For example, ids [g, d, g, d]
        // give a set of 2 against a list of 4.
        assertEquals("each team once: " + ids, ids.size(), new HashSet<>(ids).size());
    }

    /** The rows the list shows, by their team names, as laid out on the screen. */
    private static List<String> shown(RecyclerView list) {
        // Only children attached after layout are read, so rows beyond the 8000 px layout height
        // are not included.
        layOut(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.tv_team_name);
            if (name != null) names.add(((android.widget.TextView) name).getText().toString());
        }
        return names;
    }

    private static View shownRow(RecyclerView list, String team) {
        // The index into the names matches the child index only if every child has a tv_team_name.
        // A missing team gives indexOf -1, and getChildAt(-1) returns null.
        return list.getChildAt(shown(list).indexOf(team));
    }

    @Test
    public void answersTwoTeamInvitationsInARowFromTheInvitesPage() {
        User owner = register("Gita Owner");
        User mate = register("Hari Mate");
        String first = createTeam(owner, "Green Giants", mate);
        String second = createTeam(owner, "Red Rockets", mate);
        signIn(mate);
        SuperMainBNVActivity home = start(SuperMainBNVActivity.class);
        ((BottomNavigationView) home.findViewById(R.id.bnv_main)).setSelectedItemId(R.id.nav_invites);
        idle();
        RecyclerView list = home.findViewById(R.id.teamrequest_recyclerView);
        // Both invitations are waiting for the mate, so both rows must be on screen before the
        // first one is answered.
        waitUntil("the invitations", () -> shown(list).containsAll(List.of("Green Giants", "Red Rockets")));

        // Accepting is checked three ways: on the server, by the "Accepted" toast, and by the row
        // leaving the list so that only Red Rockets remains.
        click(shownRow(list, "Green Giants").findViewById(R.id.btn_accepted));
        waitUntil("the acceptance", () -> "ACCEPTED".equals(member(team(owner, first), mate).getInvStatus()));
        waitUntil("the answer shown", () -> "Accepted".equals(lastToast()));
        assertEquals(List.of("Red Rockets"), shown(list));

        click(shownRow(list, "Red Rockets").findViewById(R.id.btn_rejected));
        // Rejecting first asks for confirmation, and the positive button of that dialog sends the
        // refusal.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil("the refusal", () -> "REJECTED".equals(member(team(owner, second), mate).getInvStatus()));
        // The "No Team Invites" text sits in the list's grandparent, so the text is read from that
        // container.
        waitUntil("the empty list", () -> text((View) list.getParent().getParent()).contains("No Team Invites"));
    }

    @Test
    public void anInvitationIsAnsweredOnceByTheInvitedUserAndCanBeRenewed() {
        User owner = register("Ira Owner");
        User mate = register("Jai Mate");
        User other = register("Kabir Other");
        String teamId = createTeam(owner, "Blue Bulls", mate);

        List<Object> userList = new ArrayList<>();
        userList.add(map("userId", mate.id, "invStatus", "ACCEPTED"));
        // A third user answering on the mate's behalf is refused, and the mate's status stays
        // WAITING.
        ResponseData<Object> byOther = call(com.telverio.sportelos.gameon.endpoint.RestApi.teamApi.updateInvitationStatus(other.bearer(), map("_id", teamId, "userList", userList)));
        assertFalse(byOther.isSuccess());
        assertEquals("WAITING", member(team(owner, teamId), mate).getInvStatus());

        // An unknown status is refused, the first valid answer is stored, and a second answer
        // after a rejection is refused, leaving REJECTED.
        assertFalse(answer(mate, teamId, "MAYBE").isSuccess());
        assertTrue(answer(mate, teamId, "REJECTED").isSuccess());
        assertFalse(answer(mate, teamId, "ACCEPTED").isSuccess());
        assertEquals("REJECTED", member(team(owner, teamId), mate).getInvStatus());

        // Inviting again puts the invitation back to WAITING, and it can be accepted then.
        List<Object> invite = new ArrayList<>();
        // The entry adds the mate again as a non-admin member. The owner's call succeeds, while
        // the same call made by the mate fails.
        invite.add(map("add", true, "userid", mate.id, "admin", false));
        assertTrue(call(com.telverio.sportelos.gameon.endpoint.RestApi.teamApi.updateInvitedUser(owner.bearer(), map("_id", teamId, "invUserList", invite))).isSuccess());
        assertEquals("WAITING", member(team(owner, teamId), mate).getInvStatus());
        assertFalse(call(com.telverio.sportelos.gameon.endpoint.RestApi.teamApi.updateInvitedUser(mate.bearer(), map("_id", teamId, "invUserList", invite))).isSuccess());
        assertTrue(answer(mate, teamId, "ACCEPTED").isSuccess());
        assertEquals("ACCEPTED", member(team(owner, teamId), mate).getInvStatus());
    }
}
