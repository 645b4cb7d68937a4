/*
 * Confirmation screen shown after a payment. It keeps the TournamentModel passed in the
 * "tournamentModel" extra and lets the user open PaymentPolicyActivity. On leaving, it broadcasts
 * ACTION_TOURNAMENT_UPDATED with that model under "tournament" so receivers can refresh. Both the
 * back text and the system back key go through the overridden onBackPressed, so either way out
 * sends the broadcast first.
 */
package com.telverio.sportelos.gameon.paytm;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;

public class PaymentSuccessfullActivity extends AppCompatActivity {


    /**
     * Stays null when the launching intent has no such extra, and the broadcast then carries a
     * null value.
     */
    private TournamentModel tournamentModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if(getIntent().hasExtra("tournamentModel")){
            tournamentModel = (TournamentModel)getIntent().getSerializableExtra("tournamentModel");
        }
        setContentView(R.layout.activity_payment_successfull);
        TextView tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden onBackPressed rather than finish() so the update
                // broadcast is sent.
                onBackPressed();
            }
        });
        LinearLayout ll_payment_policy = findViewById(R.id.ll_payment_policy);
        ll_payment_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(PaymentSuccessfullActivity.this, PaymentPolicyActivity.class);
                startActivity(intent1);
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.setAction("ACTION_TOURNAMENT_UPDATED");
        // Every category on a broadcast intent must appear in a receiver's filter, so receivers
        // have to list the default category as well as the action.
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("tournament", tournamentModel);
        sendBroadcast(intent);
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle drops saved view state, so a recreated screen rebuilds from the
        // intent alone.
        outState.clear();
    }
}
