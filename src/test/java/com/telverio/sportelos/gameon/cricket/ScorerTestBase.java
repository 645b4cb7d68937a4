/*
 * Puts a match into play through the server API, bypassing the setup screen, then drives the
 * scoring screen and reads the live state back. startMatch posts the overs and toss and opens the
 * first innings, and recordedBall with record seeds balls so that openScorer resumes mid-innings.
 * The UI helpers act on the latest dialog, so each must follow the tap that opens that dialog. The
 * readers refetch through live() on every call, which lets waitUntil poll them until the server
 * catches up.
 */
package com.telverio.sportelos.gameon.cricket;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.cricket.SKCricketActivity;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.fail;

/** The scoring screen of a live match, driven as the scorer does, and the state the server keeps of it. */
public abstract class ScorerTestBase extends CricketTestBase {

    /** Creates the match and starts it as the setup screen does: Lions bat (Lions and Ash), Bo bowls. */
    protected void startMatch(double overs) throws Exception {
        createMatch();
        Map<String, Object> start = new LinkedHashMap<>();
        start.put("_id", matchId);
        start.put("additionalInfo", Map.of("cricket", Map.of("noOfOvers", overs)));
        // The toss is always won by the lions side choosing to bat, so the first innings opened
        // below matches it.
        start.put("tossInfo", Map.of("team", teamOf(lions), "decision", "bat"));
        call("POST", "pri/match", start);
        openInnings(1, lions, tigers, lions, ash, bo);
    }

    /**
     * Posts an innings start with both sides as teams and the three players as user ids; a second
     * innings is opened by calling it again with the sides swapped.
     */
    protected void openInnings(int innings, Map<String, Object> bat, Map<String, Object> bowl,
                               Map<String, Object> striker, Map<String, Object> nonStriker, Map<String, Object> bowler) throws Exception {
        Map<String, Object> inning = new LinkedHashMap<>();
        inning.put("matchId", matchId);
        inning.put("innings", innings);
        inning.put("batTeamId", teamOf(bat));
        inning.put("bowlTeamId", teamOf(bowl));
        inning.put("strikerUserId", userId(striker));
        inning.put("nonStrikerUserId", userId(nonStriker));
        inning.put("bowlerUserId", userId(bowler));
        call("POST", "pri/score/cricket/init", inning);
    }

    /** A ball recorded earlier (as the scoring screen posts it), to resume from. */
    protected Map<String, Object> recordedBall(int innings, double label, int run, Map<String, Object> striker,
                                               Map<String, Object> nonStriker, Map<String, Object> bowler) throws Exception {
        Map<String, Object> ball = new LinkedHashMap<>();
        ball.put("matchId", matchId);
        ball.put("innings", innings);
        // The label is over.ball as a double, for example 0.3 for the third ball and 1.0 once an
        // over's sixth legal ball is bowled, so compare it with a tolerance.
        ball.put("actionSequenceId", label);
        ball.put("run", run);
        ball.put("strikerUserId", userId(striker));
        ball.put("nonStrikerUserId", userId(nonStriker));
        ball.put("bowlerUserId", userId(bowler));
        ball.put("actionName", "BOWL");
        // Returned unposted so a caller can add fields such as a wicket before record().
        return ball;
    }

    protected void record(Map<String, Object> ball) throws Exception {
        call("POST", "pri/score/cricket", ball);
    }

    /** Opens the scoring screen and waits until it shows the score read from the server. */
    protected SKCricketActivity openScorer() throws Exception {
        SKCricketActivity scoring = start(SKCricketActivity.class,
                new Intent(app(), SKCricketActivity.class).putExtra("challengeModel", challenge()));
        // The score is filled in later, and empty text means the first load has not landed yet.
        waitUntil("the score", () -> text(scoring, R.id.tv_total_score).length() > 0);
        return scoring;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Presses the run button (none for -1) and next ball; the guard on next ball lets one tap a second through. */
    protected void ball(SKCricketActivity scoring, int run) {
        // Moving the virtual clock two seconds ahead before every ball keeps back-to-back calls
        // clear of that guard; without it the second press would be ignored.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        if (run >= 0) {
            // The run indexes the button table, so 0 to 6 are the only valid values.
            click(scoring, new int[]{R.id.score_btn0, R.id.score_btn1, R.id.score_btn2, R.id.score_btn3, R.id.score_btn4, R.id.score_btn5, R.id.score_btn6}[run]);
        }
        // Next ball is pressed even with no run, since it is what submits an extra or wicket
        // chosen beforehand.
        click(scoring, R.id.rl_next_ball);
    }

    /** Picks an extra in the extras dialog (ll_wide, ll_noball, ll_byes_ball, ll_legbyes_ball) with the run button given, if any. */
    protected void extra(SKCricketActivity scoring, int kind, int runButton) {
        click(scoring, R.id.btn_extra);
        Dialog extras = ShadowDialog.getLatestDialog();
        click(extras.findViewById(kind));
        // 0 stands for no run button, because generated resource ids are never 0.
        if (runButton != 0) click(extras.findViewById(runButton));
        click(extras.findViewById(R.id.btn_ok));
    }

    /** Presses the button with this text on the dialog shown last. */
    protected static void press(String label) {
        Dialog d = ShadowDialog.getLatestDialog();
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            // Both framework and AppCompat alert dialogs are handled, and any other dialog type
            // fails the cast.
            Button b = d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(which)
                    : ((androidx.appcompat.app.AlertDialog) d).getButton(which);
            // The match is exact and case-sensitive, so "Yes" and "YES" are different buttons.
            if (b != null && label.contentEquals(b.getText())) {
                click(b);
                return;
            }
        }
        fail("no button " + label + " on the last dialog");
    }

    /** Taps the player's card in the strip of players the screen shows. */
    protected static void card(SKCricketActivity scoring, String player) {
        ViewGroup strip = scoring.findViewById(R.id.linear);
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView name = strip.getChildAt(i).findViewById(R.id.tv_players_name);
            // Children without a name view are skipped, and the first card with the name wins.
            if (name != null && player.contentEquals(name.getText())) {
                click(strip.getChildAt(i));
                return;
            }
        }
        fail("no card for " + player);
    }

    /** Opens "More Option" and taps the option's row. */
    protected static void option(SKCricketActivity scoring, int row) {
        click(tagged(scoring, "showOptionDialog"));
        click(ShadowDialog.getLatestDialog().findViewById(row));
        // Lets the option's posted work finish before the test reads the screen.
        idle();
    }

    protected static boolean stripShown(SKCricketActivity scoring) {
        return scoring.findViewById(R.id.horizon).getVisibility() == View.VISIBLE;
    }

    /** The live state the server computes from the recorded balls. */
    protected Map<String, Object> live() {
        try {
            return get("pri/score/cricket/getCurrentRS/" + matchId + "/" + userId(lions));
        } catch (Exception e) {
            // Wrapping the checked exception lets live() be called inside waitUntil lambdas.
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    protected List<Map<String, Object>> balls(int innings) {
        // The server keys each innings's balls by number, as inning1BallList, inning2BallList and
        // so on.
        return (List<Map<String, Object>>) live().get("inning" + innings + "BallList");
    }

    protected Map<String, Object> lastBall(int innings) {
        List<Map<String, Object>> list = balls(innings);
        // Takes the last ball in the server's order, and an empty list throws.
        return list.get(list.size() - 1);
    }

    protected void waitForBalls(int innings, int count) {
        // Waits for an exact count, so a ball too many keeps it waiting rather than passing.
        waitUntil(count + " balls on the server", () -> balls(innings).size() == count);
    }

    @SuppressWarnings("unchecked")
    protected Map<String, Object> currentStatus() {
        return (Map<String, Object>) live().get("currentStatus");
    }

    protected static double label(Map<String, Object> ball) {
        // Read through Number, so any numeric boxed type works.
        return ((Number) ball.get("actionSequenceId")).doubleValue();
    }

    protected static String alertTitle() {
        return Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    protected static String alertMessage() {
        return Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
