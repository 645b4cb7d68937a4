/*
 * Drives the tournament management screen through three admin actions on seeded matches and checks
 * each result in the server's stored documents. The test seeds one completed match and two
 * scheduled ones, opens the management screen, and reaches the unpublished and scheduled lists
 * from it with next(). choose() simulates the long press that opens the selection bar and fires
 * one of the bar's actions, and answer() confirms the dialog that follows. Each step waits on
 * stored data, so order matters: a later choose() needs the previous selection bar closed first.
 */
package com.telverio.sportelos.gameon.tournament;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.TournamentCompleteActivity;
import com.telverio.sportelos.gameon.activity.TournamentUnpublishedScheduledMatch;

import org.junit.Test;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Publish a played match's scorecard, cancel one scheduled match and delete another. */
public class PublishMatchesTest extends TournamentTestBase {

    @Test
    public void adminPublishesCancelsAndDeletesMatches() throws Exception {
        User admin = user("Asha Admin");
        String tigers = team("Tigers", admin), lions = team("Lions", admin), eagles = team("Eagles", admin);
        String cup = tournament(admin, "name", "Spring Cup", "mode", "MANUAL", "teamList", list(tigers, lions, eagles));
        String played = server.insert("matches", match(cup, tigers, lions, 1000L, map("status", "COMPLETED", "winningTeam", tigers)));
        String later = server.insert("matches", match(cup, lions, eagles, 2000L, map("status", "SCHEDULED")));
        String last = server.insert("matches", match(cup, eagles, tigers, 3000L, map("status", "SCHEDULED")));
        signIn(admin);

        TournamentCompleteActivity manage = start(TournamentCompleteActivity.class, intent(TournamentCompleteActivity.class).putExtra("tournament", model(cup)));
        // The completed match is the only unpublished one, and the two SCHEDULED matches make the
        // scheduled count, so "1" and "2" show once the screen has loaded its data.
        waitUntil("the match counts", () -> "1".equals(text(manage, R.id.tv_unpublished_count)));
        assertEquals("2", text(manage, R.id.tv_scheduled_match_count));

        click(manage, R.id.ll_publish_matches);
        TournamentUnpublishedScheduledMatch unpublished = (TournamentUnpublishedScheduledMatch) next(manage);
        // Row 0 of the unpublished list is the completed match, the only one the list holds.
        choose(unpublished, 0, R.id.action_publish);
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil("the scorecard to be published", () -> published(played));
        // Publishing is expected to leave the match stored as not virtual.
        assertEquals(false, stored("matches", played).get("virtual"));

        click(manage, R.id.ll_scheduled_matches);
        TournamentUnpublishedScheduledMatch scheduled = (TournamentUnpublishedScheduledMatch) next(manage);
        choose(scheduled, 0, R.id.action_cancel_match);
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil("the match to be canceled", () -> "CANCELED".equals(status(later)));
        // choose() reads actionMode after its long press, so the bar left by the cancel must be
        // gone before the next selection starts.
        waitUntil("the selection to end", () -> scheduled.actionMode == null);
        choose(scheduled, 0, R.id.action_delete_match);
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil("the match to be deleted", () -> stored("matches", last) == null);
        assertNull(stored("matches", last));
    }

    /**
     * Builds a match document of the cup between two teams in round one; the given status map is
     * stored whole as matchStatusInfo.
     */
    private static Map<String, Object> match(String cup, String first, String second, long at, Map<String, Object> status) {
        return map("tournamentId", cup, "sportId", FOOTBALL, "firstTeam", first, "secondTeam", second, "round", "Round 1",
                "scheduleTime", at, "matchStatusInfo", status);
    }

    /**
     * Reads scoreBoardPublished from the stored matchStatusInfo; a missing or non-true value
     * counts as not published.
     */
    private static boolean published(String matchId) {
        Map<?, ?> info = (Map<?, ?>) stored("matches", matchId).get("matchStatusInfo");
        return Boolean.TRUE.equals(info.get("scoreBoardPublished"));
    }

    private static String status(String matchId) {
        return (String) ((Map<?, ?>) stored("matches", matchId).get("matchStatusInfo")).get("status");
    }

    /** Long-presses the row, which starts selecting, and picks the action from the selection bar. */
    private static void choose(TournamentUnpublishedScheduledMatch screen, int row, int action) {
        RecyclerView list = view(screen, R.id.rv_matches);
        layOut(list);
        // layOut comes first because a row's view holder exists only once the list has laid out
        // its children; a row that is not laid out gives null here.
        View child = list.findViewHolderForAdapterPosition(row).itemView;
        long now = SystemClock.uptimeMillis();
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Running the main looper past the long-press timeout, with 300 ms to spare, lets the
        // platform's pending long press fire and start the selection.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 300));
        // Cancel rather than up ends the gesture, so no click is delivered on top of the long
        // press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, x, y, 0));
        // The action is fired through the screen's callback with the bar's own menu item, without
        // tapping the bar.
        screen.mActionModeCallback.onActionItemClicked(screen.actionMode, screen.actionMode.getMenu().findItem(action));
        idle();
    }
}
