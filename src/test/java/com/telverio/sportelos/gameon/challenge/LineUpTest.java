/*
 * Covers choosing a side's playing list, captain and scorekeeper before a match is scored,
 * checking both the screens and the stored match. The first test writes a completed past match
 * with direct PUT calls so the start screen can offer that line-up. It then checks the line-up is
 * reused without the player who left. The second walks from the match page into the line-up screen
 * and checks that the first side to finish is told to wait. assertFrozen compares stored players
 * by userid, in order.
 */
package com.telverio.sportelos.gameon.challenge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ChallengeMatchInfoActivity;
import com.telverio.sportelos.gameon.activity.volleyball.VolleyballMatchStartActivity;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Set a side's line-up, captain and scorekeeper, from the last line-up the team played or before the other side. */
public class LineUpTest extends ChallengeTestBase {

    private static Map<String, Object> player(String userId) {
        // Builds one playing-list entry in the stored shape: an accepted invitation with an empty
        // sportRoles list.
        return map("userid", userId, "invStatus", "ACCEPTED", "sportRoles", new ArrayList<>());
    }

    /** The stored side is final, with this captain, scorekeeper and players in order. */
    private static void assertFrozen(Map<?, ?> side, String captain, String keeper, List<String> players) {
        assertEquals(true, side.get("freezed"));
        assertEquals(captain, side.get("captain"));
        assertEquals(keeper, side.get("runkeeper"));
        List<Object> stored = new ArrayList<>();
        // Only user ids are collected, so other fields of a stored entry never affect the check.
        // List equality makes the order matter.
        for (Object p : (List<?>) side.get("playingList")) stored.add(((Map<?, ?>) p).get("userid"));
        assertEquals(players, stored);
    }

    @Test
    public void theLastLineUpIsReusedWithoutPlayersWhoLeftAndFrozen() {
        String volleyball = sportId("Volleyball");
        String other = user("Block Captain")[0], ana = user("Ana Setter")[0], gone = user("Gone Player")[0];
        String me = signIn("Spike Captain");
        String mine = team("Spikers", volleyball, me, ana), blockers = team("Blockers", volleyball, other);

        // Last week's match: the team won with Ana as captain and a player who has since left.
        String last = match(volleyball, mine, blockers, "ACCEPTED", "COMPLETED");
        // The first PUT stores the side with Ana as captain, three players and the winning team.
        // The second backdates the match by 7 × 86,400,000 ms = 604,800,000 ms, one week.
        call("PUT", "pri/match/" + last, map("firstTeamInfo", map("teamId", mine, "captain", ana, "runkeeper", me, "freezed", true,
                "playingList", List.of(player(me), player(ana), player(gone))), "matchStatusInfo", map("winningTeam", mine)), null);
        call("PUT", "pri/match/" + last, map("scheduleTime", System.currentTimeMillis() - 7 * 86_400_000L), null);

        // Today's match: the other side has already frozen its line-up.
        String today = match(volleyball, blockers, mine, "ACCEPTED", "SCHEDULED");
        // In today's match the Blockers are the first team, so freezing firstTeamInfo means the
        // other side is already done.
        call("PUT", "pri/match/" + today, map("firstTeamInfo", map("freezed", true, "captain", other, "playingList", List.of(player(other)))), null);
        Challenge1to1Model match = readMatch(today);

        // myTeam is the second team because Spikers is second in today's match.
        Intent intent = new Intent(app(), VolleyballMatchStartActivity.class).putExtra("challengeModel", match).putExtra("myTeam", match.getSecondTeam());
        VolleyballMatchStartActivity screen = start(VolleyballMatchStartActivity.class, intent);
        // Waits until the recent line-up row is shown. The won marker must be visible because
        // winningTeam names Spikers.
        settle(screen, "the suggested line-ups", () -> screen.findViewById(R.id.ll_recent).isShown());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_won).getVisibility());

        click(screen, R.id.ll_recent);
        // The last line-up had three players, but Gone Player is not in the team, leaving the
        // captain and Ana as 2.
        assertEquals("2 Member", ((android.widget.TextView) screen.findViewById(R.id.tv_selected_member_count)).getText().toString());
        click(screen, R.id.btn_done);
        // With the other side already frozen, Done moves straight on. The next screen is
        // identified by its class name in the badminton package.
        Intent next = startedBy(screen);
        assertEquals("com.telverio.sportelos.gameon.activity.badminton.BadmintonMatchCreateStartActivity", next.getComponent().getClassName());

        // Captain Ana and scorekeeper "me" are carried over from last week's side.
        assertFrozen((Map<?, ?>) record("matches", today).get("secondTeamInfo"), ana, me, List.of(me, ana));
    }

    @Test
    public void theFirstSideToFinishItsLineUpWaitsForTheOther() {
        String volleyball = sportId("Volleyball");
        String other = user("Block Captain")[0], ana = user("Ana Setter")[0];
        String me = signIn("Spike Captain");
        String mine = team("Spikers", volleyball, me, ana), blockers = team("Blockers", volleyball, other);
        // Here Spikers is the first team, and the Blockers have not frozen a line-up.
        String today = match(volleyball, mine, blockers, "ACCEPTED", "SCHEDULED");

        ChallengeMatchInfoActivity page = start(ChallengeMatchInfoActivity.class,
                new Intent(app(), ChallengeMatchInfoActivity.class).putExtra("challengeModel", readMatch(today)));
        // The scoring button opens the line-up screen, which next(page) takes from the activities
        // the page started.
        click(page, R.id.btn_scoring);
        Activity lineUp = next(page);
        click(lineUp, R.id.ll_playing_team);
        pickPlayers(lineUp, "Spike Captain", "Ana Setter");
        click(lineUp, R.id.ll_captain);
        pickPlayer(lineUp, "Ana Setter");
        click(lineUp, R.id.ll_keeper);
        pickPlayer(lineUp, "Spike Captain");
        click(lineUp, R.id.btn_done);

        // The answer to Done arrives later, so this waits for an AlertDialog to become the latest
        // dialog.
        waitUntil("the answer to Done", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog answer = ShadowDialog.getLatestDialog();
        assertTrue(answer.isShowing());
        String said = screenText(answer.getWindow().getDecorView());
        assertTrue(said, said.contains("Playing team finalized"));
        assertTrue(said, said.contains("Scoring starts once the other team has finalized its playing team."));
        // No activity is started, because scoring does not begin while the other side is unfrozen.
        assertNull(Shadows.shadowOf(lineUp).getNextStartedActivity());

        assertFrozen((Map<?, ?>) record("matches", today).get("firstTeamInfo"), ana, me, List.of(me, ana));
        // The other side's flag must be stored as false, not merely absent.
        assertEquals(false, ((Map<?, ?>) record("matches", today).get("secondTeamInfo")).get("freezed"));
    }
}
