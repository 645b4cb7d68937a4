package com.telverio.sportelos.gameon.activity.parent;

import android.os.Bundle;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.AfxBaseActivity;

/**
 * The main screen after login.
 */
public class SuperMainBNVActivity extends AfxBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_main_bnv);
    }
}
