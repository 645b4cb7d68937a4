package com.telverio.sportelos.gameon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.TeamPlayingMatchAdapter;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;

import java.util.ArrayList;

/**
 * Picks several players of the team in "myTeam" (screen title in "title"). The members of
 * "selmyTeam" start ticked. The Jersey menu item (left out with "hideMenuJersey") shows the
 * jersey numbers, which can be changed with the jersey picker. Done returns the ticked members,
 * with their jersey numbers, as a list in "MESSAGE" with result code 1. Members named in
 * "requiredMember" (user ids) cannot be unticked.
 */
public class TeamMultiPlayerSelectActivity extends AppCompatActivity {

    private static final int MENU_JERSEY = 1;

    public Button btn_done_pt;
    public CheckBox cb_select_all;
    public TeamPlayingMatchAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private ArrayList<InvitedMemberModel> players = new ArrayList<>();
    private boolean showJersey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_multi_player_select);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Intent intent = getIntent();
        if (intent.hasExtra("title")) {
            setTitle(intent.getStringExtra("title"));
        }
        mRecyclerView = findViewById(R.id.game_recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        btn_done_pt = findViewById(R.id.btn_done_pt);
        cb_select_all = findViewById(R.id.cb_select_all);

        // Members who turned the team down or only asked to join cannot play for it.
        TeamsModel team = (TeamsModel) intent.getSerializableExtra("myTeam");
        if (team != null && team.getInvUserList() != null) {
            for (InvitedMemberModel member : team.getInvUserList()) {
                if (member != null && member.getUserid() != null && !"REJECTED".equalsIgnoreCase(member.getInvStatus())
                        && !"JOIN_REQUEST".equalsIgnoreCase(member.getInvStatus())) {
                    member.setIsSelected(false);
                    players.add(member);
                }
            }
        }
        TeamsModel selected = (TeamsModel) intent.getSerializableExtra("selmyTeam");
        ArrayList<InvitedMemberModel> preselected = new ArrayList<>();
        if (selected != null && selected.getInvUserList() != null) {
            for (InvitedMemberModel member : selected.getInvUserList()) {
                if (member != null && member.getUserid() != null) {
                    preselected.add(member);
                }
            }
        }
        showAdapter(preselected);

        cb_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> required = (ArrayList<String>) getIntent().getSerializableExtra("requiredMember");
                int count = 0;
                for (InvitedMemberModel member : players) {
                    boolean keep = cb_select_all.isChecked()
                            || (required != null && required.contains(member.getUserid().get_id()));
                    member.setIsSelected(keep);
                    if (keep) {
                        count++;
                    }
                }
                mAdapter.notifyDataSetChanged();
                mAdapter.setSelectedCounter(count);
            }
        });
        btn_done_pt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<InvitedMemberModel> picked = new ArrayList<>();
                for (InvitedMemberModel member : mAdapter.getBamList()) {
                    if (member.isSelected()) {
                        picked.add(member);
                    }
                }
                if (picked.isEmpty()) {
                    Toast.makeText(TeamMultiPlayerSelectActivity.this, "Select the players", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent result = new Intent();
                result.putExtra("MESSAGE", picked);
                setResult(1, result);
                finish();
            }
        });
    }

    /** (Re)builds the list; the adapter marks the preselected members and shows the count on Done. */
    private void showAdapter(ArrayList<InvitedMemberModel> preselected) {
        mAdapter = new TeamPlayingMatchAdapter(players, preselected, this, showJersey, (ArrayList<String>) getIntent().getSerializableExtra("requiredMember"));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!getIntent().getBooleanExtra("hideMenuJersey", false)) {
            menu.add(0, MENU_JERSEY, 0, "Jersey").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_JERSEY) {
            showJersey = !showJersey;
            ArrayList<InvitedMemberModel> ticked = new ArrayList<>();
            for (InvitedMemberModel member : players) {
                if (member.isSelected()) {
                    ticked.add(member);
                }
            }
            showAdapter(ticked);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
