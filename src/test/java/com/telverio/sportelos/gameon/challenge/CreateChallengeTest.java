/*
 * Drives the challenge-creation screens from start to finish and then checks what was stored. Each
 * test seeds users, teams and grounds through the base class. It starts the screen with the intent
 * the sport picker would send and walks the steps by tapping rows and pressing the step button. It
 * then waits for the screen to finish and reads the stored challenges, matches and notifications
 * by field. The helpers follow one step order: own team, then opponents, then ground and court,
 * then a last step that submits.
 */
package com.telverio.sportelos.gameon.challenge;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ChallengeCreateActivity;
import com.telverio.sportelos.gameon.activity.ChallengeSingleCreateActivity;

import org.junit.Test;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Create a challenge against chosen teams, and an open challenge. */
public class CreateChallengeTest extends ChallengeTestBase {

    /** The intent ChallengeCreateSportActivity builds for a team sport. */
    private static Intent createIntent(String sport, boolean open) {
        // The sport extra is the object from sport(...), not the id string from sportId. TOMORROW
        // is the same value that the stored matches are later compared against.
        Intent intent = new Intent(app(), ChallengeCreateActivity.class);
        intent.putExtra("sport", sport(sport));
        intent.putExtra("scheduleTime", TOMORROW);
        // Only an open challenge carries challengeType. A closed one leaves the extra out rather
        // than sending another value.
        if (open) {
            intent.putExtra("challengeType", "OPEN");
        }
        return intent;
    }

    /** On the own-team step: picks the team. */
    private static void pickOwnTeam(ChallengeCreateActivity screen, String team) {
        // The own-team list has its own recycler id, distinct from the opponent list used later.
        // The team is chosen by tapping the card view of the row that shows its name.
        RecyclerView mine = view(screen, R.id.teamsele_recycler_view);
        tapIn(screen, mine, team, R.id.card_view);
        stepOn(screen);
    }

    /** On the ground step: lists all grounds, picks one, then its court. */
    private static void pickGround(ChallengeCreateActivity screen, String ground, String court) {
        // Grounds are listed only after the view-all button is pressed, and the courts appear only
        // after stepping on from the chosen ground. The court tap is not followed by a step, so
        // every caller presses the final step itself.
        click(screen, R.id.btn_view_all_places);
        RecyclerView grounds = view(screen, R.id.rv_challenge_create);
        tapIn(screen, grounds, ground, R.id.ll_ground_details);
        stepOn(screen);
        RecyclerView courts = view(screen, R.id.rv_courts);
        tapIn(screen, courts, court, R.id.ll_court);
    }

    @Test
    public void challengesTwoChosenTeamsAtAGround() {
        String cricket = sportId("Cricket");
        // The first element of the array user(...) returns is the user id, which later becomes a
        // team owner.
        String rover = user("Rover Captain")[0], comet = user("Comet Captain")[0];
        String me = signIn("Strikers Captain");
        String strikers = team("Strikers", cricket, me);
        String rovers = team("Rovers", cricket, rover), comets = team("Comets", cricket, comet);
        // A football team owned by a cricket captain shows whether the opponent list filters by
        // sport rather than by owner.
        team("Stragglers", sportId("Football"), rover);
        String oval = ground("Oval", "North Pitch");

        ChallengeCreateActivity screen = start(ChallengeCreateActivity.class, createIntent("Cricket", false));
        pickOwnTeam(screen, "Strikers");

        RecyclerView opponents = view(screen, R.id.teamsele_recycler_view_four);
        // The opponent list fills in later, so this waits for Comets first. Asserting absent rows
        // before then would pass on an empty list.
        settle(screen, "the cricket teams", () -> rowWith(opponents, "Comets") != null);
        // Both the signed-in captain's own team and the other sport's team must be missing.
        assertTrue("only other cricket teams", rowWith(opponents, "Strikers") == null && rowWith(opponents, "Stragglers") == null);
        tapIn(screen, opponents, "Rovers", R.id.card_view);
        tapIn(screen, opponents, "Comets", R.id.card_view);
        stepOn(screen);

        pickGround(screen, "Oval", "North Pitch");
        stepOn(screen);
        // The screen finishes only once the send has gone through, and the toast is read after
        // that.
        waitUntil("the challenge sent", screen::isFinishing);
        assertEquals("Challenge sent", lastToast());

        List<Map<String, Object>> challenges = records("challenges", "firstTeam", strikers);
        assertEquals(1, challenges.size());
        Map<String, Object> challenge = challenges.get(0);
        // The two picks are compared as a set, so their stored order does not matter.
        assertEquals(Set.of(rovers, comets), new HashSet<>((List<?>) challenge.get("secondTeam")));
        assertEquals(oval, challenge.get("resourceId"));
        List<Map<String, Object>> matches = records("matches", "firstTeam", strikers);
        // Challenging two teams gives two match records. Each is linked back through the _id of
        // its challengeId object.
        assertEquals("one match per challenged team", 2, matches.size());
        for (Map<String, Object> m : matches) {
            assertEquals("WAITING", m.get("invStatus"));
            assertEquals(challenge.get("_id"), ((Map<?, ?>) m.get("challengeId")).get("_id"));
            // The stored time comes back as some Number, so longValue lets an Integer or a Long
            // compare equal to TOMORROW.
            assertEquals(TOMORROW, ((Number) m.get("scheduleTime")).longValue());
        }
        // The count is checked for the Comets captain, who owns one team only. The Rovers captain
        // also owns Stragglers.
        assertEquals("the challenged teams' admins are told", 1, records("notifications", "userId", comet).size());
    }

    @Test
    public void anOpenChallengeNamesNoOpponent() {
        String football = sportId("Football");
        String me = signIn("Open Captain");
        String mine = team("Open Stars", football, me);
        ground("Maidan", "East");

        // Passing true adds the OPEN extra. No opponent step is taken: after the own team the flow
        // goes straight to the ground step.
        ChallengeCreateActivity screen = start(ChallengeCreateActivity.class, createIntent("Football", true));
        pickOwnTeam(screen, "Open Stars");
        pickGround(screen, "Maidan", "East");
        stepOn(screen);
        waitUntil("the open challenge made", screen::isFinishing);

        Map<String, Object> challenge = records("challenges", "firstTeam", mine).get(0);
        // The flag is compared with Boolean true, so a missing field fails too.
        assertEquals(true, challenge.get("openChallenge"));
        assertTrue(((List<?>) challenge.get("secondTeam")).isEmpty());
        assertTrue("no match until a team is accepted", records("matches", "firstTeam", mine).isEmpty());
        // No format step is taken in this flow, yet the stored format must be the one named "11 a
        // side".
        assertEquals("11 a side", ((Map<?, ?>) challenge.get("sportFormat")).get("name"));
    }

    @Test
    public void aSinglesChallengeIsBetweenPlayers() {
        String rival = user("Shuttle Rival")[0];
        String me = signIn("Shuttle Me");
        ground("Hall", "Court 1");

        // The intent ChallengeCreateSportActivity builds for a one-player sport.
        Intent intent = new Intent(app(), ChallengeSingleCreateActivity.class).putExtra("sport", sport("Badminton")).putExtra("scheduleTime", TOMORROW);
        // The single-player screen opens directly on the opponent list; there is no own-team step.
        ChallengeSingleCreateActivity screen = start(ChallengeSingleCreateActivity.class, intent);
        RecyclerView players = view(screen, R.id.teamsele_recycler_view_four);
        settle(screen, "the other players", () -> rowWith(players, "Shuttle Rival") != null);
        // The signed-in player must not be offered as their own opponent.
        assertTrue("not myself", rowWith(players, "Shuttle Me") == null);
        tapIn(screen, players, "Shuttle Rival", R.id.card_view);
        stepOn(screen);
        pickGround(screen, "Hall", "Court 1");
        stepOn(screen);
        waitUntil("the challenge sent", screen::isFinishing);

        // Singles challenges link the players' singleTeam ids, read from each user record. So
        // firstTeam and secondTeam hold team ids, not user ids.
        String mine = (String) record("users", me).get("singleTeam");
        Map<String, Object> challenge = records("challenges", "firstTeam", mine).get(0);
        assertEquals(List.of(record("users", rival).get("singleTeam")), challenge.get("secondTeam"));
        assertEquals("Singles", ((Map<?, ?>) challenge.get("sportFormat")).get("name"));
    }
}
