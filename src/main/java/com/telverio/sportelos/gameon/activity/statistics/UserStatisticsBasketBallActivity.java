/*
 * Shows one user's basketball statistics from the "userId" and "sportModel" extras. The sport name
 * is set at once, and an authorised request then fetches the user's statistics for that sport. On
 * reply, the callback fills in the user's name and a single list of season rows. Those rows reuse
 * UserStatisticsSoccerAdapter, which is also given the whole profile and the sport. A failed
 * request is only logged.
 */
package com.telverio.sportelos.gameon.activity.statistics;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.UserStatisticsSoccerAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.user.ProfileModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A user's basketball record ("userId" and "sportModel" extras), one row per season and team.
 */
public class UserStatisticsBasketBallActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_statistics_basketball);
        // Declared final so that the anonymous callback below can use the list and the sport.
        final RecyclerView rv_seasons = findViewById(R.id.rv_seasons);
        final SportModel sportModel = (SportModel) getIntent().getSerializableExtra("sportModel");
        ((TextView) findViewById(R.id.tv_sport_name)).setText(sportModel.getName());

        SharedPreferences sharedPreferences = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        // The token is read from the app's private preferences and sent with the "BEARER " prefix.
        String auth = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
        RestApi.userApi.getUserStatisticsBySport(auth, getIntent().getStringExtra("userId"), sportModel.get_id()).enqueue(new Callback<ResponseData<ProfileModel>>() {
            @Override
            public void onResponse(Call<ResponseData<ProfileModel>> call, Response<ResponseData<ProfileModel>> response) {
                // With no body or no data, only the sport name stays on screen.
                if (response.body() != null && response.body().getData() != null) {
                    ProfileModel profileModel = response.body().getData();
                    if (profileModel.getUserInfo() != null) {
                        ((TextView) findViewById(R.id.tv_user_name)).setText(profileModel.getUserInfo().getFullname());
                    }
                    // Both the stats and their season list must be present. If either is missing,
                    // no adapter is set and the list stays empty.
                    if (profileModel.getBasketballStats() != null && profileModel.getBasketballStats().getSeasonInfoList() != null) {
                        rv_seasons.setLayoutManager(new LinearLayoutManager(UserStatisticsBasketBallActivity.this));
                        // Apart from the seasons, the adapter also receives the profile and the
                        // sport, so its rows can use more than the season data.
                        rv_seasons.setAdapter(new UserStatisticsSoccerAdapter(profileModel.getBasketballStats().getSeasonInfoList(),
                                UserStatisticsBasketBallActivity.this, profileModel, sportModel));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseData<ProfileModel>> call, Throwable t) {
                // The failure is logged and the screen is left as it is.
                Log.e("MBL : ", "Failure:" + t.getMessage());
            }
        });
    }
}
