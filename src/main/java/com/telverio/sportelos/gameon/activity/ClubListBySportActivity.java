/*
 * Shows the clubs of one sport near a location as a list, or shows a message in place of the list.
 * onCreate reads the sport and location from the intent. With no location it stops at an
 * explanatory message and never calls the server. Otherwise it queries the domain endpoint with
 * the stored bearer token, the longitude and latitude, and the sport's id. The callback then fills
 * the RecyclerView through a ClubListBySportAdapter, or shows a no-clubs message when the reply
 * carries no clubs.
 */
package com.telverio.sportelos.gameon.activity;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.ClubListBySportAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseListData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.model.sport.SportModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The clubs of one sport near a location, both passed by ClubListAdapter's sport list: extras
 * "sportModel" (SportModel) and "location" (Location, null when the device had none).
 */
public class ClubListBySportActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_list_by_sport);
        final SportModel sportModel = (SportModel) getIntent().getSerializableExtra("sportModel");
        Location location = getIntent().getParcelableExtra("location");
        // The sport extra is required, since its name is read here before anything else.
        setTitle(sportModel.getName());

        final RecyclerView rv_clubs = findViewById(R.id.rv_clubs);
        final TextView tv_no_clubs = findViewById(R.id.tv_no_clubs);
        // The layout manager is attached before the location check, so the list is ready even on
        // the early-return path.
        rv_clubs.setLayoutManager(new LinearLayoutManager(this));
        if (location == null) {
            tv_no_clubs.setText(R.string.unable_to_find_location);
            tv_no_clubs.setVisibility(View.VISIBLE);
            return;
        }
        // The token is read from the SP_GAMEON preferences under USER_AUTH and prefixed with the
        // scheme word.
        String auth = "BEARER " + getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE).getString("USER_AUTH", "");
        // The argument order is longitude, then latitude, then the sport id.
        RestApi.domainApi.getDomainBySport(auth, location.getLongitude(), location.getLatitude(), sportModel.get_id())
                .enqueue(new Callback<ResponseListData<DomainModel>>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseListData<DomainModel>> call, @NonNull Response<ResponseListData<DomainModel>> response) {
                        // A null body, null data and an empty list all lead to the same message,
                        // and in those cases the list gets no adapter.
                        if (response.body() != null && response.body().getData() != null && !response.body().getData().isEmpty()) {
                            rv_clubs.setAdapter(new ClubListBySportAdapter(ClubListBySportActivity.this, response.body().getData()));
                            tv_no_clubs.setVisibility(View.GONE);
                        } else {
                            tv_no_clubs.setText(R.string.no_clubs_near_you);
                            tv_no_clubs.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseListData<DomainModel>> call, @NonNull Throwable t) {
                        // A failure only logs; nothing on screen changes. String.valueOf turns a
                        // null message into text before it reaches Log.d.
                        Log.d("MBL", String.valueOf(t.getMessage()));
                    }
                });
    }
}
