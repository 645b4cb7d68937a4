/*
 * Collects a new team's name, team size and representative contact details for a tournament,
 * checks them, and posts them to the tournament API as a manual team. onCreate reads the sport id
 * and the tournament from the intent. initViews binds the fields and fills default representative
 * values from the "SP_CACHE" preferences. The save button runs teamValidation and then
 * saveManualTeam, which caches the entered values for the next visit and sends the request. On
 * success the activity finishes with RESULT_OK; on any other outcome the form comes back so the
 * user can retry.
 */
package com.telverio.sportelos.gameon.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.custom.NumberButton;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentTeamModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.Validation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManualTeamActivity extends AppCompatActivity {
    Button btn_save;
    EditText et_teamname, et_representative_name, et_representative_mobile, et_representative_email;
    NumberButton number_button1;
    /**
     * The three default TextViews show cached representative values, and their current text is
     * what saveManualTeam sends for any representative field left empty.
     */
    private TextView tv_default_rep_name;
    private TextView tv_default_rep_email;
    private TextView tv_default_rep_mobile;
    Toolbar toolbar;
    /**
     * sportId and tournamentModel stay null unless the intent carries both extras.
     */
    private String sportId;
    private TournamentModel tournamentModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_team);
        // Below API level 26 the screen is locked to portrait; from 26 up the orientation is left
        // as configured elsewhere.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Intent mainIntent = getIntent();
        // Both extras must be present; if either is missing, neither field is set.
        if (mainIntent.hasExtra("sportId") && mainIntent.hasExtra("tournamentModel")) {
            sportId = mainIntent.getStringExtra("sportId");
            tournamentModel = (TournamentModel) mainIntent.getSerializableExtra("tournamentModel");
        }

        // initViews must run before the listener below is attached, because it is what assigns
        // btn_save.
        initViews();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is only non-null here because setSupportActionBar ran on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Manual Team");
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only when every check in teamValidation passes.
                if (teamValidation()) {
                    saveManualTeam();
                }
            }
        });
    }

    /**
     * Checks run in order and each failure sets its error and returns at once, so only the first
     * problem is shown. Examples: "Ab" fails the length check; "Lions" fails when a team named
     * "Lions" exists; "lions" passes that check, because the comparison is case-sensitive.
     */
    private boolean teamValidation() {
        if (et_teamname.getText().toString().isEmpty()) {
            et_teamname.setError("provide team name");
            return false;
        }
        if (et_teamname.getText().length() < 3) {
            et_teamname.setError("Team name should be more than 3 charecters");
            return false;
        }

        // Needs tournamentModel from the intent; every existing team's name is compared with the
        // typed name.
        for (TournamentTeamModel ttm : tournamentModel.getTeamList()) {
            String samename = ttm.getTeamId().getName();
            if (et_teamname.getText().toString().equals(samename)) {
                et_teamname.setError(samename + " already exists");
                return false;

            }
        }
        if (!Validation.isEmailAddress(et_representative_email, false)) {
            et_representative_email.setError("provide valid email");
            return false;
        }

        if (et_teamname.getError() != null && et_representative_mobile.getError() != null && et_representative_email.getError() != null) {
            return false;
        }
        return true;
    }

    /**
     * The form is hidden and the loading view shown until the request answers; both callbacks
     * restore or close the screen.
     */
    private void saveManualTeam() {
        findViewById(R.id.nsv_main).setVisibility(View.GONE);
        findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
        SharedPreferences sp = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        String auth = "BEARER " + sp.getString("USER_AUTH", "");
        String USER_ID = sp.getString("USER_ID", "");

        HashMap<String, Object> createModel = new HashMap<>();
        List<HashMap<String, Object>> superAdminList = new ArrayList<>();

        // superAdminList holds only the tournament admin whose id matches the current user, so it
        // is empty when the user is not in the admin list.
        for (MemberModel admin : tournamentModel.getAdminList()) {
            HashMap<String, Object> adminId = new HashMap<>();
            if (admin.get_id().equals(USER_ID)) {
                adminId.put("_id", admin.get_id());
                superAdminList.add(adminId);
            }
        }

        createModel.put("newTeam", true);
        createModel.put("manual", true);
        createModel.put("name", et_teamname.getText().toString());
        createModel.put("userId", USER_ID);
        createModel.put("sportId", sportId);
        createModel.put("teamSize", number_button1.getNumber());
        // Empty representative fields fall back to the cached defaults
        createModel.put("reresentiveName", et_representative_name.getText().toString().isEmpty() ? tv_default_rep_name.getText().toString() : et_representative_name.getText().toString());
        createModel.put("reresentiveEmail", et_representative_email.getText().toString().isEmpty() ? tv_default_rep_email.getText().toString() : et_representative_email.getText().toString());
        createModel.put("reresentiveMobile", et_representative_mobile.getText().toString().isEmpty() ? tv_default_rep_mobile.getText().toString() : et_representative_mobile.getText().toString());
        createModel.put("superAdminList", superAdminList);
        // domainId is added only when the tournament has a domain; otherwise the key is left out
        // of the body.
        if (tournamentModel != null && tournamentModel.getDomainId() != null) {
            createModel.put("domainId", tournamentModel.getDomainId().get_id());
        }

        // The team size is always cached, but a representative value is cached only when typed, so
        // leaving a field empty keeps the earlier cached default instead of erasing it.
        SharedPreferences.Editor editor = getSharedPreferences("SP_CACHE", MODE_PRIVATE).edit();
        editor.putInt("mt_teamSize", number_button1.getNumber());
        if (!et_representative_name.getText().toString().isEmpty()) {
            editor.putString("mt_reresentiveName", et_representative_name.getText().toString());
        }
        if (!et_representative_email.getText().toString().isEmpty()) {
            editor.putString("mt_reresentiveEmail", et_representative_email.getText().toString());
        }
        if (!et_representative_mobile.getText().toString().isEmpty()) {
            editor.putString("mt_reresentiveMobile", et_representative_mobile.getText().toString());
        }
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();

        // The tournament id goes as its own argument next to the body map.
        Call<ResponseData<Object>> responseDataCall = RestApi.tournamentApi.saveManualTeam(auth, createModel, tournamentModel.get_id());
        responseDataCall.enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                Log.d("MBL : ", response.message());
                // Success needs a parsed body whose isSuccess is true; a response without a body
                // takes the retry branch.
                if (response.body() != null && response.body().isSuccess()) {
                    findViewById(R.id.pb_loading).setVisibility(View.GONE);
                    Intent intent = getIntent();
                    // The intent this activity was started with is returned as the result data.
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Restoring the form keeps the typed values so the user can press Done again.
                    Toast.makeText(ManualTeamActivity.this, "Network Issue, Please try again", Toast.LENGTH_LONG).show();
                    findViewById(R.id.ll_loading).setVisibility(View.GONE);
                    findViewById(R.id.nsv_main).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.d("MBL : ", "onFailure: " + t.getLocalizedMessage());
                Toast.makeText(ManualTeamActivity.this, "Network Issue, Please try again", Toast.LENGTH_LONG).show();
                findViewById(R.id.ll_loading).setVisibility(View.GONE);
                findViewById(R.id.nsv_main).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Binds the views and loads cached defaults from "SP_CACHE"; it must run before onCreate
     * attaches the save listener.
     */
    private void initViews() {
        et_teamname = findViewById(R.id.et_teamname);
        et_representative_name = findViewById(R.id.et_representative_name);
        et_representative_email = findViewById(R.id.et_representative_email);
        et_representative_mobile = findViewById(R.id.et_representative_mobile);
        TextView tv_tap_clear_default_value = findViewById(R.id.tv_tap_clear_default_value);
        tv_default_rep_name = findViewById(R.id.tv_default_rep_name);
        tv_default_rep_email = findViewById(R.id.tv_default_rep_email);
        tv_default_rep_mobile = findViewById(R.id.tv_default_rep_mobile);
        number_button1 = findViewById(R.id.number_button1);
        btn_save = findViewById(R.id.btn_send);

        btn_save.setText("Done");
        number_button1.setCurrentNumber(2);

        SharedPreferences sharedPreferences = getSharedPreferences("SP_CACHE", MODE_PRIVATE);
        // The cached team size replaces the initial 2, and 2 is used again when nothing is cached.
        number_button1.setCurrentNumber(sharedPreferences.getInt("mt_teamSize", 2));

        // Each default TextView is made visible only when its key exists in the cache.
        if (sharedPreferences.contains("mt_reresentiveName")) {
            tv_default_rep_name.setVisibility(View.VISIBLE);
            tv_default_rep_name.setText(sharedPreferences.getString("mt_reresentiveName", ""));
        }
        if (sharedPreferences.contains("mt_reresentiveEmail")) {
            tv_default_rep_email.setVisibility(View.VISIBLE);
            tv_default_rep_email.setText(sharedPreferences.getString("mt_reresentiveEmail", ""));
        }
        if (sharedPreferences.contains("mt_reresentiveMobile")) {
            tv_default_rep_mobile.setVisibility(View.VISIBLE);
            tv_default_rep_mobile.setText(sharedPreferences.getString("mt_reresentiveMobile", ""));
        }

        // The tap-to-clear label is shown when at least one default is visible.
        if (tv_default_rep_name.getVisibility() == View.VISIBLE || tv_default_rep_email.getVisibility() == View.VISIBLE || tv_default_rep_mobile.getVisibility() == View.VISIBLE) {
            tv_tap_clear_default_value.setVisibility(View.VISIBLE);
        }
        // Clearing blanks only the TextViews, not the cached preferences, so the defaults reappear
        // the next time this screen opens. Until then, empty fields are sent empty.
        tv_tap_clear_default_value.setOnClickListener(v -> {
            tv_default_rep_name.setVisibility(View.GONE);
            tv_default_rep_name.setText("");
            tv_default_rep_email.setVisibility(View.GONE);
            tv_default_rep_email.setText("");
            tv_default_rep_mobile.setVisibility(View.GONE);
            tv_default_rep_mobile.setText("");
            tv_tap_clear_default_value.setVisibility(View.GONE);
            Toast.makeText(ManualTeamActivity.this, "Default values are cleared.", Toast.LENGTH_SHORT).show();

            et_representative_name.requestFocus();
            // The keyboard is requested 500 ms after the focus request rather than immediately.
            et_representative_name.postDelayed(new Runnable() {
                public void run() {
                    InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imgr.showSoftInput(et_representative_name, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 500);
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Emptying the bundle after super drops the saved view state, so a recreated activity
        // starts with blank fields.
        outState.clear();
    }
}
