/*
 * Covers two lists on the main screen's Challenges section, plus the open challenge screen. The
 * first test posts a challenge from the user's team to two teams, an open challenge, and a rival's
 * challenge between two other teams. Only the first two may be listed; the test then checks the
 * create button and opens the two-team challenge's page. The second test lists only accepted
 * matches, refreshes the list after a match-updated broadcast, and opens a match. It also starts
 * OpenChallengeActivity with an open challenge fetched through the app's API and passed as a
 * serializable list.
 */
package com.telverio.sportelos.gameon.challenge;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ChallengeInfoActivity;
import com.telverio.sportelos.gameon.activity.ChallengeMatchInfoActivity;
import com.telverio.sportelos.gameon.activity.OpenChallengeActivity;
import com.telverio.sportelos.gameon.activity.parent.SuperMainBNVActivity;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.ChallengeModel;

import org.junit.Test;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.telverio.sportelos.gameon.challenge.AnswerInviteTest.mainScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Browse the challenges my teams made and my accepted matches (the main screen's Challenges section), and open challenges. */
public class BrowseChallengesTest extends ChallengeTestBase {

    @Test
    public void myChallengesOpenTheirPage() {
        String cricket = sportId("Cricket");
        String[] rival = user("Rival Captain");
        String me = signIn("Owner Captain");
        String mine = team("Owners", cricket, me);
        String rivals = team("Rivals", cricket, rival[0]), others = team("Others", cricket, rival[0]);
        String oval = ground("Oval");
        // signIn stored the token under USER_AUTH, so the user's own challenges are posted with
        // it.
        String token = prefs().getString("USER_AUTH", "");
        // One challenge names two teams; the list shows it as a "2 Teams" row.
        data(call("POST", "pri/challenge", map("firstTeam", mine, "secondTeam", List.of(rivals, others), "sportId", cricket,
                "scheduleTime", TOMORROW, "resourceId", oval), token));
        data(call("POST", "pri/challenge/oc", map("firstTeam", mine, "sportId", cricket, "scheduleTime", TOMORROW, "resourceId", oval), token));
        // A challenge between the rival's own teams must not show up in this user's list.
        data(call("POST", "pri/challenge", map("firstTeam", others, "secondTeam", List.of(rivals), "sportId", cricket,
                "scheduleTime", TOMORROW, "resourceId", oval), rival[1]));

        SuperMainBNVActivity screen = mainScreen(R.id.nav_challenges, 1);
        RecyclerView list = view(screen, R.id.game_recyclerView);
        settle(screen, "my two challenges", () -> rowWith(list, "2 Teams") != null && rowWith(list, "Open Challenge") != null);
        assertTrue("only challenges my teams made", rowWith(list, "Rivals") == null);

        // The create button starts the sport and time picker, which is checked by class name only.
        click(screen, R.id.btn_create_challenge);
        assertEquals("the sport and time picker", "com.telverio.sportelos.gameon.activity.ChallengeCreateSportActivity",
                startedBy(screen).getComponent().getClassName());

        tapIn(screen, list, "2 Teams", R.id.rl_challenge_item);
        Intent opened = startedBy(screen);
        assertEquals(ChallengeInfoActivity.class.getName(), opened.getComponent().getClassName());
        // The started intent is launched so the challenge page's own loading can be observed.
        ChallengeInfoActivity page = open(opened);
        settle(page, "the challenged teams", () -> shown(page).contains("Rivals") && shown(page).contains("Others"));
        // "2 Team" matches the page's wording for the count of challenged teams.
        assertTrue(shown(page), shown(page).contains("2 Team") && shown(page).contains("Oval"));
    }

    @Test
    public void acceptedMatchesAndOpenChallengesAreListed() throws Exception {
        String cricket = sportId("Cricket");
        String[] rival = user("Far Captain");
        String me = signIn("Player Captain");
        String mine = team("Players", cricket, me);
        String rivals = team("Far Side", cricket, rival[0]);
        // Only the ACCEPTED match should be listed; the WAITING one is left out, so the count is
        // 1.
        match(cricket, rivals, mine, "ACCEPTED", "SCHEDULED");
        match(cricket, rivals, mine, "WAITING", "SCHEDULED");

        SuperMainBNVActivity screen = mainScreen(R.id.nav_challenges, 0);
        RecyclerView list = view(screen, R.id.rv_mychallenge);
        settle(screen, "the accepted match", () -> rowWith(list, "Far Side") != null);
        assertEquals("the accepted match only", 1, list.getAdapter().getItemCount());

        // A match accepted elsewhere shows once a screen tells that matches changed.
        match(cricket, mine, rivals, "ACCEPTED", "SCHEDULED");
        // The action plus the DEFAULT category make up the broadcast that the screen listens for.
        // After it arrives, the list reloads and shows 2 rows.
        screen.sendBroadcast(new Intent("ACTION_MATCH_UPDATED").addCategory(Intent.CATEGORY_DEFAULT));
        settle(screen, "the refreshed list", () -> list.getAdapter().getItemCount() == 2);
        tapIn(screen, list, "Far Side", R.id.ll_match);
        assertEquals(ChallengeMatchInfoActivity.class.getName(), startedBy(screen).getComponent().getClassName());

        // Open challenges, handed over as a list.
        String open = (String) data(call("POST", "pri/challenge/oc", map("firstTeam", rivals, "sportId", cricket,
                "scheduleTime", TOMORROW, "resourceId", ground("Maidan")), rival[1])).get("_id");
        // The open challenge is read through the app's own API, so the activity receives the same
        // model the app would pass.
        ChallengeModel openChallenge = RestApi.challengeApi.getChallengeById("BEARER ", open).execute().body().getData();
        // The list is an ArrayList so it can be put into the intent as a Serializable.
        List<ChallengeModel> openList = new ArrayList<>(List.of(openChallenge));
        OpenChallengeActivity openScreen = start(OpenChallengeActivity.class, new Intent(app(), OpenChallengeActivity.class)
                .putExtra("isOpenChallenge", true).putExtra("openChallengeList", (Serializable) openList));
        RecyclerView openRows = view(openScreen, R.id.game_recyclerView);
        settle(openScreen, "the open challenge", () -> rowWith(openRows, "Far Side") != null);
        assertTrue(screenText(rowWith(openRows, "Far Side")).contains("Open Challenge"));
        // The isOpenChallenge extra also sets the action bar title.
        assertEquals("Open Challenge", openScreen.getSupportActionBar().getTitle());
    }
}
