/*
 * Covers paying a tournament's entry fee from the Teams tab. The captain tries the gateway while
 * it is set to fail, then pays with it set to succeed, then pays for a second team in cash. A
 * second test opens the payment screen directly to check how the total is worked out. The
 * gateway's outcome is a static test switch shared across tests, so it is reset after each one.
 * Payments are checked on the stored tournament entries and in the server's payments collection.
 */
package com.telverio.sportelos.gameon.tournament;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.paytm.pgsdk.PaytmPGService;
import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.PaymentDetailActivity;
import com.telverio.sportelos.gameon.activity.TournamentInfoActivity;
import com.telverio.sportelos.gameon.fragment.tab.TournamentTeamsFragment;
import com.telverio.sportelos.gameon.paytm.PaymentSuccessfullActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A team's captain pays the entry fee of a paid tournament, through the gateway or in cash. */
public class PaidEntryTest extends TournamentTestBase {

    @After
    public void gatewayUnpaidAgain() {
        // Resetting the static switch after each test makes the next test start with an unpaid
        // answer.
        PaytmPGService.setTestOutcomePaid(false);
    }

    @Test
    public void captainPaysByGatewayAfterAFailedTryAndInCash() throws Exception {
        User admin = user("Paid Admin"), captain = user("Paying Captain");
        String tigers = team("Tigers", captain), lions = team("Lions", captain);
        // Both teams belong to the captain, who signs in and pays. The fee is 50 and cash is
        // allowed.
        String cup = tournament(admin, "name", "Paid Cup", "mode", "MANUAL", "paidTournament", true, "tournamentEntryFees", 50,
                "allowCash", true, "teamList", list(tigers, lions));
        accept(captain, cup, tigers);
        accept(captain, cup, lions);
        signIn(captain);

        TournamentInfoActivity page = start(TournamentInfoActivity.class, intent(TournamentInfoActivity.class).putExtra("_id", cup));
        waitUntil("the tournament", () -> page.tournamentModel != null);

        // The gateway answers "not paid": nothing is recorded and the team has not paid.
        PaymentDetailActivity payment = payNow(page, "Tigers");
        // One team is being paid for, so the total is the fee itself.
        assertEquals("50", text(payment, R.id.tv_total_amount));
        click(payment, R.id.iv_paytm);
        // An order appears once the checksum request reaches the server. idle then lets the
        // gateway's not-paid answer be handled before the test checks that nothing was recorded.
        waitUntil("the order's checksum", () -> !server.all("orders").isEmpty());
        idle();
        assertEquals(0, server.all("payments").size());
        assertNull(entry(cup, tigers).get("paymentMode"));

        PaytmPGService.setTestOutcomePaid(true);
        payment = payNow(page, "Tigers");
        click(payment, R.id.iv_paytm);
        // With the switch set to paid, the entry's paymentMode becomes PAYTM and one payment is
        // stored.
        waitUntil("the payment", () -> "PAYTM".equals(entry(cup, tigers).get("paymentMode")));
        Map<String, Object> paid = server.all("payments").get(0);
        assertEquals("TXN_SUCCESS", paid.get("status"));
        assertEquals("50", paid.get("txnAmount"));
        // payment was reassigned, and a lambda may only capture effectively final locals, so a
        // final copy is taken. The one-element array lets the lambda pass the started intent out.
        PaymentDetailActivity gateway = payment;
        android.content.Intent[] shown = new android.content.Intent[1];
        waitUntil("the success screen", () -> (shown[0] = Shadows.shadowOf(gateway).getNextStartedActivity()) != null);
        assertEquals(PaymentSuccessfullActivity.class.getName(), shown[0].getComponent().getClassName());

        PaymentDetailActivity cash = payNow(page, "Lions");
        click(cash, R.id.btn_cash);
        // Paying in cash asks for confirmation. After the positive answer the entry reads CASH and
        // the screen finishes with RESULT_OK.
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil("the cash payment", () -> "CASH".equals(entry(cup, lions).get("paymentMode")));
        waitUntil("the screen to close", cash::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(cash).getResultCode());
    }

    @Test
    public void feeIsChargedForEveryTeamEntered() throws Exception {
        User admin = user("Fee Admin");
        // This tournament is created without allowCash. The screen is opened directly with its
        // model and a teamSize of 3.
        String cup = tournament(admin, "name", "Fee Cup", "paidTournament", true, "tournamentEntryFees", 40);
        signIn(admin);
        PaymentDetailActivity payment = start(PaymentDetailActivity.class, intent(PaymentDetailActivity.class)
                .putExtra("tournamentModel", model(cup)).putExtra("teamSize", 3));
        // The total is the fee times the number of teams, 40 × 3 = 120, and the working is shown
        // beside it.
        assertEquals("120", text(payment, R.id.tv_total_amount));
        assertEquals("(40 * 3 ) =", text(payment, R.id.tv_cal_part));
        // Without allowCash the cash button is hidden.
        assertEquals(View.GONE, view(payment, R.id.btn_cash).getVisibility());
    }

    /** Taps "pay now" on the team's row of the page's Teams tab. */
    private static PaymentDetailActivity payNow(TournamentInfoActivity page, String team) {
        // Waits for more than two items in the Teams tab. It then clicks pay now on the first
        // laid-out row that contains the team name and returns the payment screen that opens.
        RecyclerView teams = OfficialsAndTeamsTest.tab(page, TournamentTeamsFragment.class).findViewById(R.id.rv_match_info);
        waitUntil("the teams", () -> teams.getAdapter() != null && teams.getAdapter().getItemCount() > 2);
        layOut(teams);
        for (int i = 0; i < teams.getChildCount(); i++) {
            View row = teams.getChildAt(i);
            if (screenText(row).contains(team)) {
                click(row.findViewById(R.id.tv_pay_now));
                return (PaymentDetailActivity) next(page);
            }
        }
        throw new AssertionError("no row of " + team);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> entry(String cup, String team) {
        // Scans the stored teamList for the entry with this teamId, and throws if no entry
        // matches.
        for (Map<String, Object> e : (List<Map<String, Object>>) stored("tournaments", cup).get("teamList")) {
            if (team.equals(e.get("teamId"))) return e;
        }
        throw new AssertionError("no entry for " + team);
    }
}
