/*
 * Shows the invited members of the team passed in the launching intent as a list sorted by full
 * name. onCreate reads the team model, a user id and an optional title from the intent. It sorts
 * the team's invited-member list in place and, for two particular titles, appends a null entry. It
 * then hands the list, the user id and the activity to the adapter. A progress dialog is shown and
 * dismissed within the same onCreate call.
 */
package com.telverio.sportelos.gameon.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.TeamSinglePlayerSelectAdapter;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TeamSinglePlayerSelectActivity extends AppCompatActivity {


    private Button btn_done_pt;
    Toolbar toolbar;
    TeamsModel teamModel;
    public TeamSinglePlayerSelectAdapter mAdapter;
    RecyclerView mRecyclerView;
    /**
     * User id read from the "userId" extra and passed unchanged to the adapter.
     */
    private String selUser;
    ProgressDialog progDia;

    /**
     * Creates the actvity when first launched
     *
     * @param savedInstanceState The savedInstanceState bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playing_team);
        // Portrait is fixed only below API 26; on Android O and later the requested orientation is
        // left as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //noinspection ResourceType
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        mRecyclerView = findViewById(R.id.game_recyclerView);
        btn_done_pt = findViewById(R.id.btn_done_pt);
        // The done button from the shared layout is hidden, so this screen has no confirm action
        // of its own.
        btn_done_pt.setVisibility(View.GONE);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The dialog's content is replaced by a bare ProgressBar on a transparent window, so only
        // a spinner is visible; being cancelable, back can dismiss it.
        progDia = new ProgressDialog(this);
        progDia.show();
        progDia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ProgressBar progressBar = new ProgressBar(this);
        progDia.setContentView(progressBar);
        progDia.setCancelable(true);


        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TeamSinglePlayerSelectActivity.this.onBackPressed();
                }
            });
        }
        Intent intent = getIntent();
        teamModel = (TeamsModel) intent.getSerializableExtra("myTeam");
        selUser = intent.getStringExtra("userId");

        if (intent.hasExtra("title")) {
            setTitle(intent.getStringExtra("title"));
        }

        // The list is sorted and appended to in place, so these changes also show in the
        // TeamsModel taken from the intent.
        List<InvitedMemberModel> invList = teamModel.getInvUserList();
        // Compares lowercased full names, so "bob" sorts after "Alice" ("alice" < "bob"); when
        // either member has no user object, the pair compares as equal.
        Collections.sort(invList, new Comparator<InvitedMemberModel>() {
            @Override
            public int compare(InvitedMemberModel member1, InvitedMemberModel member2) {
                if (member1.getUserid() != null && member2.getUserid() != null) {
                    return member1.getUserid().getFullname().toLowerCase()
                            .compareTo(member2.getUserid().getFullname().toLowerCase());
                }

                return 0;
            }
        });
        // equalsIgnoreCase returns false for a null title, so a missing extra never adds the
        // entry. The null is appended after sorting, so it always sits last.
        if ("CAUGHT BY".equalsIgnoreCase(intent.getStringExtra("title")) || "RUNOUT BY".equalsIgnoreCase(intent.getStringExtra("title"))) {
            invList.add(null);
        }
        mAdapter = new TeamSinglePlayerSelectAdapter(invList, selUser, this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Everything above runs synchronously, so the dialog is dismissed before onCreate returns.
        progDia.dismiss();
    }


    /**
     * Destroys the activity on finish. Cancels all the pending Image loads
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only the Picasso requests that were tagged with this activity.
        Picasso.with(this).cancelTag(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle after super drops everything the framework just saved, so a
        // recreated activity rebuilds entirely from its intent.
        outState.clear();
    }


}
