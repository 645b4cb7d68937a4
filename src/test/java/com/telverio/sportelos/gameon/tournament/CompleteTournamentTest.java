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

/** Job: complete a tournament whose matches are all played and published, or cancel one that has not started. */
public class CompleteTournamentTest extends TournamentTestBase {

    @Test
    public void playedTournamentIsCompletedFromItsPage() throws Exception {
        User admin = user("Meera Admin");
        String tigers = team("Tigers", admin), lions = team("Lions", admin);
        String cup = tournament(admin, "name", "Winter Cup", "teamList", list(tigers, lions));
        server.insert("matches", map("tournamentId", cup, "sportId", FOOTBALL, "firstTeam", tigers, "secondTeam", lions, "round", "Final",
                "scheduleTime", 1000L, "matchStatusInfo", map("status", "COMPLETED", "winningTeam", lions, "scoreBoardPublished", true)));
        signIn(admin);

        TournamentInfoActivity page = start(TournamentInfoActivity.class, intent(TournamentInfoActivity.class).putExtra("_id", cup));
        waitUntil("the tournament", () -> page.tournamentModel != null);
        Shadows.shadowOf(page).clickMenuItem(R.id.action_manage_tournament);
        TournamentCompleteActivity manage = (TournamentCompleteActivity) next(page);
        waitUntil("the match counts", () -> screenText(manage.getWindow().getDecorView()).contains("Lions"));
        assertEquals("1", text(manage, R.id.tv_total_matches));
        assertEquals("1", text(manage, R.id.tv_published_count));

        click(manage, R.id.btn_finish_tour);
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil("the screen to close", manage::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(manage).getResultCode());
        assertEquals("COMPLETED", stored("tournaments", cup).get("status"));
    }

    @Test
    public void tournamentWithoutMatchesIsCanceled() throws Exception {
        User admin = user("Kiran Admin");
        String tigers = team("Tigers", admin), lions = team("Lions", admin);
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
}
