/*
 * Shows the teams of one tournament by fetching that tournament again by id from the REST API,
 * using the bearer token from the SP_GAMEON preferences. The argument model supplies only the id
 * and is passed on to the adapter, while the team list and sport format come from the fresh
 * response. Each load builds a new list with a leading null header row, wraps its adapter for
 * MaterialViewPager and installs it; swipe refresh repeats the same load.
 */
package com.telverio.sportelos.gameon.fragment.tab;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.TournamentTeamsAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentTeamModel;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.github.florent37.materialviewpager.MaterialViewPagerHelper;
import com.github.florent37.materialviewpager.adapter.RecyclerViewMaterialAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TournamentTeamsFragment extends Fragment {

    public TournamentModel tournamentModels;
    /**
     * Public and replaced by each successful load, together with mAdapter, which wraps it.
     */
    public TournamentTeamsAdapter tournamentTeamsAdapter;
    RecyclerView rv_match_info;
    SwipeRefreshLayout swipe_refresh_layout;
    public RecyclerView.Adapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_fragment_match_info, container, false);
        tournamentModels = (TournamentModel) getArguments().getSerializable("tournamentTeam");
        rv_match_info = v.findViewById(R.id.rv_match_info);

        // The load starts before the refresh layout is looked up; the response arrives
        // asynchronously, and the callbacks null-check that layout anyway.
        showTournamentTeams(tournamentModels);

        swipe_refresh_layout = v.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                showTournamentTeams(tournamentModels);
            }
        });

        return v;
    }

    public void showTournamentTeams(TournamentModel model) {
        if (getActivity() != null) {

            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
            String auth = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
            String userId = sharedPreferences.getString("USER_ID", "");

            // Always queries by the id of the argument model, so every refresh reloads the same
            // tournament; the third argument is sent empty.
            Call<ResponseData<Object>> call = RestApi.tournamentApi.getTournamentById(auth, model.get_id(), "");
            call.enqueue(new Callback<ResponseData<Object>>() {

                @Override
                public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {

                    // Nothing is rebuilt when the body or its data is missing, so the previous
                    // adapter stays in place.
                    if (response.body() != null && response.body().getData() != null) {
                        String challenge = JsonUtil.objectToJson(response.body().getData());
                        Log.d("TournamentTeams", response.message());
                        List<TournamentTeamModel> tournamentTeamList = new ArrayList<>();

                        TournamentModel tournamentModel = JsonUtil.jsonToObject(challenge, TournamentModel.class);
                        // The leading null entry is the adapter's header row.
                        tournamentTeamList.add(null);
                        // Example: a tournament with 4 teams yields 5 rows, the header first and
                        // then the teams in response order.
                        tournamentTeamList.addAll(tournamentModel.getTeamList());
                        // Mixes sources: the sport format comes from the fetched tournament, and
                        // the original argument model is the last parameter.
                        tournamentTeamsAdapter = new TournamentTeamsAdapter(tournamentTeamList, getActivity(), tournamentModel.getSportFormat(), model);
                        mAdapter = new RecyclerViewMaterialAdapter(tournamentTeamsAdapter);
                        rv_match_info.setAdapter(mAdapter);
                        rv_match_info.setLayoutManager(new LinearLayoutManager(getActivity()));

                    }
                    // Stops the swipe spinner whether or not data came back; the initial load
                    // never starts it.
                    if (swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing()) {
                        swipe_refresh_layout.setRefreshing(false);

                    }
                }

                @Override
                public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                    Log.e("TournamentTeams", String.valueOf(t.getMessage()));
                    if (swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing()) {
                        swipe_refresh_layout.setRefreshing(false);

                    }

                }

            });

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Unlike the schedule tab, this scrolls to the top every time the tab is shown, not only
        // when the list cannot scroll.
        if (isVisibleToUser && getActivity() != null && rv_match_info != null) {
            rv_match_info.smoothScrollToPosition(0);
            MaterialViewPagerHelper.getAnimator(getActivity()).onMaterialScrolled(null, 0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MaterialViewPagerHelper.registerRecyclerView(getActivity(), rv_match_info);
    }

}
