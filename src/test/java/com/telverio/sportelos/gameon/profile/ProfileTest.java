/*
 * Drives the profile screen under Robolectric. Each test seeds users, teams, completed matches and
 * their balls or events through the base's helpers, then opens the profile from the main screen's
 * menu with openProfile. It reads the profile's lists through rows and row, and uses sport to tap
 * a sport's statistics link and get the screen it starts. Every screen loads its data
 * asynchronously, so each check first waits with waitUntil for a value that only appears once that
 * load has finished.
 */
package com.telverio.sportelos.gameon.profile;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ProfileInfoActivity;
import com.telverio.sportelos.gameon.activity.parent.SuperMainBNVActivity;
import com.telverio.sportelos.gameon.activity.statistics.UserStatisticsBadmintonActivity;
import com.telverio.sportelos.gameon.activity.statistics.UserStatisticsBasketBallActivity;
import com.telverio.sportelos.gameon.activity.statistics.UserStatisticsCricketActivity;
import com.telverio.sportelos.gameon.activity.statistics.UserStatisticsKabaddiActivity;
import com.telverio.sportelos.gameon.activity.statistics.UserStatisticsSoccerActivity;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.user.ProfileModel;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The profile from the main screen's menu, and from it the statistics of each sport played. */
public class ProfileTest extends ProfileTestBase {

    /**
     * Opens the profile the way a user does and returns it only once it shows data, so callers can
     * read its lists at once.
     */
    static ProfileInfoActivity openProfile() {
        SuperMainBNVActivity main = start(SuperMainBNVActivity.class);
        // The shadow simulates a tap on the menu item; no real touch event or layout is involved.
        Shadows.shadowOf(main).clickMenuItem(R.id.action_profile);
        // next returns the activity that main started; the cast fails if the menu item opened
        // anything other than the profile.
        ProfileInfoActivity profile = (ProfileInfoActivity) next(main);
        // The name is filled in only after the profile has been fetched, so a non-empty name marks
        // the load as done; reading the lists before this would find them empty.
        waitUntil("the profile", () -> ((TextView) profile.findViewById(R.id.tv_user_name)).length() > 0);
        return profile;
    }

    /**
     * Reads the text of a view on a screen; it throws ClassCastException if the id is not a
     * TextView and NullPointerException if the screen has no such view.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Same as above, but looks inside one list row, so ids repeated in every row resolve to this
     * row's view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the sport's row of the profile and starts the statistics screen it opens. */
    private static Activity sport(ProfileInfoActivity profile, String name) {
        // The sport's rows are matched by their displayed name, not by position, so the order in
        // which the sports come back does not matter.
        RecyclerView games = profile.findViewById(R.id.game_recyclerView);
        for (int i = 0; i < rows(games); i++) {
            View row = row(games, i);
            if (name.equals(text(row, R.id.tv_sport_name))) {
                // The tap goes to the statistics area inside the row; the row itself is not what
                // starts the statistics screen.
                click(row.findViewById(R.id.ll_sport_my_statistics));
                // The profile stays behind the new screen, so the next call to sport can search
                // the same profile again.
                return next(profile);
            }
        }
        // Reached when no row shows the name, for example a sport with only tied matches, which
        // the profile leaves out.
        throw new AssertionError("no row for " + name);
    }

    @Test
    public void profileShowsTheTeamsAndTheSportsWonOrLost() throws Exception {
        // The user logged in last becomes the app's user, so the profile's owner has to log in
        // after the other two.
        String mate = login("Mina Mate");
        String rival = login("Ravi Rival");
        String me = login("Priya Profile");
        String mine = team("Riverside XI", CRICKET, me, mate);
        String theirs = team("Hilltop XI", CRICKET, rival);
        String goals = team("Goal Getters", FOOTBALL, me);
        String keepers = team("Net Keepers", FOOTBALL, rival);
        // The rival owns this team, but the user is one of its members, so it still appears among
        // the user's teams.
        team("Hilltop Seconds", CRICKET, rival, me);
        // The cricket results give one win in the 2026 season and one loss in 2025; the football
        // match passes null, so it has no winner.
        completed(CRICKET, SEASON_2026, side(mine, me, mate), side(theirs, rival), mine);
        completed(CRICKET, SEASON_2025, side(theirs, rival), side(mine, me), theirs);
        completed(FOOTBALL, SEASON_2026, side(goals, me), side(keepers, rival), null);
        // A resource created by the user; it is checked through the API below, not on the screen.
        server.insert("resources", map("name", "Riverside Ground", "createdBy", me));

        ProfileInfoActivity profile = openProfile();
        assertEquals("Priya Profile", text(profile, R.id.tv_user_name));

        RecyclerView teams = profile.findViewById(R.id.rv_favorite_team);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows(teams); i++) {
            // Each row keeps its team model in the tag of ll_teams, so the name is read from the
            // model rather than from a label.
            names.add(((TeamsModel) row(teams, i).findViewById(R.id.ll_teams).getTag()).getName());
        }
        // Only teams with the user as a member appear, in the order they were inserted; the two
        // teams made up of the rival alone are left out.
        assertEquals(List.of("Riverside XI", "Goal Getters", "Hilltop Seconds"), names);

        // Football was only tied, so only cricket is listed, with its win and its loss.
        RecyclerView games = profile.findViewById(R.id.game_recyclerView);
        assertEquals(1, rows(games));
        View cricket = row(games, 0);
        assertEquals("Cricket", text(cricket, R.id.tv_sport_name));
        // The win comes from the 2026 match won by the user's team, and the loss from 2025, where
        // the user fielded for the losing side.
        assertEquals("1", text(cricket, R.id.tv_won));
        assertEquals("1", text(cricket, R.id.tv_lost));

        // Fetches the profile through the app's own client, with the token the session stored, to
        // read the resources the screen receives.
        ProfileModel sent = RestApi.userApi.getUserProfile("BEARER " + prefs().getString("USER_AUTH", ""), me).execute().body().getData();
        assertEquals("Riverside Ground", sent.getResources().get(0).getName());
    }

    @Test
    public void eachSportPlayedOpensItsStatistics() throws Exception {
        String rival = login("Sam Rival");
        String partner = login("Pat Partner");
        String me = login("Ada Allround");
        // Two teams are declared on one line; the user and the partner share one team, and the
        // rival forms the other.
        String bat = team("Bat Club", CRICKET, me, partner), bowl = team("Ball Club", CRICKET, rival);
        String cricket = completed(CRICKET, SEASON_2026, side(bat, me, partner), side(bowl, rival), bat);
        // Two balls faced with 4 and 6 give 10 runs off 2 balls, so the strike rate below is 10 /
        // 2 × 100 = 500.00.
        ball(cricket, 1, me, partner, rival, 4);
        ball(cricket, 1, me, partner, rival, 6);

        String kick = team("Kickers", FOOTBALL, me), block = team("Blockers", FOOTBALL, rival);
        String football = completed(FOOTBALL, SEASON_2026, side(kick, me), side(block, rival), kick);
        event(football, "actionName", "GOAL", "actionType", "GOAL_NORMAL", "actionUserId", me, "actionTeamId", kick);

        String raid = team("Raiders", KABADDI, me), hold = team("Holders", KABADDI, rival);
        // The user's team loses this match, yet kabaddi still gets a row, because a loss counts
        // just as a win does.
        String kabaddi = completed(KABADDI, SEASON_2026, side(raid, me), side(hold, rival), hold);
        // A successful raid worth 2 points and 1 bonus, which the kabaddi row below shows as 3
        // points from 1 raid.
        event(kabaddi, "actionName", "RAID", "actionType", "RAID_SUCCESSFUL", "actionUserId", me, "points", 2, "bonus", 1);

        String smash = team("Smashers", BADMINTON, me), drop = team("Droppers", BADMINTON, rival);
        // This match has no sportFormat, and the screen below lists it under singles, in the
        // season of its 2026 schedule time.
        completed(BADMINTON, SEASON_2026, side(smash, me), side(drop, rival), smash);

        String hoop = team("Hoopers", BASKETBALL, me), dunk = team("Dunkers", BASKETBALL, rival);
        String basketball = completed(BASKETBALL, SEASON_2026, side(hoop, me), side(dunk, rival), hoop);
        // The two baskets, 3 points and 2 points, add up to the 5 expected on the basketball
        // screen.
        event(basketball, "actionName", "POINTS", "points", 3, "byUserId", me, "byTeam", hoop);
        event(basketball, "actionName", "POINTS", "points", 2, "byUserId", me, "byTeam", hoop);

        ProfileInfoActivity profile = openProfile();
        // Each of the five sports has a result other than a tie, so each gets exactly one row.
        assertEquals(5, rows(profile.findViewById(R.id.game_recyclerView)));

        UserStatisticsCricketActivity cricketStats = (UserStatisticsCricketActivity) sport(profile, "Cricket");
        // The figures arrive after the screen opens, so the wait is on the final run total rather
        // than on the screen existing.
        waitUntil("the batting figures", () -> "10".equals(text(cricketStats, R.id.tv_bat_runs)));
        assertEquals("500.00", text(cricketStats, R.id.tv_bat_strike_rate));

        UserStatisticsSoccerActivity footballStats = (UserStatisticsSoccerActivity) sport(profile, "Football");
        RecyclerView seasons = footballStats.findViewById(R.id.rv_point);
        waitUntil("the football season", () -> rows(seasons) == 1);
        assertEquals("1", text(row(seasons, 0), R.id.tv_goal));
        assertEquals("Kickers", text(row(seasons, 0), R.id.tv_team));

        UserStatisticsKabaddiActivity kabaddiStats = (UserStatisticsKabaddiActivity) sport(profile, "Kabaddi");
        RecyclerView raids = kabaddiStats.findViewById(R.id.rv_point);
        waitUntil("the kabaddi season", () -> rows(raids) == 1);
        assertEquals("3", text(row(raids, 0), R.id.tv_points));
        assertEquals("1", text(row(raids, 0), R.id.tv_raids));
        // The recent-match panel becomes visible only after its own load, which is separate from
        // the season list's load.
        waitUntil("the recent match", () -> kabaddiStats.findViewById(R.id.ll_recent_match).getVisibility() == View.VISIBLE);

        UserStatisticsBadmintonActivity badmintonStats = (UserStatisticsBadmintonActivity) sport(profile, "Badminton");
        RecyclerView singles = badmintonStats.findViewById(R.id.rv_singles);
        waitUntil("the singles season", () -> rows(singles) == 1);
        assertEquals("2026", text(row(singles, 0), R.id.tv_period_yr));
        assertEquals("1", text(row(singles, 0), R.id.tv_won_yr));
        // rows returns 0 for a list that has no adapter as well as for an empty one, so either
        // case passes here.
        assertEquals(0, rows(badmintonStats.findViewById(R.id.rv_doubles)));

        UserStatisticsBasketBallActivity basketballStats = (UserStatisticsBasketBallActivity) sport(profile, "Basketball");
        RecyclerView points = basketballStats.findViewById(R.id.rv_seasons);
        waitUntil("the basketball season", () -> rows(points) == 1);
        assertEquals("5", text(row(points, 0), R.id.tv_goal));
    }
}
