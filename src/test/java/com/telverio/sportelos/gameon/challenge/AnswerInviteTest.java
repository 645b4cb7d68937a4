/*
 * Has another user's two teams each challenge the signed-in user's team through the challenge
 * route. The test then opens the invites tab of the main screen. It accepts the Tigers' challenge,
 * checked by toast and stored status, and rejects the Lions' challenge through a confirm dialog,
 * which also cancels that match. Finally it waits for the invite list to empty. mainScreen is
 * reused by BrowseChallengesTest.
 */
package com.telverio.sportelos.gameon.challenge;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.parent.SuperMainBNVActivity;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Answer a challenge invitation, from the main screen's invites. */
public class AnswerInviteTest extends ChallengeTestBase {

    /** The main screen on a section's tab. */
    static SuperMainBNVActivity mainScreen(int section, int tab) {
        // The bottom navigation section is selected first, then the tab by index. idle() runs the
        // pending main-thread work so both selections take effect before the screen is returned.
        SuperMainBNVActivity main = start(SuperMainBNVActivity.class);
        ((BottomNavigationView) view(main, R.id.bnv_main)).setSelectedItemId(section);
        ((TabLayout) view(main, R.id.tl_tabs)).getTabAt(tab).select();
        idle();
        return main;
    }

    @Test
    public void acceptsOneChallengeAndRejectsAnother() {
        String cricket = sportId("Cricket");
        // them holds {id, token}. The challenges are posted with their token, so they come from
        // the challenging captain.
        String[] them = user("Challenging Captain");
        String me = signIn("Invited Captain");
        String mine = team("Home Side", cricket, me);
        String tigers = team("Tigers", cricket, them[0]), lions = team("Lions", cricket, them[0]);
        String oval = ground("Oval");
        // secondTeam is a list holding only this user's team. Each post stores one match whose
        // firstTeam is the challenger, which is how the match ids are found below.
        data(call("POST", "pri/challenge", map("firstTeam", tigers, "secondTeam", java.util.List.of(mine), "sportId", cricket,
                "scheduleTime", TOMORROW, "resourceId", oval), them[1]));
        data(call("POST", "pri/challenge", map("firstTeam", lions, "secondTeam", java.util.List.of(mine), "sportId", cricket,
                "scheduleTime", TOMORROW, "resourceId", oval), them[1]));
        String fromTigers = (String) records("matches", "firstTeam", tigers).get(0).get("_id");
        String fromLions = (String) records("matches", "firstTeam", lions).get(0).get("_id");

        // The invitations are on tab index 2 of the invites section.
        SuperMainBNVActivity screen = mainScreen(R.id.nav_invites, 2);
        RecyclerView invites = view(screen, R.id.rv_challenge_request);
        settle(screen, "both invitations", () -> rowWith(invites, "Tigers challenged you") != null && rowWith(invites, "Lions challenged you") != null);

        tapIn(screen, invites, "Tigers", R.id.btn_accepted);
        waitUntil("the acceptance", () -> "Accepted".equals(lastToast()));
        assertEquals("ACCEPTED", record("matches", fromTigers).get("invStatus"));

        // Rejecting asks for confirmation, so the dialog's positive button is pressed before the
        // stored status is checked.
        tapIn(screen, invites, "Lions", R.id.btn_rejected);
        confirm();
        waitUntil("the refusal", () -> "REJECTED".equals(record("matches", fromLions).get("invStatus")));
        // A rejected invitation also sets the match's status to CANCELED.
        assertEquals("CANCELED", ((Map<?, ?>) record("matches", fromLions).get("matchStatusInfo")).get("status"));
        settle(screen, "no invitation left", () -> invites.getAdapter().getItemCount() == 0);
    }
}
