/*
 * Shows the signed-in user's sport preferences and saves changes back to the user's profile. Two
 * requests run in order: the user profile, which supplies the current sportPreferenceList and
 * caches the domain list, then the full sport list. Together they build a five-column grid
 * adapter. The Done button sends the ids of the selected sports as the user's meta. The auth token
 * and user id come from the "SP_GAMEON" preferences. After a save, the screen either just finishes
 * or opens the main screen, depending on the "finsh" extra.
 */
package com.telverio.sportelos.gameon.activity;

import android.app.ProgressDialog;
import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.parent.SuperMainBNVActivity;
import com.telverio.sportelos.gameon.adapter.SportsPreferenceAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.ResponseListData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.Meta;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SportsPreferenceActivity extends AppCompatActivity {

    private RecyclerView recyclerview;
    private SportsPreferenceAdapter sportsListAdapter;
    private SharedPreferences sharedPreferences;
    /**
     * auth is "BEARER " followed by the stored token, or just "BEARER " when USER_AUTH is absent.
     */
    private String auth, userId;
    private ProgressDialog progDia;
    private Button btn_done;
    /**
     * The preselected sports. Set to an empty list when the profile has no meta, so the adapter
     * always gets a non-null list.
     */
    private List<SportModel> selSportModels;
    private Intent intent;
    Meta meta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sports_perference);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //Basic Init.
        recyclerview = findViewById(R.id.sports_recyclerview);

        sharedPreferences = this.getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        auth = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
        userId = sharedPreferences.getString("USER_ID", "");
        btn_done = (Button) findViewById(R.id.btn_done);

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPreference();
            }
        });
        intent = getIntent();
        loadPreferenceSports();
    }

    private void loadPreferenceSports() {
        progDia = new ProgressDialog(SportsPreferenceActivity.this);
        progDia.show();
        progDia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progDia.setContentView(new ProgressBar(SportsPreferenceActivity.this));
        progDia.setCancelable(true);
        Call<ResponseData<MemberModel>> call = RestApi.userApi.getUserById(auth, userId, null, null, null, userId, null);
        call.enqueue(new Callback<ResponseData<MemberModel>>() {
            @Override
            public void onResponse(@NonNull Call<ResponseData<MemberModel>> call, @NonNull Response<ResponseData<MemberModel>> response) {
                Log.d("MBL : ", response.message());
                // Only when body, data and meta are all present: the stored preferences are taken
                // and the domain list is cached as JSON under "USER_DOMAINS". commit writes
                // synchronously.
                if (response.body() != null && response.body().getData() != null && response.body().getData().getMeta() != null) {
                    meta = response.body().getData().getMeta();
                    MemberModel mm = response.body().getData();
                    selSportModels = meta.getSportPreferenceList();
                    SharedPreferences.Editor mEditor = sharedPreferences.edit();
                    mEditor.putString("USER_DOMAINS", JsonUtil.listObjectToJsonArray(mm.getDomainList()));
                    mEditor.commit();
                } else {
                    selSportModels = new ArrayList<>();
                }
                // Called in both branches, so the grid is always built after a profile response.
                // The progress dialog stays up until getSports finishes. If the profile request
                // fails, getSports is never called, the adapter stays null, and Done shows the
                // restart toast.
                getSports();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseData<MemberModel>> call, @NonNull Throwable t) {
                Log.e("MBL : ", "onFailure: " + t.getMessage());
                progDia.dismiss();
            }
        });

    }

    private void getSports() {
        Call<ResponseListData<SportModel>> call_sport = RestApi.sportApi.getSport();
        call_sport.enqueue(new Callback<ResponseListData<SportModel>>() {
            @Override
            public void onResponse(@NonNull Call<ResponseListData<SportModel>> call, @NonNull Response<ResponseListData<SportModel>> response) {
                Log.d("MBL : ", response.message());
                if (response.body() != null) {
                    final List<SportModel> sportModels = response.body().getData();
                    Log.d("MBL data: ", JsonUtil.objectToJson(sportModels));
                    // The adapter receives every sport plus the user's current picks.
                    sportsListAdapter = new SportsPreferenceAdapter(sportModels, selSportModels, SportsPreferenceActivity.this);
                    recyclerview.setAdapter(sportsListAdapter);
                    // Five columns: a type-0 header fills a whole row (5 of 5), and each type-1
                    // sport cell takes one fifth.
                    GridLayoutManager GL = new GridLayoutManager(SportsPreferenceActivity.this, 5);
                    GL.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            int viewType = sportsListAdapter.getItemViewType(position);
                            // Header rows span the full width, items take one cell
                            switch (viewType) {
                                case 0:
                                    return 5;
                                case 1:
                                    return 1;
                                default:
                                    return -1;
                            }
                        }
                    });
                    recyclerview.setLayoutManager(GL);
                }
                // Dismissed whether or not the response had a body, ending the wait that began in
                // loadPreferenceSports.
                progDia.dismiss();
            }
            @Override
            public void onFailure(@NonNull Call<ResponseListData<SportModel>> call, @NonNull Throwable t) {
                Log.e("MBL : ", String.valueOf(t.getMessage()));
                progDia.dismiss();
            }
        });

    }

    /**
     * Collects the ids of sports that are selected and have a non-null id. For sports A
     * (selected), B (not selected) and C (selected, id null), it sends ["A"]. The request body is
     * {"_id": userId, "meta": {"sportPreferenceList": [...]}}. auth and userId are re-read from
     * preferences into locals, shadowing the fields.
     */
    private void setPreference() {
        if (sportsListAdapter != null) {
            List<SportModel> sportModels = sportsListAdapter.getSportlist();
            List<String> sports = new ArrayList<>();
            for (int i = 0; i < sportModels.size(); i++) {
                SportModel sport = sportModels.get(i);
                if (sport.isSelected() && sport.get_id() != null) {
                    sports.add(sport.get_id());
                }
            }
            sharedPreferences = this.getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
            String auth = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
            String userId = sharedPreferences.getString("USER_ID", "");
            HashMap<String, Object> update_meta = new HashMap<>();
            update_meta.put("sportPreferenceList", sports);
            HashMap<String, Object> update = new HashMap<>();
            update.put("_id", userId);
            update.put("meta", update_meta);
            Call<ResponseData<MemberModel>> call = RestApi.userApi.updateUserMeta(auth, update);
            call.enqueue(new Callback<ResponseData<MemberModel>>() {
                @Override
                public void onResponse(@NonNull Call<ResponseData<MemberModel>> call, @NonNull Response<ResponseData<MemberModel>> response) {
                    Log.d("MBL : ", response.message());
                    if (response.body() != null) {
                        MemberModel memberModel = response.body().getData();
                        SharedPreferences.Editor mEditor = sharedPreferences.edit();
                        // Caches the returned member's singleTeam value before leaving the screen.
                        mEditor.putString("singleTeam", memberModel.getSingleTeam());
                        mEditor.commit();
                        // "finsh" is the extra key exactly as callers set it. When true, this
                        // screen just closes back to its caller.
                        if (intent.getBooleanExtra("finsh", false)) {
                            finish();
                        } else {
                            Intent intent = new Intent(SportsPreferenceActivity.this, SuperMainBNVActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
                // On failure the screen stays open, so Done can be tapped again.
                @Override
                public void onFailure(@NonNull Call<ResponseData<MemberModel>> call, @NonNull Throwable t) {
                    Log.e("MBL : ", "Failure -" + t.getMessage());
                    progDia.dismiss();
                }
            });
        } else {
            Toast.makeText(this, "Please Restart/Relogin ", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any Picasso requests tagged with this activity so none finish after it is
        // destroyed.
        Picasso.with(this).cancelTag(this);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // As in onCreate's restart path, clearing outState means a recreated screen reloads both
        // requests from scratch.
        outState.clear();
    }

}
