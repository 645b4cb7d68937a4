/*
 * Tests the screen that finishes a tournament, reached from the tournament page's manage menu or
 * opened directly with the tournament model as an extra. Each test creates an admin, two teams and
 * a tournament, inserts match documents straight into the server store with a chosen
 * matchStatusInfo, and signs in. It reads the match counts from the screen and presses the finish
 * button, confirming the dialog where one is asked. The stored tournament status is then expected
 * to read COMPLETED or CANCELED, or to stay PUBLISHED with a message while matches remain
 * unfinished.
 */
package com.telverio.sportelos.gameon.tournament;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.TournamentCompleteActivity;
import com.telverio.sportelos.gameon.activity.TournamentInfoActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

/** Complete a tournament whose matches are all played and published, or cancel one that has not started; and the match counts the completion screen shows. */
public class CompleteTournamentTest extends TournamentTestBase {

    @Test
    public void playedTournamentIsCompletedFromItsPage() throws Exception {
        User admin = user("Meera Admin");
        String tigers = team("Tigers", admin), lions = team("Lions", admin);
        String cup = tournament(admin, "name", "Winter Cup", "teamList", list(tigers, lions));
        // The only match is a Final that is already COMPLETED, won by Lions, with its scoreboard
        // published, so both the total and the published count read 1.
        server.insert("matches", map("tournamentId", cup, "sportId", FOOTBALL, "firstTeam", tigers, "secondTeam", lions, "round", "Final",
                "scheduleTime", 1000L, "matchStatusInfo", map("status", "COMPLETED", "winningTeam", lions, "scoreBoardPublished", true)));
        signIn(admin);

        TournamentInfoActivity page = start(TournamentInfoActivity.class, intent(TournamentInfoActivity.class).putExtra("_id", cup));
        // The manage menu is clicked only after the page has loaded its tournament model.
        waitUntil("the tournament", () -> page.tournamentModel != null);
        Shadows.shadowOf(page).clickMenuItem(R.id.action_manage_tournament);
        TournamentCompleteActivity manage = (TournamentCompleteActivity) next(page);
        waitUntil("the match counts", () -> screenText(manage.getWindow().getDecorView()).contains("Lions"));
        assertEquals("1", text(manage, R.id.tv_total_matches));
        assertEquals("1", text(manage, R.id.tv_published_count));

        click(manage, R.id.btn_finish_tour);
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil("the screen to close", manage::isFinishing);
        // The completion screen returns RESULT_OK to the page that opened it.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(manage).getResultCode());
        assertEquals("COMPLETED", stored("tournaments", cup).get("status"));
    }

    @Test
    public void tournamentWithoutMatchesIsCanceled() throws Exception {
        User admin = user("Kiran Admin");
        String tigers = team("Tigers", admin), lions = team("Lions", admin);
        // With no matches inserted, the total reads 0 and the finish button offers to cancel
        // instead of complete.
        String cup = tournament(admin, "name", "Rain Cup", "mode", "MANUAL", "teamList", list(tigers, lions));
        signIn(admin);

        TournamentCompleteActivity manage = start(TournamentCompleteActivity.class, new Intent(app(), TournamentCompleteActivity.class)
                .putExtra("tournament", model(cup)));
        waitUntil("the match counts", () -> "0".equals(text(manage, R.id.tv_total_matches)));
        assertEquals("Cancel Tournament", text(manage, R.id.btn_finish_tour));
        click(manage, R.id.btn_finish_tour);
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil("the screen to close", manage::isFinishing);
        assertEquals("CANCELED", stored("tournaments", cup).get("status"));
    }

    @Test
    public void tournamentWhoseMatchesAreAllScheduledIsCanceledFromItsPage() throws Exception {
        User admin = user("Ravi Admin");
        String tigers = team("Tigers", admin), lions = team("Lions", admin);
        String cup = tournament(admin, "name", "Fog Cup", "teamList", list(tigers, lions));
        // The only match is still SCHEDULED, which is expected to give a scheduled count of 1 and
        // the same cancel label as a tournament with no matches.
        server.insert("matches", map("tournamentId", cup, "sportId", FOOTBALL, "firstTeam", tigers, "secondTeam", lions, "round", "Final",
                "scheduleTime", 1000L, "matchStatusInfo", map("status", "SCHEDULED")));
        signIn(admin);

        TournamentInfoActivity page = start(TournamentInfoActivity.class, intent(TournamentInfoActivity.class).putExtra("_id", cup));
        waitUntil("the tournament", () -> page.tournamentModel != null);
        Shadows.shadowOf(page).clickMenuItem(R.id.action_manage_tournament);
        TournamentCompleteActivity manage = (TournamentCompleteActivity) next(page);
        waitUntil("the match counts", () -> "1".equals(text(manage, R.id.tv_scheduled_match_count)));
        assertEquals("Cancel Tournament", text(manage, R.id.btn_finish_tour));
        click(manage, R.id.btn_finish_tour);
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil("the screen to close", manage::isFinishing);
        assertEquals("CANCELED", stored("tournaments", cup).get("status"));
    }

    @Test
    public void matchesAreCountedByStatusAndCountedAfreshOnAnUpdate() throws Exception {
        User admin = user("Count Admin");
        String a = team("Ants", admin), b = team("Bees", admin);
        String cup = tournament(admin, "name", "Count Cup", "mode", "MANUAL", "teamList", list(a, b));
        // One match per status, with two COMPLETED. Only index 2 is published, so published and
        // unpublished each count 1, giving "1 1 1 1 1" and a total of 5.
        String[] statuses = {"LIVE", "CANCELED", "COMPLETED", "COMPLETED", "SCHEDULED"};
        for (int i = 0; i < statuses.length; i++) {
            server.insert("matches", map("tournamentId", cup, "sportId", FOOTBALL, "firstTeam", a, "secondTeam", b, "round", "Round 1",
                    "scheduleTime", 1000L + i, "matchStatusInfo", map("status", statuses[i], "winningTeam", a, "scoreBoardPublished", i == 2)));
        }
        signIn(admin);
        TournamentCompleteActivity manage = start(TournamentCompleteActivity.class, intent(TournamentCompleteActivity.class).putExtra("tournament", model(cup)));
        waitUntil("the match counts", () -> "5".equals(text(manage, R.id.tv_total_matches)));
        String counts = "1 1 1 1 1";
        assertEquals(counts, counts(manage));

        // Another screen reports a change: the counts are made again, not added to.
        // The first load ends with its ranking; only then is the screen at rest.
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The reload is told apart from the first load by its loading dialog, so the first load's
        // dialog must be closed before the broadcast is sent.
        waitUntil("the first load", () -> !before.isShowing());
        // The broadcast reports a change, as another screen would. If the counts were added to
        // rather than made again, each field would read 2.
        manage.sendBroadcast(new Intent("ACTION_TOURNAMENT_UPDATED").addCategory(Intent.CATEGORY_DEFAULT).putExtra("tournament", model(cup)));
        // A new latest dialog marks the start of the reload, and its closing marks the end.
        waitUntil("the reload to start", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != before);
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        waitUntil("the reload", () -> !loading.isShowing());
        assertEquals(counts, counts(manage));
        // Unfinished matches keep the tournament open.
        click(manage, R.id.btn_finish_tour);
        // The LIVE, unpublished and SCHEDULED matches block finishing. The message is shown and
        // the stored status stays PUBLISHED.
        assertEquals("Please complete, publish or cancel the remaining matches", latestMessage());
        assertEquals("PUBLISHED", stored("tournaments", cup).get("status"));
    }

    /** live, canceled, published, unpublished, scheduled. */
    private static String counts(TournamentCompleteActivity manage) {
        // The counts are joined with spaces in the order live, canceled, published, unpublished,
        // scheduled.
        return text(manage, R.id.tv_live_match_count) + " " + text(manage, R.id.tv_canceled_match_count) + " " + text(manage, R.id.tv_published_count)
                + " " + text(manage, R.id.tv_unpublished_count) + " " + text(manage, R.id.tv_scheduled_match_count);
    }

    private static String latestMessage() {
        // The latest dialog is the message shown by the last button press; its text is read from
        // the platform's message view.
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return ((android.widget.TextView) d.findViewById(android.R.id.message)).getText().toString();
    }
}
