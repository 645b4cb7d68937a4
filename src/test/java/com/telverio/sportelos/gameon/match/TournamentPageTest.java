/*
 * Seeds a round-robin football tournament through Seed. Two pools of two teams each play one
 * finished match won 1-0 by the first team, and a Final is scheduled but not played. The test
 * opens the Final's match page, follows its tournament link, and checks the text of each
 * tournament tab against the seeded data. Last it opens the bracket, where Round 1 must come
 * before the Final. Every check waits on text that only appears once the data has loaded, because
 * each tab loads on its own.
 */
package com.telverio.sportelos.gameon.match;

import android.content.Intent;

import com.telverio.sportelos.gameon.AppTestBase;
import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ChallengeMatchInfoActivity;
import com.telverio.sportelos.gameon.activity.TournamentInfoActivity;
import com.telverio.sportelos.gameon.activity.TournamentMatchBracketActivity;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.fragment.tab.MatchInfoFragment;
import com.telverio.sportelos.gameon.fragment.tab.TournamentInfoFragment;
import com.telverio.sportelos.gameon.fragment.tab.TournamentMatchStatFragment;
import com.telverio.sportelos.gameon.fragment.tab.TournamentPointFragment;
import com.telverio.sportelos.gameon.fragment.tab.TournamentScheduleFragment;
import com.telverio.sportelos.gameon.fragment.tab.TournamentTeamsFragment;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;

import org.junit.Test;

import static com.telverio.sportelos.gameon.match.MatchPageTest.shown;
import static com.telverio.sportelos.gameon.match.MatchPageTest.tab;
import static org.junit.Assert.assertTrue;

/** Open a tournament from one of its matches and see its info, teams, schedule, points table, statistics and bracket. */
public class TournamentPageTest extends AppTestBase {

    @Test
    public void tournamentPageShowsItsTabsAndBracket() throws Exception {
        // Sport ids come from the server's list, so the tournament and its matches use the same id
        // the app will look up.
        String football = Seed.sport("Football");
        String[] players = new String[4];
        String[] teams = new String[4];
        String[] names = {"Tigers", "Lions", "Eagles", "Bears"};
        // Each team has exactly one player, its striker, who also scores that team's goals in
        // game.
        for (int i = 0; i < 4; i++) {
            players[i] = Seed.user(names[i] + " Striker");
            teams[i] = Seed.team(names[i], players[i]);
        }
        // Dates are epoch milliseconds, so the tournament runs for one day from 0. Teams 0 and 1
        // are placed in pool A and teams 2 and 3 in pool B, all accepted by the admin.
        String cup = Seed.tournament(map("name", "Summer Cup", "sportId", football, "mode", "ROUND_ROBIN", "status", "PUBLISHED",
                "startDate", 0L, "endDate", 86_400_000L, "lastEnrollmentDate", 0L,
                "tags", Seed.list("under-18"), "teamList", Seed.list(
                        map("teamId", teams[0], "adminAction", "ACCEPTED", "pool", "A"),
                        map("teamId", teams[1], "adminAction", "ACCEPTED", "pool", "A"),
                        map("teamId", teams[2], "adminAction", "ACCEPTED", "pool", "B"),
                        map("teamId", teams[3], "adminAction", "ACCEPTED", "pool", "B"))));
        // The schedule times 1000, 2000 and 3000 fix the order of the three matches.
        String poolA = game(football, cup, teams[0], teams[1], players[0], "Round 1", 1000);
        game(football, cup, teams[2], teams[3], players[2], "Round 1", 2000);
        // The Final pairs the pool A winner, Tigers, with Bears and has no status change, so it
        // remains unplayed.
        String last = Seed.match(map("sportId", football, "tournamentId", cup, "firstTeam", teams[0], "secondTeam", teams[3],
                "round", "Final", "scheduleTime", 3000L, "firstTeamInfo", Seed.side(teams[0], players[0]), "secondTeamInfo", Seed.side(teams[3], players[3])));

        // From a match of the tournament, its page.
        Challenge1to1Model match = RestApi.matchApi.getMatchInfoById(last).execute().body().getData();
        // The match page is started from the match model as fetched through the app's own API
        // client, the same kind of object the app passes in its intents.
        ChallengeMatchInfoActivity page = start(ChallengeMatchInfoActivity.class, new Intent(app(), ChallengeMatchInfoActivity.class).putExtra("challengeModel", match));
        waitUntil("the match info", () -> tab(page, MatchInfoFragment.class).contains("Summer Cup"));
        click(page.findViewById(R.id.ll_tournament));
        // next returns the activity that the click started, which must be the tournament page.
        TournamentInfoActivity tournament = (TournamentInfoActivity) next(page);

        // The points tab showing "TIG" is taken as the sign that the tournament has loaded, before
        // the info tab is read without waiting.
        waitUntil("the tabs", () -> tab(tournament, TournamentPointFragment.class).contains("TIG"));
        assertTrue(tab(tournament, TournamentInfoFragment.class).contains("Summer Cup"));
        // The teams tab loads the tournament on its own.
        waitUntil("the teams", () -> tab(tournament, TournamentTeamsFragment.class).contains("Bears"));
        String teamsTab = tab(tournament, TournamentTeamsFragment.class);
        assertTrue(teamsTab, teamsTab.contains("Eagles") && teamsTab.contains("Bears"));
        waitUntil("the schedule", () -> tab(tournament, TournamentScheduleFragment.class).contains("Bears"));
        // Pool A then pool B; in each pool the winner (2 points) above the loser.
        String points = tab(tournament, TournamentPointFragment.class);
        // The regular expression uses (?s) so that . also matches line breaks. It requires pool A,
        // then Tigers above Lions, then pool B, then Eagles above Bears: each game's winner over
        // its loser.
        assertTrue(points, points.matches("(?s).*A.*TIG.*LIO.*B.*EAG.*BEA.*"));
        // Tigers Striker scored once, so the statistics tab must list that player among the top
        // scorers.
        waitUntil("the top scorers", () -> tab(tournament, TournamentMatchStatFragment.class).contains("Tigers Striker"));

        click(tournament.findViewById(R.id.btn_bracket));
        TournamentMatchBracketActivity bracket = (TournamentMatchBracketActivity) next(tournament);
        waitUntil("the bracket", () -> shown(bracket).contains("Final"));
        String columns = shown(bracket);
        // Checks both presence and order: indexOf returns -1 for missing text, so the contains
        // check on Final in the wait above is needed as well.
        assertTrue(columns, columns.indexOf("Round 1") < columns.indexOf("Final") && columns.contains("Tigers"));
    }

    /** A completed match the first team wins 1-0. */
    private static String game(String sport, String cup, String home, String away, String scorer, String round, long at) throws Exception {
        // The away side has no players, because only the home scorer takes part in any event.
        String id = Seed.match(map("sportId", sport, "tournamentId", cup, "firstTeam", home, "secondTeam", away, "round", round,
                "scheduleTime", at, "firstTeamInfo", Seed.side(home, scorer), "secondTeamInfo", Seed.side(away)));
        // The goal is posted only while the match is LIVE; setting COMPLETED afterwards makes the
        // 1-0 result count towards the points table.
        Seed.status(id, "LIVE");
        Seed.event("football", map("matchId", id, "actionName", "GOAL", "actionType", "GOAL_NORMAL", "actionTeamId", home, "actionUserId", scorer));
        Seed.status(id, "COMPLETED");
        return id;
    }
}
