/*
 * Shows a tournament's match schedule in a swipe-to-refresh list, loading matches from the REST
 * tournament API with a bearer token and user id read from the SP_GAMEON preferences.
 * getAllChallenge is the single loading path: it runs once when the view is built, again on each
 * swipe refresh, and again whenever an ACTION_MATCH_UPDATED broadcast arrives. Its callback keeps
 * only matches that have a schedule time, puts a null row first for tournament admins, and
 * installs a fresh adapter wrapped for MaterialViewPager. The broadcast receiver is registered on
 * the host activity in onCreateView and released in the destroy callbacks.
 */
package com.telverio.sportelos.gameon.fragment.tab;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.telverio.sportelos.gameon.adapter.TournamentScheduleAdapter;
import com.telverio.sportelos.gameon.custom.MblBroadcastReceiver;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.interfaces.MblBroadCastInterface;
import com.telverio.sportelos.gameon.model.ClockModel;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.model.match.MatchOverviewModel;
import com.telverio.sportelos.gameon.model.match.ScoreBoardModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import com.github.florent37.materialviewpager.MaterialViewPagerHelper;
import com.github.florent37.materialviewpager.adapter.RecyclerViewMaterialAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TournamentScheduleFragment extends Fragment {

    /**
     * Holds the last parsed response, including matches without a schedule time; only the filtered
     * copy built in getAllChallenge reaches the adapter.
     */
    public List<MatchOverviewModel> challengeModels;
    /**
     * Tournament passed in through the fragment arguments; its id selects the matches to fetch,
     * and its admin list decides whether the leading null row is added.
     */
    public TournamentModel tournamentModels;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private SwipeRefreshLayout swipe_refresh_layout;
    /**
     * Bearer header rebuilt from preferences on every load, so a token saved since the last load
     * is used by the next refresh.
     */
    private String auth;
    private LinearLayout ll_msg;
    private MblBroadcastReceiver receiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_fragment_fixtures, container, false);
        // The argument must be present under this key, because getAllChallenge dereferences this
        // model without a null check.
        tournamentModels = (TournamentModel) getArguments().getSerializable("tournamentTeamSchedule");

        // The progress indicator stays up until the first request finishes, since both callbacks
        // hide it.
        Utils.showHideProgressbar(getContext(), rootView, true);

        mRecyclerView = rootView.findViewById(R.id.fixtures_recyclerView);
        ll_msg = rootView.findViewById(R.id.ll_msg);
        ImageView iv_empty_img = rootView.findViewById(R.id.iv_empty_img);
        TextView tv_empty_msg = rootView.findViewById(R.id.tv_empty_msg);
        swipe_refresh_layout = rootView.findViewById(R.id.swipe_refresh_layout);
        List<Object> challengeModels = new ArrayList<>();


        DividerItemDecoration itemDecorator = new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_divider));
        mRecyclerView.addItemDecoration(itemDecorator);

        // Initial load; swipe refresh and the match-updated broadcast call the same method, so
        // each reload rebuilds the whole list.
        getAllChallenge();

        // Setup refresh listener which triggers new data loading
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAllChallenge();
            }
        });

        // Register receiver to reload the schedule when a match is updated.
        IntentFilter mIntentFilter = new IntentFilter();
        // Only broadcasts sent with this exact action reach the receiver, and of its callbacks
        // only matchUpdated does anything here.
        mIntentFilter.addAction("ACTION_MATCH_UPDATED");
        mIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        receiver = new MblBroadcastReceiver(new MblBroadCastInterface() {
            @Override
            public void matchUpdated(Intent intent) {
                getAllChallenge();
            }

            @Override
            public void clockUpdated(ClockModel clockModel) {

            }

            @Override
            public void scoreBoardUpdated(ScoreBoardModel scoreBoardModel) {

            }

            @Override
            public void tournamentUpdated(TournamentModel tournamentModel) {

            }

            @Override
            public void skScoreUpdated(Object score) {

            }

            @Override
            public void skUndoSuccess(boolean isError) {

            }

            @Override
            public void domainChanged(DomainModel domainModel) {

            }
        });
        // Registered on the activity, not the fragment, so it must be unregistered in onDestroyView
        // to avoid a leaked receiver.
        getActivity().registerReceiver(receiver, mIntentFilter);


        return rootView;
    }

    public void getAllChallenge() {
        // Skipped when the fragment is detached, for example when a late broadcast or refresh
        // arrives, since the preferences come from the activity.
        if (getActivity() != null) {

            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
            auth = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
            String userId = sharedPreferences.getString("USER_ID", "");

            // The third argument is the current user id; an empty string is sent when none is
            // stored.
            Call<ResponseData<Object>> call = RestApi.tournamentApi.getTournamentMatches(auth, tournamentModels.get_id(), sharedPreferences.getString("USER_ID", ""));

            // Retrofit on Android delivers these callbacks on the main thread, which is why they
            // can touch views directly.
            call.enqueue(new Callback<ResponseData<Object>>() {

                @Override
                public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {

                    Log.d("MBL : ", response.message());

                    if (response != null && response.body() != null) {
                        String challenge = JsonUtil.objectToJson(response.body().getData());
                        // Round-trips the untyped data through JSON to get MatchOverviewModel
                        // objects; a null result leaves the filtered list empty.
                        challengeModels = JsonUtil.jsonArrayToListObject(challenge, MatchOverviewModel.class);
                        List<MatchOverviewModel> matchOverviewModelList = new ArrayList<>();

                        if (challengeModels != null) {
                            // Drops matches with no schedule time. Example: 5 matches where 2 lack
                            // a time give 3 rows.
                            for (MatchOverviewModel model : challengeModels) {
                                if (model.getScheduleTime() != null) {
                                    matchOverviewModelList.add(model);
                                }
                            }
                        }

                        if (matchOverviewModelList.size() >= 0) {
                            // A MemberModel with only the current user id set is the probe for the
                            // admin list, so the lookup depends on how MemberModel defines
                            // equality.
                            MemberModel memberModel = new MemberModel();
                            memberModel.set_id(sharedPreferences.getString("USER_ID", ""));
                            if (tournamentModels.getAdminList() != null && tournamentModels.getAdminList().contains(memberModel)) {
                                // Admins get a null entry at position 0, which the adapter
                                // receives as its first row. Example: an admin with 3 scheduled
                                // matches gets 4 rows; a non-admin with none gets 0 and takes the
                                // else branch below.
                                matchOverviewModelList.add(0, null);
                            }
                        }


                        if (matchOverviewModelList.size() > 0) {
                            TournamentScheduleAdapter tournamentScheduleAdapter = new TournamentScheduleAdapter(getActivity(), matchOverviewModelList, tournamentModels);
                            // The schedule adapter is wrapped in the MaterialViewPager adapter so
                            // the list works with the pager's scrolling header.
                            mAdapter = new RecyclerViewMaterialAdapter(tournamentScheduleAdapter);
                            mRecyclerView.setAdapter(mAdapter);
                            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                        } else {
                            // With no rows, the previous adapter, if any, is kept and only
                            // notified; its data is not replaced by the empty result.
                            if (mAdapter != null)
                                mAdapter.notifyDataSetChanged();
                        }
                        // Runs for any non-null body, so the list is shown and the message panel
                        // hidden even when no rows were built.
                        mRecyclerView.setVisibility(View.VISIBLE);
                        ll_msg.setVisibility(View.GONE);

                    }

                    // Ends the spinner only if a swipe started this load; the first load and
                    // broadcast-triggered loads leave it alone.
                    if (swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing()) {
                        swipe_refresh_layout.setRefreshing(false);
                    }
                    Utils.showHideProgressbar(getContext(), getView(), false);
                }

                @Override
                public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                    Log.e("MBL : ", "onFailure: " + t.getMessage());

                    if (swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing()) {
                        swipe_refresh_layout.setRefreshing(false);
                    }

                    Utils.showHideProgressbar(getContext(), getView(), false);
                }

            });

        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the tab becomes visible and the list is too short to scroll, the list moves to the
        // top and the pager header animator is reset to offset 0.
        if (isVisibleToUser && mRecyclerView != null && !Utils.isRecyclerScrollable(mRecyclerView)) {
            mRecyclerView.smoothScrollToPosition(0);
            MaterialViewPagerHelper.getAnimator(getActivity()).onMaterialScrolled(null, 0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Links the list's scrolling to the MaterialViewPager header; this runs after
        // onCreateView, so mRecyclerView is already set.
        MaterialViewPagerHelper.registerRecyclerView(getActivity(), mRecyclerView);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registerReceiver call in onCreateView, so the receiver does not outlive
        // the view.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            // Clearing the field keeps onDestroy from unregistering the same receiver a second
            // time, which Android rejects with an IllegalArgumentException.
            receiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Any receiver still registered is released here.
        if (receiver != null)
            getActivity().unregisterReceiver(receiver);
    }
}
