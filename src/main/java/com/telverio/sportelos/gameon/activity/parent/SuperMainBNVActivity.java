package com.telverio.sportelos.gameon.activity.parent;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.AfxBaseActivity;

/**
 * The main screen after login.
 */
public class SuperMainBNVActivity extends AfxBaseActivity {

    public View materialDesignFAM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_main_bnv);
    }

    /** Hides the create menu while the list scrolls down and shows it again when it scrolls up. */
    public void setShowHideFab(RecyclerView recyclerView, final View fam) {
        if (recyclerView == null || fam == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                if (dy > 0) {
                    fam.setVisibility(View.GONE);
                } else if (dy < 0) {
                    fam.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
