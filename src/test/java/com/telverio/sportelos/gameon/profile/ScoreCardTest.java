/*
 * Checks a player's score card, reached from a match's full scoreboard. For basketball the path
 * starts at the match page; for kabaddi the scoreboard is started directly with a live match
 * summary. liveMatch inserts a match that is still LIVE, and events then fill it with scoring.
 * card finds a player's card on one team's list through the member model in its tag, taps it, and
 * returns the score card screen that opens.
 */
package com.telverio.sportelos.gameon.profile;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ChallengeMatchInfoActivity;
import com.telverio.sportelos.gameon.activity.PlayerScoreCardActivity;
import com.telverio.sportelos.gameon.activity.kabaddi.KabaddiFullScoreBoardActivity;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.match.MatchOverviewModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** A player's score card in a match, from the match's full scoreboard. */
public class ScoreCardTest extends ProfileTestBase {

    /**
     * Reads a TextView's text from a screen; an id that is not a TextView throws
     * ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the player's card on the scoreboard's list of a team and starts the score card it opens. */
    private static PlayerScoreCardActivity card(Activity board, int list, String player) {
        // list is the id of one team's list, so only that team's players are searched.
        RecyclerView rv = board.findViewById(list);
        for (int i = 0; i < rows(rv); i++) {
            android.view.View card = row(rv, i).findViewById(R.id.fl_main);
            // The card's tag holds the member model, so the player is matched by the full name of
            // its user rather than by any label.
            if (player.equals(((InvitedMemberModel) card.getTag()).getUserid().getFullname())) {
                click(card);
                // The cast fails if tapping the card opened anything other than a score card.
                return (PlayerScoreCardActivity) next(board);
            }
        }
        throw new AssertionError("no card for " + player);
    }

    /**
     * sides must hold at least two side maps, because only the first two are read; the match is
     * scheduled for now and left LIVE.
     */
    private static String liveMatch(String sportId, String first, String second, Object... sides) {
        return server.insert("matches", map("sportId", sportId, "scheduleTime", System.currentTimeMillis(), "firstTeam", first, "secondTeam", second,
                "firstTeamInfo", sides[0], "secondTeamInfo", sides[1], "matchStatusInfo", map("status", "LIVE")));
    }

    @Test
    public void aBasketballPlayersPointsAndFoulsFromTheMatchPage() throws Exception {
        // Three players log in, and then a fourth user logs in last and becomes the viewer, who
        // plays in neither team.
        String bo = login("Bo Baller"), cy = login("Cy Center"), rae = login("Rae Rival");
        login("Fan Follower");
        String hoop = team("Hoopers", BASKETBALL, bo, cy), dunk = team("Dunkers", BASKETBALL, rae);
        String match = liveMatch(BASKETBALL, hoop, dunk, side(hoop, bo, cy), side(dunk, rae));
        // The first player scores 3 points here and 2 more in Q2, for the 5 points expected,
        // across two periods.
        event(match, "period", "Q1", "actionName", "POINTS", "points", 3, "byTeam", hoop, "byUserId", bo);
        event(match, "period", "Q1", "actionName", "POINTS", "points", 2, "byTeam", hoop, "byUserId", cy);
        // A FOUL event with 1 point counts as one foul and is not added to the player's points.
        event(match, "period", "Q2", "actionName", "FOUL", "points", 1, "byTeam", hoop, "byUserId", bo);
        event(match, "period", "Q2", "actionName", "POINTS", "points", 2, "byTeam", hoop, "byUserId", bo);
        // The rival's basket belongs to the other team and does not touch the first player's card.
        event(match, "period", "Q2", "actionName", "POINTS", "points", 3, "byTeam", dunk, "byUserId", rae);

        // The page expects the match model as its "challengeModel" extra, so the model is fetched
        // through the app's client first.
        Challenge1to1Model model = RestApi.matchApi.getMatchInfoById(match).execute().body().getData();
        ChallengeMatchInfoActivity page = start(ChallengeMatchInfoActivity.class, new Intent(app(), ChallengeMatchInfoActivity.class).putExtra("challengeModel", model));
        // The button lives on a card that appears only after the page has loaded, so the wait is
        // for the view to exist.
        waitUntil("the scoreboard tab's card", () -> page.findViewById(R.id.btn_score) != null);
        click(page.findViewById(R.id.btn_score));
        Activity board = next(page);
        // Two players fielded for the first team, so two rows mean both have been bound.
        waitUntil("the players", () -> rows(board.findViewById(R.id.rv_first_team_ps)) == 2);

        PlayerScoreCardActivity scoreCard = card(board, R.id.rv_first_team_ps, "Bo Baller");
        assertEquals("Bo Baller", text(scoreCard, R.id.tv_player_name));
        assertEquals("Hoopers", text(scoreCard, R.id.tv_team_name));
        assertEquals("5", text(scoreCard, R.id.tv_points));
        assertEquals("1", text(scoreCard, R.id.tv_fouls));
    }

    @Test
    public void withoutTheMatchTheScoreCardShowsTheScoreboardsCounts() throws Exception {
        String ria = login("Ria Raider"), tom = login("Tom Tackler");
        String raiders = team("Raiders", KABADDI, ria), holders = team("Holders", KABADDI, tom);
        String match = liveMatch(KABADDI, raiders, holders, side(raiders, ria), side(holders, tom));
        // The raider's points are the points plus the bonus of both raids, (2 + 1) + (1 + 0) = 3,
        // and with no foul events the fouls show 0.
        event(match, "period", "H1", "actionName", "RAID", "actionType", "RAID_SUCCESSFUL", "actionTeamId", raiders, "actionUserId", ria, "points", 2, "bonus", 1);
        event(match, "period", "H1", "actionName", "RAID", "actionType", "RAID_SUCCESSFUL", "actionTeamId", raiders, "actionUserId", ria, "points", 1, "bonus", 0);

        // The summary is read through the app's client and passed in as the screen's
        // "matchOverviewModel" extra.
        MatchOverviewModel summary = RestApi.matchApi.getLiveMatchById(match, "").execute().body().getData();
        KabaddiFullScoreBoardActivity board = start(KabaddiFullScoreBoardActivity.class,
                new Intent(app(), KabaddiFullScoreBoardActivity.class).putExtra("matchOverviewModel", summary));
        // The list may not exist yet, so the null check comes before rows, which would otherwise
        // throw on a missing view.
        waitUntil("the players", () -> board.findViewById(R.id.rv_first_team_ps) != null && rows(board.findViewById(R.id.rv_first_team_ps)) == 1);

        PlayerScoreCardActivity scoreCard = card(board, R.id.rv_first_team_ps, "Ria Raider");
        assertEquals("3", text(scoreCard, R.id.tv_points));
        assertEquals("0", text(scoreCard, R.id.tv_fouls));
    }
}
