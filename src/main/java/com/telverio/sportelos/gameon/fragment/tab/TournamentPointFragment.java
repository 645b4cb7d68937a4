/*
 * Shows the point table for one tournament passed in under the "tournamentPoint" argument.
 * getPoint fetches the full tournament by its id, both on creation and on pull-to-refresh. The
 * reply's accepted teams are either grouped by pool into a sorted map or kept as one flat list.
 * The pooled table is used whenever at least one pool holds a team. The list is registered with
 * MaterialViewPagerHelper so that its scrolling drives the shared header, and showing the tab
 * scrolls it back to the top.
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
import com.telverio.sportelos.gameon.adapter.TournamentPointTableAdapter;
import com.telverio.sportelos.gameon.adapter.TournamentPoolPointTableAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentTeamModel;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.github.florent37.materialviewpager.MaterialViewPagerAnimator;
import com.github.florent37.materialviewpager.MaterialViewPagerHelper;
import com.github.florent37.materialviewpager.adapter.RecyclerViewMaterialAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TournamentPointFragment extends Fragment {

	/**
	 * Replaced with a new wrapper on every successful reply rather than updated in place.
	 */
	RecyclerView.Adapter mAdapter;
	RecyclerView rv_match_info;
	TournamentPointTableAdapter tournamentPointTableAdapter;
	/**
	 * The first holds the tournament from the arguments and the second the latest copy fetched
	 * from the server.
	 */
	public TournamentModel tournamentModels,tournamentModels1;
	SwipeRefreshLayout swipe_refresh_layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_fragment_match_info, container, false);
		// Callers must put a serializable TournamentModel under this key, since its id is read
		// without a null check.
		tournamentModels = (TournamentModel) getArguments().getSerializable("tournamentPoint");

		rv_match_info = view.findViewById(R.id.rv_match_info);
		// Runs before swipe_refresh_layout is looked up, which is why both callbacks null-check
		// it.
		getPoint(tournamentModels);

		swipe_refresh_layout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
		swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getPoint(tournamentModels);
			}
		});

		return view;
	}


	private void getPoint(TournamentModel tournamentModels){
		if (getActivity() != null) {
			SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
			final String apiToken = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
			String userId = sharedPreferences.getString("USER_ID", "");
			RestApi.tournamentApi.getTournamentById(apiToken, tournamentModels.get_id(),"")
					.enqueue(new Callback<ResponseData<Object>>() {

						@Override
						public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
							if (response.body() != null && response.body().getData() != null) {

								String tournamentModelString = JsonUtil.objectToJson(response.body().getData());
								Log.d("TournamentTeams", response.message());

								List<TournamentTeamModel> teams = new ArrayList<>();
								tournamentModels1 = (TournamentModel) JsonUtil.jsonToObject(tournamentModelString, TournamentModel.class);
								// A leading null entry comes before the teams, so 3 accepted teams
								// give a flat list of size 4.
								teams.add(null);


								// group accepted teams by pool, stopping at the first accepted team without one
								Map<String, ArrayList> pooledTeam = new TreeMap<>();

								for (TournamentTeamModel tournamentTeamModel : tournamentModels1.getTeamList()) {
									// Non-accepted teams are skipped here, so the else branch
									// below is reached only by an accepted team with no pool. With
									// [X accepted in pool "P", Y accepted without a pool, Z
									// accepted in pool "Q"], only P is filled and Z is never
									// grouped.
									if (tournamentTeamModel.getAdminAction() == null || !tournamentTeamModel.getAdminAction().equalsIgnoreCase("ACCEPTED")) continue;
									if(tournamentTeamModel.getPool()!=null && tournamentTeamModel.getAdminAction()!=null
											&& tournamentTeamModel.getAdminAction().equalsIgnoreCase("ACCEPTED")) {
										if (pooledTeam.get(tournamentTeamModel.getPool()) == null) {
											pooledTeam.put(tournamentTeamModel.getPool(), new ArrayList<>());
										}
										pooledTeam.get(tournamentTeamModel.getPool()).add(tournamentTeamModel);
									}else{
										break;
									}
								}

								// Collects every accepted team whatever its pool, but this list is
								// shown only when no pool was found.
								for (TournamentTeamModel tournamentTeamModel : tournamentModels1.getTeamList()) {
									if(tournamentTeamModel.getAdminAction()!=null && tournamentTeamModel.getAdminAction().equalsIgnoreCase("ACCEPTED")) {
										teams.add(tournamentTeamModel);
									}
								}

								// Any pooled team selects the pool table. An empty map falls back
								// to the flat table.
								if (pooledTeam.size() > 0) {
									TournamentPoolPointTableAdapter tournamentPoolPointTableAdapter = new
											TournamentPoolPointTableAdapter(pooledTeam, getActivity());

									// Wrapped in the MaterialViewPager adapter that lists placed
									// under its header expect.
									mAdapter = new RecyclerViewMaterialAdapter(tournamentPoolPointTableAdapter);
									rv_match_info.setAdapter(mAdapter);
									rv_match_info.setLayoutManager(new LinearLayoutManager(getActivity()));
								} else {
									tournamentPointTableAdapter = new TournamentPointTableAdapter(teams, getActivity());
									mAdapter = new RecyclerViewMaterialAdapter(tournamentPointTableAdapter);
									rv_match_info.setAdapter(mAdapter);
									rv_match_info.setLayoutManager(new LinearLayoutManager(getActivity()));
								}


							}
							// Stops the spinner whether or not the reply carried data.
							if (swipe_refresh_layout != null&&swipe_refresh_layout.isRefreshing()) swipe_refresh_layout.setRefreshing(false);
						}

						@Override
						public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
							Log.e("TournamentTeams", "Failure:" + t.getMessage());
							if (swipe_refresh_layout != null&&swipe_refresh_layout.isRefreshing()) swipe_refresh_layout.setRefreshing(false);
						}
					});


		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			// Guarded because the hint can arrive before onCreateView has set the list, or while
			// the fragment is detached.
			if (getActivity() != null && rv_match_info!=null){
				rv_match_info.smoothScrollToPosition(0);
				MaterialViewPagerAnimator animator = MaterialViewPagerHelper.getAnimator(getActivity());
				// Moves the shared header back to its unscrolled position to match the list at the
				// top.
				animator.onMaterialScrolled(null, 0);
			}
		}
	}

	@Override
	public void onViewCreated(View view,
							  Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Lets this list's scrolling drive the MaterialViewPager header of the host activity.
		MaterialViewPagerHelper.registerRecyclerView(getActivity(), rv_match_info);
	}
}
