/*
 * Hosts a PhotoStreamingFragment under a toolbar whose up arrow acts as back, handing the
 * challengeModel extra from the launching intent to the fragment as its argument.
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
import com.telverio.sportelos.gameon.fragment.tab.PhotoStreamingFragment;

public class PhotoStreamingActivity extends AppCompatActivity {

    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    private PhotoStreamingFragment photoStreamingFragment;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout supplies the toolbar and the ll_body container that the fragment replaces.
        setContentView(R.layout.activity_user_upcoming_matches);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

        }

        getSupportActionBar().setTitle("Photo Streams");
        photoStreamingFragment = new PhotoStreamingFragment();
        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.replace(R.id.ll_body, photoStreamingFragment);
        mFragmentTransaction.commit();
        // commit only schedules the transaction, so these arguments are in place before the
        // fragment attaches and reads challengeModel.
        Bundle bundle = new Bundle();
        bundle.putSerializable("challengeModel", getIntent().getSerializableExtra("challengeModel"));
        photoStreamingFragment.setArguments(bundle);
    }

    /**
     * Emptying the bundle also drops saved fragment state, so a recreated activity adds a fresh
     * fragment instead of restoring the old one.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();
    }
}
