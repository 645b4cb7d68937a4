/*
 * Lets the user choose one or more sports from the server's list and returns the choice to the
 * caller. The caller must pass a TeamsModel under "sportList" whose sport list holds the current
 * picks. LoadSports fetches all sports and builds a three-column grid adapter, with or without
 * those picks. The Show button returns the adapter's list under "SPORT" with result code 511, and
 * the toolbar's back arrow returns RESULT_CANCELED.
 */
package com.telverio.sportelos.gameon.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.SportMultipleSelectionAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseListData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.util.JsonUtil;

import java.io.Serializable;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SportMultipleSelectionActivity extends AppCompatActivity {

    Intent intent = null;
    private ProgressDialog progDia;
    /**
     * Sports already chosen, taken from the incoming TeamsModel. When null, the adapter is built
     * without preselection.
     */
    private List<SportModel> selSportModels;
    TeamsModel teamsModel;
    SportMultipleSelectionAdapter sportMultipleSelectionAdapter;
    RecyclerView my_recycler_view;
    private Toolbar toolbar;
    public Button btnShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sportmultipleselection);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        my_recycler_view = (RecyclerView) findViewById(R.id.my_recycler_view);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        btnShow = (Button) findViewById(R.id.btnShow);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Sport");


        intent = getIntent();
        // The "sportList" extra is required: getSportList() is called on the result without a null
        // check.
        teamsModel = (TeamsModel) intent.getSerializableExtra("sportList");
        selSportModels = teamsModel.getSportList();

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    // An empty Intent is still attached, so the caller's result handler receives
                    // non-null data on cancel.
                    setResult(RESULT_CANCELED, i);
                    finish();
                }
            });
        }

        LoadSports();

        btnShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter stays null until the sport request succeeds, so taps before then are
                // ignored.
                if (sportMultipleSelectionAdapter == null) {
                    return;
                }
                // The adapter's list is taken as the selection. An empty list shows a toast and
                // keeps the screen open; otherwise the list goes back to the caller.
                List<SportModel> selectedSports = sportMultipleSelectionAdapter.getSportlist();
                if (selectedSports.size() == 0) {
                    Toast.makeText(SportMultipleSelectionActivity.this, "please select sport", Toast.LENGTH_LONG).show();
                } else {
                    Intent i = new Intent();
                    // The cast assumes the runtime list class implements Serializable, which
                    // Intent extras need.
                    i.putExtra("SPORT", (Serializable) selectedSports);
                    // 511 is a custom result code, so the caller must check for it rather than
                    // RESULT_OK.
                    setResult(511, i);
                    finish();
                }
            }
        });
    }

    /**
     * The dialog is shown before its background and content are replaced, giving a bare spinner.
     * It is dismissed only on failure or on a response with a body; a response without a body
     * leaves it up until the user cancels it.
     */
    private void LoadSports() {
        progDia = new ProgressDialog(SportMultipleSelectionActivity.this);
        progDia.show();
        progDia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progDia.setContentView(new ProgressBar(SportMultipleSelectionActivity.this));
        progDia.setCancelable(true);
        Call<ResponseListData<SportModel>> call = RestApi.sportApi.getSport();
        call.enqueue(new Callback<ResponseListData<SportModel>>() {
            @Override
            public void onResponse(@NonNull Call<ResponseListData<SportModel>> call, @NonNull Response<ResponseListData<SportModel>> response) {
                if (response.body() != null) {
                    List<SportModel> menuModels = response.body().getData();
                    Log.d("MBL data: ", JsonUtil.objectToJson(menuModels));
                    // The constructor is chosen by whether the caller supplied current picks.
                    if (selSportModels == null) {
                        sportMultipleSelectionAdapter = new SportMultipleSelectionAdapter(menuModels, SportMultipleSelectionActivity.this, false);
                    } else {
                        sportMultipleSelectionAdapter = new SportMultipleSelectionAdapter(menuModels, selSportModels, SportMultipleSelectionActivity.this);
                    }
                    my_recycler_view.setAdapter(sportMultipleSelectionAdapter);
                    my_recycler_view.setLayoutManager(new GridLayoutManager(SportMultipleSelectionActivity.this, 3));
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseListData<SportModel>> call, @NonNull Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
                progDia.dismiss();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Cleared after super, so no view state is kept. A recreated activity rebuilds everything
        // from its intent and fetches the list again.
        outState.clear();
    }
}
