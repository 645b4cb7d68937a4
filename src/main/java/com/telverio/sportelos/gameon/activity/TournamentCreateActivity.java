package com.telverio.sportelos.gameon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.SportSingleSelectionAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseListData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentCategoryModel;
import com.telverio.sportelos.gameon.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tourguide.tourguide.ChainTourGuide;

/**
 * First screen of a new tournament: its name and kind. A tournament of selected teams or an open
 * one needs a sport (the grid, whose taps scroll this screen down) and goes on to its stepper; a
 * multiple tournament needs sports and categories (both picked on TournamentCategoryActivity) and
 * goes on to MultipleTournamentCreateStepperActivity. The club selected on the home screen goes
 * along as "domainId". Opened from a master's page, the master and "isMasterTour" go along too.
 */
public class TournamentCreateActivity extends AfxBaseActivity {

    private static final int SELECT_SPORTS = 11;
    private static final int SELECT_CATEGORIES = 12;

    /** The guided tour, if one runs; the sport grid ends it once a sport is picked. */
    public ChainTourGuide mTourGuideHandler;
    private EditText et_tournament_name;
    private RadioButton rb_selected_teams, rb_open, rb_multiple;
    private RecyclerView game_recyclerView;
    private LinearLayout ll_multiple;
    private TextView tv_selected_sports, tv_selected_categories;
    private SportSingleSelectionAdapter sportSingleSelectionAdapter;
    private ArrayList<SportModel> selectedSportModelList;
    private ArrayList<TournamentCategoryModel> tournamentCategoryModelList;
    private DomainModel dmSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tournament_create);
        setTitle("Create Tournament");
        et_tournament_name = findViewById(R.id.et_tournament_name);
        rb_selected_teams = findViewById(R.id.rb_selected_teams);
        rb_open = findViewById(R.id.rb_open);
        rb_multiple = findViewById(R.id.rb_multiple);
        game_recyclerView = findViewById(R.id.game_recyclerView);
        ll_multiple = findViewById(R.id.ll_multiple);
        tv_selected_sports = findViewById(R.id.tv_selected_sports);
        tv_selected_categories = findViewById(R.id.tv_selected_categories);
        dmSelected = (DomainModel) JsonUtil.jsonToObject(getSharedPreferences("SP_GAMEON", MODE_PRIVATE).getString("USER_SELECTED_DOMAIN", "{}"), DomainModel.class);

        rb_selected_teams.setChecked(true);
        // A tournament added to a master (isMasterTour, the master in "tournamentModel") is a single one.
        if (getIntent().getBooleanExtra("isMasterTour", false)) {
            rb_multiple.setVisibility(View.GONE);
        }
        View.OnClickListener kind = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean multiple = rb_multiple.isChecked();
                ll_multiple.setVisibility(multiple ? View.VISIBLE : View.GONE);
                game_recyclerView.setVisibility(multiple ? View.GONE : View.VISIBLE);
            }
        };
        rb_selected_teams.setOnClickListener(kind);
        rb_open.setOnClickListener(kind);
        rb_multiple.setOnClickListener(kind);

        findViewById(R.id.ll_select_sports).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TournamentCreateActivity.this, TournamentCategoryActivity.class);
                intent.putExtra("title", "Select Sports");
                if (selectedSportModelList != null) {
                    intent.putExtra("selectedSportModelList", selectedSportModelList);
                }
                startActivityForResult(intent, SELECT_SPORTS);
            }
        });
        findViewById(R.id.ll_select_categories).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TournamentCreateActivity.this, TournamentCategoryActivity.class);
                intent.putExtra("title", "Select Categories");
                if (tournamentCategoryModelList != null) {
                    intent.putExtra("tournamentCategoryModelList", tournamentCategoryModelList);
                }
                startActivityForResult(intent, SELECT_CATEGORIES);
            }
        });
        Button btn_done = findViewById(R.id.btn_done);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        getSports();
    }

    private void getSports() {
        RestApi.sportApi.getSport().enqueue(new Callback<ResponseListData<SportModel>>() {
            @Override
            public void onResponse(Call<ResponseListData<SportModel>> call, Response<ResponseListData<SportModel>> response) {
                if (response.body() != null && response.body().getData() != null) {
                    sportSingleSelectionAdapter = new SportSingleSelectionAdapter(response.body().getData(), TournamentCreateActivity.this);
                    game_recyclerView.setAdapter(sportSingleSelectionAdapter);
                    game_recyclerView.setLayoutManager(new GridLayoutManager(TournamentCreateActivity.this, 4));
                }
            }

            @Override
            public void onFailure(Call<ResponseListData<SportModel>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
            }
        });
    }

    private void next() {
        String name = et_tournament_name.getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(this, "Give tournament name", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent;
        if (rb_multiple.isChecked()) {
            if (selectedSportModelList == null || selectedSportModelList.isEmpty()) {
                Toast.makeText(this, "Please select a sport", Toast.LENGTH_SHORT).show();
                return;
            }
            if (tournamentCategoryModelList == null || tournamentCategoryModelList.isEmpty()) {
                Toast.makeText(this, "Please select a categories", Toast.LENGTH_SHORT).show();
                return;
            }
            intent = new Intent(this, MultipleTournamentCreateStepperActivity.class);
            intent.putExtra("selectedSportModelList", selectedSportModelList);
            intent.putExtra("tournamentCategoryModelList", tournamentCategoryModelList);
            intent.putExtra("isMultiSelect", true);
        } else {
            SportModel sportModel = sportSingleSelectionAdapter != null ? sportSingleSelectionAdapter.getSelectedSport() : null;
            if (sportModel == null) {
                Toast.makeText(this, "Please select a sport to proceed", Toast.LENGTH_SHORT).show();
                return;
            }
            intent = new Intent(this, rb_open.isChecked() ? TournamentOpenStepperCreateActivity.class : TournamentCreateStepperActivity.class);
            intent.putExtra("sport", sportModel);
            intent.putExtra("openTournament", rb_open.isChecked());
            if (getIntent().getBooleanExtra("isMasterTour", false)) {
                intent.putExtra("isMasterTour", true);
                intent.putExtra("tournamentModel", getIntent().getSerializableExtra("tournamentModel"));
                // The master's page reloads once the stepper ends.
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            }
        }
        intent.putExtra("name", name);
        if (dmSelected != null && dmSelected.get_id() != null) {
            intent.putExtra("domainId", dmSelected.get_id());
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == SELECT_SPORTS) {
            selectedSportModelList = new ArrayList<>((List<SportModel>) data.getSerializableExtra("SPORT"));
            List<String> names = new ArrayList<>();
            for (SportModel sportModel : selectedSportModelList) {
                names.add(sportModel.getName());
            }
            tv_selected_sports.setText(android.text.TextUtils.join(", ", names));
        } else if (requestCode == SELECT_CATEGORIES) {
            tournamentCategoryModelList = new ArrayList<>((List<TournamentCategoryModel>) data.getSerializableExtra("Category"));
            tv_selected_categories.setText(tournamentCategoryModelList.size() + " Categories");
        }
    }
}
