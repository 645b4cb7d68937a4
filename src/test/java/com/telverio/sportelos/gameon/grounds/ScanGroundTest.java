/*
 * Drives the scan-to-match flow end to end on the helpers of GroundsTestBase. The main screen's
 * scan menu starts the scanner, and scan answers its camera request by hand, first with an unknown
 * code and then with the ground's id. The scanner then hands the ground to the new-match screen,
 * where a court is picked. A second scanner run returns the opponent's code to that screen as a
 * result. Each screen is opened from the intent the previous one started, so the steps must run in
 * this order, and the test ends by checking the stored match and loading its page.
 */
package com.telverio.sportelos.gameon.grounds;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ChallengeMatchInfoActivity;
import com.telverio.sportelos.gameon.activity.ScannedNewMatchActivity;
import com.telverio.sportelos.gameon.activity.parent.SuperMainBNVActivity;
import com.telverio.sportelos.gameon.activity.qrcode.QRCodeScanResultActivity;
import com.telverio.sportelos.gameon.model.resource.ResourceModel;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** From the main screen's Scan, scan a ground's QR code, then the opponent's: their match at the chosen court opens. */
public class ScanGroundTest extends GroundsTestBase {

    /** The camera scanner is a device: it hands back the code's text as "qrcode". */
    private static void scan(QRCodeScanResultActivity scanner, String code) {
        // scan takes the scanner's latest started intent as its camera request, so it fails if the
        // scanner has not asked for a new scan since the last one was answered.
        Intent request = startedBy(scanner);
        assertEquals(app().getPackageName() + ".SCAN_QR", request.getAction());
        answer(scanner, request, Activity.RESULT_OK, new Intent().putExtra("qrcode", code));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void scanningAGroundThenTheOpponentMakesTheirMatchAtTheCourt() {
        String[] opponent = signIn("Scanned Opponent");
        String[] me = signIn("Match Starter");
        Map<String, Object> ground = ground(me[1], "Zeta Arena", "PUBLIC", 73.84, 18.52, "East", "West");

        SuperMainBNVActivity main = start(SuperMainBNVActivity.class);
        Shadows.shadowOf(main).clickMenuItem(R.id.action_scan);
        QRCodeScanResultActivity scanner = open(startedBy(main));
        // An unknown code keeps the scanner open with an error text, so the next scan follows a
        // tap on btn_scan_again, which gives scan a fresh camera request to answer.
        scan(scanner, "not-a-known-code");
        waitForText(scanner, "Unknown QR code");
        click(scanner, R.id.btn_scan_again);
        // The ground's stored id serves as its code. The scanner answers it by starting the
        // new-match screen with the ground as a serializable ResourceModel, then finishing.
        scan(scanner, (String) ground.get("_id"));
        Intent startMatch = startedBy(scanner);
        assertEquals("Zeta Arena", ((ResourceModel) startMatch.getSerializableExtra("resourceModel")).getName());
        assertTrue(scanner.isFinishing());

        ScannedNewMatchActivity newMatch = open(startMatch);
        RecyclerView courts = view(newMatch, R.id.rv_courts);
        // The courts load asynchronously, so settle waits until rows for both East and West exist
        // before West is tapped.
        settle(newMatch, "the ground's courts", () -> itemWith(courts, "East") != null && itemWith(courts, "West") != null);
        tapIn(courts, "West", R.id.ll_court);

        // The opponent's code: the scanner hands the player back to the screen that asked for one.
        click(newMatch, R.id.ll_scan_opponent_qr);
        Intent opponentRequest = startedBy(newMatch);
        QRCodeScanResultActivity opponentScan = open(opponentRequest);
        // open builds the scanner from the intent alone, so newMatch is recorded on its shadow as
        // the calling activity, as a result request from newMatch would leave it.
        Shadows.shadowOf(opponentScan).setCallingActivity(newMatch.getComponentName());
        scan(opponentScan, opponent[0]);
        waitUntil("the opponent", opponentScan::isFinishing);
        // The scanner's result code and intent are delivered to newMatch by hand, paired with the
        // same request intent that started the scanner.
        answer(newMatch, opponentRequest, Shadows.shadowOf(opponentScan).getResultCode(), Shadows.shadowOf(opponentScan).getResultIntent());
        waitForText(newMatch, "Scanned Opponent");

        // Once the opponent's name shows, newMatch has started the match page and passes the new
        // match's id as the matchId extra.
        Intent page = startedBy(newMatch);
        assertEquals(ChallengeMatchInfoActivity.class.getName(), page.getComponent().getClassName());
        // The stored match is found by that id; get() fails the test if no match has it.
        Map<String, Object> match = server.all("matches").stream().filter(m -> m.get("_id").equals(page.getStringExtra("matchId"))).findFirst().get();
        assertEquals(me[2], match.get("firstTeam"));
        assertEquals(opponent[2], match.get("secondTeam"));
        assertEquals(ground.get("_id"), match.get("resourceId"));
        // The match stores its court by id, so the id of the court named West is read from the
        // ground's courts list.
        String west = (String) ((List<Map<String, Object>>) ground.get("courts")).stream().filter(c -> "West".equals(c.get("name"))).findFirst().get().get("_id");
        assertEquals(west, match.get("resourceCourtId"));
        // No sport is picked on any screen, yet the stored match must carry Cricket's id.
        assertEquals(sportId("Cricket"), match.get("sportId"));
        ChallengeMatchInfoActivity matchPage = open(page);
        // The page counts as loaded once its challenge1to1Model field is set.
        waitUntil("the match page", () -> matchPage.challenge1to1Model != null);
    }
}
