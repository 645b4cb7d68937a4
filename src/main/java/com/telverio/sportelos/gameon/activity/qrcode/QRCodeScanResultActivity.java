/*
 * Resolves a QR code against the server: first as a resource id, then, if that lookup returns no
 * data, as a user id. The code comes from the "qrcode" extra, either on the starting intent or on
 * the scanner's result, and a blank value counts as no code. A found resource starts
 * ScannedNewMatchActivity and closes this screen. A found user has the full name shown and, when
 * this screen was started for a result, is returned under "memberModel" before the screen closes.
 * Both lookups send the same bearer header, read once from the "SP_GAMEON" preferences.
 */
package com.telverio.sportelos.gameon.activity.qrcode;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ScannedNewMatchActivity;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.resource.ResourceModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Scans a QR code with the device's camera scanner and shows what it names. The code holds an id,
 * which comes back from the scanner (or with the starting intent) as the "qrcode" extra, as the
 * profile screen reads it: a ground's code opens ScannedNewMatchActivity to start a match there;
 * a player's code shows the player's name, and returns the player ("memberModel") to a screen
 * that asked for a result.
 */
public class QRCodeScanResultActivity extends AppCompatActivity {

    /**
     * Request code that ties the scanner's reply back to onActivityResult; replies carrying any
     * other request code are ignored there.
     */
    private static final int REQUEST_SCAN = 7;

    /**
     * Single status line, reused for prompts, lookup progress, the player's name and every error
     * message.
     */
    private TextView tv_scan_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_scan_result);
        tv_scan_result = (TextView) findViewById(R.id.tv_scan_result);
        ((Button) findViewById(R.id.btn_scan_again)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scan();
            }
        });
        // A non-blank code in the starting intent is looked up directly, trimmed, and the scanner
        // is skipped.
        String code = getIntent().getStringExtra("qrcode");
        if (code != null && !code.trim().isEmpty()) {
            showResult(code.trim());
        } else if (savedInstanceState == null) {
            // The scanner opens on its own only on a fresh start, so recreating the activity after
            // a rotation does not launch a second scan; the scan-again button still can.
            scan();
        }
    }

    /** Asks the device's scanner (action "<package>.SCAN_QR") for a code. */
    private void scan() {
        try {
            // The action is built from the app's package name, so it resolves only to an activity
            // declaring that action; when none exists, the catch shows a message instead of
            // letting the exception escape.
            startActivityForResult(new Intent(getPackageName() + ".SCAN_QR"), REQUEST_SCAN);
            // Set after the launch call, so the prompt appears only when a scanner was actually
            // found.
            tv_scan_result.setText("Point the camera at a QR code");
        } catch (ActivityNotFoundException e) {
            tv_scan_result.setText("No QR code scanner on this device");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN) {
            // A cancelled scan, a missing result intent and a missing extra all collapse to null
            // and show the same message.
            String code = resultCode == RESULT_OK && data != null ? data.getStringExtra("qrcode") : null;
            if (code != null && !code.trim().isEmpty()) {
                showResult(code.trim());
            } else {
                tv_scan_result.setText("No QR code scanned");
            }
        }
    }

    /** A ground with this id opens the match start screen; otherwise the code is looked up as a player. */
    private void showResult(final String code) {
        tv_scan_result.setText("Looking up the code…");
        // Built once here and handed to showPlayer, so both lookups carry the same header.
        final String auth = "BEARER " + getSharedPreferences("SP_GAMEON", MODE_PRIVATE).getString("USER_AUTH", "");
        RestApi.resourcesApi.getResourceById(auth, code, "", null).enqueue(new Callback<ResponseData<ResourceModel>>() {
            @Override
            public void onResponse(Call<ResponseData<ResourceModel>> call, Response<ResponseData<ResourceModel>> response) {
                // Any body that is missing, unsuccessful or without data falls through to the
                // player lookup rather than showing an error; only a transport failure reaches
                // onFailure.
                if (response.body() != null && response.body().isSuccess() && response.body().getData() != null) {
                    ResourceModel resourceModel = response.body().getData();
                    Intent intent = new Intent(QRCodeScanResultActivity.this, ScannedNewMatchActivity.class);
                    intent.putExtra("resourceModel", resourceModel);
                    startActivity(intent);
                    // Finishing here means going back from the match screen does not return to
                    // this one.
                    finish();
                } else {
                    showPlayer(auth, code);
                }
            }

            @Override
            public void onFailure(Call<ResponseData<ResourceModel>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
                // The screen stays open after a failure, so the user can scan again.
                tv_scan_result.setText("Unable to read the code, please try again");
            }
        });
    }

    /**
     * Second lookup, reached only when the code did not resolve to a resource; it reuses the
     * header built in showResult.
     */
    private void showPlayer(String auth, String code) {
        RestApi.userApi.getUserById(auth, code, null, null, null, null, null).enqueue(new Callback<ResponseData<MemberModel>>() {
            @Override
            public void onResponse(Call<ResponseData<MemberModel>> call, Response<ResponseData<MemberModel>> response) {
                if (response.body() != null && response.body().isSuccess() && response.body().getData() != null) {
                    tv_scan_result.setText(response.body().getData().getFullname());
                    // Scanned for a screen that asked for a player (the opponent of a new match): it gets the player.
                    if (getCallingActivity() != null) {
                        // When the activity was started without asking for a result,
                        // getCallingActivity is null and the name just stays on screen.
                        setResult(RESULT_OK, new Intent().putExtra("memberModel", (MemberModel) response.body().getData()));
                        finish();
                    }
                } else {
                    // Reached when neither lookup found data for the code.
                    tv_scan_result.setText("Unknown QR code");
                }
            }

            @Override
            public void onFailure(Call<ResponseData<MemberModel>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
                tv_scan_result.setText("Unable to read the code, please try again");
            }
        });
    }
}
