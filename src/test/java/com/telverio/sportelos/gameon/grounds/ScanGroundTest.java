package com.telverio.sportelos.gameon.grounds;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ScannedNewMatchActivity;
import com.telverio.sportelos.gameon.activity.qrcode.QRCodeScanResultActivity;
import com.telverio.sportelos.gameon.model.resource.ResourceModel;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job F5: scan a ground's QR code to start a match there; the opponent's code names the player. */
public class ScanGroundTest extends GroundsTestBase {

    /** The camera scanner is a device: it hands back the code's text as "qrcode". */
    private static void scan(QRCodeScanResultActivity scanner, String code) {
        Intent request = startedBy(scanner);
        assertEquals(app().getPackageName() + ".SCAN_QR", request.getAction());
        answer(scanner, request, Activity.RESULT_OK, new Intent().putExtra("qrcode", code));
    }

    @Test
    public void scanningAGroundsCodeOpensItsCourtsThenTheOpponentsCodeNamesThePlayer() {
        String[] opponent = signIn("Scanned Opponent");
        String[] me = signIn("Match Starter");
        Map<String, Object> ground = ground(me[1], "Zeta Arena", "PUBLIC", 73.84, 18.52, "East", "West");

        QRCodeScanResultActivity scanner = start(QRCodeScanResultActivity.class);
        scan(scanner, (String) ground.get("_id"));
        Intent startMatch = startedBy(scanner);
        assertEquals("Zeta Arena", ((ResourceModel) startMatch.getSerializableExtra("resourceModel")).getName());
        assertTrue(scanner.isFinishing());

        ScannedNewMatchActivity newMatch = open(startMatch);
        RecyclerView courts = view(newMatch, R.id.rv_courts);
        settle(newMatch, "the ground's courts", () -> itemWith(courts, "East") != null && itemWith(courts, "West") != null);
        tapIn(courts, "West", R.id.ll_court);

        click(newMatch, R.id.ll_scan_opponent_qr);
        QRCodeScanResultActivity opponentScan = open(startedBy(newMatch));
        scan(opponentScan, opponent[0]);
        waitForText(opponentScan, "Scanned Opponent");

        click(opponentScan, R.id.btn_scan_again);
        scan(opponentScan, "not-a-known-code");
        waitForText(opponentScan, "Unknown QR code");
    }
}
