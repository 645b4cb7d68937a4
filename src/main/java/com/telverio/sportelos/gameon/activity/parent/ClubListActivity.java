/*
 * Builds the clubs screen from three separate requests started in onCreate: the user's own clubs,
 * the sport list and the clubs nearby. The nearby search depends on location permission; it runs
 * at once if either fine or coarse location is granted, and otherwise after the permission dialog
 * is answered. All three RecyclerViews use ClubListAdapter with a different mode number. The
 * empty-state labels show when the own or nearby list has nothing. location is kept in a field so
 * that a later reload knows whether a nearby search was possible.
 */
package com.telverio.sportelos.gameon.activity.parent;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.ClubListAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.ResponseListData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.domain.DomainMemberModel;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The clubs screen (the home screen's Clubs button): the user's own clubs (the user's domainList),
 * the sports to look for clubs by, and the clubs near the device's last known location. A club
 * opened from the user's own list answers RESULT_OK when it changed (left, admin given up), and
 * the lists are loaded again.
 */
public class ClubListActivity extends AppCompatActivity {

    /**
     * Matched in onRequestPermissionsResult to pick out the answer to this screen's location
     * request.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 1;

    /** The device's last known location (null when there is none); the sport list passes it on. */
    public Location location;

    /**
     * Both are set once in onCreate; auth is the stored USER_AUTH token with the "BEARER " prefix.
     */
    private SharedPreferences sharedPreferences;
    private String auth;
    private RecyclerView rv_your_clubs;
    private RecyclerView rv_sports;
    private RecyclerView rv_nearby_clubs;
    private TextView tv_no_your_clubs;
    private TextView tv_no_nearby_clubs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_list);
        sharedPreferences = getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        auth = "BEARER " + sharedPreferences.getString("USER_AUTH", "");

        rv_your_clubs = findViewById(R.id.rv_your_clubs);
        rv_sports = findViewById(R.id.rv_sports);
        rv_nearby_clubs = findViewById(R.id.rv_nearby_clubs);
        tv_no_your_clubs = findViewById(R.id.tv_no_your_clubs);
        tv_no_nearby_clubs = findViewById(R.id.tv_no_nearby_clubs);
        // Layout managers are set before any request, so the callbacks only have to attach
        // adapters.
        rv_your_clubs.setLayoutManager(new LinearLayoutManager(this));
        rv_sports.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_nearby_clubs.setLayoutManager(new LinearLayoutManager(this));

        getYourClubs();
        getSports();
        // Either permission is enough, since lastKnownLocation also tries the network provider.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            getNearbyClubs();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST);
        }
    }

    /** The clubs the user is a member of, from the user's domainList entries {_id, domainId}. */
    private void getYourClubs() {
        // The stored USER_ID is passed in both id slots of the request; the other filters are
        // null.
        String userId = sharedPreferences.getString("USER_ID", "");
        RestApi.userApi.getUserById(auth, userId, null, null, null, userId, null).enqueue(new Callback<ResponseData<MemberModel>>() {
            @Override
            public void onResponse(@NonNull Call<ResponseData<MemberModel>> call, @NonNull Response<ResponseData<MemberModel>> response) {
                // Starts empty, so a response without a domain list still sets an adapter and
                // shows the empty label.
                ArrayList<DomainMemberModel> clubs = new ArrayList<>();
                if (response.body() != null && response.body().getData() != null && response.body().getData().getDomainList() != null) {
                    // Entries are converted through JSON into DomainMemberModel, and those without
                    // a domainId are dropped; for example, three entries with one null domainId
                    // give two rows.
                    List<DomainMemberModel> list = JsonUtil.jsonArrayToListObject(
                            JsonUtil.listObjectToJsonArray(response.body().getData().getDomainList()), DomainMemberModel.class);
                    if (list != null) {
                        for (DomainMemberModel club : list) {
                            if (club.getDomainId() != null) clubs.add(club);
                        }
                    }
                }
                // Mode 1 marks the user's own clubs.
                rv_your_clubs.setAdapter(new ClubListAdapter(ClubListActivity.this, clubs, 1));
                tv_no_your_clubs.setVisibility(clubs.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseData<MemberModel>> call, @NonNull Throwable t) {
                // On failure no adapter is set and the empty label keeps its layout visibility.
                Log.d("MBL", String.valueOf(t.getMessage()));
            }
        });
    }

    private void getSports() {
        RestApi.sportApi.getSport().enqueue(new Callback<ResponseListData<SportModel>>() {
            @Override
            public void onResponse(@NonNull Call<ResponseListData<SportModel>> call, @NonNull Response<ResponseListData<SportModel>> response) {
                // The adapter reads the list's kind from its first element, so an empty list gets no adapter.
                if (response.body() != null && response.body().getData() != null && !response.body().getData().isEmpty()) {
                    // Mode 2 marks the sport list.
                    rv_sports.setAdapter(new ClubListAdapter(ClubListActivity.this, response.body().getData(), 2));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseListData<SportModel>> call, @NonNull Throwable t) {
                Log.d("MBL", String.valueOf(t.getMessage()));
            }
        });
    }

    /** Clubs near the last known fix (GPS first, then network); without one the screen says so. */
    private void getNearbyClubs() {
        // Stored before use, so onActivityResult can tell later whether a fix was ever found.
        location = lastKnownLocation();
        if (location == null) {
            tv_no_nearby_clubs.setText(R.string.unable_to_find_location);
            tv_no_nearby_clubs.setVisibility(View.VISIBLE);
            return;
        }
        // The call passes longitude before latitude.
        RestApi.domainApi.getClubNearBy(auth, location.getLongitude(), location.getLatitude()).enqueue(new Callback<ResponseListData<Object>>() {
            @Override
            public void onResponse(@NonNull Call<ResponseListData<Object>> call, @NonNull Response<ResponseListData<Object>> response) {
                List<DomainModel> clubs = null;
                if (response.body() != null && response.body().getData() != null) {
                    clubs = JsonUtil.jsonArrayToListObject(JsonUtil.listObjectToJsonArray(response.body().getData()), DomainModel.class);
                }
                // Clearing the adapter also removes rows left over from an earlier load before the
                // empty text is shown.
                if (clubs == null || clubs.isEmpty()) {
                    rv_nearby_clubs.setAdapter(null);
                    tv_no_nearby_clubs.setText(R.string.no_clubs_near_you);
                    tv_no_nearby_clubs.setVisibility(View.VISIBLE);
                } else {
                    // Mode 3 marks the nearby clubs.
                    rv_nearby_clubs.setAdapter(new ClubListAdapter(ClubListActivity.this, clubs, 3));
                    tv_no_nearby_clubs.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseListData<Object>> call, @NonNull Throwable t) {
                Log.d("MBL", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * The lookup may run after permission was refused; the catch below turns that
     * SecurityException into "no fix".
     */
    @SuppressWarnings("MissingPermission")
    private Location lastKnownLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) return null;
        // GPS is tried first, then the network provider; disabled providers are skipped, and the
        // first non-null fix wins.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    Location found = locationManager.getLastKnownLocation(provider);
                    if (found != null) return found;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                Log.d("MBL", String.valueOf(e.getMessage()));
            }
        }
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs whatever the user answered; after a refusal no fix is found and the "unable to find
        // location" text is shown.
        if (requestCode == LOCATION_PERMISSION_REQUEST) {
            getNearbyClubs();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child that answers RESULT_OK triggers a reload, and a MESSAGE extra it sends is
        // first shown as a toast.
        if (resultCode == RESULT_OK) {
            if (data != null && data.getStringExtra("MESSAGE") != null) {
                Toast.makeText(this, data.getStringExtra("MESSAGE"), Toast.LENGTH_SHORT).show();
            }
            getYourClubs();
            // The nearby list is only reloaded when a fix was found before, so a screen that never
            // had one keeps its message.
            if (location != null) getNearbyClubs();
        }
    }
}
