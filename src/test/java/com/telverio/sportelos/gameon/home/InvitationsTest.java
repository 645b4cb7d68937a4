/*
 * Seeds one pending invitation of each kind for the logged-in user and answers them tab by tab in
 * the main screen's invites section. Each answer is checked in the stored record. The second test
 * opens the team invites page as a notification does, through ReuseableActivity with a fragment
 * name, and rejects through the confirmation dialog. Answers are sent asynchronously, so every
 * check polls the server or the last toast.
 */
package com.telverio.sportelos.gameon.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ReuseableActivity;
import com.telverio.sportelos.gameon.activity.parent.SuperMainBNVActivity;
import com.telverio.sportelos.gameon.fragment.tab.TeamInviteFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Answering team, tournament and challenge invitations, on the main screen and on the screen a notification opens. */
public class InvitationsTest extends HomeTestBase {

    /**
     * Reads the user's invStatus from the team's stored invUserList; if the user is not listed,
     * the test fails rather than getting null.
     */
    private String memberStatus(String teamId, String user) {
        for (Object o : (List<?>) record("teams", teamId).get("invUserList")) {
            Map<?, ?> m = (Map<?, ?>) o;
            if (user.equals(m.get("userid"))) {
                return (String) m.get("invStatus");
            }
        }
        throw new AssertionError("not a member");
    }

    /**
     * Taps a button in the first row; every list used here is expected to hold exactly one row.
     */
    private static void clickRow(Activity screen, int listId, int buttonId) {
        RecyclerView rv = list(screen, listId);
        click(row(rv, 0).findViewById(buttonId));
    }

    @Test
    public void invitationsAreAnsweredFromTheInvitesSection() throws Exception {
        // The captain registers before login, so the session kept belongs to the invited player.
        String captain = register("Visiting Captain");
        String me = login("Invited Player");
        // The captain owns the team and the player is WAITING in it, which makes it a pending team
        // invite.
        String invitingTeam = teamWith("Visitors", captain, "WAITING", me);
        String myTeam = team("Hosts", me);
        // The admin side has accepted the user's team while its userAction is still WAITING, so
        // the tournament waits on the user's answer.
        String tournament = server.insert("tournaments", map("name", "Winter Cup", "sportId", CRICKET, "domainId", domainId, "createdBy", captain,
                "teamList", List.of(map("teamId", myTeam, "adminAction", "ACCEPTED", "userAction", "WAITING"))));
        String ground = server.insert("resources", map("name", "Oval", "domainId", domainId, "address", map("city", "Pune")));
        // A challenge from a team owned by the captain to the player's team. It is pending through
        // invStatus WAITING and scheduled a day ahead, 86_400_000 ms.
        String challenge = server.insert("matches", map("sportId", CRICKET, "firstTeam", team("Challengers", captain), "secondTeam", myTeam,
                "domainId", domainId, "resourceId", ground, "invStatus", "WAITING", "scheduleTime", System.currentTimeMillis() + 86_400_000L,
                "matchStatusInfo", map("status", "SCHEDULED")));

        SuperMainBNVActivity main = start(SuperMainBNVActivity.class);
        ((BottomNavigationView) view(main, R.id.bnv_main)).setSelectedItemId(R.id.nav_invites);
        // rows is -1 while loading, so this waits for a finished page with exactly one row.
        waitUntil("the team invite", () -> rows(list(main, R.id.teamrequest_recyclerView)) == 1);
        clickRow(main, R.id.teamrequest_recyclerView, R.id.btn_accepted);
        waitUntil("the team's answer", () -> "ACCEPTED".equals(memberStatus(invitingTeam, me)));

        ((TabLayout) view(main, R.id.tl_tabs)).getTabAt(1).select();
        // In the invites section, tab 1 lists tournament invites and tab 2 challenges.
        waitUntil("the tournament invite", () -> rows(list(main, R.id.rv_recyclerView)) == 1);
        clickRow(main, R.id.rv_recyclerView, R.id.btn_tnmt_accept);
        // The answer is read back from the first teamList entry's userAction.
        waitUntil("the tournament's answer", () -> "ACCEPTED".equals(((Map<?, ?>) ((List<?>) record("tournaments", tournament).get("teamList")).get(0)).get("userAction")));

        ((TabLayout) view(main, R.id.tl_tabs)).getTabAt(2).select();
        waitUntil("the challenge", () -> rows(list(main, R.id.rv_challenge_request)) == 1);
        clickRow(main, R.id.rv_challenge_request, R.id.btn_accepted);
        waitUntil("the challenge's answer", () -> "ACCEPTED".equals(record("matches", challenge).get("invStatus")));
        // The toast appears only after the server replies, so lastToast is polled.
        waitUntil("the confirmation", () -> "Accepted".equals(lastToast()));
    }

    @Test
    public void aTeamInviteOpenedFromANotificationIsRejectedAfterConfirming() throws Exception {
        String captain = register("Other Captain");
        String me = login("Doubtful Player");
        String team = teamWith("Strangers", captain, "WAITING", me);

        // ReuseableActivity shows the fragment named by fragmentName under the given title, as the
        // test expects from a notification.
        Intent intent = new Intent(app(), ReuseableActivity.class);
        intent.putExtra("title", "Team Invites");
        intent.putExtra("fragmentName", TeamInviteFragment.class.getName());
        ReuseableActivity screen = start(ReuseableActivity.class, intent);
        assertEquals("Team Invites", screen.getTitle().toString());
        waitUntil("the invite", () -> rows(list(screen, R.id.teamrequest_recyclerView)) == 1);

        clickRow(screen, R.id.teamrequest_recyclerView, R.id.btn_rejected);
        // Rejecting asks for confirmation first; the positive button of the latest AlertDialog
        // confirms it.
        click(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil("the refusal", () -> "REJECTED".equals(memberStatus(team, me)));
        waitUntil("the confirmation", () -> "Rejected".equals(lastToast()));
        // With its only invite answered, the list is empty and the page shows its empty message.
        waitUntil("the empty list's message", () -> "No Team Invites".equals(((android.widget.TextView) screen.findViewById(R.id.tv_empty_msg)).getText().toString()));
    }
}
