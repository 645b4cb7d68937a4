/*
 * Lets a match admin switch a one-to-one match between virtual and real, and add or delegate
 * scorekeepers. onCreate reads the auth token and user id from "SP_GAMEON" and the match from the
 * intent, initView wires the radio group, the add-scorekeeper row and the toolbar, and initData
 * sets the radios from the model and binds the score board list. User changes to the radios ask
 * for confirmation before calling the match API, while changes made in code raise ignoreButtonCall
 * so the listener lets them pass silently. Picked members come back through onActivityResult and
 * lead to getMatchInfo, which reloads the match and runs initData again. Going back broadcasts
 * ACTION_MATCH_UPDATED with the current model.
 */
package com.telverio.sportelos.gameon.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.ScoreBoardAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.crashlytics.android.Crashlytics;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MatchAdminActivity extends AppCompatActivity {
    ScoreBoardAdapter scoreBoardAdapter;
    /**
     * Replaced by the reloaded match each time getMatchInfo succeeds, and also what the back
     * broadcast carries.
     */
    public Challenge1to1Model challenge1to1Model;
    private RecyclerView rv_score_keeper;
    private String auth;
    private String userId;
    /**
     * One-shot flag: the next radio-group change event clears it and skips the dialog.
     */
    private boolean ignoreButtonCall = false;
    public RadioButton rb_real;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_admin);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        SharedPreferences sp = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        auth = "BEARER " + sp.getString("USER_AUTH", "");
        userId = sp.getString("USER_ID", "");
        // May be null; initData then shows an error toast and finishes.
        challenge1to1Model = (Challenge1to1Model) getIntent().getSerializableExtra("challenge1to1Model");

        // initView must come first: it attaches the radio listener that consumes ignoreButtonCall
        // and assigns rv_score_keeper, which initData uses.
        initView();
        initData();
    }

    private void initData() {
        if (challenge1to1Model != null) {
            if (challenge1to1Model.isVirtual()) {
                if (((RadioButton) findViewById(R.id.rb_real)).isChecked()) {
                    // For a virtual match shown with "real" checked, the screen is switched back
                    // to "virtual". The flag lets the listener consume the change event.
                    ignoreButtonCall = true;
                    ((RadioButton) findViewById(R.id.rb_virtual)).setChecked(true);
                } else {
                    ((RadioButton) findViewById(R.id.rb_virtual)).setChecked(true);
                    ((RadioButton) findViewById(R.id.rb_real)).setChecked(false);
                }
            } else {
                // Raised before the programmatic checks below so the listener consumes it instead
                // of asking the user. Raised only when "real" is not yet checked, since otherwise
                // no change event fires.
                ignoreButtonCall = !((RadioButton) findViewById(R.id.rb_real)).isChecked();
                ((RadioButton) findViewById(R.id.rb_virtual)).setChecked(false);
                ((RadioButton) findViewById(R.id.rb_real)).setChecked(true);
            }

            // The adapter is rebuilt on every initData call, including after each reload, from the
            // match id and its score boards.
            scoreBoardAdapter = new ScoreBoardAdapter(challenge1to1Model.get_id(), challenge1to1Model.getScoreBoards(), this);
            rv_score_keeper.setAdapter(scoreBoardAdapter);
            rv_score_keeper.setLayoutManager(new LinearLayoutManager(this));
        } else {
            Toast.makeText(MatchAdminActivity.this, "Error Occurred, Try again", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void initView() {

        LinearLayout ll_add_score_keeper = (LinearLayout) findViewById(R.id.ll_add_score_keeper);
        RadioButton rb_virtual = ((RadioButton) findViewById(R.id.rb_virtual));
        rb_real = ((RadioButton) findViewById(R.id.rb_real));
        RadioGroup rg_toggle = ((RadioGroup) findViewById(R.id.rg_toggle));
        // Fires once per change of the checked button in the group, whether it came from a tap or
        // from setChecked in code.
        rg_toggle.setOnCheckedChangeListener((group, checkedId) -> {
            // Programmatic check changes set this flag so they skip the confirmation dialog
            if (ignoreButtonCall) {
                ignoreButtonCall = false;
                return;
            }
            AlertDialog.Builder dialog = new AlertDialog.Builder(MatchAdminActivity.this);
            // From API level 21 the dialog uses the CustomDialog style; below that it uses the
            // default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialog = new AlertDialog.Builder(MatchAdminActivity.this, R.style.CustomDialog);
            }
            dialog.setMessage(R.string.dialog_game_type);
            // "Yes" sends the new choice. Once the server takes it, the model holds the new type,
            // so the broadcast on back carries it.
            dialog.setPositiveButton("Yes", (dialog1, which) -> {
                HashMap<String, Object> params = new HashMap<>();
                params.put("_id", challenge1to1Model.get_id());
                // The checked id is read when Yes is pressed, so it is the new choice. Example:
                // real was checked and the user tapped virtual, so "virtual" is sent as true.
                switch (rg_toggle.getCheckedRadioButtonId()) {
                    case R.id.rb_virtual:
                        params.put("virtual", true);
                        break;
                    case R.id.rb_real:
                        params.put("virtual", false);
                        break;
                }
                Call<ResponseData<Object>> responseDataCall = RestApi.matchApi.updateMatchVirtualRealStatus(auth, challenge1to1Model.get_id(), params);
                responseDataCall.enqueue(new Callback<ResponseData<Object>>() {
                    @Override
                    public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                        Log.d("mbl", response.message());
                        if (response.body() != null && response.body().isSuccess()) {
                            // The model's type changes only after a successful response; a failure
                            // is just logged.
                            challenge1to1Model.setVirtual((boolean) params.get("virtual"));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                        Log.e("MBL : ", "Failure:" + t.getMessage());
                    }
                });
            });
            // "No" puts back the earlier choice and raises the flag first, so the revert does not
            // open the dialog again. Example: virtual was just tapped, so rb_real is checked again
            // and the listener swallows that event.
            dialog.setNegativeButton("No", (dialog12, which) -> {
                ignoreButtonCall = true;
                switch (rg_toggle.getCheckedRadioButtonId()) {
                    case R.id.rb_virtual:
                        rb_real.setChecked(true);
                        break;
                    case R.id.rb_real:
                        rb_virtual.setChecked(true);
                        break;
                }
            });
            AlertDialog alert = dialog.create();
            // The dialog cannot be dismissed without pressing Yes or No, so every change is either
            // sent or reverted.
            alert.setCancelable(false);
            alert.show();
        });

        // Opens member selection for a single member with request code 2, which onActivityResult
        // handles as adding a scorekeeper.
        ll_add_score_keeper.setOnClickListener(v -> {
            Intent intent = new Intent(MatchAdminActivity.this, MemberAddActivity.class);
            intent.putExtra("isSingleSelection", true);
            startActivityForResult(intent, 2);
        });
        rv_score_keeper = findViewById(R.id.rv_score_keeper1);
        findViewById(R.id.btn_done).setVisibility(View.GONE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Match Admin ");
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 is handled here; "MESSAGE" holds a JSON array of members that
        // JsonUtil turns into MemberModel objects.
        if (requestCode == 2 && resultCode == 2) {
            String resultMessage = data.getStringExtra("MESSAGE");
            try {
                List<MemberModel> list = (List<MemberModel>) JsonUtil.jsonArrayToListObject(resultMessage, MemberModel.class);
                if (list != null && list.size() > 0) {
                    // One addRunkeeper call per member, and every response, successful or not,
                    // triggers getMatchInfo. So n members mean n reloads and n toasts.
                    for (MemberModel mm : list) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("_id", challenge1to1Model.get_id());
                        params.put("userId", mm.get_id());
                        params.put("active", true);
                        final Call<ResponseData<Object>> addKeeperCall = RestApi.matchApi.addRunkeeper(auth, params);
                        addKeeperCall.enqueue(new Callback<ResponseData<Object>>() {
                            @Override
                            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                                Log.d("MBL : ", response.message());
                                getMatchInfo();
                            }

                            @Override
                            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                                Log.e("MBL : ", "Failure:" + t.getMessage());
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // A parse failure is only printed, and no request is sent.
                e.printStackTrace();
            }
        } else if (requestCode == 6 && resultCode == 2) {
            final String resultMessage = data.getStringExtra("MESSAGE");
            AlertDialog.Builder alert = new AlertDialog.Builder(MatchAdminActivity.this);
            alert.setTitle(R.string.dialog_title_assign_new_scorekeeper);
            alert.setMessage(R.string.dialog_once_you_assign_new_scorekeeper);
            alert.setPositiveButton("OK", (dialogInterface, i) -> {
                try {
                    List<MemberModel> list = (List<MemberModel>) JsonUtil.jsonArrayToListObject(resultMessage, MemberModel.class);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("_id", challenge1to1Model.get_id());
                    // Only the first member is used; an empty list throws inside the try and is
                    // only printed.
                    params.put("userId", list.get(0).get_id());
                    params.put("active", true);
                    params.put("updatedBy", userId);
                    if (scoreBoardAdapter != null) {
                        // The previous scorekeeper id comes from the adapter's selectedUserId, and
                        // it is left out when no adapter has been built.
                        params.put("prevUserId", scoreBoardAdapter.selectedUserId);
                    }
                    final Call<ResponseData<Object>> delegationApi = RestApi.matchApi.delegateSk(auth, params);
                    delegationApi.enqueue(new Callback<ResponseData<Object>>() {
                        @Override
                        public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                            Log.d("delegationApi", response.message());
                            if (response.body() != null && response.body().isSuccess()) {
                                getMatchInfo();
                            } else {
                                // Any response without a successful body shows this toast instead
                                // of reloading.
                                Toast.makeText(MatchAdminActivity.this, "member already exist!!", Toast.LENGTH_SHORT).show();
                            }
                            dialogInterface.dismiss();
                        }

                        @Override
                        public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                            Log.d("delegationError", String.valueOf(t.getMessage()));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            alert.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
            alert.show();
        }
    }

    /**
     * Fetches the match again and, when the response carries a match, replaces the model and
     * rebuilds the screen through initData. The toast shows on every response.
     */
    private void getMatchInfo() {
        Call<ResponseData<Challenge1to1Model>> matchInfoCall = RestApi.matchApi.getMatchInfoById(challenge1to1Model.get_id());
        matchInfoCall.enqueue(new Callback<ResponseData<Challenge1to1Model>>() {
            @Override
            public void onResponse(Call<ResponseData<Challenge1to1Model>> call, Response<ResponseData<Challenge1to1Model>> response) {
                if (response.body() != null && response.body().getData() != null) {
                    challenge1to1Model = response.body().getData();
                    // initData sets the radios again from the reloaded model and rebuilds the
                    // list, with the flag keeping those checks from opening the dialog.
                    initData();
                }
                Toast.makeText(MatchAdminActivity.this, "Scorekeeper Added", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<ResponseData<Challenge1to1Model>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
            }
        });
    }

    @Override
    public void onBackPressed() {
        try {
            // The broadcast is sent before super closes the screen, so receivers get the model
            // with any type change the server accepted.
            Intent broadcast = new Intent();
            broadcast.setAction("ACTION_MATCH_UPDATED");
            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
            broadcast.putExtra("challengeModel", challenge1to1Model);
            sendBroadcast(broadcast);
            super.onBackPressed();
        } catch (Exception e) {
            // If anything above throws, it is logged to Crashlytics and super.onBackPressed is
            // skipped, so the activity stays open.
            Crashlytics.logException(e);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Emptying the bundle after super drops the saved view state for a recreated activity; the
        // match itself is read again from the intent.
        outState.clear();
    }
}
