/*
 * Opens the main screen's news tab and the screens reached from it, against entries seeded on the
 * test server. The tests check paging, refreshes that overlap a load, what the feed lists and
 * where its rows lead. The feed adapter mixes server entries with a buttons row, info cards and a
 * null loading row. entries keeps only the server entries' names, and loaded waits until no load
 * is pending and no null is left. Further tests open notifications, search and favourites from the
 * menu and the bottom navigation, and check what each result opens.
 */
package com.telverio.sportelos.gameon.home;

import android.app.Activity;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ChallengeMatchInfoActivity;
import com.telverio.sportelos.gameon.activity.NotificationActivity;
import com.telverio.sportelos.gameon.activity.ReuseableActivity;
import com.telverio.sportelos.gameon.activity.RulesActivity;
import com.telverio.sportelos.gameon.activity.SearchActivity;
import com.telverio.sportelos.gameon.activity.parent.ClubListActivity;
import com.telverio.sportelos.gameon.activity.parent.SuperMainBNVActivity;
import com.telverio.sportelos.gameon.adapter.MatchSearchAdapter;
import com.telverio.sportelos.gameon.adapter.NewsAdapter;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.fragment.tab.ChallengeInviteFragment;
import com.telverio.sportelos.gameon.fragment.tab.TeamInviteFragment;
import com.telverio.sportelos.gameon.fragment.tab.TournamentInviteFragment;
import com.telverio.sportelos.gameon.model.home.NewsModel;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The main screen's news feed, its circle buttons (clubs, rules), notifications, search and favourite tournaments. */
public class NewsFeedTest extends HomeTestBase {

    /**
     * Position of the news tab on the top tab bar.
     */
    private static final int NEWS_TAB = 5;

    /**
     * Starts the main screen and switches to the news tab, returning without waiting for the feed.
     */
    private static SuperMainBNVActivity news() {
        SuperMainBNVActivity main = start(SuperMainBNVActivity.class);
        ((TabLayout) view(main, R.id.tl_tabs)).getTabAt(NEWS_TAB).select();
        return main;
    }

    private static NewsAdapter adapter(RecyclerView rv) {
        // A null adapter casts to null; any other adapter type throws ClassCastException.
        return (NewsAdapter) rv.getAdapter();
    }

    /** Names of the server's entries the feed holds (not its buttons row, info cards or loading row). */
    private static List<String> entries(RecyclerView rv) {
        List<String> names = new ArrayList<>();
        for (NewsModel n : adapter(rv).newsModels) {
            // Skips the null loading row, and skips the buttons row and info cards by their news
            // type.
            if (n != null && !"CIRCLE_BTN".equals(n.getNewsType()) && !"INFO".equals(n.getNewsType())) {
                // The name is read from the entry's item map; String.valueOf gives the text null
                // when an entry has none.
                names.add(String.valueOf(((Map<?, ?>) n.getNewsItem()).get("name")));
            }
        }
        return names;
    }

    /** A club team of the user that plays cricket, as the team screens store one. */
    private String side(String name) {
        // The signed-in user is the creator and is listed as an accepted owner and admin, in the
        // test domain, with cricket as the only sport.
        return server.insert("teams", map("name", name, "createdBy", userId, "domainId", domainId, "sportList", Arrays.asList(CRICKET),
                "invUserList", Arrays.asList(map("userid", userId, "invStatus", "ACCEPTED", "owner", true, "admin", true))));
    }

    private static boolean loaded(RecyclerView rv) {
        // False while the adapter is missing, still loading, or holding a null loading row.
        return adapter(rv) != null && !adapter(rv).isLoading && !adapter(rv).newsModels.contains(null);
    }

    @Test
    public void feedPagesByTensAndRefreshStartsAgain() throws Exception {
        String me = login("News Reader");
        for (int i = 1; i <= 12; i++) {
            side("Side " + i);
        }
        SuperMainBNVActivity main = news();
        RecyclerView rv = list(main, R.id.news_recyclerView);
        // With twelve teams, the first page holds ten entries.
        waitUntil("the first page", () -> loaded(rv) && entries(rv).size() == 10);

        scrolledToEnd(rv);
        // Scrolling to the end loads the rest, twelve in all.
        waitUntil("the second page", () -> loaded(rv) && entries(rv).size() == 12);
        // Twelve distinct names mean no entry came twice across the two pages.
        assertEquals("each entry once", 12, new HashSet<>(entries(rv)).size());
        // The ad slots come between the rows: each entry still has a row of its own.
        List<String> shown = new ArrayList<>();
        // Every adapter position is bound and its text is split into lines, including rows that
        // are not entries.
        for (int p = 0; p < rv.getAdapter().getItemCount(); p++) shown.addAll(Arrays.asList(screenText(row(rv, p)).split("\n")));
        // Each entry's name must end some shown line, so no entry lost its row.
        for (String entry : entries(rv)) assertTrue(entry + " in " + shown, shown.stream().anyMatch(line -> line.endsWith(entry)));

        refresh(main.findViewById(R.id.swipe_refresh_layout));
        // After the refresh, only the first page's ten entries are held again.
        waitUntil("the first page again", () -> loaded(rv) && entries(rv).size() == 10);
    }

    @Test
    public void aRefreshWhileTheFirstPageIsOnItsWayShowsThatPageOnce() throws Exception {
        String me = login("Quick Refresher");
        for (int i = 1; i <= 12; i++) {
            side("Side " + i);
        }
        SuperMainBNVActivity main = news();
        RecyclerView rv = list(main, R.id.news_recyclerView);
        // The refresh is sent while the first page's request may still be running.
        refresh(main.findViewById(R.id.swipe_refresh_layout));
        // Waits until OkHttp has no running calls, so both replies have arrived, and until the
        // feed holds at least a page.
        waitUntil("both replies", () -> RestApi.okHttpClient.dispatcher().runningCallsCount() == 0 && loaded(rv) && entries(rv).size() >= 10);
        // Runs any work the last reply queued on the main thread before counting.
        idle();
        // Ten distinct entries mean the two replies were not both appended.
        assertEquals(10, entries(rv).size());
        assertEquals("each entry once", 10, new HashSet<>(entries(rv)).size());
    }

    @Test
    public void leavingTheFeedBeforeItsReplyKeepsTheMainScreen() throws Exception {
        String me = login("Quick Leaver");
        side("Only Side");
        SuperMainBNVActivity main = news();
        ((TabLayout) view(main, R.id.tl_tabs)).getTabAt(0).select();
        replies("the feed's reply");
        // The reply arriving for a tab no longer shown must not finish the main screen.
        assertFalse(main.isFinishing());
    }

    @Test
    public void draftsShowOnlyToTheirAdminsAndTheNextPageStartsAfterTheServersEntries() throws Exception {
        String other = register("Other Organiser");
        String me = login("Draft Organiser");
        for (int i = 1; i <= 11; i++) {
            side("Side " + i);
        }
        server.insert("tournaments", map("name", "Their Draft", "status", "DRAFT", "domainId", domainId, "adminList", Arrays.asList(other)));
        // Two drafts: one whose admin list holds the other organiser, and one holding the
        // signed-in user.
        server.insert("tournaments", map("name", "My Draft", "status", "DRAFT", "domainId", domainId, "adminList", Arrays.asList(me)));

        RecyclerView rv = list(news(), R.id.news_recyclerView);
        // The number of entries on the first page is not pinned here, only that there are some.
        waitUntil("the first page", () -> loaded(rv) && entries(rv).size() > 0);
        scrolledToEnd(rv);
        // Eleven teams plus the user's own draft make twelve; the other organiser's draft must not
        // appear.
        waitUntil("the second page", () -> loaded(rv) && entries(rv).size() == 12);
        List<String> names = entries(rv);
        assertTrue(names.contains("My Draft"));
        assertFalse(names.contains("Their Draft"));
        // Twelve distinct names over two pages mean the second page began right after the first.
        assertEquals("no entry skipped or repeated", 12, new HashSet<>(names).size());
    }

    @Test
    public void anUpcomingMatchInTheFeedOpensItsPage() throws Exception {
        String me = login("Fixture Fan");
        // Two cricket teams of the user with a scheduled match between them.
        match(side("Ace XI"), side("Bee XI"), "SCHEDULED", 60);
        SuperMainBNVActivity main = news();
        RecyclerView rv = list(main, R.id.news_recyclerView);
        // Three entries: the two teams and the match.
        waitUntil("the feed", () -> loaded(rv) && entries(rv).size() == 3);
        int at = 0;
        while (!"SCHEDULED".equals(adapter(rv).newsModels.get(at).getNewsType())) at++;
        View card = row(rv, at);
        assertTrue(screenText(card), screenText(card).contains("Ace XI") && screenText(card).contains("Bee XI"));

        // Tapping the card opens the match page.
        click(card.findViewById(R.id.cv_card));
        assertEquals(ChallengeMatchInfoActivity.class, next(main).getClass());
    }

    @Test
    public void anUpcomingFinalStillWaitingForItsSecondTeamIsListed() throws Exception {
        String me = login("Final Fan");
        // The second team is null, as for a final whose second side is not known yet.
        match(side("Cee XI"), null, "SCHEDULED", 90);
        RecyclerView rv = list(news(), R.id.news_recyclerView);
        // Two entries: the team and the match.
        waitUntil("the feed", () -> loaded(rv) && entries(rv).size() == 2);
        int at = 0;
        while (!"SCHEDULED".equals(adapter(rv).newsModels.get(at).getNewsType())) at++;
        assertTrue(screenText(row(rv, at)).contains("Cee XI"));
    }

    @Test
    public void circleButtonsOpenTheClubsAndASportsRules() throws Exception {
        String me = login("Button Presser");
        side("Only Side");
        SuperMainBNVActivity main = news();
        RecyclerView rv = list(main, R.id.news_recyclerView);
        waitUntil("the feed", () -> loaded(rv) && entries(rv).size() == 1);
        int at = 0;
        while (!"CIRCLE_BTN".equals(adapter(rv).newsModels.get(at).getNewsType())) at++;
        // The buttons row holds its own list of circle buttons.
        RecyclerView buttons = row(rv, at).findViewById(R.id.rv_more_buttons);

        // Button 0 opens the club list.
        click(row(buttons, 0).findViewById(R.id.ll_menu));
        assertEquals(ClubListActivity.class, next(main).getClass());

        // Button 2 opens the rules page.
        click(row(buttons, 2).findViewById(R.id.ll_menu));
        Activity rules = next(main);
        assertEquals(RulesActivity.class, rules.getClass());
        RecyclerView sports = view(rules, R.id.rv_sport);
        waitUntil("the sports", () -> sports.getAdapter() != null && sports.getAdapter().getItemCount() > 0);
        int cricket = -1;
        // Stops at the first row whose text mentions cricket in any letter case; if none does,
        // cricket stays -1 and the row lookup below fails.
        for (int i = 0; i < sports.getAdapter().getItemCount() && cricket < 0; i++) {
            if (screenText(row(sports, i)).toLowerCase().contains("cricket")) cricket = i;
        }
        click(row(sports, cricket).findViewById(R.id.relativeLayout));
        // Choosing a sport shows the content section and hides the do's and don'ts section.
        assertEquals(View.VISIBLE, view(rules, R.id.ll_content).getVisibility());
        assertEquals(View.GONE, view(rules, R.id.ll_do_dont).getVisibility());
        // The page shows the sport's rules file (the web view is handed it in base64).
        ShadowWebView.LoadData page = Shadows.shadowOf((WebView) view(rules, R.id.webView)).getLastLoadData();
        // The web view's last load is decoded from base64 and must hold the cricket heading.
        assertTrue(new String(Base64.decode(page.data, Base64.DEFAULT)).contains("<h2>Cricket</h2>"));
        // The page must not have fallen back to a Coming Soon toast.
        assertFalse("Coming Soon".equals(lastToast()));
    }

    @Test
    public void eachInvitationIsOneNotificationThatOpensItsInvites() throws Exception {
        String other = register("Inviting Captain");
        // Read right after register and before login, because login writes the invited player's
        // token over it.
        String theirs = "BEARER " + prefs().getString("USER_AUTH", "");
        String me = login("Invited Player");
        String mine = team("Home XI", me);
        // The captain invites through the team and challenge screens' calls, which also store notifications.
        RestApi.teamApi.addTeam(theirs, new HashMap<>(map("name", "Inviting XI", "domainId", domainId,
                "invUserList", Arrays.asList(map("userid", me))))).execute();
        // A ground for the challenge to be held at.
        String ground = server.insert("resources", map("name", "Oval", "domainId", domainId, "address", map("city", "Pune")));
        RestApi.challengeApi.createChallenge(theirs, new HashMap<>(map("firstTeam", team("Challengers", other), "secondTeam", Arrays.asList(mine),
                "sportId", CRICKET, "resourceId", ground, "scheduleTime", System.currentTimeMillis() + 86_400_000L))).execute();
        // The tournament invitation is stored directly: the admin has accepted the team, and it
        // still waits on its user.
        server.insert("tournaments", map("name", "Winter Cup", "sportId", CRICKET, "domainId", domainId, "createdBy", other,
                "teamList", Arrays.asList(map("teamId", mine, "adminAction", "ACCEPTED", "userAction", "WAITING"))));

        SuperMainBNVActivity main = start(SuperMainBNVActivity.class);
        // The toolbar's notification item opens the notifications page.
        Shadows.shadowOf(main).clickMenuItem(R.id.action_notification);
        Activity notes = next(main);
        assertEquals(NotificationActivity.class, notes.getClass());
        RecyclerView rv = view(notes, R.id.rv_notification);
        waitUntil("the invitations", () -> rv.getAdapter() != null);
        // The team, challenge and tournament invitations make exactly three rows.
        assertEquals("one notification per invitation", 3, rv.getAdapter().getItemCount());
        List<String> opened = new ArrayList<>();
        Set<String> titles = new HashSet<>();
        // Each row's title is recorded, then tapping the row must open the shared host page with
        // the invite fragment to show.
        for (int i = 0; i < 3; i++) {
            titles.add(((TextView) row(rv, i).findViewById(R.id.tv_notification_title)).getText().toString());
            click(row(rv, i).findViewById(R.id.ll_notification));
            Activity invites = next(notes);
            assertEquals(ReuseableActivity.class, invites.getClass());
            opened.add(invites.getIntent().getStringExtra("fragmentName"));
        }
        // All three invite fragments were opened, one per notification, in any order.
        assertEquals(new HashSet<>(Arrays.asList(TeamInviteFragment.class.getName(), TournamentInviteFragment.class.getName(),
                ChallengeInviteFragment.class.getName())), new HashSet<>(opened));
        // The titles name the team, the tournament and the challenging team.
        assertEquals("each title names what it is about", new HashSet<>(Arrays.asList("Team invite: Inviting XI",
                "Tournament invite: Winter Cup", "Challenge from Challengers")), titles);
    }

    @Test
    public void searchFromTheMenuTellsEachResultsKind() throws Exception {
        String me = login("Searcher");
        String ace = team("Ace XI", me);
        String bee = team("Bee XI", me);
        server.insert("tournaments", map("name", "Ace Cup", "status", "ACTIVE", "domainId", domainId, "adminList", Arrays.asList(me)));
        // Ace Series also carries a tournament list, here empty; the kinds expected below include
        // both Tournament and MASTERTOURNAMENT.
        server.insert("tournaments", map("name", "Ace Series", "status", "ACTIVE", "domainId", domainId, "adminList", Arrays.asList(me),
                "tournamentList", new ArrayList<>()));
        // A live match between the two teams.
        match(ace, bee, "LIVE", -10);

        SuperMainBNVActivity main = start(SuperMainBNVActivity.class);
        Shadows.shadowOf(main).clickMenuItem(R.id.action_search);
        Activity next = next(main);
        assertEquals(SearchActivity.class, next.getClass());
        SearchActivity search = (SearchActivity) next;
        // The typed text ace is passed straight to the query listener.
        search.onQueryTextChange("ace");
        RecyclerView rv = view(search, R.id.rv_search);
        // Four results are expected: the team Ace XI, the two tournaments and the live match.
        waitUntil("the results", () -> loaded(rv) && adapter(rv).newsModels.size() == 4);
        List<String> kinds = new ArrayList<>();
        for (NewsModel n : adapter(rv).newsModels) kinds.add(n.getNewsType());
        // Compared as sets, so the order of the results is not checked.
        assertEquals(new HashSet<>(Arrays.asList("Team", "Tournament", "MASTERTOURNAMENT", "LIVE")), new HashSet<>(kinds));
    }

    @Test
    public void searchFromATeamsOrFixturesPageSearchesThatKind() throws Exception {
        String me = login("Typed Searcher");
        String ace = side("Ace XI");
        match(ace, side("Bee XI"), "SCHEDULED", 60);
        server.insert("tournaments", map("name", "Ace Cup", "status", "ACTIVE", "domainId", domainId, "adminList", Arrays.asList(me)));
        SuperMainBNVActivity main = start(SuperMainBNVActivity.class);

        ((BottomNavigationView) view(main, R.id.bnv_main)).setSelectedItemId(R.id.nav_teams);
        Shadows.shadowOf(main).clickMenuItem(R.id.action_search);
        // next returns the search page the menu item started.
        SearchActivity teams = (SearchActivity) next(main);
        teams.onQueryTextChange("ace");
        RecyclerView found = view(teams, R.id.rv_search);
        waitUntil("the team", () -> loaded(found) && adapter(found).newsModels.size() == 1);
        assertTrue(screenText(row(found, 0)).contains("Ace XI"));

        ((BottomNavigationView) view(main, R.id.bnv_main)).setSelectedItemId(R.id.nav_matches);
        ((TabLayout) view(main, R.id.tl_tabs)).getTabAt(1).select();
        Shadows.shadowOf(main).clickMenuItem(R.id.action_search);
        SearchActivity fixtures = (SearchActivity) next(main);
        fixtures.onQueryTextChange("ace");
        RecyclerView matches = view(fixtures, R.id.rv_search);
        // Waits until the match adapter is in place, has finished loading and holds the one
        // scheduled match.
        waitUntil("the match", () -> matches.getAdapter() instanceof MatchSearchAdapter && !((MatchSearchAdapter) matches.getAdapter()).isLoading
                && matches.getAdapter().getItemCount() == 1);
        assertTrue(screenText(row(matches, 0)), screenText(row(matches, 0)).contains("Ace XI vs Bee XI"));
    }

    @Test
    public void favouritesListTheClubsTournaments() throws Exception {
        String me = login("Fan");
        server.insert("tournaments", map("name", "Fan Cup", "status", "ACTIVE", "domainId", domainId, "adminList", Arrays.asList(me)));
        SuperMainBNVActivity main = start(SuperMainBNVActivity.class);
        ((BottomNavigationView) view(main, R.id.bnv_main)).setSelectedItemId(R.id.nav_challenges);
        ((TabLayout) view(main, R.id.tl_tabs)).getTabAt(4).select();
        RecyclerView rv = list(main, R.id.rv_recyclerView);
        // Waits until the tournament is listed by name.
        waitUntil("the tournament", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0 && screenText(rv).contains("Fan Cup"));
    }
}
