/*
 * Loads a tournament by the id in the launching intent, keeps only its admin-accepted teams, and
 * shows a fixture summary: team, match, round and bye counts, plus a per-round list of match
 * counts. For round robin it also offers spinners for pool count and qualifiers per pool, and once
 * teams hold pools it locks those spinners to the saved values and lists the pools. The done
 * button then opens the pool screen, or asks the server to create fixtures and opens the bracket,
 * or just finishes. tournamentModel, adminAcceptedTeamList, poolCount and noOfQualifiers are
 * shared by the callbacks below, and nothing reads the model until the first fetch has filled it.
 */
package com.telverio.sportelos.gameon.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.GenericAdapter;
import com.telverio.sportelos.gameon.adapter.PoolCreateAdapter;
import com.telverio.sportelos.gameon.adapter.TournamentSchedulingAdapter;
import com.telverio.sportelos.gameon.custom.GenericRecyclerViewHolder;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.NameCodeModel;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.home.FixturesMetaModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentTeamModel;
import com.telverio.sportelos.gameon.util.CommonFunctions;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TournamentSchedulingActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    /**
     * Teams filtered from the tournament's team list; its size drives the counts, the spinner
     * options and the pool grouping.
     */
    private List<TournamentTeamModel> adminAcceptedTeamList;
    private LinearLayout ll_msg;
    Button btn_done;
    private Toolbar toolbar;
    /**
     * Stays null until the first fetch succeeds; until then the done button simply finishes the
     * activity.
     */
    public TournamentModel tournamentModel;
    /**
     * Bearer header sent with each request; it must be built before the first fetch.
     */
    private String auth;
    private TournamentSchedulingAdapter tournamentSchedulingAdapter;
    private Spinner sp_poolCount;
    /**
     * Held as strings because they come straight from the spinners' string items; they are parsed
     * with Integer.parseInt wherever a number is needed, and both start at "1".
     */
    private String poolCount = "1";
    private String noOfQualifiers = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tournament_scheduling);
        // Portrait is forced only below Android O (API 26).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initView();
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.fixtures_recyclerView);
        // The loading state stays up until the tournament arrives; initData hides pb_loading.
        Utils.showHideProgressbar(this, getWindow().getDecorView(), true);
        DividerItemDecoration itemDecor = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecor.setDrawable(ContextCompat.getDrawable(this, R.drawable.shape_divider));
        mRecyclerView.addItemDecoration(itemDecor);
        ll_msg = findViewById(R.id.ll_msg);
        ImageView iv_empty_img = findViewById(R.id.iv_empty_img);
        TextView tv_empty_msg = findViewById(R.id.tv_empty_msg);
        btn_done = findViewById(R.id.btn_done);
        sp_poolCount = findViewById(R.id.sp_poolCount);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i;
                // Manual mode, or a model that has not loaded yet, just closes the screen. The
                // mode is compared case-insensitively.
                if (tournamentModel != null && tournamentModel.getMode() != null && !tournamentModel.getMode().toUpperCase().equalsIgnoreCase("MANUAL")) {
                    // The target is picked from the button label, which initData, checkPoolData,
                    // setPoolData and calculateMatches keep in step with the pool state. Any label
                    // other than "Create Fixture", including both spellings of the pool label,
                    // leads to the pool screen.
                    if (btn_done.getText().toString().equalsIgnoreCase("Create Fixture")) {
                        i = new Intent(TournamentSchedulingActivity.this, TournamentMatchBracketActivity.class);
                    } else {
                        i = new Intent(TournamentSchedulingActivity.this, PoolActivity.class);
                        i.putExtra("poolCount", poolCount);
                        i.putExtra("noOfQualifiers", noOfQualifiers);
                    }
                    // The spinner choices are copied into the model so that the next screen
                    // receives them inside the serialized tournament as well as in the extras.
                    tournamentModel.setTotalPoolCount(Integer.parseInt(poolCount));
                    tournamentModel.setPoolQualifiersCount(Integer.parseInt(noOfQualifiers));

                    i.putExtra("tournamentModel", tournamentModel);
                    // Only the bracket path needs the server to draw fixtures first; the pool
                    // screen is opened at once with request code 1002.
                    if (i.getComponent().getClassName().equals(TournamentMatchBracketActivity.class.getName())) {
                        createFixture(i);
                    } else {
                        startActivityForResult(i, 1002);
                    }
                } else {
                    finish();
                }
            }
        });
        auth = "BEARER " + getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE).getString("USER_AUTH", "");
        getTournamentInfo(getIntent().getStringExtra("id"));
    }

    /** Has the server draw the fixtures (none once they are drawn), then shows the bracket. */
    private void createFixture(final Intent bracket) {
        // The body carries only the createFixture flag; the tournament id goes in the call's path
        // argument.
        HashMap<String, Object> body = new HashMap<>();
        body.put("createFixture", true);
        RestApi.tournamentApi.addRemoveTournamentTeam(auth, body, tournamentModel.get_id()).enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    // Code 1002 makes onActivityResult reload the tournament when the bracket
                    // screen returns RESULT_OK.
                    startActivityForResult(bracket, 1002);
                } else {
                    Toast.makeText(TournamentSchedulingActivity.this, response.body() != null ? response.body().getMessage() : "Unable to create fixtures", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                // A network failure is only logged; no toast is shown and the bracket is not
                // opened.
                Log.e("MBL : ", "Failure:" + t.getMessage());
            }
        });
    }

    private void getTournamentInfo(String id) {
        Call<ResponseData<Object>> call = RestApi.tournamentApi.getTournamentById(
                auth,
                id,
                ""
        );
        call.enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                Log.d("MBL Success", response.message());
                if (response.body() == null || response.body().getData() == null) {
                    Toast.makeText(TournamentSchedulingActivity.this, "Unable to load tournament", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The generic response data is round-tripped through JSON to get a typed
                // TournamentModel. A reply without a body or data is reported above and not parsed.
                tournamentModel = (TournamentModel) JsonUtil.jsonToObject(
                        JsonUtil.objectToJson(
                                response.body().getData()), TournamentModel.class);
                // Filtered once per load; a reload after returning with code 1002 replaces the
                // list and rebuilds the screen through initData.
                adminAcceptedTeamList = CommonFunctions.getAdminAcceptedTeamList(tournamentModel.getTeamList());

                // Runs only after a parsed model is available, since initData reads the mode, name
                // and pool fields.
                initData();
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                // On failure only a log line is written and initData does not run, so pb_loading
                // stays visible.
                Log.e("MBL : ", "Failure:" + t.getMessage());
            }
        });
    }

    private void initData() {
        ((TextView) findViewById(R.id.tv_tournament_type)).setText(tournamentModel.getMode().replace("_", " "));
        ((TextView) findViewById(R.id.tv_total_team)).setText(adminAcceptedTeamList.size() + " Teams");
        findViewById(R.id.pb_loading).setVisibility(View.GONE);
        ll_msg.setVisibility(View.GONE);
        // Default label; in round robin the pool spinner callbacks and checkPoolData may change
        // it.
        btn_done.setText("Create Fixture");

        // A saved qualifier count overrides the default "1" before any spinner callback runs.
        if (tournamentModel.getPoolQualifiersCount() != null)
            noOfQualifiers = "" + tournamentModel.getPoolQualifiersCount();
        Spinner sp_qualifier = findViewById(R.id.sp_qualifier);
        // The pool and qualifier controls are used only in round-robin mode; other modes keep a
        // single pool.
        if (tournamentModel.getMode().toUpperCase().equalsIgnoreCase("ROUND_ROBIN")) {
            findViewById(R.id.ll_pool_count).setVisibility(View.VISIBLE);
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                    CommonFunctions.getPoolsOptionArray(adminAcceptedTeamList.size()));
            sp_poolCount.setAdapter(spinnerArrayAdapter);

            sp_poolCount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                    // The order matters here. calculateMatches may reset noOfQualifiers to "1" for
                    // a single pool, checkPoolData may then overwrite both values with the saved
                    // ones, and only after that is the qualifier list rebuilt for the current
                    // poolCount.
                    poolCount = (String) arg0.getItemAtPosition(position);
                    calculateMatches(Integer.parseInt(poolCount), Integer.parseInt(noOfQualifiers));
                    checkPoolData();
                    ArrayAdapter<String> spinnerArrayAdapterQualifiers = new ArrayAdapter<>(TournamentSchedulingActivity.this, android.R.layout.simple_spinner_dropdown_item,
                            CommonFunctions.getPoolsQualifierOptionArray(adminAcceptedTeamList.size(), poolCount));
                    sp_qualifier.setAdapter(spinnerArrayAdapterQualifiers);

                    // A new qualifier listener is attached each time a pool count is chosen, so it
                    // always reads the latest poolCount.
                    sp_qualifier.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                            noOfQualifiers = (String) arg0.getItemAtPosition(position);
                            calculateMatches(Integer.parseInt(poolCount), Integer.parseInt(noOfQualifiers));
                            checkPoolData();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {

                        }
                    });
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        }
        // The first summary uses the default or current poolCount and zero qualifiers; later
        // spinner choices recompute it.
        fixtureCalculation(CommonFunctions.fixtureCalculation(tournamentModel.getMode(), adminAcceptedTeamList.size(), Integer.parseInt(poolCount), 0));
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar exists here because setSupportActionBar was just called with the layout's
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Tournament Schedule");
        getSupportActionBar().setSubtitle(tournamentModel.getName());
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    // Once teams are assigned to pools, the pool settings are locked to the saved values
    private void checkPoolData() {
        // Groups teams by pool name; TreeMap keeps the pools sorted by name. The loop stops at the
        // first team without a pool, so only the leading run of pooled teams is grouped. For
        // example, A("1"), B("2"), C(null), D("1") gives {"1":[A], "2":[B]}, and if the first team
        // has no pool the map stays empty.
        Map<String, ArrayList> pool_team_data = new TreeMap<>();
        for (TournamentTeamModel tournamentTeamModel : adminAcceptedTeamList) {
            if (tournamentTeamModel.getPool() != null) {
                if (pool_team_data.get(tournamentTeamModel.getPool()) == null)
                    pool_team_data.put(tournamentTeamModel.getPool(), new ArrayList<>());
                pool_team_data.get(tournamentTeamModel.getPool()).add(tournamentTeamModel);
            } else
                break;
        }
        // A non-empty map means pools were already assigned. The saved pool and qualifier counts
        // then replace the user's choice, the matching spinner items are selected by string
        // comparison, and both spinners are disabled.
        if (pool_team_data.size() > 0) {
            poolCount = String.valueOf(tournamentModel.getTotalPoolCount());
            String poolCountValues[] = CommonFunctions.getPoolsOptionArray(adminAcceptedTeamList.size());
            Spinner sp_qualifier = findViewById(R.id.sp_qualifier);
            for (int i = 0; i < poolCountValues.length; i++) {
                if (poolCountValues[i].equalsIgnoreCase(poolCount))
                    this.sp_poolCount.setSelection(i);
            }
            sp_poolCount.setEnabled(false);
            noOfQualifiers = String.valueOf(tournamentModel.getPoolQualifiersCount());
            String poolQualifierValues[] = CommonFunctions.getPoolsQualifierOptionArray(adminAcceptedTeamList.size(), poolCount);
            for (int i = 0; i < poolQualifierValues.length; i++) {
                if (poolQualifierValues[i].equalsIgnoreCase(noOfQualifiers))
                    sp_qualifier.setSelection(i);
            }
            sp_poolCount.setEnabled(false);
            sp_qualifier.setEnabled(false);
            setPoolData(pool_team_data);
        } else {
            // With no pools assigned yet, the button leads to pool creation.
            btn_done.setText("Create Pool / Group");
        }
    }

    private void setPoolData(Map<String, ArrayList> pool_team_data) {
        // The adapter is given the grouped map and a null third argument.
        PoolCreateAdapter poolCreateAdapter = new PoolCreateAdapter(
                pool_team_data, this, null
        );
        ((RecyclerView) findViewById(R.id.rv_pools)).setAdapter(poolCreateAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        ((RecyclerView) findViewById(R.id.rv_pools)).setVisibility(View.VISIBLE);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        ((RecyclerView) findViewById(R.id.rv_pools)).setLayoutManager(new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL));
        ((RecyclerView) findViewById(R.id.rv_pools)).setNestedScrollingEnabled(false);
        // With pools already set, the next step is fixture creation.
        btn_done.setText("Create Fixture");
        // The summary is recomputed from the actual pool sizes and the saved qualifier count, not
        // from the spinner values.
        fixtureCalculation(CommonFunctions.fixtureCalculation(tournamentModel.getMode(), pool_team_data, tournamentModel.getPoolQualifiersCount()));
    }

    private void calculateMatches(int totalPool, int qualifierCount) {
        // More than one pool needs a qualifier choice and a pool-creation step first. With one
        // pool the qualifier row is hidden and reset to its first item with a count of "1".
        if (totalPool > 1) {
            findViewById(R.id.ll_pool_qualifier).setVisibility(View.VISIBLE);
            btn_done.setText("Create Pool/Group");
        } else {
            ((Spinner) findViewById(R.id.sp_qualifier)).setSelection(0);
                noOfQualifiers = "1";
            findViewById(R.id.ll_pool_qualifier).setVisibility(View.GONE);

        }
        // The match summary is recomputed with the pool count and the qualifier count passed in as
        // arguments.
        fixtureCalculation(CommonFunctions.fixtureCalculation(tournamentModel.getMode(), adminAcceptedTeamList.size(), totalPool, qualifierCount));
    }

    private void fixtureCalculation(FixturesMetaModel fixturesMetaModel) {
        ((TextView) findViewById(R.id.tv_total_team)).setText(fixturesMetaModel.getTotalTeam() + " Teams");
        ((TextView) findViewById(R.id.tv_matches)).setText(fixturesMetaModel.getTotalMatches() + " Matches");
        ((TextView) findViewById(R.id.tv_total_round)).setText(fixturesMetaModel.getTotalRound() + "");
        // Byes are shown only for single elimination; in every other mode the byes row is hidden.
        if (tournamentModel.getMode().toUpperCase().equalsIgnoreCase("SINGLE_ELIMINATION"))
            ((TextView) findViewById(R.id.tv_total_byes)).setText(fixturesMetaModel.getTotalByes() + "");
        else
            findViewById(R.id.ll_round_byes).setVisibility(View.GONE);
        List<NameCodeModel> nameCodeModel = new ArrayList<>();
        // Builds one entry per round, with the round name and its match count stored as a string
        // code.
        for (int i = 1; i <= fixturesMetaModel.getTotalRound(); i++) {
            NameCodeModel nameCodeModel1 = new NameCodeModel();
            nameCodeModel1.setName(CommonFunctions.getTournamentRoundName(fixturesMetaModel.getTotalRound(), i));
            if (tournamentModel.getMode().equalsIgnoreCase("SINGLE_ELIMINATION")) {
                if (i == 1) {
                    // In the first knockout round the byed teams skip play. For example, 6 teams
                    // with 2 byes gives (6 + 2) / 2 − 2 = 2 matches.
                    nameCodeModel1.setCode(((fixturesMetaModel.getTotalTeam() + fixturesMetaModel.getTotalByes()) / (i * 2)
                            - fixturesMetaModel.getTotalByes()) + "");
                } else {
                    // Later knockout rounds are counted from the padded field size (teams plus
                    // byes) and the round index.
                    nameCodeModel1.setCode(CommonFunctions.recursiveMatchCal((fixturesMetaModel.getTotalTeam() + fixturesMetaModel.getTotalByes()), i) + "");
                }
            } else {
                // In pool mode, round 1 is the whole pool stage: each pool of n teams plays
                // n(n−1)/2 matches, and these are summed. For example, pools of 4 and 3 give 6 + 3
                // = 9. The running total is kept in the code string and parsed again on each pass.
                if (i == 1) {
                    nameCodeModel1.setCode("0");
                    for (Integer value : fixturesMetaModel.getTeamsPerPool().values()) {
                        nameCodeModel1.setCode((Integer.parseInt(nameCodeModel1.getCode()) + (value * (value - 1)) / 2) + "");
                    }
                } else {
                    // Knockout rounds after the pool stage start from pools × qualifiers plus
                    // byes, and i − 1 is passed because round 1 was the pool stage.
                    nameCodeModel1.setCode((CommonFunctions.recursiveMatchCal((fixturesMetaModel.getTotalPools() * fixturesMetaModel.getPoolQualifiers() + fixturesMetaModel.getTotalByes()), (i - 1))) + "");
                }
            }
            nameCodeModel.add(nameCodeModel1);
        }
        RecyclerView rv_rounds = findViewById(R.id.rv_rounds);
        // Round entries flow in rows that wrap and are centred.
        FlexboxLayoutManager roundsFlexLayoutManager = new FlexboxLayoutManager(this);
        roundsFlexLayoutManager.setFlexDirection(FlexDirection.ROW);
        roundsFlexLayoutManager.setFlexWrap(FlexWrap.WRAP);
        roundsFlexLayoutManager.setAlignItems(AlignItems.FLEX_START);
        roundsFlexLayoutManager.setJustifyContent(JustifyContent.CENTER);
        rv_rounds.setLayoutManager(roundsFlexLayoutManager);
        rv_rounds.setAdapter(new GenericAdapter(this, new ArrayList<Object>(nameCodeModel), R.layout.item_rounds, GenericRecyclerViewHolder.RoundCountViewHolder.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A match edited elsewhere (200/201) replaces the entry with the same id in the scheduling
        // adapter's list, and that list is regrouped by schedule. Only the first id match is
        // replaced, and a missing schedule time shows a toast but does not stop the update.
        if (requestCode == 200 && resultCode == 201) {
            Challenge1to1Model mch = (Challenge1to1Model) data.getSerializableExtra("matchSchedule");
            Date d = mch.getScheduleTime();
            if (d == null)
                Toast.makeText(this, "Null", Toast.LENGTH_SHORT).show();
            for (int i = 0; i < tournamentSchedulingAdapter.chlngTeamsModels.size(); i++) {
                if (tournamentSchedulingAdapter.chlngTeamsModels.get(i).get_id().equals(mch.get_id())) {
                    tournamentSchedulingAdapter.chlngTeamsModels.set(i, mch);
                    tournamentSchedulingAdapter.groupMatchBySchedule(tournamentSchedulingAdapter.chlngTeamsModels);
                    break;
                }
            }
        } else if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            // After the pool or bracket screen returns OK, the tournament is fetched again so that
            // the pools, counts and button label are rebuilt from the server.
            getTournamentInfo(tournamentModel.get_id());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle after super discards everything super saved, so a recreated activity
        // starts fresh and reloads by the intent id.
        outState.clear();
    }
}
