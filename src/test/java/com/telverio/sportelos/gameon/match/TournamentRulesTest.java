/*
 * Pins down the rules the tournament screens depend on. Most tests call the fixture, pool-option
 * and round-name helpers with fixed numbers and compare the results with worked figures. Another
 * builds a points-table adapter over a list and then checks the order the list was left in. The
 * last two seed a tournament through Seed, load it back as a TournamentModel, and open the bracket
 * screen with it. They then read the bracket's column order, or the live cricket score it shows.
 */
package com.telverio.sportelos.gameon.match;

import android.content.Intent;

import com.telverio.sportelos.gameon.AppTestBase;
import com.telverio.sportelos.gameon.activity.TournamentMatchBracketActivity;
import com.telverio.sportelos.gameon.adapter.TournamentPointTableAdapter;
import com.telverio.sportelos.gameon.fragment.BracketsColomnFragment;
import com.telverio.sportelos.gameon.model.home.FixturesMetaModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentTeamModel;
import com.telverio.sportelos.gameon.util.CommonFunctions;
import com.telverio.sportelos.gameon.util.JsonUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules the tournament screens rest on: fixture figures, round names, pool options, table and bracket order. */
public class TournamentRulesTest extends AppTestBase {

    @Test
    public void knockoutFixturesPadTheDrawToAPowerOfTwo() {
        // Expected figures: 6 teams are padded to a draw of 8, which leaves 8 - 6 = 2 byes and
        // takes log2(8) = 3 rounds. Every match removes one team, so 6 - 1 = 5 matches are needed.
        FixturesMetaModel six = CommonFunctions.fixtureCalculation("single_elimination", 6, null, null);
        assertEquals(5, (int) six.getTotalMatches());
        assertEquals(2, (int) six.getTotalByes());
        assertEquals(3, (int) six.getTotalRound());
        // The mode is given in capitals here and in lower case above, so both spellings are
        // exercised. With 7 teams the draw is split 4 and 3.
        FixturesMetaModel seven = CommonFunctions.fixtureCalculation("SINGLE_ELIMINATION", 7, null, null);
        assertEquals(4, (int) seven.getUpperHalf());
        assertEquals(3, (int) seven.getLowerHalf());
    }

    @Test
    public void roundRobinSpreadsTeamsOverPoolsThenAddsTheKnockout() {
        // 10 teams in 3 pools: A=4, B=3, C=3, so 6+3+3 pool matches; 6 qualifiers add 3+1+1 knockout matches.
        FixturesMetaModel m = CommonFunctions.fixtureCalculation("ROUND_ROBIN", 10, 3, 2);
        assertEquals(Arrays.asList(4, 3, 3), new ArrayList<>(m.getTeamsPerPool().values()));
        assertEquals(17, (int) m.getTotalMatches());
        assertEquals(4, (int) m.getTotalRound());
        assertEquals(2, (int) m.getTotalByes());
    }

    @Test
    public void fixturesFromPoolRostersCountEachPool() {
        // Raw ArrayList values match the overload that takes each pool's roster; the totals come
        // from the roster sizes, whatever the entries are.
        Map<String, ArrayList> pools = new LinkedHashMap<>();
        pools.put("A", new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5)));
        pools.put("B", new ArrayList<>(Arrays.asList(6, 7, 8)));
        // The overload takes qualifiers per pool, so pools of 5 and 3 send on 4 teams, which makes
        // a full draw with no byes. The 3 rounds expected equal one pool stage plus two knockout
        // rounds.
        FixturesMetaModel m = CommonFunctions.fixtureCalculation("ROUND_ROBIN", pools, 2);
        assertEquals(8, (int) m.getTotalTeam());
        // 10 + 3 pool matches, then 4 qualifiers play 2 + 1.
        assertEquals(16, (int) m.getTotalMatches());
        assertEquals(3, (int) m.getTotalRound());
        assertEquals(0, (int) m.getTotalByes());
        // With no rosters at all, the pool count is left null rather than zero.
        assertNull(CommonFunctions.fixtureCalculation("ROUND_ROBIN", null, 2).getTotalPools());
    }

    @Test
    public void poolAndQualifierOptionsKeepTwoTeamsPerSlot() {
        // Every option keeps at least two teams in each pool: 16 teams allow up to 8 pools of 2.
        // With 3 teams only a single pool is offered.
        assertArrayEquals(new String[]{"1", "2", "4", "8"}, CommonFunctions.getPoolsOptionArray(16));
        assertArrayEquals(new String[]{"1"}, CommonFunctions.getPoolsOptionArray(3));
        // The second argument is the number of pools as a string. 16 teams in 2 pools means 8 per
        // pool, and the expected qualifier choices stop at 4.
        assertArrayEquals(new String[]{"1", "2", "4"}, CommonFunctions.getPoolsQualifierOptionArray(16, "2"));
        // Three teams per pool still offer two qualifiers.
        assertArrayEquals(new String[]{"1", "2"}, CommonFunctions.getPoolsQualifierOptionArray(6, "2"));
    }

    @Test
    public void roundNamesCountBackFromTheFinal() {
        List<String> names = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            // Rounds are numbered from 1 up to the total given as the first argument. The names
            // are expected to count back from the last round.
            names.add(CommonFunctions.getTournamentRoundName(4, i));
        }
        assertEquals(Arrays.asList("Round 1", "Quarter Final", "Semi Final", "Final"), names);
        assertEquals("Final", CommonFunctions.getTournamentRoundName(2, 2));
        // A single-round tournament is expected to call its only round "Round 1", not "Final".
        assertEquals("Round 1", CommonFunctions.getTournamentRoundName(1, 1));
    }

    @Test
    public void pointsTableOrdersByPointsThenName() {
        List<TournamentTeamModel> table = new ArrayList<>();
        // The null first entry is expected to stay at index 0 after sorting, so the ordering
        // starts at index 1.
        table.add(null);
        for (String[] row : new String[][]{{"zebras", "3"}, {"Alpacas", "6"}, {"bisons", "3"}}) {
            // Each row is built as JSON and then parsed, so the model is filled the same way as
            // from a server reply. The points are strings in that JSON.
            table.add(JsonUtil.jsonToObject(JsonUtil.objectToJson(map("teamId", map("name", row[0]), "points", row[1])), TournamentTeamModel.class));
        }
        // The adapter is built only for the sorting it does on the given list in its constructor;
        // the null second argument is never used by this test.
        new TournamentPointTableAdapter(table, null);
        assertNull(table.get(0));
        // Alpacas lead with 6 points. Bisons and zebras are tied on 3 and are ordered by name.
        assertEquals(Arrays.asList("Alpacas", "bisons", "zebras"),
                Arrays.asList(table.get(1).getTeamId().getName(), table.get(2).getTeamId().getName(), table.get(3).getTeamId().getName()));
    }

    @Test
    public void bracketColumnsRunFromTheFirstRoundToTheFinal() throws Exception {
        String sport = Seed.sport("Football");
        String[] teams = new String[8];
        for (int i = 0; i < teams.length; i++) {
            teams[i] = Seed.team("Team " + i);
        }
        String cup = Seed.tournament(map("name", "Knockout Cup", "sportId", sport, "mode", "SINGLE_ELIMINATION", "startDate", 0L, "endDate", 1L));
        // The rounds are seeded out of order, and "WARM-UP" is not a bracket round. The expected
        // columns leave it out and put the rest in draw order.
        String[] rounds = {"Final", "Round 2", "WARM-UP", "Semi Final", "Round 1", "Quarter Final"};
        for (int i = 0; i < rounds.length; i++) {
            // Match i pairs teams i and i+1, so the six matches use teams 0 to 6 of the 8 created.
            // The teams have no players.
            Seed.match(map("sportId", sport, "tournamentId", cup, "round", rounds[i], "scheduleTime", 1000L * i,
                    "firstTeam", teams[i], "secondTeam", teams[i + 1]));
        }
        // The tournament is read back through the raw route and converted to the app's model,
        // giving the same object the bracket screen normally receives in its intent.
        TournamentModel tournament = JsonUtil.jsonToObject(JsonUtil.objectToJson(Seed.call("GET", "pri/tournament/" + cup, null)), TournamentModel.class);
        TournamentMatchBracketActivity bracket = start(TournamentMatchBracketActivity.class,
                new Intent(app(), TournamentMatchBracketActivity.class).putExtra("tournamentModel", tournament));
        // The section adapter is created only once the bracket's matches have loaded, so it being
        // non-null marks the columns as ready.
        waitUntil("the bracket columns", () -> bracket.tournamentBracketsFragment.sectionAdapter != null);
        List<String> columns = new ArrayList<>();
        for (int i = 0; i < bracket.tournamentBracketsFragment.sectionAdapter.getCount(); i++) {
            // Each column is named by the round of its first match.
            columns.add(bracket.tournamentBracketsFragment.sectionAdapter.sectionList.get(i).getMatches().get(0).getRound());
        }
        assertEquals(Arrays.asList("Round 1", "Round 2", "Quarter Final", "Semi Final", "Final"), columns);
        BracketsColomnFragment first = bracket.tournamentBracketsFragment.getBracketsFragment(0);
        // The first fragment is expected to report section 0, lining it up with the first column.
        assertEquals(0, first.getSectionNumber());
    }

    @Test
    public void aCricketFinalLiveInItsFirstInningsShowsThatScoreInTheBracket() throws Exception {
        String sport = Seed.sport("Cricket");
        String ash = Seed.user("Ash Opener"), bo = Seed.user("Bo Seamer");
        String lions = Seed.team("Lions", ash), tigers = Seed.team("Tigers", bo);
        String cup = Seed.tournament(map("name", "Night Cup", "sportId", sport, "mode", "SINGLE_ELIMINATION", "startDate", 0L, "endDate", 1L));
        String match = Seed.match(map("sportId", sport, "tournamentId", cup, "round", "Final", "scheduleTime", 1000L, "firstTeam", lions,
                "secondTeam", tigers, "firstTeamInfo", Seed.side(lions, ash), "secondTeamInfo", Seed.side(tigers, bo)));
        Seed.status(match, "LIVE");
        // Each team has one player, so the same opener is both striker and non-striker when the
        // first innings starts.
        Seed.call("POST", "pri/score/cricket/init", map("matchId", match, "innings", 1, "batTeamId", lions, "bowlTeamId", tigers,
                "strikerUserId", ash, "nonStrikerUserId", ash, "bowlerUserId", bo));
        // The first ball, sequence 0.1, scores 4 runs. The bracket is expected to show it as runs
        // / wickets (overs): "4 / 0 (0.1)".
        Seed.ball(map("matchId", match, "innings", 1, "actionSequenceId", 0.1, "run", 4, "strikerUserId", ash, "nonStrikerUserId", ash,
                "bowlerUserId", bo, "actionName", "BOWL"));

        TournamentModel tournament = JsonUtil.jsonToObject(JsonUtil.objectToJson(Seed.call("GET", "pri/tournament/" + cup, null)), TournamentModel.class);
        TournamentMatchBracketActivity bracket = start(TournamentMatchBracketActivity.class,
                new Intent(app(), TournamentMatchBracketActivity.class).putExtra("tournamentModel", tournament));
        waitUntil("the final's score", () -> MatchPageTest.shown(bracket).contains("4 / 0 (0.1)"));
    }
}
