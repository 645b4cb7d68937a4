/*
 * Scores a two-user cricket final through the scoring routes, names the player of the series from
 * the tournament management screen, and opens the share card from the tournament page. The seeded
 * match is completed and published, with one player per side, so the scoring calls give the
 * batting ranking its figures. The ranking screen is reached from the management screen, its best
 * row is bound by hand and tapped, and yes() confirms. Results are checked first in the stored
 * tournament, then in the share card's text.
 */
package com.telverio.sportelos.gameon.tournament;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ManOfTheMatchActivity;
import com.telverio.sportelos.gameon.activity.ShareCardActivity;
import com.telverio.sportelos.gameon.activity.TournamentCompleteActivity;
import com.telverio.sportelos.gameon.activity.TournamentInfoActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Name the player of the series of a played cricket tournament, and open the tournament's share card. */
public class SeriesAndShareTest extends TournamentTestBase {

    static final String CRICKET = "5c1a00000000000000000101";

    @Test
    public void playerOfTheSeriesIsNamedAndTheShareCardShowsTheResult() throws Exception {
        User admin = user("Series Admin"), ravi = user("Ravi Bat"), sam = user("Sam Ball");
        String tigers = team("Tigers", ravi), lions = team("Lions", sam);
        String cup = tournament(admin, "name", "Series Cup", "sportId", CRICKET, "mode", "MANUAL", "teamList", list(tigers, lions));
        String match = server.insert("matches", map("tournamentId", cup, "sportId", CRICKET, "firstTeam", tigers, "secondTeam", lions, "round", "Final",
                "scheduleTime", 1000L, "firstTeamInfo", map("teamId", tigers, "playingList", list(map("userid", ravi.id))),
                "secondTeamInfo", map("teamId", lions, "playingList", list(map("userid", sam.id))),
                "matchStatusInfo", map("status", "COMPLETED", "winningTeam", tigers, "scoreBoardPublished", true)));
        // Innings one opens with the same user as striker and non-striker, so every run of the
        // innings goes to that one batter.
        call("POST", "pri/score/cricket/init", admin, map("matchId", match, "innings", 1, "batTeamId", tigers, "bowlTeamId", lions,
                "strikerUserId", ravi.id, "nonStrikerUserId", ravi.id, "bowlerUserId", sam.id));
        // Three deliveries of four runs each, with sequence ids 0.1 to 0.3, give the first batter
        // 12 runs against the other batter's single run in innings two.
        for (int i = 1; i <= 3; i++) {
            call("POST", "pri/score/cricket", admin, map("matchId", match, "innings", 1, "actionSequenceId", 0.1 * i, "run", 4,
                    "strikerUserId", ravi.id, "nonStrikerUserId", ravi.id, "bowlerUserId", sam.id, "actionName", "BOWL"));
        }
        // Innings two swaps the sides and has a single one-run delivery, leaving the second user
        // behind in batting.
        call("POST", "pri/score/cricket/init", admin, map("matchId", match, "innings", 2, "batTeamId", lions, "bowlTeamId", tigers,
                "strikerUserId", sam.id, "nonStrikerUserId", sam.id, "bowlerUserId", ravi.id));
        call("POST", "pri/score/cricket", admin, map("matchId", match, "innings", 2, "actionSequenceId", 0.1, "run", 1,
                "strikerUserId", sam.id, "nonStrikerUserId", sam.id, "bowlerUserId", ravi.id, "actionName", "BOWL"));
        signIn(admin);

        TournamentCompleteActivity manage = start(TournamentCompleteActivity.class, intent(TournamentCompleteActivity.class).putExtra("tournament", model(cup)));
        waitUntil("the player of the series card", () -> view(manage, R.id.cv_man_of_series).isShown());
        click(manage, R.id.ll_man_of_series);
        ManOfTheMatchActivity series = (ManOfTheMatchActivity) next(manage);
        RecyclerView batsmen = series.findViewById(R.id.rv_batsman_rank);
        // More than one item is needed because the best batter is read from position 1.
        waitUntil("the batting ranking", () -> batsmen.getAdapter() != null && batsmen.getAdapter().getItemCount() > 1);
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = batsmen.getAdapter();
        // The row is created and bound directly with a throwaway parent, so it does not need to be
        // laid out in the list.
        RecyclerView.ViewHolder best = rows.createViewHolder(new FrameLayout(series), rows.getItemViewType(1));
        rows.bindViewHolder(best, 1);
        assertEquals("Ravi Bat", ((TextView) best.itemView.findViewById(R.id.tv_player_name)).getText().toString());
        click(best.itemView.findViewById(R.id.ll_main));
        // The confirmation dialog's button is matched by its label through yes(), not by its
        // position.
        yes();
        // The tournament stores the chosen player as pos and that player's team as posTeam.
        waitUntil("the player of the series", () -> ravi.id.equals(stored("tournaments", cup).get("pos")));
        assertEquals(tigers, stored("tournaments", cup).get("posTeam"));

        // The share card, from the tournament's page, shows the tournament.
        TournamentInfoActivity page = start(TournamentInfoActivity.class, intent(TournamentInfoActivity.class).putExtra("_id", cup));
        waitUntil("the tournament", () -> page.tournamentModel != null);
        Shadows.shadowOf(page).clickMenuItem(R.id.action_share_card);
        ShareCardActivity card = (ShareCardActivity) next(page);
        RecyclerView cards = view(card, R.id.picker);
        // The layout is redone on each poll because the cards arrive after the screen starts.
        waitUntil("the cards", () -> {
            layOut(cards);
            return screenText(cards).contains("Series Cup");
        });
        // The sport's name is expected on the card; the assertion message is the card text, so a
        // failure shows what was there.
        assertTrue(screenText(cards), screenText(cards).contains("Cricket Limited Overs"));
    }

    /** Presses YES on the dialog shown last, whichever kind it is. */
    private static void yes() {
        // Tries the positive button first, then the negative, and clicks whichever is labeled YES,
        // ignoring case, so YES is found on either side.
        Dialog d = ShadowDialog.getLatestDialog();
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            // Both alert dialog classes are handled; any other kind of dialog fails with a
            // ClassCastException.
            android.widget.Button b = d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(which)
                    : ((androidx.appcompat.app.AlertDialog) d).getButton(which);
            if (b != null && "YES".equalsIgnoreCase(b.getText().toString())) {
                click(b);
                return;
            }
        }
        // Reached only when neither button reads YES.
        throw new AssertionError("no YES button");
    }
}
