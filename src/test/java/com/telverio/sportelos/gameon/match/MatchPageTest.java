/*
 * Checks the match page that opens from the fixtures list, for a live football match and for a
 * live cricket innings. Each test seeds a sport, users, two teams, a match with both line-ups, a
 * LIVE status and scoring actions on the server. Only after that does it fetch the match through
 * RestApi, so the model passed as the "challengeModel" extra already carries those line-ups.
 * Header figures are read straight from their TextViews. Each tab is read through tab, which lays
 * out the fragment's view first so that its list rows are bound before their text is collected.
 */
package com.telverio.sportelos.gameon.match;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.telverio.sportelos.gameon.AppTestBase;
import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ChallengeMatchInfoActivity;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.fragment.tab.MatchInfoFragment;
import com.telverio.sportelos.gameon.fragment.tab.PlayersFragment;
import com.telverio.sportelos.gameon.fragment.tab.ScoreBoardFragment;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** Open a match and see its info, line-ups and live score. */
public class MatchPageTest extends AppTestBase {

    @Test
    public void matchPageShowsInfoLineUpsAndTheLiveScore() throws Exception {
        String football = Seed.sport("Football");
        String ana = Seed.user("Ana Reyes"), ben = Seed.user("Ben Okafor"), cal = Seed.user("Cal Moreno");
        String tigers = Seed.team("Tigers", ana, ben), lions = Seed.team("Lions", cal);
        String matchId = Seed.match(map("sportId", football, "firstTeam", tigers, "secondTeam", lions,
                "firstTeamInfo", Seed.side(tigers, ana, ben), "secondTeamInfo", Seed.side(lions, cal)));
        Seed.status(matchId, "LIVE");
        // The three actions are a Tigers goal by Ana, a Lions goal by Cal and an own goal by Cal,
        // who plays for Lions. The header expects 2 for Tigers and 1 for Lions, so the own goal
        // has to count for Tigers: 1 + 1 = 2 against 1.
        Seed.event("football", map("matchId", matchId, "actionName", "GOAL", "actionType", "GOAL_NORMAL", "actionTeamId", tigers, "actionUserId", ana));
        Seed.event("football", map("matchId", matchId, "actionName", "GOAL", "actionType", "GOAL_NORMAL", "actionTeamId", lions, "actionUserId", cal));
        Seed.event("football", map("matchId", matchId, "actionName", "GOAL", "actionType", "OWN_GOAL", "actionTeamId", lions, "actionUserId", cal));

        // As the fixtures list opens a match: with the match the server returns.
        Challenge1to1Model match = RestApi.matchApi.getMatchInfoById(matchId).execute().body().getData();
        Intent intent = new Intent(app(), ChallengeMatchInfoActivity.class).putExtra("challengeModel", match);
        ChallengeMatchInfoActivity page = start(ChallengeMatchInfoActivity.class, intent);

        // The header is polled until the first score reads "2". After that, the second score and
        // the result line are asserted without waiting again.
        waitUntil("the live score in the header", () -> text(page, R.id.tv_first_team_score).equals("2"));
        assertTrue(text(page, R.id.tv_second_team_score).equals("1"));
        assertTrue(screenText(page.findViewById(R.id.tv_result_msg)).contains("Tigers 2 - 1 Lions"));

        // tab returns "" when no matching fragment has a view yet, so a failed assertion prints an
        // empty message.
        String info = tab(page, MatchInfoFragment.class);
        assertTrue(info, info.contains("Live") && info.contains("Unknown"));
        // The players tab is polled until it shows a name, because its rows can still be empty
        // when the page first opens.
        waitUntil("the line-ups", () -> tab(page, PlayersFragment.class).contains("Ana Reyes"));
        String players = tab(page, PlayersFragment.class);
        assertTrue(players, players.contains("Ben Okafor") && players.contains("Cal Moreno"));
        String score = tab(page, ScoreBoardFragment.class);
        assertTrue(score, score.contains("Tigers") && score.contains("Lions"));
    }

    @Test
    public void aLiveCricketScoreShowsTheBowlerWhileTheNextBatsmanIsAwaited() throws Exception {
        String cricket = Seed.sport("Cricket");
        String ana = Seed.user("Ana Reyes"), ben = Seed.user("Ben Okafor"), cal = Seed.user("Cal Moreno");
        String tigers = Seed.team("Tigers", ana, ben), lions = Seed.team("Lions", cal);
        String matchId = Seed.match(map("sportId", cricket, "firstTeam", tigers, "secondTeam", lions,
                "firstTeamInfo", Seed.side(tigers, ana, ben), "secondTeamInfo", Seed.side(lions, cal)));
        // The match is marked LIVE before the ball is recorded, so the scoreboard tab opens on a
        // live innings.
        Seed.status(matchId, "LIVE");
        // The first ball takes the striker's wicket: the innings has a bowler and no striker until the next batsman comes in.
        Seed.ball(map("matchId", matchId, "innings", 1, "batTeamId", tigers, "bowlTeamId", lions, "strikerUserId", ana, "nonStrikerUserId", ben,
                "bowlerUserId", cal, "run", 0, "actionSequenceId", 0.1, "wicket", true, "wicketType", "BOWLED", "wicketUserId", ana));

        Challenge1to1Model match = RestApi.matchApi.getMatchInfoById(matchId).execute().body().getData();
        ChallengeMatchInfoActivity page = start(ChallengeMatchInfoActivity.class, new Intent(app(), ChallengeMatchInfoActivity.class).putExtra("challengeModel", match));
        // After the wicket the expected text is the bowler's name followed by "*", and the
        // non-striker Ben is still listed.
        waitUntil("the bowler on the live score", () -> tab(page, ScoreBoardFragment.class).contains("Cal Moreno*"));
        assertTrue(tab(page, ScoreBoardFragment.class).contains("Ben Okafor"));
    }

    /**
     * The id must name a TextView on the activity; any other view type fails the cast.
     */
    static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text a tab shows, with all its list rows. */
    static String tab(FragmentActivity activity, Class<? extends Fragment> type) {
        // The first added fragment of the requested type that has a view wins. A tab whose view is
        // not created yet is skipped.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                // Laying out the view first makes its lists bind their rows, so screenText sees
                // the row text and not only the static labels.
                layOut(f.getView());
                return screenText(f.getView());
            }
        }
        return "";
    }

    /** The text the whole screen shows, with all list rows. */
    static String shown(Activity activity) {
        // android.R.id.content is the root that holds the activity's own layout, without the
        // window decor.
        View content = activity.findViewById(android.R.id.content);
        layOut(content);
        return screenText(content);
    }

    /**
     * Measures with a height up to a tall screen's, so every row of a list wraps its content and all rows are bound
     * (a refresh layout takes the height it is offered, which an unbounded measure leaves at zero).
     */
    static void layOut(View v) {
        // Width is fixed at 1080 px and height may grow up to 8000, so content taller than 8000 is
        // cut at that height.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        // The view is laid out at its measured height, so a short list is not stretched to 8000.
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }
}
