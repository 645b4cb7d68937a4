/*
 * Shows the open challenges passed in the launching intent inside a ChallengeFragment, under a
 * toolbar with an up button. The fragment is added only when the "isOpenChallenge" extra is true;
 * otherwise the body stays empty.
 */
package com.telverio.sportelos.gameon.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.fragment.tab.ChallengeFragment;
import com.telverio.sportelos.gameon.model.challenge.ChallengeModel;

import java.io.Serializable;
import java.util.List;

public class OpenChallengeActivity extends AfxBaseActivity {

    private Toolbar toolbar;
    /**
     * Stays false unless the intent carries "isOpenChallenge" set to true.
     */
    private boolean isOpenChallenge;
    /**
     * Forwarded to the fragment as given; it stays null when the extra is absent.
     */
    private List<ChallengeModel> openChallengeList;
    private ChallengeFragment challengeFragment;
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_upcoming_matches);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            OpenChallengeActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (getIntent().hasExtra("isOpenChallenge")) {
            isOpenChallenge = getIntent().getBooleanExtra("isOpenChallenge", false);
        }
        if (getIntent().hasExtra("openChallengeList")) {
            openChallengeList = (List<ChallengeModel>) getIntent().getSerializableExtra("openChallengeList");
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toolbar's up arrow behaves like the back button.
                    onBackPressed();
                }
            });
        }
        if (isOpenChallenge) {
            getSupportActionBar().setTitle("Open Challenge");

            challengeFragment = new ChallengeFragment();
            mFragmentManager = getSupportFragmentManager();
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.ll_body, challengeFragment);
            // commit() schedules the transaction rather than running it at once, so the arguments
            // set below are in place before the fragment is attached.
            mFragmentTransaction.commit();

            Bundle arguments = new Bundle();
            arguments.putBoolean("isOpenChallenge", true);
            // The list is forwarded under the same key it arrived with, beside the same flag.
            arguments.putSerializable("openChallengeList", (Serializable) openChallengeList);
            challengeFragment.setArguments(arguments);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Clearing after super means a recreated activity receives no saved state and adds the
        // fragment again from the intent extras.
        savedInstanceState.clear();
    }
}
