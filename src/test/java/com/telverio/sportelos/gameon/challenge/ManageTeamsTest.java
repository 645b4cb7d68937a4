/*
 * Drives the challenge page and the match page through Robolectric against the test server, and
 * after each user action checks both the server records and the screen. The helpers do four jobs:
 * open the challenge page for an id and wait for it to load, run the team picker the page starts
 * for a result and feed its answer back, count a squad's add rows, and press a squad's add button
 * to pick a member. Each test first creates users, teams and a challenge or match through the base
 * class. It then signs in as the acting captain, so the page works with that user's stored
 * credentials.
 */
package com.telverio.sportelos.gameon.challenge;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ChallengeInfoActivity;
import com.telverio.sportelos.gameon.activity.ChallengeMatchInfoActivity;
import com.telverio.sportelos.gameon.activity.InviteTeamActivity;
import com.telverio.sportelos.gameon.fragment.tab.ChallengeMatchTeamFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Manage a challenge's teams, and the squads of its matches. */
public class ManageTeamsTest extends ChallengeTestBase {

    /**
     * Starts the challenge page for the given id with Cricket as the sport extra. It returns only
     * once the total-team view has been inflated, so callers can press buttons straight away.
     */
    private static ChallengeInfoActivity challengePage(String challengeId) {
        Intent intent = new Intent(app(), ChallengeInfoActivity.class).putExtra("challengeid", challengeId).putExtra("sportId", sport("Cricket"));
        ChallengeInfoActivity page = start(ChallengeInfoActivity.class, intent);
        settle(page, "the challenge", () -> page.findViewById(R.id.tv_totoal_team) != null);
        return page;
    }

    /** Picks the team in the team picker the page opened, presses its done button and hands its own result back; returns the request. */
    private static Intent chooseTeam(ChallengeInfoActivity page, String name) {
        // The page started the picker for a result, so its intent comes from that queue. The same
        // intent opens the picker and is later the request the answer goes back to.
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(page).getNextStartedActivityForResult();
        // The same start is also queued as an ordinary started activity; popping it here keeps a
        // later look at the next started activity from returning the picker again.
        Shadows.shadowOf(page).getNextStartedActivity();
        InviteTeamActivity picker = open(asked.intent);
        tapIn(picker, view(picker, R.id.teamsele_recycler_view), name, R.id.card_view);
        click(picker, R.id.btnShow);
        // The picker's result code and data, set when its done button was pressed, are delivered
        // to the page as the answer to that same request intent.
        answer(page, asked.intent, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
        return asked.intent;
    }

    @Test
    public void theChallengerInvitesAnotherTeamAndRemovesOne() {
        String cricket = sportId("Cricket");
        String other = user("Other Captain")[0];
        String me = signIn("Inviting Captain");
        String mine = team("Hosts", cricket, me), rovers = team("Rovers", cricket, other), comets = team("Comets", cricket, other);
        // The challenge is created as the signed-in captain, with the auth token the sign-in
        // stored, and starts with Rovers as its only invited team.
        String challenge = (String) data(call("POST", "pri/challenge", map("firstTeam", mine, "secondTeam", List.of(rovers),
                "sportId", cricket, "scheduleTime", TOMORROW, "resourceId", ground("Oval")), prefs().getString("USER_AUTH", ""))).get("_id");

        ChallengeInfoActivity page = challengePage(challenge);
        click(page, R.id.btn_add_invite_team);
        chooseTeam(page, "Comets");
        // Both the new name and the count of two teams must show, so the wait ends only after the
        // list and its header have both refreshed.
        settle(page, "the invited team", () -> shown(page).contains("Comets") && shown(page).contains("2 Team"));
        // The newly invited team is appended after the existing one, and it gets its own match
        // still waiting for that team's answer.
        assertEquals(List.of(rovers, comets), record("challenges", challenge).get("secondTeam"));
        assertEquals("WAITING", records("matches", "secondTeam", comets).get(0).get("invStatus"));

        RecyclerView teams = view(page, R.id.rv_challenge_info);
        // Removal takes three steps in order: the row's menu, then the popup's Remove team item,
        // then the confirmation dialog.
        tapIn(page, teams, "Rovers", R.id.iv_menu);
        popupItem("Remove team");
        confirm();
        // The server is polled until the invited list shrinks from two to one, and only then are
        // the match and the screen checked.
        waitUntil("the team removed", () -> ((List<?>) record("challenges", challenge).get("secondTeam")).size() == 1);
        assertTrue("its match is gone", records("matches", "secondTeam", rovers).isEmpty());
        settle(page, "the list without it", () -> !shown(page).contains("Rovers"));
        // The page must flag itself as changed after the removal.
        assertTrue(page.isUpdated);
    }

    @Test
    public void aTeamJoinsAnOpenChallengeAndTheChallengerAcceptsIt() {
        String football = sportId("Football");
        String[] owner = user("Open Owner");
        String openTeam = team("Open Side", football, owner[0]);
        // The owner opens the challenge with their own token, the second element user returns,
        // before the joining captain signs in.
        String challenge = (String) data(call("POST", "pri/challenge/oc", map("firstTeam", openTeam, "sportId", football,
                "scheduleTime", TOMORROW, "resourceId", ground("Maidan")), owner[1])).get("_id");
        String me = signIn("Joining Captain");
        String mine = team("Joiners", football, me);

        ChallengeInfoActivity page = challengePage(challenge);
        click(page, R.id.btn_join_challenge);
        // The picker opened by the join button must be told that the signed-in user is the team's
        // admin.
        assertEquals(me, chooseTeam(page, "Joiners").getStringExtra("teamAdmin"));
        waitUntil("the application", () -> !((List<?>) record("challenges", challenge).get("ocUserList")).isEmpty());
        settle(page, "the applying team listed", () -> shown(page).contains("Joiners"));
        // After the team has applied, the join button must be gone.
        assertEquals(View.GONE, page.findViewById(R.id.btn_join_challenge).getVisibility());

        // commit writes the owner's id and token synchronously, so the page started next acts as
        // the owner rather than the joining captain.
        prefs().edit().putString("USER_ID", owner[0]).putString("USER_AUTH", owner[1]).commit();
        ChallengeInfoActivity ownerPage = challengePage(challenge);
        RecyclerView applicants = view(ownerPage, R.id.rv_challenge_info);
        // Accepting the applicant from its row must create an accepted match for that team and
        // make it the challenge's only second team.
        tapIn(ownerPage, applicants, "Joiners", R.id.iv_open_challenge_accept);
        waitUntil("the match", () -> !records("matches", "secondTeam", mine).isEmpty());
        assertEquals("ACCEPTED", records("matches", "secondTeam", mine).get(0).get("invStatus"));
        assertEquals(List.of(mine), record("challenges", challenge).get("secondTeam"));
        settle(ownerPage, "the decision shown", () -> ownerPage.findViewById(R.id.tv_admin_accept).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aSquadInvitesANewMemberBeforeTheMatch() {
        String cricket = sportId("Cricket");
        String other = user("Away Captain")[0], newcomer = user("New Player")[0];
        String me = signIn("Squad Captain");
        String mine = team("Squad", cricket, me), away = team("Away", cricket, other);
        // A match already accepted and scheduled between the signed-in captain's team and another
        // team.
        String matchId = match(cricket, mine, away, "ACCEPTED", "SCHEDULED");

        // The page receives the match as read back from the server, under the challengeModel
        // extra.
        ChallengeMatchInfoActivity page = start(ChallengeMatchInfoActivity.class,
                new Intent(app(), ChallengeMatchInfoActivity.class).putExtra("challengeModel", readMatch(matchId)));
        // The first squad fragment holds the signed-in captain's team, which is the match's first
        // team.
        addFromApp(page, page.challengeMatchTeamFragment1, newcomer);
        // The team starts with one member, its creator, so a list of two means the invitation was
        // stored; index 1 is the newcomer.
        waitUntil("the invitation", () -> ((List<?>) record("teams", mine).get("invUserList")).size() == 2);
        Map<?, ?> invited = (Map<?, ?>) ((List<?>) record("teams", mine).get("invUserList")).get(1);
        assertEquals(newcomer, invited.get("userid"));
        assertEquals("WAITING", invited.get("invStatus"));
        settle(page, "the refreshed squad", () -> screenText(page.challengeMatchTeamFragment1.getView()).contains("New Player"));

    }

    @Test
    public void aSquadKeepsOneAddRowWhenItsScreenIsMadeAgain() {
        String cricket = sportId("Cricket");
        String other = user("Visiting Captain")[0];
        String me = signIn("Turning Captain");
        String mine = team("Turners", cricket, me), away = team("Visitors", cricket, other);
        String matchId = match(cricket, mine, away, "ACCEPTED", "SCHEDULED");

        ActivityController<ChallengeMatchInfoActivity> screen = Robolectric.buildActivity(ChallengeMatchInfoActivity.class,
                new Intent(app(), ChallengeMatchInfoActivity.class).putExtra("challengeModel", readMatch(matchId))).setup();
        // setup runs the activity from create through resume; the wait ends once some squad shows
        // at least one add row.
        settle(screen.get(), "the squad", () -> addRows(screen.get()) > 0);
        // As when the phone is turned.
        screen.recreate();
        ChallengeMatchInfoActivity page = screen.get();
        // recreate destroys the activity and builds a new instance, so the page must be fetched
        // from the controller again.
        settle(page, "the squad made again", () -> addRows(page) > 0);
        // After the rebuild, a squad must still show exactly one add row, not one for each time
        // the screen was built.
        assertEquals(1, addRows(page));
    }

    /** The most add rows (null entries) that one of the screen's squads shows. */
    private static int addRows(ChallengeMatchInfoActivity page) {
        int rows = 0;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChallengeMatchTeamFragment && ((ChallengeMatchTeamFragment) f).challengeTeamAdapter != null) {
                // An add row is a null entry in the adapter's member list, so the count of nulls
                // gives the number of add rows. The largest count over all squad fragments is
                // kept, and fragments whose adapter is not yet set are skipped.
                rows = Math.max(rows, Collections.frequency(((ChallengeMatchTeamFragment) f).challengeTeamAdapter.memberModels, null));
            }
        }
        // Zero when no squad fragment has an adapter yet.
        return rows;
    }

    /** The squad's add button, "From Game On", and the member picked there. */
    private static void addFromApp(ChallengeMatchInfoActivity page, ChallengeMatchTeamFragment squad, String userId) {
        // Waits until the squad's view exists and its header row shows a tappable add button.
        settle(page, "the squad", () -> squad.getView() != null && firstWith(squad.mRecyclerView, R.id.btn_add_trnmnt_team) != null);
        click(firstWith(squad.mRecyclerView, R.id.btn_add_trnmnt_team));
        // The first item of the dialog the add button opens is the From Game On choice.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Lets the dialog choice's work run before the member picker is used.
        idle();
        pickMembers(page, userId);
    }

    /** The first row's view with this id that reacts to taps (the header row's add button). */
    private static View firstWith(RecyclerView rv, int id) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i).findViewById(id);
            // A view with the id counts only if a click listener is set on it. The first such row
            // in child order wins, and null comes back when no row has one.
            if (v != null && v.hasOnClickListeners()) return v;
        }
        return null;
    }
}
