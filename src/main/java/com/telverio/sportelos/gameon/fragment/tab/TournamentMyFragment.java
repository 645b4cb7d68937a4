/*
 * Shows the signed-in user's tournaments as a paged list that grows as the user scrolls. The first
 * page is requested from onCreateView; scrolling near the end, pull-to-refresh and a resume with
 * the host's update flag set all request more through getMyTournaments. fetchedCount is shared
 * across these paths as the server offset. It is reset to zero before each reload from the top.
 * gameAdapter.isLoading is set before every request and stops the scroll listener from starting
 * another one. pageCall holds the newest request so that replies to older ones are ignored.
 */
package com.telverio.sportelos.gameon.fragment.tab;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.AfxBaseActivity;
import com.telverio.sportelos.gameon.adapter.TournamentAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.interfaces.OnLoadMoreListener;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.model.tournament.MultipleTournamentModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import com.github.florent37.materialviewpager.MaterialViewPagerAnimator;
import com.github.florent37.materialviewpager.MaterialViewPagerHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TournamentMyFragment extends Fragment {

	/**
	 * Holds the rows; refresh and onResume swap in a new empty tournamentModels list instead of
	 * clearing the old one.
	 */
	TournamentAdapter gameAdapter;
	/** The page request made last; a reply to one made before a refresh is dropped. */
	private Call<ResponseData<Object>> pageCall;
	/**
	 * Read from preferences again on every request; its id is sent, or null when parsing yields no
	 * model.
	 */
	private DomainModel dmSelected;
	RecyclerView rv_recyclerView;
	private TextView tv_empty_msg;
	private LinearLayout ll_msg;
	/**
	 * With a threshold of 1, 10 items and the last visible index at 9, the check 10 <= 9 + 1
	 * passes and the next page is requested.
	 */
	private int visibleThreshold = 1;
	private int lastVisibleItem, totalItemCount;
	/**
	 * Grows by each page's raw size and is zeroed in initView, on refresh and on an onResume
	 * reload.
	 */
	private int fetchedCount;
	SwipeRefreshLayout swipe_refresh_layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_fragment_tournament, container, false);
		// Hidden again by the first reply that is not part of a pull-to-refresh.
		Utils.showHideProgressbar(getContext(), view, true);

		rv_recyclerView = (RecyclerView) view.findViewById(R.id.rv_recyclerView);
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);

		swipe_refresh_layout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);


		ll_msg = (LinearLayout) view.findViewById(R.id.ll_msg);
		ImageView iv_empty_img = view.findViewById(R.id.iv_empty_img);
		tv_empty_msg = view.findViewById(R.id.tv_empty_msg);

		// Must run before getMyTournaments, which adds to gameAdapter's list straight away.
		initView();

		getMyTournaments();

		swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Dropping the old rows and the fetched count resets the page offset to zero for
				// the reload that follows.
				gameAdapter.tournamentModels =new ArrayList<>();
				gameAdapter.notifyDataSetChanged();
				fetchedCount = 0;
				getMyTournaments();
			}
		});
		return view;
	}

	private void initView() {
		// getMyTournaments adds to gameAdapter.tournamentModels right after this, so that list
		// must already exist once the adapter is built.
		gameAdapter = new TournamentAdapter(null, getActivity());
		fetchedCount = 0;
		rv_recyclerView.setAdapter(gameAdapter);
		rv_recyclerView.smoothScrollToPosition(33);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		rv_recyclerView.setLayoutManager(layoutManager);
		DividerItemDecoration hDivider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
		hDivider.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_divider));
		rv_recyclerView.addItemDecoration(hDivider);
		// Runs after setLayoutManager, because pagination only adds the scroll listener when a
		// layout manager is present.
		pagination();
	}

	private void pagination() {
		LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv_recyclerView.getLayoutManager();
		if (linearLayoutManager != null) {
			rv_recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
					totalItemCount = linearLayoutManager.getItemCount();
					lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
					// Only downward scrolls count, and isLoading keeps one request at a time while
					// the user keeps scrolling.
					if (dy > 0 && !gameAdapter.isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
						// Set before the listener fires, so scroll events that arrive while the
						// request is running do not start a second one.
						gameAdapter.isLoading = true;
						if (gameAdapter.mOnLoadMoreListener != null) {
							gameAdapter.mOnLoadMoreListener.onLoadMore();
						}
					}
				}
			});
		}


		gameAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				getMyTournaments();
			}
		});
	}

	/**
	 * Loads the next page and appends it below the rows already in the adapter. The page offset is
	 * the number of tournaments the server has returned, drafts left out included.
	 */
	private void getMyTournaments() {
		// Stays 0 only when there is no adapter. Otherwise the page starts at the running
		// fetchedCount.
		int offset = 0;
		//Attribute value to block server hit
		gameAdapter.isLoading = true;
		if (gameAdapter != null) {
			offset = fetchedCount;
			// null entry acts as the loading row
			gameAdapter.tournamentModels.add(null);
			gameAdapter.notifyItemInserted(gameAdapter.tournamentModels.size() - 1);
		}

		if (getActivity() != null) {
			SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
			final String apiToken = "BEARER " + sharedPreferences.getString("USER_AUTH", "");

			dmSelected = (DomainModel) JsonUtil.jsonToObject(sharedPreferences.getString("USER_SELECTED_DOMAIN", "{}"), DomainModel.class);

			// Pages are 10 tournaments long, and the user id is sent in two of the parameters.
			pageCall = RestApi.tournamentApi.getMineOrPartOfTournamentAccepted(apiToken, sharedPreferences.getString("USER_ID", "")
					, offset, 10, sharedPreferences.getString("USER_ID", ""), dmSelected != null ? dmSelected.get_id() : null, "grouped");
			pageCall.enqueue(new Callback<ResponseData<Object>>() {
				@Override
				public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
					// A reply to a page asked for before the list was refreshed is dropped.
					if (call != pageCall) {
						return;
					}
					// Runs on every current reply, success or failure, before any parsing.
					gameAdapter.setLoaded();
					if (response.body() != null) {
						if (response.body().getData() != null) {
							String tournamentModelString = JsonUtil.objectToJson(response.body().getData());
							Log.d("MBL data: ", tournamentModelString);
							List<MultipleTournamentModel> multipleTournamentModels = (List<MultipleTournamentModel>) JsonUtil.jsonArrayToListObject(tournamentModelString, MultipleTournamentModel.class);
							// Counted before filtering. A page of 10 holding 2 drafts the user
							// does not administer adds 8 rows but moves the offset by 10.
							fetchedCount += multipleTournamentModels.size();
							// contains compares with MemberModel.equals, so a match depends on how
							// that method treats a model holding only this id.
							MemberModel memberModel = new MemberModel();
							memberModel.set_id(sharedPreferences.getString("USER_ID", ""));

							for (MultipleTournamentModel tournamentModel : multipleTournamentModels) {
								// Drafts are shown only to users in their admin list. Tournaments
								// in any other status are always added.
								if (tournamentModel.getStatus().toUpperCase().equalsIgnoreCase("DRAFT")) {
									if (tournamentModel.getAdminList() != null && tournamentModel.getAdminList().size() > 0
											&& tournamentModel.getAdminList().contains(memberModel)) {
										gameAdapter.tournamentModels.add(tournamentModel);
									}
								} else {
									gameAdapter.tournamentModels.add(tournamentModel);
								}
							}
						}
						// Visibility is switched only when at least one row exists. The loading
						// placeholder was removed above.
						if (gameAdapter.tournamentModels != null && gameAdapter.tournamentModels.size() > 0) {
							ll_msg.setVisibility(View.GONE);
							rv_recyclerView.setVisibility(View.VISIBLE);
							gameAdapter.notifyDataSetChanged();
						}
					}

					// Also reached when the body is null, so an empty list shows the message
					// whether or not the reply parsed.
					if (gameAdapter.tournamentModels == null || gameAdapter.tournamentModels.size() == 0) {
						ll_msg.setVisibility(View.VISIBLE);
						tv_empty_msg.setText("No Tournament");
						rv_recyclerView.setVisibility(View.GONE);
					}
					Log.d("MBL : ", "response.message: " + response.message());
					// Ends whichever indicator the request started with: the refresh spinner after
					// a pull, otherwise the progress bar.
					if (swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing()) {
						swipe_refresh_layout.setRefreshing(false);
					}else {
						Utils.showHideProgressbar(getContext(), getView(), false);
					}
				}

				@Override
				public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
					// Failures of superseded requests are ignored for the same reason as their
					// replies.
					if (call != pageCall) {
						return;
					}
					Log.e("MBL : ", "onFailure: " + t.getMessage());
					gameAdapter.setLoaded();
					if (swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing()) {
						swipe_refresh_layout.setRefreshing(false);
					}else {
						Utils.showHideProgressbar(getContext(), getView(), false);
					}
				}
			});
		}

	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// When the tab becomes visible and the list cannot scroll according to Utils, it is moved
		// back to the top.
		if (isVisibleToUser) {
			if (rv_recyclerView != null && !Utils.isRecyclerScrollable(rv_recyclerView)) {
				rv_recyclerView.smoothScrollToPosition(0);
			}

		}
	}

	@Override
	public void onViewCreated(View view,
							  Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void onResume() {
		// The cast assumes the host activity is an AfxBaseActivity. When an update is flagged,
		// this reloads from the first page unless a load is already in flight, and resets the
		// header animation to offset 0.
		if(((AfxBaseActivity) getActivity()).g_updateRequired){
			// A reload is skipped while a page is already loading. The header reset below still
			// runs.
			if (!gameAdapter.isLoading) {
				gameAdapter.tournamentModels = new ArrayList<>();
				gameAdapter.notifyDataSetChanged();
				fetchedCount = 0;
				getMyTournaments();
			}
			MaterialViewPagerAnimator animator = MaterialViewPagerHelper.getAnimator(getActivity());
			animator.onMaterialScrolled(null, 0);
		}
		// Called after the reload check, so the reload request is queued before the base class
		// resumes.
		super.onResume();
	}
}
