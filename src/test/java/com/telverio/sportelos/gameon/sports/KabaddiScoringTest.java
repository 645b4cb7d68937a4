/*
 * Scores kabaddi on the real scorer screen and checks the score label and stored events after each
 * raid, tackle, card and undo. raid(), period() and shown() all wait for the server count and the
 * point-by-point strip to reach the same number, so each event is settled before the next.
 * openScorer() sets the toss winner, who chooses to raid, and waits for the halves button's start
 * label before scoring. The first test runs a 4-0 Lions win through both halves, then opens the
 * scoreboard screen; the second checks who raids first and that undo with no events changes
 * nothing.
 */
package com.telverio.sportelos.gameon.sports;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.kabaddi.KabaddiFullScoreBoardActivity;
import com.telverio.sportelos.gameon.activity.kabaddi.SKKabaddiActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Score kabaddi: raids with points and bonus, a tackle, a card, undo, the halves, finish; the scoreboard after. */
public class KabaddiScoringTest extends SportsTestBase {

    private SKKabaddiActivity sk;

    /**
     * Joins the two side labels as "first-second", so "3-0" means the first side has 3.
     */
    private String score() {
        return ((TextView) sk.findViewById(R.id.tv_first_team_point)).getText() + "-" + ((TextView) sk.findViewById(R.id.tv_second_team_point)).getText();
    }

    /** The raider, then the toggles of the raid, then push; waits for the server to have it. */
    private void raid(String raider, int... toggles) {
        // Counted before the raider is picked so the wait expects one new event for this raid.
        int before = stored().size();
        click(row((RecyclerView) sk.findViewById(R.id.rv_team_player_list), raider).findViewById(R.id.cv_player));
        for (int t : toggles) {
            click(sk, t);
        }
        click(sk, R.id.tg_push_event);
        shown(before + 1);
    }

    /** Waits until the server has this many events and the screen shows them. */
    private void shown(int events) {
        // The strip's item count must equal the event count, so the screen has drawn every stored
        // event, not just received it.
        waitUntil(events + " events saved and shown", () -> stored().size() == events
                && ((RecyclerView) sk.findViewById(R.id.rv_point_by_point)).getAdapter().getItemCount() == events);
    }

    private void period() {
        int before = stored().size();
        click(sk, R.id.tg_periods);
        yes();
        shown(before + 1);
    }

    /** Sets the match up with this side winning the toss and choosing to raid, and opens the scorer once the score has loaded. */
    private void openScorer(int tossWinner) throws Exception {
        createMatch("Kabaddi", "Standard");
        Activity setup = startSetup();
        click(setup, tossWinner);
        click(setup, R.id.btn_bat);
        nextStep(setup);
        nextStep(setup);
        sk = (SKKabaddiActivity) next(setup);
        // The label is compared as whole text, line breaks included, so the scorer is not used
        // until the first half can be started.
        waitUntil("the score loaded", () -> "1st Half\n\n\n\nSTART".contentEquals(((TextView) sk.findViewById(R.id.tg_periods)).getText()));
    }

    @Test
    public void raidsTackleCardUndoHalvesAndFinish() throws Exception {
        openScorer(R.id.ll_won_firstTeamName);

        period();
        // The raiding side changes after every event; Lions are chosen to raid: Ash takes 2 and the bonus.
        click(sk, R.id.ll_team1_scoreboard);
        // A successful raid of 2 plus the bonus gives the raiding side 3.
        raid("Ash", R.id.tb_successful_raid, R.id.tb_point_two, R.id.tb_bonus_point);
        assertEquals("3-0", score());
        // Tigers' Bo is tackled by Lions: a point for Lions.
        click(row((RecyclerView) sk.findViewById(R.id.rv_team_player_list), "Bo").findViewById(R.id.cv_player));
        click(sk, R.id.tb_unsuccessful_raid);
        // The unsuccessful raid with a tackle credits the tackling side: Lions go from 3 to 4
        // while the raiding Tigers stay on 0.
        click(sk, R.id.tb_tackle_by);
        pickPlayer(sk, "Lions");
        click(sk, R.id.tg_push_event);
        shown(3);
        assertEquals("4-0", score());
        assertEquals("RAID_UNSUCCESSFUL", stored().get(2).get("actionType"));
        assertEquals(id(lions), stored().get(2).get("tackleUserId"));
        // An empty raid by Lions, then a yellow card for Tigers.
        raid("Lions", R.id.tb_empty_raid);
        raid("Tigers", R.id.tb_foul, R.id.tb_yellow);
        assertEquals("FOUL_YELLOW_CARD", stored().get(4).get("actionType"));

        // The card is undone.
        click(sk, R.id.ll_undo);
        yes();
        // Undoing the card takes the count from 5 back to 4.
        shown(4);

        // Three more period events: the end of the first half, the start of the second and its
        // end, which raises the completion prompt.
        period();
        period();
        period();
        // After the second half: mark the match complete.
        answer("Half 2 Completed", DialogInterface.BUTTON_NEGATIVE);
        waitUntil("the match completed", sk::isFinishing);
        assertEquals("COMPLETED", status());
        assertEquals(team(lions), winner());

        // The match's scoreboard.
        Activity board = start(KabaddiFullScoreBoardActivity.class, new Intent(app(), KabaddiFullScoreBoardActivity.class)
                .putExtra("matchId", matchId).putExtra("sportName", "Kabaddi"));
        // The scoreboard loads on its own, so the wait covers both labels reaching the final 4-0.
        waitUntil("the scoreboard", () -> "4".contentEquals(((TextView) board.findViewById(R.id.tv_first_team_point)).getText())
                && "0".contentEquals(((TextView) board.findViewById(R.id.tv_second_team_point)).getText()));
    }

    @Test
    public void theTossWinnerWhoChoseToRaidRaidsFirstAndUndoWithNothingScoredDoesNothing() throws Exception {
        // Tigers, the second team, win the toss and raid.
        openScorer(R.id.ll_won_secondTeamName);
        // With Tigers winning the toss and choosing to raid, the side label reads RAID from the
        // start.
        assertEquals("RAID", ((TextView) sk.findViewById(R.id.tv_tackle_by_team)).getText().toString());

        click(sk, R.id.ll_undo);
        yes();
        // Undo with nothing stored leaves the server and the score untouched.
        assertEquals(0, stored().size());
        assertEquals("0-0", score());
    }
}
