/*
 * Hosts an InviteTeamFragment under a "Teams" toolbar and forwards the launching intent's data to
 * it as fragment arguments. The ChallengeModel read from the "sportId" extra is passed as
 * "teamModel", "teamAdmin" is copied when present, "challenge" and "isTournament" become true
 * flags when present, and "domainId" is always put. The fragment is then placed into R.id.frame
 * with the tag "MAIN_FRAGMENT".
 */
package com.telverio.sportelos.gameon.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.fragment.InviteTeamFragment;
import com.telverio.sportelos.gameon.model.challenge.ChallengeModel;
import com.squareup.picasso.Picasso;

public class InviteTeamActivity extends AppCompatActivity {
    Toolbar toolbar;
    InviteTeamFragment fragment;
    ChallengeModel challenge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_team);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Teams");

        Intent intent=getIntent();
        // The "sportId" extra is expected to hold a ChallengeModel; any other serializable type
        // makes this cast throw.
        challenge= (ChallengeModel) intent.getSerializableExtra("sportId");

        if (toolbar != null) {
            // The Up arrow calls onBackPressed, so it behaves exactly like the system back button.
            toolbar.setNavigationOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                        }
                    }
            );
        }

        fragment = new InviteTeamFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("teamModel",challenge);
        if (intent.hasExtra("teamAdmin"))
            bundle.putString("teamAdmin",intent.getStringExtra("teamAdmin"));
        // Only the presence of these extras is checked, so a caller passing false still results in
        // true being forwarded.
        if (intent.hasExtra("challenge"))
            bundle.putBoolean("challenge",true);
        if (intent.hasExtra("isTournament"))
            bundle.putBoolean("isTournament",true);
        // Put unconditionally, so the fragment receives null when the caller sent no "domainId".
        bundle.putString("domainId", intent.getStringExtra("domainId"));
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replacing rather than adding keeps a single fragment in the frame, and the tag lets it
        // be found again with findFragmentByTag.
        transaction.replace(R.id.frame, fragment, "MAIN_FRAGMENT");
        transaction.commit();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Picasso.with(this).cancelTag(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the saved state means the fragment is not restored on recreation; onCreate
        // builds a new one from the intent instead.
        outState.clear();
    }
}
