package com.telverio.sportelos.gameon.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Creates a team with a name and a description, the signed-in user being its owner and admin;
 * finishes with RESULT_OK once the server has stored it.
 */
public class TeamCreateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_create);
        final EditText et_team_name = findViewById(R.id.et_team_name);
        final EditText et_team_description = findViewById(R.id.et_team_description);
        Button btn_create = findViewById(R.id.btn_create);
        btn_create.setOnClickListener(v -> {
            if (et_team_name.getText().toString().trim().isEmpty()) {
                et_team_name.setError("Enter the team name");
                return;
            }
            createTeam(et_team_name.getText().toString().trim(), et_team_description.getText().toString().trim());
        });
    }

    private void createTeam(String name, String description) {
        SharedPreferences sharedPreferences = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        String auth = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
        HashMap<String, Object> owner = new HashMap<>();
        owner.put("userid", sharedPreferences.getString("USER_ID", ""));
        owner.put("invStatus", "ACCEPTED");
        owner.put("admin", true);
        owner.put("owner", true);
        List<Object> members = new ArrayList<>();
        members.add(owner);
        HashMap<String, Object> team = new HashMap<>();
        team.put("name", name);
        team.put("description", description);
        team.put("invUserList", members);
        RestApi.teamApi.addTeam(auth, team).enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(TeamCreateActivity.this, "Team not created", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
            }
        });
    }
}
