package com.telverio.sportelos.gameon.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.telverio.sportelos.gameon.R;

/**
 * Shows one fragment on its own screen: the fragment's class name comes in "fragmentName", its
 * arguments in "fragmentBundle" and the screen title in "title".
 */
public class ReuseableActivity extends AfxBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reuseable);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), getIntent().getStringExtra("fragmentName"));
            Bundle args = getIntent().getBundleExtra("fragmentBundle");
            fragment.setArguments(args != null ? args : new Bundle());
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commitNow();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
