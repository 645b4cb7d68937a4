package com.telverio.sportelos.gameon.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.PoolCreateAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentTeamModel;
import com.telverio.sportelos.gameon.util.CommonFunctions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Puts the tournament's accepted teams into pools A, B, ... ("poolCount" of them, sized as the
 * fixture figures spread the teams: the first pools get the remainder) in enrolment order.
 * Shuffle draws them again at random; tapping a team moves it to the next pool. Save stores the
 * pools with the pool and qualifier counts ("noOfQualifiers") and returns RESULT_OK.
 */
public class PoolActivity extends AppCompatActivity implements PoolCreateAdapter.OnTeamClickListener {

    private TournamentModel tournamentModel;
    private int poolCount, noOfQualifiers;
    private List<TournamentTeamModel> teams;
    private final Map<String, ArrayList> pools = new TreeMap<>();
    private RecyclerView rv_pools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pool);
        tournamentModel = (TournamentModel) getIntent().getSerializableExtra("tournamentModel");
        poolCount = Integer.parseInt(getIntent().getStringExtra("poolCount"));
        noOfQualifiers = Integer.parseInt(getIntent().getStringExtra("noOfQualifiers"));
        setTitle("Pools / Groups");
        ((TextView) findViewById(R.id.tv_pool_info)).setText(poolCount + " Pools, " + noOfQualifiers + " qualify from each");
        rv_pools = findViewById(R.id.rv_pools);
        rv_pools.setLayoutManager(new LinearLayoutManager(this));
        teams = CommonFunctions.getAdminAcceptedTeamList(tournamentModel.getTeamList());
        draw(teams);

        Button btn_shuffle = findViewById(R.id.btn_shuffle);
        btn_shuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<TournamentTeamModel> shuffled = new ArrayList<>(teams);
                Collections.shuffle(shuffled);
                draw(shuffled);
            }
        });
        Button btn_done = findViewById(R.id.btn_done);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /** Fills the pools in order, each with as many teams as the fixture figures give it. */
    private void draw(List<TournamentTeamModel> order) {
        pools.clear();
        Map<String, Integer> sizes = CommonFunctions.fixtureCalculation("ROUND_ROBIN", order.size(), poolCount, noOfQualifiers).getTeamsPerPool();
        int next = 0;
        for (Map.Entry<String, Integer> size : sizes.entrySet()) {
            ArrayList<TournamentTeamModel> pool = new ArrayList<>(order.subList(next, next + size.getValue()));
            next += size.getValue();
            pools.put(size.getKey(), pool);
        }
        rv_pools.setAdapter(new PoolCreateAdapter(pools, this, this));
    }

    @Override
    public void onTeamClick(String pool, TournamentTeamModel team) {
        List<String> names = new ArrayList<>(pools.keySet());
        String to = names.get((names.indexOf(pool) + 1) % names.size());
        pools.get(pool).remove(team);
        pools.get(to).add(team);
        rv_pools.getAdapter().notifyDataSetChanged();
    }

    private void save() {
        HashMap<String, Object> poolIds = new HashMap<>();
        for (Map.Entry<String, ArrayList> pool : pools.entrySet()) {
            if (pool.getValue().size() < 2 || pool.getValue().size() < noOfQualifiers) {
                Toast.makeText(this, "Pool " + pool.getKey() + " needs more teams", Toast.LENGTH_SHORT).show();
                return;
            }
            List<String> ids = new ArrayList<>();
            for (Object team : pool.getValue()) {
                ids.add(((TournamentTeamModel) team).getTeamId().get_id());
            }
            poolIds.put(pool.getKey(), ids);
        }
        HashMap<String, Object> body = new HashMap<>();
        body.put("pools", poolIds);
        body.put("totalPoolCount", poolCount);
        body.put("poolQualifiersCount", noOfQualifiers);
        String auth = "BEARER " + getSharedPreferences("SP_GAMEON", MODE_PRIVATE).getString("USER_AUTH", "");
        RestApi.tournamentApi.addRemoveTournamentTeam(auth, body, tournamentModel.get_id()).enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(PoolActivity.this, response.body() != null ? response.body().getMessage() : "Unable to save pools", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
            }
        });
    }
}
