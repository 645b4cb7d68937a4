/*
 * Opens the match admin page from a match page and follows a virtual match from its type change,
 * through adding and transferring a scorekeeper, to publishing the finished scoreboard. The
 * server's match record is checked at each step. A second test leaves the admin page after the
 * change and checks the broadcast the lists receive. madeVirtual builds on adminPage: it presses
 * the virtual choice, confirms, and waits for the server.
 */
package com.telverio.sportelos.gameon.challenge;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ChallengeMatchInfoActivity;
import com.telverio.sportelos.gameon.activity.MatchAdminActivity;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Match admin, from the match page: real or virtual, scorekeepers, publishing the scorecard. */
public class MatchAdminTest extends ChallengeTestBase {

    /** The match page as the fixtures list opens it, then its match admin button. */
    private static MatchAdminActivity adminPage(String matchId) {
        ChallengeMatchInfoActivity page = start(ChallengeMatchInfoActivity.class,
                new Intent(app(), ChallengeMatchInfoActivity.class).putExtra("challengeModel", readMatch(matchId)));
        click(page, R.id.btn_match_admin);
        // The admin button starts the admin page; next returns that started activity, cast to its
        // class.
        return (MatchAdminActivity) next(page);
    }

    /** The admin page with the match made virtual, once the server holds it. */
    private static MatchAdminActivity madeVirtual(String matchId) {
        MatchAdminActivity admin = adminPage(matchId);
        click(admin, R.id.rb_virtual);
        confirm();
        // Boolean.TRUE.equals stays false while the field is absent, so the wait ends only once
        // the server stores true.
        waitUntil("the match made virtual", () -> Boolean.TRUE.equals(record("matches", matchId).get("virtual")));
        return admin;
    }

    @Test
    public void aVirtualMatchGetsAScorekeeperWhoseScorecardIsPublished() {
        String cricket = sportId("Cricket");
        String other = user("Visiting Admin")[0];
        String[] scorer = user("First Scorer"), second = user("Second Scorer");
        String me = signIn("Match Admin");
        String matchId = match(cricket, team("Admins", cricket, me), team("Visitors", cricket, other), "ACCEPTED", "SCHEDULED");

        MatchAdminActivity admin = madeVirtual(matchId);

        click(admin, R.id.ll_add_score_keeper);
        // The first scorer is picked as the scorekeeper, and the page then reports it with a
        // toast.
        pickMembers(admin, scorer[0]);
        RecyclerView boards = view(admin, R.id.rv_score_keeper1);
        settle(admin, "the scoreboard", () -> rowWith(boards, "First Scorer") != null);
        assertEquals("Scorekeeper Added", lastToast());

        // The scorer hands the scoreboard on before the match starts.
        tapIn(admin, boards, "First Scorer", R.id.btn_transfer_sk);
        // After the transfer button, the picker names the new scorer and the dialog confirms the
        // handover.
        pickMembers(admin, second[0]);
        confirm();
        settle(admin, "the new scorekeeper", () -> rowWith(boards, "Second Scorer") != null);

        // The new scorer finishes the match; the admin publishes that scoreboard.
        call("PUT", "pri/match/" + matchId, map("runkeeperId", second[0], "matchStatusInfo", map("status", "COMPLETED")), second[1]);
        // A fresh admin page is opened so its list loads after the completion.
        MatchAdminActivity after = adminPage(matchId);
        RecyclerView done = view(after, R.id.rv_score_keeper1);
        tapIn(after, done, "ScoreBoard 1", R.id.btn_publish_result);
        confirm();
        waitUntil("the scorecard published", () -> Boolean.TRUE.equals(((Map<?, ?>) record("matches", matchId).get("matchStatusInfo")).get("scoreBoardPublished")));
        // Publishing a virtual match's scorecard must leave considerStats false on the record.
        assertEquals("a virtual match's scores stay out of the statistics", false, record("matches", matchId).get("considerStats"));
        Map<?, ?> board = (Map<?, ?>) ((List<?>) record("matches", matchId).get("scoreBoards")).get(0);
        // The first scoreboard's run keeper list holds two entries, one for each scorer who held
        // it.
        assertEquals(2, ((List<?>) board.get("runkeeperList")).size());
    }

    @Test
    public void leavingAfterATypeChangeTellsTheListsTheNewType() {
        String cricket = sportId("Cricket");
        String other = user("Visiting Owner")[0];
        String me = signIn("Type Changer");
        String matchId = match(cricket, team("Changers", cricket, me), team("Guests", cricket, other), "ACCEPTED", "SCHEDULED");

        MatchAdminActivity admin = madeVirtual(matchId);
        replies("the reply");
        admin.onBackPressed();
        // Of all broadcasts sent with the match-updated action, the last one is taken; get throws
        // when none was sent, which fails the test.
        Intent sent = Shadows.shadowOf((Application) app()).getBroadcastIntents().stream()
                .filter(i -> "ACTION_MATCH_UPDATED".equals(i.getAction())).reduce((a, b) -> b).get();
        // The match carried in the broadcast must say it is virtual.
        assertTrue(((Challenge1to1Model) sent.getSerializableExtra("challengeModel")).isVirtual());
    }
}
