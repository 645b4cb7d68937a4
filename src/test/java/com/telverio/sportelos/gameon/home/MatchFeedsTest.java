package com.telverio.sportelos.gameon.home;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.parent.SuperMainBNVActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Job 2: the main screen's match lists (live, fixtures all and mine, results) from the stored match statuses. */
public class MatchFeedsTest extends HomeTestBase {

    private static void tab(SuperMainBNVActivity main, int position) {
        TabLayout tabs = view(main, R.id.tl_tabs);
        tabs.getTabAt(position).select();
    }

    @Test
    public void liveFixturesAndResultsFollowTheMatchStatus() throws Exception {
        String other = register("Rival Captain");
        String me = login("Home Captain");
        String mine = team("Home XI", me);
        String rivals = team("Rival XI", other);
        String third = team("Third XI", other);
        match(mine, rivals, "LIVE", -30);
        match(mine, rivals, "SCHEDULED", 60);
        match(rivals, third, "SCHEDULED", 120);
        match(mine, third, "COMPLETED", -600);

        SuperMainBNVActivity main = start(SuperMainBNVActivity.class);
        waitUntil("the live match", () -> rows(list(main, R.id.rv_live)) == 1);

        tab(main, 1);
        waitUntil("all fixtures", () -> rows(list(main, R.id.fixtures_recyclerView)) == 2);
        tab(main, 2);
        waitUntil("my fixtures", () -> rows(list(main, R.id.fixtures_recyclerView)) == 1);
        tab(main, 3);
        waitUntil("the result", () -> rows(list(main, R.id.result_recyclerView)) == 1);
    }

    @Test
    public void fixturesPageByTensFromTheRowsHeldAndRefreshStartsAgain() throws Exception {
        String me = login("Busy Captain");
        String a = team("Alpha", me);
        String b = team("Beta", me);
        for (int i = 0; i < 12; i++) {
            match(a, b, "SCHEDULED", 60 + i);
        }
        SuperMainBNVActivity main = start(SuperMainBNVActivity.class);
        tab(main, 1);
        RecyclerView rv = list(main, R.id.fixtures_recyclerView);
        waitUntil("the first page", () -> rows(rv) == 10);

        // Scrolling to the end asks for the next page at offset 10.
        scrolledToEnd(rv);
        waitUntil("the second page", () -> rows(rv) == 12);

        refresh(main.findViewById(R.id.swipe_refresh_layout));
        waitUntil("the first page again", () -> rows(rv) == 10);
        assertEquals(10, rows(rv));
    }
}
