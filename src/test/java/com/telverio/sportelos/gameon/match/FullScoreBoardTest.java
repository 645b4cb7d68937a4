/*
 * Checks the full scoreboard of five sports by seeding a live match for each through Seed, then
 * opening that sport's board activity and polling its text until the seeded result shows. newMatch
 * builds a fresh pair of teams for each sport and stores their ids in shared fields, which the
 * event calls that follow then read. Soccer is reached by clicking through the match page.
 * Basketball, badminton and kabaddi use open, and cricket is started with the match model
 * directly. The cricket board's pager pages are read through innings and page.
 */
package com.telverio.sportelos.gameon.match;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telverio.sportelos.gameon.AppTestBase;
import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ChallengeMatchInfoActivity;
import com.telverio.sportelos.gameon.activity.badminton.BadmintonFullScoreBoardActivity;
import com.telverio.sportelos.gameon.activity.basketball.BasketBallFullScoreBoardActivity;
import com.telverio.sportelos.gameon.activity.cricket.CricketFullScoreBoardActivity;
import com.telverio.sportelos.gameon.activity.kabaddi.KabaddiFullScoreBoardActivity;
import com.telverio.sportelos.gameon.activity.soccer_hockey.SoccerFullScoreBoardActivity;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.fragment.tab.SoccerSummaryFragment;
import com.telverio.sportelos.gameon.fragment.tab.SoccerTimeLineFragment;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.match.MatchOverviewModel;

import androidx.fragment.app.FragmentPagerAdapter;

import org.junit.Test;

import java.util.Map;

import static com.telverio.sportelos.gameon.match.MatchPageTest.shown;
import static com.telverio.sportelos.gameon.match.MatchPageTest.tab;
import static com.telverio.sportelos.gameon.match.MatchPageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** View the full scoreboard of a soccer, basketball, badminton, kabaddi and cricket match. */
public class FullScoreBoardTest extends AppTestBase {

    /**
     * Every newMatch call overwrites these ids, so each sport must seed its events before the next
     * newMatch runs. For the same reason, the cricket over calls take the ids as arguments.
     */
    private String a1, a2, b1, b2, teamA, teamB;

    /**
     * Seeds four users, splits them into two two-player teams, creates a match with both line-ups
     * and marks it LIVE, then returns its id. The extra arguments are read as key, value pairs and
     * put after the defaults, so a repeated key replaces the default. An odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private String newMatch(String sport, Object... more) throws Exception {
        a1 = Seed.user("Ana Reyes");
        a2 = Seed.user("Ben Okafor");
        b1 = Seed.user("Cal Moreno");
        b2 = Seed.user("Dev Mehta");
        teamA = Seed.team("Tigers", a1, a2);
        teamB = Seed.team("Lions", b1, b2);
        Map<String, Object> fields = map("sportId", Seed.sport(sport), "firstTeam", teamA, "secondTeam", teamB,
                "firstTeamInfo", Seed.side(teamA, a1, a2), "secondTeamInfo", Seed.side(teamB, b1, b2));
        for (int i = 0; i < more.length; i += 2) {
            fields.put((String) more[i], more[i + 1]);
        }
        String id = Seed.match(fields);
        Seed.status(id, "LIVE");
        return id;
    }

    /** The intent the match page's scoreboard tab builds for its full-scoreboard button. */
    private static <T extends Activity> T open(Class<T> type, String matchId) throws Exception {
        // Fetches the live overview and hands it over as the "matchOverviewModel" extra, so the
        // activity starts with server data rather than a hand-built model.
        MatchOverviewModel summary = RestApi.matchApi.getLiveMatchById(matchId, "").execute().body().getData();
        return start(type, new Intent(app(), type).putExtra("matchOverviewModel", summary));
    }

    @Test
    public void fullScoreBoardsOfEachSport() throws Exception {
        // Soccer, from the match page: two goals to one, a yellow card, then full time.
        String soccer = newMatch("Football");
        // Tigers score through Ana and Ben, and Lions score once from Cal's penalty, so the board
        // expects 2-1 to Tigers. The yellow card does not change the score but must appear in the
        // summary tab.
        Seed.event("football", map("matchId", soccer, "actionName", "GOAL", "actionType", "GOAL_NORMAL", "actionTeamId", teamA, "actionUserId", a1));
        Seed.event("football", map("matchId", soccer, "actionName", "FOUL", "actionType", "FOUL_YELLOW_CARD", "actionTeamId", teamA, "actionUserId", a2));
        Seed.event("football", map("matchId", soccer, "actionName", "GOAL", "actionType", "GOAL_PENALTY", "actionTeamId", teamB, "actionUserId", b1));
        Seed.event("football", map("matchId", soccer, "actionName", "GOAL", "actionType", "GOAL_NORMAL", "actionTeamId", teamA, "actionUserId", a2));
        Seed.status(soccer, "COMPLETED");
        // The match is fetched only after COMPLETED is set, so the model handed to the page
        // carries the final status.
        Challenge1to1Model match = RestApi.matchApi.getMatchInfoById(soccer).execute().body().getData();
        ChallengeMatchInfoActivity page = start(ChallengeMatchInfoActivity.class, new Intent(app(), ChallengeMatchInfoActivity.class).putExtra("challengeModel", match));
        // The button sits in the scoreboard tab's card, which is inflated after the page starts,
        // so clicking before it exists would pass null to click.
        waitUntil("the scoreboard tab's card", () -> page.findViewById(R.id.btn_score) != null);
        click(page.findViewById(R.id.btn_score));
        // If the button starts any other activity, this cast fails with ClassCastException.
        SoccerFullScoreBoardActivity soccerBoard = (SoccerFullScoreBoardActivity) next(page);
        waitUntil("the soccer result", () -> text(soccerBoard, R.id.tv_result_msg).equals("Tigers won 2-1"));
        assertEquals("2", text(soccerBoard, R.id.tv_first_team_goal));
        assertEquals("1", text(soccerBoard, R.id.tv_second_team_goal));
        // The timeline tab loads the scorecard on its own, and hands its summary to the summary tab.
        waitUntil("the timeline", () -> tab(soccerBoard, SoccerTimeLineFragment.class).contains("2 - 1"));
        String timeline = tab(soccerBoard, SoccerTimeLineFragment.class);
        assertTrue(timeline, timeline.contains("Ana Reyes") && timeline.contains("Cal Moreno") && timeline.contains("2 - 1"));
        String summary = tab(soccerBoard, SoccerSummaryFragment.class);
        assertTrue(summary, summary.contains("GOAL") && summary.contains("FOUL YELLOW CARD"));

        // Basketball: points per period and per player.
        String basket = newMatch("Basketball");
        // Tigers score 3 in Q1 and 2 in Q2, for 5. Lions score 2 in Q1 and nothing in Q2, where
        // only a foul is logged. That gives the period rows Q1 3-2 and Q2 2-0.
        Seed.event("basketball", map("matchId", basket, "period", "Q1", "actionName", "POINTS", "points", 3, "byTeam", teamA, "byUserId", a1));
        Seed.event("basketball", map("matchId", basket, "period", "Q1", "actionName", "POINTS", "points", 2, "byTeam", teamB, "byUserId", b1));
        Seed.event("basketball", map("matchId", basket, "period", "Q2", "actionName", "POINTS", "points", 2, "byTeam", teamA, "byUserId", a1));
        Seed.event("basketball", map("matchId", basket, "period", "Q2", "actionName", "FOUL", "points", 0, "byTeam", teamB, "byUserId", b2));
        BasketBallFullScoreBoardActivity basketBoard = open(BasketBallFullScoreBoardActivity.class, basket);
        waitUntil("the basketball totals", () -> text(basketBoard, R.id.tv_first_team_point).equals("5"));
        assertEquals("2", text(basketBoard, R.id.tv_second_team_point));
        String basketText = shown(basketBoard);
        assertTrue(basketText, basketText.contains("Q1\n3\n2") && basketText.contains("Q2\n2\n0"));

        // Badminton singles: a set won 21-19, the next one under way.
        String badminton = newMatch("Badminton", "sportFormat", "5c1a00000000000000000341");
        // Points for i from 0 to 20, which is 21 of them, go to Tigers, and the other 19 go to
        // Lions, closing the first set 21-19. The extra point after the loop opens the next set at
        // 0-1, so the set counts read 1 and 0.
        for (int i = 0; i < 40; i++) {
            Seed.event("badminton", map("matchId", badminton, "actionName", "POINT", "pointsByTeam", i < 21 ? teamA : teamB));
        }
        Seed.event("badminton", map("matchId", badminton, "actionName", "POINT", "pointsByTeam", teamB));
        BadmintonFullScoreBoardActivity badmintonBoard = open(BadmintonFullScoreBoardActivity.class, badminton);
        waitUntil("the badminton sets", () -> text(badmintonBoard, R.id.tv_first_team_sets).equals("1"));
        assertEquals("0", text(badmintonBoard, R.id.tv_second_team_sets));
        waitUntil("the set summary", () -> shown(badmintonBoard).contains("Set won by Tigers"));

        // Kabaddi: a successful raid with a bonus for Tigers, a failed raid that scores for Tigers too.
        String kabaddi = newMatch("Kabaddi");
        // Tigers get 2 raid points plus a bonus of 1, which makes 3. The failed Lions raid adds 1
        // more to Tigers, for 4 against Lions' 0.
        Seed.event("kabaddi", map("matchId", kabaddi, "period", "H1", "actionName", "RAID", "actionType", "RAID_SUCCESSFUL", "points", 2, "bonus", 1, "actionTeamId", teamA, "actionUserId", a1));
        Seed.event("kabaddi", map("matchId", kabaddi, "period", "H1", "actionName", "RAID", "actionType", "RAID_UNSUCCESSFUL", "points", 1, "actionTeamId", teamB, "actionUserId", b1));
        KabaddiFullScoreBoardActivity kabaddiBoard = open(KabaddiFullScoreBoardActivity.class, kabaddi);
        waitUntil("the kabaddi points", () -> text(kabaddiBoard, R.id.tv_first_team_point).equals("4"));
        assertEquals("0", text(kabaddiBoard, R.id.tv_second_team_point));

        // Cricket: one over each way; the chase is on.
        String cricket = newMatch("Cricket", "additionalInfo", map("cricket", map("noOfOvers", 2)));
        // First innings: Ana faces all six balls from Cal and scores 4+0+1+6+0+2 = 13 at a strike
        // rate of 13 / 6 × 100 = 216.67. The wide adds 1 extra, giving 14/0 in one over and a run
        // rate of 14.00.
        over(cricket, 1, teamA, teamB, a1, a2, b1, new int[]{4, 0, 1, 6, 0, 2}, "wide");
        // Second innings: Cal scores 1+1 off Ana and is bowled on the sixth ball, giving 2/1.
        // Chasing 15, Lions need 15 - 2 = 13 from 6 balls, a required rate of 13 / 1 over = 13.00.
        over(cricket, 2, teamB, teamA, b1, b2, a1, new int[]{1, 1, 0, 0, 0, 0}, "wicket");
        Challenge1to1Model cricketMatch = RestApi.matchApi.getMatchInfoById(cricket).execute().body().getData();
        CricketFullScoreBoardActivity cricketBoard = start(CricketFullScoreBoardActivity.class,
                new Intent(app(), CricketFullScoreBoardActivity.class).putExtra("challenge1to1Model", cricketMatch));
        waitUntil("the innings tabs", () -> innings(cricketBoard).contains("Lions"));
        String card = innings(cricketBoard);
        assertTrue(card, card.contains("Tigers\n14/0 (1.0 Over)") && card.contains("Lions\n2/1 (1.0 Over)"));
        // Positions 0 and 1 are the first and second innings, matching the tab order innings
        // reads.
        View first = page(cricketBoard, 0), second = page(cricketBoard, 1);
        assertEquals("14.00", ((TextView) first.findViewById(R.id.tv_run_rate)).getText().toString());
        assertEquals("2.00", ((TextView) second.findViewById(R.id.tv_run_rate)).getText().toString());
        assertEquals("1", ((TextView) first.findViewById(R.id.tv_total_batting_extras)).getText().toString());
        assertEquals("1 wb)", ((TextView) first.findViewById(R.id.tv_extra_wideball)).getText().toString());
        // Ana's 13 off 6 balls is a strike rate of 216.67; Cal's over cost 14 runs; Cal was bowled by Ana at 2 for 1.
        assertTrue(card, card.contains("Ana Reyes *") && card.contains("216.67") && card.contains("14.0"));
        assertTrue(card, card.contains("b Ana Reyes") && card.contains("2-1( Cal Moreno, 1.0)"));
        assertEquals("Lions need 13 runs in 6 balls", text(cricketBoard, R.id.tv_result_msg));
        assertEquals("Need 13 runs from 6 balls (RRR 13.00)", text(cricketBoard, R.id.tv_required_run_rate));
    }

    /** The text of every innings tab, in tab order. */
    private static String innings(CricketFullScoreBoardActivity board) {
        StringBuilder out = new StringBuilder();
        // The loop re-reads the adapter on every pass and stops at once while it is null, so an
        // unready pager yields the empty string and the waitUntil above keeps polling. Pages whose
        // fragment has no view yet are skipped.
        for (int i = 0; board.viewPager.getAdapter() != null && i < board.viewPager.getAdapter().getCount(); i++) {
            View page = page(board, i);
            if (page != null) {
                MatchPageTest.layOut(page);
                out.append(screenText(page)).append('\n');
            }
        }
        return out.toString();
    }

    private static View page(CricketFullScoreBoardActivity board, int position) {
        // Assumes the pager's adapter is a FragmentPagerAdapter. The returned view is null while
        // that fragment's view has not been created.
        return ((FragmentPagerAdapter) board.viewPager.getAdapter()).getItem(position).getView();
    }

    /** Six legal balls by one bowler to one striker, plus one wide or one wicket on the last ball. */
    private static void over(String matchId, int innings, String bat, String bowl, String striker, String nonStriker, String bowler,
                             int[] runs, String special) throws Exception {
        for (int i = 0; i < runs.length; i++) {
            Map<String, Object> ball = map("matchId", matchId, "innings", innings, "batTeamId", bat, "bowlTeamId", bowl,
                    "strikerUserId", striker, "nonStrikerUserId", nonStriker, "bowlerUserId", bowler, "run", runs[i],
                    "actionSequenceId", (i + 1) / 10.0);
            // Only the last ball of the array is marked as a wicket: bowled, with the striker out.
            if (i == runs.length - 1 && special.equals("wicket")) {
                ball.put("wicket", true);
                ball.put("wicketType", "BOWLED");
                ball.put("wicketUserId", striker);
            }
            Seed.ball(ball);
        }
        // The wide scores 0 off the bat and 1 extra. Its sequence id of 0.61 places it after the
        // sixth ball's 0.6.
        if (special.equals("wide")) {
            Seed.ball(map("matchId", matchId, "innings", innings, "batTeamId", bat, "bowlTeamId", bowl, "strikerUserId", striker,
                    "nonStrikerUserId", nonStriker, "bowlerUserId", bowler, "run", 0, "run_extra", 1, "wide", true, "extra", true,
                    "actionSequenceId", 0.61));
        }
    }
}
