package com.telverio.sportelos.gameon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Picks several players of the team in "myTeam" (title in "title"); the players of "selmyTeam"
 * start ticked. Done returns the ticked players as a list in "MESSAGE" with result code 1.
 */
public class TeamMultiPlayerSelectActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_multi_player_select);
        if (getIntent().hasExtra("title")) {
            ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        }
        TeamsModel team = (TeamsModel) getIntent().getSerializableExtra("myTeam");
        TeamsModel selected = (TeamsModel) getIntent().getSerializableExtra("selmyTeam");
        Set<String> selectedIds = new HashSet<>();
        if (selected != null && selected.getInvUserList() != null) {
            for (InvitedMemberModel member : selected.getInvUserList()) {
                if (member.getUserid() != null) {
                    selectedIds.add(member.getUserid().get_id());
                }
            }
        }
        LinearLayout ll_players = findViewById(R.id.ll_players);
        final List<CheckBox> boxes = new ArrayList<>();
        final List<InvitedMemberModel> players = new ArrayList<>();
        if (team != null && team.getInvUserList() != null) {
            for (InvitedMemberModel member : team.getInvUserList()) {
                if (member.getUserid() == null) {
                    continue;
                }
                CheckBox box = new CheckBox(this);
                box.setText(member.getUserid().getFullname());
                box.setChecked(selectedIds.contains(member.getUserid().get_id()));
                ll_players.addView(box);
                boxes.add(box);
                players.add(member);
            }
        }
        Button btn_done = findViewById(R.id.btn_done);
        btn_done.setOnClickListener(v -> {
            ArrayList<InvitedMemberModel> picked = new ArrayList<>();
            for (int i = 0; i < boxes.size(); i++) {
                if (boxes.get(i).isChecked()) {
                    picked.add(players.get(i));
                }
            }
            Intent result = new Intent();
            result.putExtra("MESSAGE", picked);
            setResult(1, result);
            finish();
        });
    }
}
