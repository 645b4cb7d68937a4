/*
 * Edits one recorded basketball event and sends only what changed. For a POINTS event the three
 * toggles act as a single choice through the points field, which starts at the event's value. The
 * player grid lists the event team's on-field then off-field players; a tap stores that player's
 * user id. save compares the choice with the event and, if anything differs, posts the edit and
 * returns RESULT_OK on success.
 */
package com.telverio.sportelos.gameon.activity.basketball;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.BasketBallPlayerSelectionAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.interfaces.ItemClickListener;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.game.BasketballEventModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.team.PlayingTeamModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits one basketball event ("basketballEventModel" extra, of the "challenge1to1Model" match):
 * a point's value (1, 2 or 3) and who scored it, or who committed a foul, chosen from the players
 * of the event's team. Save sends the changes (opr 3) and closes with RESULT_OK.
 */
public class BasketBallEditPointActivity extends AppCompatActivity {

    private BasketballEventModel basketballEventModel;
    private Challenge1to1Model challenge1to1Model;
    private ToggleButton tb_point_one, tb_point_two, tb_point_three;
    /**
     * Chosen point value; stays null for events other than POINTS.
     */
    private Integer points;
    /**
     * Null until a player is tapped; the last tap wins.
     */
    private String byUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basketball_edit_point);
        basketballEventModel = (BasketballEventModel) getIntent().getSerializableExtra("basketballEventModel");
        challenge1to1Model = (Challenge1to1Model) getIntent().getSerializableExtra("challenge1to1Model");

        LinearLayout ll_points = findViewById(R.id.ll_points);
        tb_point_one = findViewById(R.id.tb_point_one);
        tb_point_two = findViewById(R.id.tb_point_two);
        tb_point_three = findViewById(R.id.tb_point_three);
        TextView tv_team_name = findViewById(R.id.tv_team_name);
        RecyclerView rv_player_list = findViewById(R.id.rv_player_list);
        Button btn_save = findViewById(R.id.btn_save);

        // The action name is compared ignoring case.
        boolean isPoints = "POINTS".equalsIgnoreCase(basketballEventModel.getActionName());
        ll_points.setVisibility(isPoints ? View.VISIBLE : View.GONE);
        if (isPoints) {
            // The event's current value starts selected.
            points = basketballEventModel.getPoints();
            pointToggle(tb_point_one, 1);
            pointToggle(tb_point_two, 2);
            pointToggle(tb_point_three, 3);
            checkPoints();
        }

        // An event with no team, or a team other than the first, uses the second side's players.
        boolean firstTeam = basketballEventModel.getByTeam() != null
                && challenge1to1Model.getFirstTeam().get_id().equals(basketballEventModel.getByTeam().get_id());
        PlayingTeamModel side = firstTeam ? challenge1to1Model.getFirstTeamInfo() : challenge1to1Model.getSecondTeamInfo();
        tv_team_name.setText((firstTeam ? challenge1to1Model.getFirstTeam() : challenge1to1Model.getSecondTeam()).getName());
        // Copied so adding the off-field players does not change the match's own playing list.
        List<InvitedMemberModel> players = new ArrayList<>(side.getPlayingList());
        if (side.getPlayingListOffField() != null) {
            players.addAll(side.getPlayingListOffField());
        }
        final BasketBallPlayerSelectionAdapter adapter = new BasketBallPlayerSelectionAdapter(this, players);
        rv_player_list.setAdapter(adapter);
        // Players in a grid of three columns.
        rv_player_list.setLayoutManager(new GridLayoutManager(this, 3));
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping the player already credited still counts as a change in save.
                byUserId = adapter.invitedMemberModels.get(position).getUserid().get_id();
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Each toggle sets its own value and then checkPoints redraws all three, so exactly one stays
     * checked; tapping the checked one keeps it checked.
     */
    private void pointToggle(ToggleButton toggle, final int value) {
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                points = value;
                checkPoints();
            }
        });
    }

    /**
     * With points null all three are left unchecked.
     */
    private void checkPoints() {
        tb_point_one.setChecked(points != null && points == 1);
        tb_point_two.setChecked(points != null && points == 2);
        tb_point_three.setChecked(points != null && points == 3);
    }

    private void save() {
        // If the event had 2 and 3 is picked, points is sent; picking 2 again sends nothing for
        // points.
        boolean pointsChanged = points != null && !points.equals(basketballEventModel.getPoints());
        // No request goes out when neither the value nor the player changed.
        if (!pointsChanged && byUserId == null) {
            Toast.makeText(this, "You not updated anything!!", Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences sp = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        HashMap<String, Object> map = new HashMap<>();
        // Every edit carries opr 3, the event id, match and scorer; points and byUserId are added
        // only when they changed.
        map.put("opr", 3);
        map.put("_id", basketballEventModel.get_id());
        map.put("matchId", challenge1to1Model.get_id());
        map.put("runkeeperId", sp.getString("USER_ID", ""));
        if (pointsChanged) {
            map.put("points", points);
        }
        if (byUserId != null) {
            map.put("byUserId", byUserId);
        }
        RestApi.basketBallApi.updatePoint("BEARER " + sp.getString("USER_AUTH", ""), map).enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    // RESULT_OK lets the opening screen tell that an edit was saved.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(BasketBallEditPointActivity.this, "Could not save the change", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                // Only logged; the screen stays open with the choices made.
                Log.d("MBLFailure", "OnFailure-" + t.getMessage());
            }
        });
    }
}
