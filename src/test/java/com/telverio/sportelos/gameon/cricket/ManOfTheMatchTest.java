/*
 * Records two balls in the first innings: a dot with Ash on strike, then a four by Lions. The test
 * opens the player-of-the-match screen with the match model, checks its batting ranking and picks
 * the expected top row. After confirming, it polls the server until the match has a pom, then
 * checks pom, pomTeam and matchStatusInfo.playerOfTheMatch.
 */
package com.telverio.sportelos.gameon.cricket;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ManOfTheMatchActivity;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Choose the player of the match from the match's batting ranking. */
public class ManOfTheMatchTest extends ScorerTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void choosesThePlayerOfTheMatch() throws Exception {
        startMatch(1);
        record(recordedBall(1, 0.1, 0, ash, lions, bo));
        record(recordedBall(1, 0.2, 4, lions, ash, bo));
        ManOfTheMatchActivity pom = start(ManOfTheMatchActivity.class,
                new Intent(app(), ManOfTheMatchActivity.class).putExtra("challenge1to1Model", challenge()));
        RecyclerView batsmen = pom.findViewById(R.id.rv_batsman_rank);
        // The adapter is only set once the ranking has loaded, so its presence is the wait
        // condition.
        waitUntil("the batting ranking", () -> batsmen.getAdapter() != null);

        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = batsmen.getAdapter();
        // Three rows, one for each player of the batting side.
        assertEquals(3, rows.getItemCount());
        // Position 1 is bound into a new holder and is expected to show Lions, who hit the four.
        RecyclerView.ViewHolder best = rows.createViewHolder(new FrameLayout(pom), rows.getItemViewType(1));
        rows.bindViewHolder(best, 1);
        assertEquals("Lions", ((TextView) best.itemView.findViewById(R.id.tv_player_name)).getText().toString());
        click(best.itemView.findViewById(R.id.ll_main));
        press("YES");
        waitUntil("the player of the match", () -> {
            try {
                // The lambda cannot throw a checked exception, so a failed read is rethrown as an
                // AssertionError.
                return get("pri/match/" + matchId).get("pom") != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        Map<String, Object> match = get("pri/match/" + matchId);
        assertEquals("Lions", ((Map<String, Object>) match.get("pom")).get("fullname"));
        // pomTeam must hold the chosen player's single-team id.
        assertEquals(teamOf(lions), match.get("pomTeam"));
        assertEquals("Lions", ((Map<String, Object>) ((Map<String, Object>) match.get("matchStatusInfo")).get("playerOfTheMatch")).get("fullname"));
    }
}
