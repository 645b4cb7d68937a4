package com.telverio.sportelos.gameon.activity.basketball;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.game.BasketballEventModel;
import com.telverio.sportelos.gameon.model.game.BasketballScoreBoardModel;
import com.telverio.sportelos.gameon.util.JsonUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Basketball score keeping for the match in the "challengeModel" extra. It loads the running
 * score of this score keeper from the server and shows both teams with their points.
 */
public class SKBasketballActivity extends AppCompatActivity {

    public Challenge1to1Model challenge1to1Model;
    private TextView tv_first_team_name;
    private TextView tv_second_team_name;
    private TextView tv_first_team_point;
    private TextView tv_second_team_point;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sk_basketball);
        tv_first_team_name = findViewById(R.id.tv_first_team_name);
        tv_second_team_name = findViewById(R.id.tv_second_team_name);
        tv_first_team_point = findViewById(R.id.tv_first_team_point);
        tv_second_team_point = findViewById(R.id.tv_second_team_point);

        challenge1to1Model = (Challenge1to1Model) getIntent().getSerializableExtra("challengeModel");
        tv_first_team_name.setText(challenge1to1Model.getFirstTeam().getName());
        tv_second_team_name.setText(challenge1to1Model.getSecondTeam().getName());
        loadScore();
    }

    private void loadScore() {
        SharedPreferences sharedPreferences = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        String userId = sharedPreferences.getString("USER_ID", "");
        RestApi.basketBallApi.getScore(challenge1to1Model.get_id(), "basketball", userId).enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                if (response.body() != null && response.body().getData() != null) {
                    BasketballScoreBoardModel scoreBoard = JsonUtil.jsonToObject(JsonUtil.objectToJson(response.body().getData()), BasketballScoreBoardModel.class);
                    BasketballEventModel last = scoreBoard.getBasketLastEvent();
                    tv_first_team_point.setText(String.valueOf(last == null || last.getFirstTeamTotalPoint() == null ? 0 : last.getFirstTeamTotalPoint()));
                    tv_second_team_point.setText(String.valueOf(last == null || last.getSecondTeamTotalPoint() == null ? 0 : last.getSecondTeamTotalPoint()));
                }
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
            }
        });
    }
}
