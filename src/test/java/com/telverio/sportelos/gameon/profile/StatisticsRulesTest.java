/*
 * Checks the statistics figures the app receives for each sport against records built by hand,
 * along with how the cricket statistics screen formats tournament rates and how the profile screen
 * answers for an unknown user. Each test logs the figures' owner in last and seeds teams,
 * completed matches and their balls or events. It then reads the figures with statistics and
 * compares them as strings. The expected values are traced in the comments below.
 */
package com.telverio.sportelos.gameon.profile;

import android.content.Intent;
import android.widget.TextView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ProfileInfoActivity;
import com.telverio.sportelos.gameon.activity.statistics.UserStatisticsCricketActivity;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.tournament.TournamentCricketStatModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.model.user.statistics.BadmintonFormatModel;
import com.telverio.sportelos.gameon.model.user.statistics.BadmintonStatsModel;
import com.telverio.sportelos.gameon.model.user.statistics.CricketStatsModel;
import com.telverio.sportelos.gameon.model.user.statistics.SeasonInfoModel;
import com.telverio.sportelos.gameon.util.JsonUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The figures the statistics screens show, as the stand-in computes them from what was scored, and how the screens format them. */
public class StatisticsRulesTest extends ProfileTestBase {

    @Test
    public void cricketFiguresComeFromTheBallsOfTheCompletedMatchesPlayed() throws Exception {
        String rival = login("Rohan Rival"), r2 = login("Raj Second"), partner = login("Pia Partner");
        String me = login("Kavi Keeper");
        String mine = team("Keepers XI", CRICKET, me, partner), theirs = team("Strikers XI", CRICKET, rival, r2);
        Map<String, Object> us = side(mine, me, partner);
        // The user is the side's keeper, and the stumping below is credited to them although the
        // partner bowled that ball.
        us.put("keeper", me);

        // Won: 15 off 7 balls (a bye and a wide between) then caught; 2 overs for 6 runs and 3 wickets running, a maiden first.
        String won = completed(CRICKET, SEASON_2026, us, side(theirs, rival, r2), mine);
        // The only record naming the user under pos; the expected Mos of 1 rests on it.
        server.insert("tournaments", map("name", "Summer Cup", "sportId", CRICKET, "pos", me));
        // The user faces 4, 6, 0 and 1, which makes 11 runs off 4 balls before the partner takes
        // strike.
        ball(won, 1, me, partner, rival, 4);
        ball(won, 1, me, partner, rival, 6);
        ball(won, 1, me, partner, rival, 0);
        ball(won, 1, me, partner, rival, 1);
        ball(won, 1, partner, me, rival, 2);
        ball(won, 1, partner, me, rival, 1);
        // The bye counts as a ball faced, but its 2 runs are not the batter's. The wide after it
        // is not a ball faced, so the innings ends at 4 + 6 + 0 + 1 + 4 = 15 runs off 7 balls.
        ball(won, 1, me, partner, r2, 2, "bye", true);
        ball(won, 1, me, partner, r2, 0, "wide", true, "run_extra", 1);
        ball(won, 1, me, partner, r2, 4);
        ball(won, 1, me, partner, r2, 0, "wicket", true, "wicketType", "CAUGHT", "caughtByUserId", rival);
        // Six dot balls in a row by the user make the first over a maiden.
        for (int i = 0; i < 6; i++) ball(won, 2, rival, r2, me, 0);
        // The wide adds its run_extra of 1 to the runs given and counts as one wide, but it is not
        // a legal ball. The second over is then 4, three wickets, 1 and 0, which gives 1 + 4 + 1 =
        // 6 runs.
        ball(won, 2, rival, r2, me, 0, "wide", true, "run_extra", 1);
        ball(won, 2, rival, r2, me, 4);
        // This wicket and the next two fall on consecutive legal balls, which makes one hat-trick;
        // only this one is bowled.
        ball(won, 2, rival, r2, me, 0, "wicket", true, "wicketType", "BOWLED");
        ball(won, 2, r2, rival, me, 0, "wicket", true, "wicketType", "LBW");
        ball(won, 2, rival, r2, me, 0, "wicket", true, "wicketType", "CAUGHT", "caughtByUserId", partner);
        ball(won, 2, rival, r2, me, 1);
        ball(won, 2, r2, rival, me, 0);
        // The partner bowled this ball, so the wicket is not the user's; the user, as keeper, gets
        // the stumping.
        ball(won, 2, r2, rival, partner, 0, "wicket", true, "wicketType", "STUMP");
        // The user takes this catch, which is the single catch expected; the catch at the end of
        // the batting innings was the rival's.
        ball(won, 2, rival, r2, partner, 0, "wicket", true, "wicketType", "CAUGHT", "caughtByUserId", me);
        HashMap<String, Object> pom = new HashMap<>(map("matchId", won, "pom", me, "pomTeam", mine));
        // Player of the match set through the app's own call, which gives the expected Mom of 1.
        assertTrue(RestApi.matchApi.playerOfMatch("BEARER " + prefs().getString("USER_AUTH", ""), pom).execute().body().isSuccess());
        // Lost: 35 not out; tied: out first ball.
        String lost = completed(CRICKET, SEASON_2025, side(theirs, rival), side(mine, me, partner), theirs);
        // Five sixes, a four and a single make 35 off 7 balls without a dismissal. The user's side
        // bats second here, so this is innings 2.
        for (int run : new int[]{6, 6, 6, 6, 6, 4, 1}) ball(lost, 2, me, partner, rival, run);
        // A day after the 2025 season's date, it falls in that season; its null winner makes it
        // the draw.
        String tied = completed(CRICKET, SEASON_2025 + 86_400_000L, side(mine, me, partner), side(theirs, rival), null);
        ball(tied, 1, me, partner, rival, 0, "wicket", true, "wicketType", "BOWLED");
        // Not completed: not counted.
        ball(server.insert("matches", map("sportId", CRICKET, "scheduleTime", SEASON_2026, "firstTeam", mine, "secondTeam", theirs,
                "firstTeamInfo", side(mine, me), "matchStatusInfo", map("status", "LIVE"))), 1, me, partner, rival, 6);

        CricketStatsModel s = statistics(me, CRICKET).getCricketStats();
        // The won, lost and tied matches make 3 played and 3 innings batted; the live match is not
        // counted.
        assertEquals(List.of("3", "1", "1", "1", "3"), List.of(s.getTotalNumberOfMatchesPlayed(), s.getTotalNoOfMatchesWon(),
                s.getTotalNoOfMatchesLoss(), s.getTotalNoOfMatchesDraw(), s.getTotalNumberOfInningsBated()));
        // Runs are 15 + 35 + 0 = 50 and balls are 7 + 7 + 1 = 15. Fours are the two in the won
        // match plus the one in the lost match, and sixes are 1 + 5 = 6.
        assertEquals(List.of("50", "15", "3", "6"), List.of(s.getTotalRunsScored(), s.getTotalBallsPlayed(), s.getTotalNoOfFours(), s.getTotalNoOfSixes()));
        // Only the caught and bowled innings count as dismissals, so the average is 50 / 2 =
        // 25.00.
        assertEquals("25.00", s.getBattingAvg());
        // 50 / 15 × 100 = 333.33, shown to two decimals.
        assertEquals("333.33", s.getBattingStrikeRate());
        // The highest score carries * because the 35 was not out, the tied match gives the duck,
        // and 35 counts as a thirty.
        assertEquals(List.of("35*", "1", "1", "0", "0"), List.of(s.getHighestScore(), s.getTotalDucks(), s.getTotalThirties(), s.getTotalFifties(), s.getTotalCenturies()));
        assertEquals(List.of("1", "1"), List.of(s.getNoOfCatches(), s.getNoOfStumps()));
        // Twelve legal balls show as "2.0" overs for the 6 runs, with the first over the maiden
        // and the wide and the four from the second.
        assertEquals(List.of("1", "2.0", "6", "1", "1", "1", "1"), List.of(s.getTotalNumberOfInningsBowled(), s.getTotalOverBowled(),
                s.getTotalRunsGiven(), s.getTotalMaidenOvers(), s.getTotalNoOfBowled(), s.getTotalWideBall(), s.getTotalNoOfFoursGiven()));
        // The best figures are the single innings: 3 wickets for 6 runs.
        assertEquals(List.of("3", "1", "3", "6"), List.of(s.getTotalWicketTaken(), s.getTotalNoOfHattric(), s.getBestWicket(), s.getBestWicketRunsGiven()));
        // Economy is 6 runs / 2 overs = 3.00, and the bowling average is 6 runs / 3 wickets =
        // 2.00.
        assertEquals("3.00", s.getBowlingEconomy());
        assertEquals("2.00", s.getBowlingAvg());
        assertEquals(List.of("1", "1"), List.of(s.getMom(), s.getMos()));
    }

    /**
     * Puts a season row's period and team name into one list, so both can be compared in a single
     * assertion.
     */
    private static List<String> row(SeasonInfoModel r) {
        List<String> out = new ArrayList<>();
        out.add(r.getSeason());
        out.add(r.getTeam().getName());
        return out;
    }

    @Test
    public void footballAndHockeySeasonsCountTheirOwnGoalsAssistsAndCards() throws Exception {
        String rival = login("Rex Rival"), partner = login("Paz Partner");
        String me = login("Gio Goals");
        String kickers = team("Kickers", FOOTBALL, me, partner), oldBoys = team("Old Boys", FOOTBALL, me), others = team("Others", FOOTBALL, rival);
        String a = completed(FOOTBALL, SEASON_2026, side(kickers, me, partner), side(others, rival), kickers);
        // Normal and penalty goals count, but an own goal does not, which gives 2 goals in 2026.
        event(a, "actionName", "GOAL", "actionType", "GOAL_NORMAL", "actionUserId", me);
        event(a, "actionName", "GOAL", "actionType", "GOAL_PENALTY", "actionUserId", me);
        event(a, "actionName", "GOAL", "actionType", "OWN_GOAL", "actionUserId", me);
        // The partner's goal assisted by the user gives the user's one assist; the goal itself is
        // the partner's.
        event(a, "actionName", "GOAL", "actionType", "GOAL_NORMAL", "actionUserId", partner, "assistByUserId", me);
        event(a, "actionName", "FOUL", "actionType", "FOUL_YELLOW_CARD", "actionUserId", me);
        // The rival's card is on another player and does not count for the user.
        event(a, "actionName", "FOUL", "actionType", "FOUL_YELLOW_CARD", "actionUserId", rival);
        // A day later, in the same season, the user plays on the second side and gets a red card;
        // the loss does not stop it counting.
        String b = completed(FOOTBALL, SEASON_2026 + 86_400_000L, side(others, rival), side(kickers, me), others);
        event(b, "actionName", "FOUL", "actionType", "FOUL_RED_CARD", "actionUserId", me);
        // The 2025 match is a tie, yet its free-kick goal still counts, and its season row names
        // the team the user played for then.
        String c = completed(FOOTBALL, SEASON_2025, side(oldBoys, me), side(others, rival), null);
        event(c, "actionName", "GOAL", "actionType", "GOAL_FREEKICK", "actionUserId", me);

        List<SeasonInfoModel> seasons = statistics(me, FOOTBALL).getFootballStats().getSeasonInfoList();
        // One row per season, with the newest season first.
        assertEquals(2, seasons.size());
        SeasonInfoModel now = seasons.get(0), before = seasons.get(1);
        assertEquals(List.of("2026", "Kickers"), row(now));
        assertEquals(List.of("2", "1", "1", "1"), List.of(now.getGoals(), now.getAssists(), now.getYellowCard(), now.getRedCard()));
        assertEquals(List.of("2025", "Old Boys"), row(before));
        assertEquals(List.of("1", "0", "0", "0"), List.of(before.getGoals(), before.getAssists(), before.getYellowCard(), before.getRedCard()));
        // Football rows leave the green card empty (null, not "0"); hockey fills it in below.
        assertNull(now.getGreenCard());

        String sticks = team("Sticks", HOCKEY, me), hooks = team("Hooks", HOCKEY, rival);
        String h = completed(HOCKEY, SEASON_2026, side(sticks, me), side(hooks, rival), sticks);
        event(h, "actionName", "FOUL", "actionType", "FOUL_GREEN_CARD", "actionUserId", me);
        SeasonInfoModel hockey = statistics(me, HOCKEY).getHockeyStats().getSeasonInfoList().get(0);
        assertEquals(List.of("0", "1"), List.of(hockey.getGoals(), hockey.getGreenCard()));
    }

    @Test
    public void kabaddiPointsAreARaidersPointsAndBonusAndATacklersPointsAndBasketballAddsPointsAndFouls() throws Exception {
        String rival = login("Tara Tackle");
        String me = login("Ravi Raider");
        String raiders = team("Raiders", KABADDI, me), holders = team("Holders", KABADDI, rival);
        String k = completed(KABADDI, SEASON_2026, side(raiders, me), side(holders, rival), raiders);
        // The raid gives 2 + 1 = 3 points, and the empty raid adds its bonus of 1, for 4.
        event(k, "actionName", "RAID", "actionType", "RAID_SUCCESSFUL", "actionUserId", me, "points", 2, "bonus", 1);
        event(k, "actionName", "RAID", "actionType", "RAID_EMPTY", "actionUserId", me, "points", 0, "bonus", 1);
        // In this failed raid the user is tackled, so its point is not the user's. In the next
        // event the user tackles the rival, which gives the fifth point.
        event(k, "actionName", "RAID", "actionType", "RAID_UNSUCCESSFUL", "actionUserId", me, "tackleUserId", rival, "points", 1, "bonus", 0);
        event(k, "actionName", "RAID", "actionType", "RAID_UNSUCCESSFUL", "actionUserId", rival, "tackleUserId", me, "points", 1, "bonus", 0);
        event(k, "actionName", "FOUL", "actionType", "FOUL_GREEN_CARD", "actionUserId", me, "points", 0, "bonus", 0);
        SeasonInfoModel kabaddi = statistics(me, KABADDI).getKabaddiStats().getSeasonInfoList().get(0);
        // Raids count the user's three RAID events whatever their outcome, and the green card
        // comes from the FOUL event.
        assertEquals(List.of("5", "3", "1", "0", "0"), List.of(kabaddi.getPoints(), kabaddi.getRaids(), kabaddi.getGreenCard(),
                kabaddi.getYellowCard(), kabaddi.getRedCard()));
        assertNull(kabaddi.getGoals());

        String hoop = team("Hoopers", BASKETBALL, me), dunk = team("Dunkers", BASKETBALL, rival);
        String bb = completed(BASKETBALL, SEASON_2026, side(hoop, me), side(dunk, rival), dunk);
        // The user's points are 3 + 2 = 5; the rival's 3 points belong to the other team.
        event(bb, "actionName", "POINTS", "points", 3, "byUserId", me, "byTeam", hoop);
        event(bb, "actionName", "POINTS", "points", 2, "byUserId", me, "byTeam", hoop);
        event(bb, "actionName", "POINTS", "points", 3, "byUserId", rival, "byTeam", dunk);
        // The two FOUL events count as 2 fouls, and their points values (1 and 2) are not added to
        // the points.
        event(bb, "actionName", "FOUL", "points", 1, "byUserId", me, "byTeam", hoop);
        event(bb, "actionName", "FOUL", "points", 2, "byUserId", me, "byTeam", hoop);
        SeasonInfoModel basketball = statistics(me, BASKETBALL).getBasketballStats().getSeasonInfoList().get(0);
        assertEquals(List.of("5", "2", "0"), List.of(basketball.getPoints(), basketball.getFouls(), basketball.getAssists()));
        assertNull(basketball.getGoals());
        assertNull(basketball.getRaids());
    }

    /**
     * Formats each row as "season played/win/loss", so every row can be compared as one string.
     */
    private static List<String> figures(List<BadmintonFormatModel> rows) {
        List<String> out = new ArrayList<>();
        for (BadmintonFormatModel r : rows) {
            out.add(r.getSeason() + " " + r.getPlayed() + "/" + r.getWin() + "/" + r.getLoss());
        }
        return out;
    }

    @Test
    public void badmintonResultsArePerFormatOfTheMatchAndSeason() throws Exception {
        String rival = login("Bea Rival");
        String me = login("Sol Shuttle");
        String mine = team("Shuttlers", BADMINTON, me), theirs = team("Netters", BADMINTON, rival);
        // Each entry is a sportFormat, a schedule time and the winner. The repeated format id
        // gives a win in 2026 and a loss in 2025, which the expectations place under singles, one
        // row per season. The other id's 2026 loss goes under doubles, and the format given as a
        // named object is counted under mixed doubles.
        Object[][] matches = {{"5c1a00000000000000000341", SEASON_2026, mine}, {"5c1a00000000000000000342", SEASON_2026, theirs},
                {"5c1a00000000000000000341", SEASON_2025, theirs}, {map("name", "Mixed Doubles"), SEASON_2026, mine}};
        for (Object[] m : matches) {
            server.insert("matches", map("sportId", BADMINTON, "sportFormat", m[0], "scheduleTime", m[1], "firstTeam", mine, "secondTeam", theirs,
                    "firstTeamInfo", side(mine, me), "secondTeamInfo", side(theirs, rival), "matchStatusInfo", map("status", "COMPLETED", "winningTeam", m[2])));
        }
        BadmintonStatsModel stats = statistics(me, BADMINTON).getBadmintonStats();
        assertEquals(List.of("2026 1/1/0", "2025 1/0/1"), figures(stats.getSingle()));
        assertEquals(List.of("2026 1/0/1"), figures(stats.getDoubles()));
        assertEquals(List.of("2026 1/1/0"), figures(stats.getMixeddoubles()));
    }

    @Test
    public void tournamentRatesShowUpToTwoDecimalsWithoutTrailingZeros() throws Exception {
        String me = login("Tom Tourney");
        // The tournament and its stats are built from JSON and passed straight to the screen as
        // extras, so no server data is involved.
        TournamentModel tournament = JsonUtil.jsonToObject("{\"_id\":\"t1\",\"name\":\"Summer Cup\",\"sportId\":{\"_id\":\"" + CRICKET
                + "\",\"name\":\"Cricket\"}}", TournamentModel.class);
        String player = "{\"_id\":\"" + me + "\"}";
        @SuppressWarnings("unchecked")
        ArrayList<TournamentCricketStatModel> stats = (ArrayList<TournamentCricketStatModel>) JsonUtil.jsonArrayToListObject("[{\"batsmanStats\":[{\"userid\":"
                + player + ",\"strikerRate\":\"87.456\",\"average\":\"50.0\",\"totalRunCount\":\"175\"}],\"bowlerStats\":[{\"userid\":" + player
                + ",\"economy\":\"7.5\",\"average\":\"12.333\",\"wicketTaken\":\"2\",\"runGiven\":\"15\"}]}]", TournamentCricketStatModel.class);
        UserStatisticsCricketActivity screen = start(UserStatisticsCricketActivity.class, new Intent(app(), UserStatisticsCricketActivity.class)
                .putExtra("tournamentModel", tournament).putExtra("cricketStatModelList", stats).putExtra("_id", me));
        assertEquals("Summer Cup", text(screen, R.id.tv_tour));
        // 87.456 is shown rounded to two decimals as 87.46, and "50.0" loses its trailing zero to
        // become 50.
        assertEquals("87.46", text(screen, R.id.tv_tour_bat_strike_rate));
        assertEquals("50", text(screen, R.id.tv_tour_bat_avg));
        // 7.5 keeps its single decimal, and 12.333 is rounded to 12.33.
        assertEquals("7.5", text(screen, R.id.tv_tour_bowler_econ));
        assertEquals("12.33", text(screen, R.id.tv_tour_bowler_avg));
        // The best bowling is shown as wickets taken / runs given, 2/15.
        assertEquals("2/15", text(screen, R.id.tv_tour_bowler_best));
        // The screen's own profile read ends here, not in the next test.
        waitUntil("the profile", () -> "Tom Tourney".equals(text(screen, R.id.tv_player_name_stat)));
    }

    @Test
    public void anUnknownUsersProfileSaysSoAndCloses() throws Exception {
        login("Una Known");
        // An id that no registered user has.
        ProfileInfoActivity profile = start(ProfileInfoActivity.class, new Intent(app(), ProfileInfoActivity.class).putExtra("userId", "0123456789abcdef01234567"));
        // The screen closes itself once the answer arrives, so the wait is on finishing rather
        // than on any view.
        waitUntil("the answer", profile::isFinishing);
        assertEquals("User not exists", lastToast());
    }

    /**
     * Reads a TextView's text from a screen; an id that is not a TextView throws
     * ClassCastException.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
