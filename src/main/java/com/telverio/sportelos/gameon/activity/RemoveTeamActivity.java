/*
 * Loads one tournament named by the "id" extra, lists its teams for selection, and sends the
 * chosen team ids to the server for removal. onCreate shows a spinner and calls getTournament,
 * whose callback parses the reply into tournamentModel and builds removeTeamAdapter. The Remove
 * button reads the selection flags back from that adapter, asks for confirmation, and hands the
 * ids to removeTeamApi. A successful removal finishes with RESULT_OK, while the toolbar arrow
 * finishes with result code 1, so the caller can tell the two exits apart.
 */
package com.telverio.sportelos.gameon.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.RemoveTeamAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentTeamModel;
import com.telverio.sportelos.gameon.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class RemoveTeamActivity extends AppCompatActivity {

    private Toolbar toolbar;
    /**
     * Filled only by getTournament's callback, and removeTeamApi reads its id, so a removal always
     * depends on the fetch having succeeded first.
     */
    private TournamentModel tournamentModel;
    public Button btnSelection;
    /**
     * Null until the tournament loads; the Remove button treats null the same as an empty team
     * list.
     */
    private RemoveTeamAdapter removeTeamAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Each show replaces this reference, and every callback dismisses whichever dialog it finds
     * here at that time.
     */
    private ProgressDialog progDia;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addmember);
        // Below Android O the screen is locked to portrait; from O on, no orientation is requested
        // here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Remove Team");
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Result code 1 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so it marks
                    // a back-arrow exit as distinct from a completed removal.
                    Intent returnIntent = new Intent();
                    setResult(1, returnIntent);
                    finish();
                }
            });
        }
        // setContentView swaps the dialog's default layout for a bare spinner on a transparent
        // background; because it is cancelable, a back press hides it while the request keeps
        // running.
        progDia = new ProgressDialog(this);
        progDia.show();
        progDia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progDia.setContentView(new ProgressBar(this));
        progDia.setCancelable(true);
        // Without an "id" extra nothing is fetched, so the list stays empty.
        if (getIntent().hasExtra("id")) {
            getTournament(getIntent().getStringExtra("id"));
        }
        btnSelection = findViewById(R.id.btnShow);
        mRecyclerView = findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        btnSelection.setText("Remove");
        btnSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declared final so the YES listener can hand this same list to removeTeamApi.
                final List<String> selectedTeamIdList = new ArrayList<String>();
                // A missing adapter, a null team list and an empty list all lead to the same "Team
                // not selected." toast.
                if (removeTeamAdapter != null && removeTeamAdapter.getTournamentTeamModelList() != null
                        && removeTeamAdapter.getTournamentTeamModelList().size() > 0) {
                    // Ids are collected in list order; for example, rows A (selected), B, C
                    // (selected) give [idA, idC].
                    for (TournamentTeamModel tournamentTeamModel : removeTeamAdapter.getTournamentTeamModelList()) {
                        if (tournamentTeamModel.isSelected()) {
                            selectedTeamIdList.add(tournamentTeamModel.get_id());
                        }
                    }
                    if (selectedTeamIdList.size() > 0) {
                        AlertDialog.Builder builder;
                        // On Lollipop and later the dialog uses the app's CustomDialog theme;
                        // older versions get the default theme.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            builder = new AlertDialog.Builder(RemoveTeamActivity.this, R.style.CustomDialog);
                        } else {
                            builder = new AlertDialog.Builder(RemoveTeamActivity.this);
                        }
                        builder.setMessage("Are you sure , you want to remove selected teams ?");
                        builder.setPositiveButton(
                                "YES",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The confirmation dialog is dismissed before the request
                                        // starts, so only removeTeamApi's spinner stays on screen.
                                        removeTeamApi(selectedTeamIdList);
                                    }
                                });

                        builder.setNegativeButton(
                                "CANCEL",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.show();
                    } else {
                        Toast.makeText(RemoveTeamActivity.this, "Team not selected.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(RemoveTeamActivity.this, "Team not selected.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Posts the removal request for the loaded tournament. The body carries removeTeam set to
     * true, the tournament id and the id list, and the same tournament id also goes to the shared
     * add/remove endpoint as its own argument.
     */
    private void removeTeamApi(List<String> selectedTeamIdList) {
        progDia = new ProgressDialog(this);
        progDia.show();
        progDia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progDia.setContentView(new ProgressBar(this));
        progDia.setCancelable(true);
        sharedPreferences = getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        // The stored auth value is sent behind the same "BEARER " prefix that getTournament uses.
        String token = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
        HashMap<String, Object> map = new HashMap<>();
        map.put("removeTeam", true);
        map.put("id", tournamentModel.get_id());
        map.put("teamList", selectedTeamIdList);
        Call<ResponseData<Object>> call = RestApi.tournamentApi.addRemoveTournamentTeam(
                token, map, tournamentModel.get_id());
        call.enqueue(new retrofit2.Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call,
                                   Response<ResponseData<Object>> response) {
                // Only a body whose success flag is set returns RESULT_OK and closes the screen.
                if (response.body() != null && response.body().isSuccess()) {
                    Intent returnIntent = new Intent();
                    setResult(Activity.RESULT_OK, returnIntent);
                    progDia.dismiss();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                // Transport failures are only logged, and the dialog is dismissed so the same
                // selection can be sent again.
                Log.e("MBL", "Failure:" + t.getMessage());
                progDia.dismiss();
            }
        });
    }

    /**
     * Fetches the tournament by id, with the third argument passed empty, and builds the team list
     * from the reply.
     */
    private void getTournament(String tournamentId) {
        sharedPreferences = getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        String token = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
        Call<ResponseData<Object>> call = RestApi.tournamentApi.getTournamentById(token, tournamentId, "");
        call.enqueue(new retrofit2.Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call,
                                   Response<ResponseData<Object>> response) {
                // Both a body and a data payload are required. The data arrives as a generic
                // Object, so it is serialised to JSON and read back as a TournamentModel.
                if (response.body() != null && response.body().getData() != null) {
                    String jsonData = JsonUtil.objectToJson(response.body().getData());
                    Log.d("Tournament Teams", response.message());
                    tournamentModel = (TournamentModel) JsonUtil.jsonToObject(jsonData, TournamentModel.class);
                    // The adapter wraps the tournament's team list, and the Remove button later
                    // reads the selection flags back through getTournamentTeamModelList.
                    removeTeamAdapter = new RemoveTeamAdapter(tournamentModel.getTeamList(), RemoveTeamActivity.this);
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(RemoveTeamActivity.this));
                    mRecyclerView.setAdapter(removeTeamAdapter);
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                // A failed fetch only logs and hides the spinner, leaving no adapter, so any press
                // of Remove shows "Team not selected.".
                Log.e("CANCEL", "Failure:" + t.getMessage());
                progDia.dismiss();
            }
        });
    }
}
