/*
 * Shows one user's badminton statistics. onCreate reads the sport from the "sportModel" extra,
 * shows its name at once, and asks the server for that user's statistics in that sport. When the
 * reply arrives, the callback shows the user's full name and fills three separate lists (singles,
 * doubles and mixed doubles) through show. Until that asynchronous reply arrives the lists stay
 * empty, and a failed call is only logged.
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
import com.telverio.sportelos.gameon.adapter.UserStatisticsBadmintonAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.user.ProfileModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A user's badminton record ("userId" and "sportModel" extras): played, won and lost per season,
 * for singles, doubles and mixed doubles.
 */
public class UserStatisticsBadmintonActivity extends AppCompatActivity {

    /**
     * Kept as fields so that the anonymous callback and show can reach them after onCreate has
     * returned.
     */
    private RecyclerView rv_singles;
    private RecyclerView rv_doubles;
    private RecyclerView rv_mixed_doubles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_statistics_badminton);
        rv_singles = findViewById(R.id.rv_singles);
        rv_doubles = findViewById(R.id.rv_doubles);
        rv_mixed_doubles = findViewById(R.id.rv_mixed_doubles);

        // The same SportModel gives both the screen title and the sport id that the request sends.
        SportModel sportModel = (SportModel) getIntent().getSerializableExtra("sportModel");
        ((TextView) findViewById(R.id.tv_sport_name)).setText(sportModel.getName());
        SharedPreferences sharedPreferences = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        // The token comes from the app's private preferences and is sent with the "BEARER " prefix
        // as the request's authorisation argument.
        String auth = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
        // enqueue runs the call in the background, and Retrofit on Android delivers the callback
        // on the main thread, so the callback can change views directly.
        RestApi.userApi.getUserStatisticsBySport(auth, getIntent().getStringExtra("userId"), sportModel.get_id()).enqueue(new Callback<ResponseData<ProfileModel>>() {
            @Override
            public void onResponse(Call<ResponseData<ProfileModel>> call, Response<ResponseData<ProfileModel>> response) {
                // A reply with no body, such as an error status, or with no data leaves the screen
                // showing only the sport name.
                if (response.body() != null && response.body().getData() != null) {
                    ProfileModel profileModel = response.body().getData();
                    if (profileModel.getUserInfo() != null) {
                        ((TextView) findViewById(R.id.tv_user_name)).setText(profileModel.getUserInfo().getFullname());
                    }
                    // All three lists depend on the badminton stats being present. Each adapter
                    // gets the season rows of one category only.
                    if (profileModel.getBadmintonStats() != null) {
                        show(rv_singles, new UserStatisticsBadmintonAdapter(profileModel.getBadmintonStats().getSingle(), UserStatisticsBadmintonActivity.this));
                        show(rv_doubles, new UserStatisticsBadmintonAdapter(profileModel.getBadmintonStats().getDoubles(), UserStatisticsBadmintonActivity.this));
                        show(rv_mixed_doubles, new UserStatisticsBadmintonAdapter(profileModel.getBadmintonStats().getMixeddoubles(), UserStatisticsBadmintonActivity.this));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseData<ProfileModel>> call, Throwable t) {
                // Nothing is retried and nothing is shown to the user, so the lists simply stay
                // empty.
                Log.e("MBL : ", "Failure:" + t.getMessage());
            }
        });
    }

    /**
     * Called once per list from the callback. It gives the list a vertical LinearLayoutManager,
     * and the adapter then supplies the rows.
     */
    private void show(RecyclerView recyclerView, UserStatisticsBadmintonAdapter adapter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }
}
