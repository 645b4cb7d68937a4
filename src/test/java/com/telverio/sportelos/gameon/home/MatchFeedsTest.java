/*
 * Seeds matches of different statuses, and for two of them the balls scored, then opens the main
 * screen. The tests check which list each match lands in and the scores its row shows. Tabs are
 * chosen by position on the top tab bar: 1 is all fixtures, 2 my fixtures and 3 results, and the
 * live list shows first. A last test checks that the fixtures list loads in pages of ten as it is
 * scrolled and starts over on refresh.
 */
package com.telverio.sportelos.gameon.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.cricket.CricketFullScoreBoardActivity;
import com.telverio.sportelos.gameon.activity.parent.SuperMainBNVActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The main screen's match lists (live, fixtures all and mine, results) from the stored match statuses, with their scores. */
public class MatchFeedsTest extends HomeTestBase {

    private static void tab(SuperMainBNVActivity main, int position) {
        TabLayout tabs = view(main, R.id.tl_tabs);
        // getTabAt returns null past the last tab, so a wrong position fails here rather than
        // later.
        tabs.getTabAt(position).select();
    }

    @Test
    public void liveFixturesAndResultsFollowTheMatchStatus() throws Exception {
        String other = register("Rival Captain");
        String me = login("Home Captain");
        String mine = team("Home XI", me);
        String rivals = team("Rival XI", other);
        String third = team("Third XI", other);
        // The live match and one scheduled match involve the signed-in captain's team and the
        // other scheduled match does not, so all fixtures count two and my fixtures count one.
        match(mine, rivals, "LIVE", -30);
        match(mine, rivals, "SCHEDULED", 60);
        match(rivals, third, "SCHEDULED", 120);
        // The only completed match, with no balls stored.
        match(mine, third, "COMPLETED", -600);

        SuperMainBNVActivity main = start(SuperMainBNVActivity.class);
        waitUntil("the live match", () -> rows(list(main, R.id.rv_live)) == 1);

        tab(main, 1);
        waitUntil("all fixtures", () -> rows(list(main, R.id.fixtures_recyclerView)) == 2);
        tab(main, 2);
        waitUntil("my fixtures", () -> rows(list(main, R.id.fixtures_recyclerView)) == 1);
        tab(main, 3);
        waitUntil("the result", () -> rows(list(main, R.id.result_recyclerView)) == 1);
        // Ended before a ball was bowled, so the row has no innings to show.
        String result = screenText(row(list(main, R.id.result_recyclerView), 0));
        assertTrue(result, result.contains("Home XI") && result.contains("Third XI"));
    }

    /** A ball of the innings as the scorer stores it: runs off the bat, the batting side's user facing the other's. */
    private void ball(String matchId, int innings, String bat, String bowl, int run, String batsman, String bowler) {
        // The batsman is stored as both striker and non-striker, so every run goes to that one
        // player.
        server.insert("balls", map("matchId", matchId, "innings", innings, "batTeamId", bat, "bowlTeamId", bowl, "run", run,
                "strikerUserId", batsman, "nonStrikerUserId", batsman, "bowlerUserId", bowler));
    }

    @Test
    public void liveAndResultRowsShowTheirScoresAndTheLiveOneOpensItsScoreboard() throws Exception {
        String other = register("Rival Bowler");
        String me = login("Home Batsman");
        String mine = team("Home XI", me);
        String rivals = team("Rival XI", other);
        // This live match is set to five overs.
        String live = match(mine, rivals, "LIVE", -30, "additionalInfo", map("cricket", map("noOfOvers", 5)));
        ball(live, 1, mine, rivals, 4, me, other);
        ball(live, 1, mine, rivals, 4, me, other);
        String done = match(mine, rivals, "COMPLETED", -600);
        ball(done, 1, mine, rivals, 6, me, other);
        ball(done, 2, rivals, mine, 1, other, me);

        SuperMainBNVActivity main = start(SuperMainBNVActivity.class);
        waitUntil("the live match", () -> rows(list(main, R.id.rv_live)) == 1);
        View row = row(list(main, R.id.rv_live), 0);
        // Two balls of four make 8 runs for no wicket, and two legal balls read as 0.2 overs.
        assertTrue(screenText(row), screenText(row).contains("Home XI 8/0\n(0.2 Overs)"));
        click(row.findViewById(R.id.rl_score));
        assertEquals(CricketFullScoreBoardActivity.class, next(main).getClass());

        tab(main, 3);
        waitUntil("the result", () -> rows(list(main, R.id.result_recyclerView)) == 1);
        String result = screenText(row(list(main, R.id.result_recyclerView), 0));
        // Each innings of the completed match had one ball: Home XI made 6 in 0.1 overs and Rival
        // XI made 1 in 0.1. Each row lays out its score in its own order.
        assertTrue(result, result.contains("Home XI\n6 / 0 (0.1)") && result.contains("Rival XI\n(0.1) 1 / 0"));
    }

    @Test
    public void fixturesPageByTensFromTheRowsHeldAndRefreshStartsAgain() throws Exception {
        String me = login("Busy Captain");
        String a = team("Alpha", me);
        String b = team("Beta", me);
        for (int i = 0; i < 12; i++) {
            // Twelve scheduled matches with start offsets 60 to 71, all between the captain's own
            // teams, so every one is a fixture.
            match(a, b, "SCHEDULED", 60 + i);
        }
        SuperMainBNVActivity main = start(SuperMainBNVActivity.class);
        tab(main, 1);
        RecyclerView rv = list(main, R.id.fixtures_recyclerView);
        waitUntil("the first page", () -> rows(rv) == 10);

        // Scrolling to the end asks for the next page at offset 10.
        scrolledToEnd(rv);
        // The second page adds the last two.
        waitUntil("the second page", () -> rows(rv) == 12);

        refresh(main.findViewById(R.id.swipe_refresh_layout));
        // A refresh drops the second page and holds only the first ten again.
        waitUntil("the first page again", () -> rows(rv) == 10);
        assertEquals(10, rows(rv));
    }
}
