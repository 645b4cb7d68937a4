/*
 * Shows a paged list of matches, either the user's own when the "isUserMatches" argument is true
 * or the domain's schedule otherwise, ten per request. Scrolling near the end fires the adapter's
 * load-more listener, which calls one of the two fetch methods. Each fetch appends a null entry,
 * requests the next page, and on reply appends the matches it receives; schedule matches must also
 * have both teams. The user path takes its offset from the adapter's item count, and the schedule
 * path from scheduleOffset. Refresh and onResume clear the list and start again, and pageCall lets
 * only the newest request's callbacks act.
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
import com.telverio.sportelos.gameon.activity.parent.SuperMainBNVActivity;
import com.telverio.sportelos.gameon.adapter.FixturesAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseListData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.interfaces.OnLoadMoreListener;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.model.match.MatchOverviewModel;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class FixturesFragment extends Fragment {

    private RecyclerView mRecyclerView;

    private FixturesAdapter fixturesAdapter;
    /** The page request made last; a reply to one made before a refresh is dropped. */
    private Call<ResponseListData<MatchOverviewModel>> pageCall;
    private SwipeRefreshLayout swipe_refresh_layout;

    /**
     * A load starts when the last visible position plus this value reaches the item count.
     */
    private int visibleThreshold = 1;
    /**
     * Refreshed from the layout manager on each scroll event.
     */
    private int lastVisibleItem, totalItemCount;

    /**
     * Read once in onCreateView and reused by both fetch paths.
     */
    private String userId;
    /**
     * Stays false when the fragment has no arguments, which selects the schedule path.
     */
    private boolean isUserMatches;

    private LinearLayout ll_msg;
    private TextView tv_empty_msg;
    private DomainModel dmSelected;
    /**
     * Counts schedule entries received so far, including those dropped for lacking a team, so each
     * request starts after them. A page of 10 where 2 lack a team adds 8 rows but moves the offset
     * to 10.
     */
    private int scheduleOffset;


    public FixturesFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View fixturesFragmentLayout = inflater.inflate(R.layout.tab_fragment_fixtures, container, false);


        // The argument fixes for the fragment's lifetime which of the two sources is used.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isUserMatches = bundle.getBoolean("isUserMatches");
        }

        // No request is made here; the first page comes from onResume, whose reply hides this
        // progress bar.
        Utils.showHideProgressbar(getContext(), fixturesFragmentLayout, true);

        mRecyclerView = (RecyclerView) fixturesFragmentLayout.findViewById(R.id.fixtures_recyclerView);
        ll_msg = fixturesFragmentLayout.findViewById(R.id.ll_msg);
        ImageView ivEmpty = fixturesFragmentLayout.findViewById(R.id.iv_empty_img);
        tv_empty_msg = fixturesFragmentLayout.findViewById(R.id.tv_empty_msg);
        swipe_refresh_layout = (SwipeRefreshLayout) fixturesFragmentLayout.findViewById(R.id.swipe_refresh_layout);

        // initView must run first, because the refresh listener below and onResume both use the
        // adapter it creates.
        initView();

        SharedPreferences a_sharedPreference = getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        userId = a_sharedPreference.getString("USER_ID", "");
        dmSelected = (DomainModel) JsonUtil.jsonToObject(a_sharedPreference.getString("USER_SELECTED_DOMAIN", "{}"), DomainModel.class);

        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The user path needs no offset reset, since its offset is read from the adapter
                // count and this cleared list brings that back to the start.
                if (isUserMatches) {
                    // Refresh items
                    fixturesAdapter.chlngTeamsModels = new ArrayList<>();
                    fixturesAdapter.notifyDataSetChanged();
                    getAllChallengesByUserId();
                } else {
                    // Refresh items
                    fixturesAdapter.chlngTeamsModels = new ArrayList<>();
                    fixturesAdapter.notifyDataSetChanged();
                    scheduleOffset = 0;
                    getAllChallenge();
                }
            }
        });

        // When hosted in SuperMainBNVActivity, the activity hides or shows its floating menu as
        // this list scrolls.
        if (getActivity() instanceof SuperMainBNVActivity) {
            ((SuperMainBNVActivity) getActivity()).setShowHideFab(mRecyclerView, ((SuperMainBNVActivity) getActivity()).materialDesignFAM);
        }

        return fixturesFragmentLayout;
    }

    private void initView() {
        // The list is replaced with an empty ArrayList in onResume before the first fetch appends
        // to it.
        fixturesAdapter = new FixturesAdapter(getActivity(), null, null);
        scheduleOffset = 0;
        mRecyclerView.setAdapter(fixturesAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Creating dividers
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_divider));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        // Called after the layout manager is set, because pagination reads it and adds no scroll
        // listener when it is missing.
        pagination();

    }

    private void pagination() {
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if (linearLayoutManager != null) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Only downward scrolls count. With 10 items and position 9 last visible, 10
                    // <= 9 + 1 starts a load. isLoading is set before calling the listener, so
                    // later scroll events start no second request until setLoaded clears it.
                    if (dy > 0 && !fixturesAdapter.isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        fixturesAdapter.isLoading = true;
                        if (fixturesAdapter.mOnLoadMoreListener != null) {
                            fixturesAdapter.mOnLoadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }

        // The listener picks the source from isUserMatches each time it fires.
        fixturesAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (isUserMatches) {
                    getAllChallengesByUserId();
                } else {
                    getAllChallenge();
                }

            }
        });


    }

    private void getAllChallengesByUserId() {
        // Set here as well because refresh and onResume call this directly rather than through the
        // scroll listener.
        fixturesAdapter.isLoading = true;
        Call<ResponseListData<MatchOverviewModel>> call;
        int offSet = 0;
        if (fixturesAdapter != null) {
            // The offset is the item count taken before the null entry is appended: with 10 items
            // held, the request asks from 10 and the null entry takes index 10.
            offSet = fixturesAdapter.getItemCount();
            this.fixturesAdapter.chlngTeamsModels.add(null);
            fixturesAdapter.notifyItemInserted(fixturesAdapter.chlngTeamsModels.size() - 1);
        }
        if (getActivity() != null) {
            // Asks for 10 matches starting at offSet; userId is passed in two arguments.
            call = RestApi.matchApi.getMatchByUser(userId, offSet, 10, userId);
            // Recorded before enqueue so that refresh or onResume can supersede this request.
            pageCall = call;
            call.enqueue(new Callback<ResponseListData<MatchOverviewModel>>() {
                @Override
                public void onResponse(Call<ResponseListData<MatchOverviewModel>> call, Response<ResponseListData<MatchOverviewModel>> response) {
                    // A reply to a page asked for before the list was refreshed is dropped.
                    if (call != pageCall) {
                        return;
                    }
                    // Called only after the staleness check, so an old reply cannot clear the
                    // loading flag of a newer request.
                    fixturesAdapter.setLoaded();
                    Log.d("userMatch", response.message());
                    if (response != null && response.body() != null && response.body().getData() != null) {
                        // Null entries are skipped; unlike the schedule path, matches here are not
                        // checked for teams.
                        for (MatchOverviewModel matchOverviewModel : response.body().getData()) {
                            if (matchOverviewModel != null) {
                                fixturesAdapter.chlngTeamsModels.add(matchOverviewModel);
                            }

                        }
                        if (fixturesAdapter.chlngTeamsModels != null && fixturesAdapter.chlngTeamsModels.size() > 0) {
                            ll_msg.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            fixturesAdapter.notifyDataSetChanged();
                        }
                    }
                    // The empty message appears only when no matches are held, so a later empty
                    // page keeps earlier rows visible.
                    if (fixturesAdapter.chlngTeamsModels == null || fixturesAdapter.chlngTeamsModels.size() == 0) {
                        ll_msg.setVisibility(View.VISIBLE);
                        tv_empty_msg.setText("No Upcoming Match");
                        mRecyclerView.setVisibility(View.GONE);
                    }
                    // Whichever indicator is active is stopped: the refresh spinner after a pull,
                    // otherwise the progress bar.
                    if (swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing()) {
                        swipe_refresh_layout.setRefreshing(false);
                    } else {
                        Utils.showHideProgressbar(getContext(), getView(), false);
                    }
                }

                @Override
                public void onFailure(Call<ResponseListData<MatchOverviewModel>> call, Throwable t) {
                    // A stale failure returns before touching the loading flag or views, so the
                    // newer request keeps its state.
                    if (call != pageCall) {
                        return;
                    }
                    Log.e("MBL : ", "onFailure: " + t.getMessage());
                    // Clearing the flag lets a later scroll retry the page; rows already held stay
                    // in place.
                    fixturesAdapter.setLoaded();
                    if (swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing()) {
                        swipe_refresh_layout.setRefreshing(false);
                    }
                    Utils.showHideProgressbar(getContext(), getView(), false);
                }
            });
        }
    }

    private void getAllChallenge() {
        fixturesAdapter.isLoading = true;
        Call<ResponseListData<MatchOverviewModel>> call;
        int offSet = 0;
        if (fixturesAdapter != null) {
            // Uses scheduleOffset, not the item count, because entries dropped for lacking a team
            // never become rows yet still occupy server positions.
            offSet = scheduleOffset;
            this.fixturesAdapter.chlngTeamsModels.add(null);
            fixturesAdapter.notifyItemInserted(fixturesAdapter.chlngTeamsModels.size() - 1);
        }

        // Unlike the user path, this request is sent even when the fragment is detached.
        call = RestApi.matchApi.getMatchSchedule(offSet, 10, userId,dmSelected!=null? dmSelected.get_id():null);
        pageCall = call;
        call.enqueue(new Callback<ResponseListData<MatchOverviewModel>>() {
            @Override
            public void onResponse(Call<ResponseListData<MatchOverviewModel>> call, Response<ResponseListData<MatchOverviewModel>> response) {
                // A reply to a page asked for before the list was refreshed is dropped.
                if (call != pageCall) {
                    return;
                }
                fixturesAdapter.setLoaded();
                Log.d("MBL : ", response.message());

                if (response != null && response.body() != null && response.body().getData() != null) {
                    // Advanced by the raw page size before filtering, so the next request
                    // continues after every entry returned.
                    scheduleOffset += response.body().getData().size();
                    for (MatchOverviewModel matchOverviewModel : response.body().getData()) {
                        if (matchOverviewModel != null) {
                            // Only matches with both teams become rows.
                            if (matchOverviewModel.getFirstTeam() != null && matchOverviewModel.getSecondTeam() != null) {
                                fixturesAdapter.chlngTeamsModels.add(matchOverviewModel);
                            }
                        }

                    }
                    if (fixturesAdapter.chlngTeamsModels != null && fixturesAdapter.chlngTeamsModels.size() > 0) {
                        ll_msg.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        fixturesAdapter.notifyDataSetChanged();
                    }

                }

                if (fixturesAdapter.chlngTeamsModels == null || fixturesAdapter.chlngTeamsModels.size() == 0) {
                    ll_msg.setVisibility(View.VISIBLE);
                    tv_empty_msg.setText("No Upcoming Match");
                    mRecyclerView.setVisibility(View.GONE);
                }
                // As in the user path, exactly one of the two indicators is stopped.
                if (swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing()) {
                    swipe_refresh_layout.setRefreshing(false);
                } else {
                    Utils.showHideProgressbar(getContext(), getView(), false);
                }

            }

            @Override
            public void onFailure(Call<ResponseListData<MatchOverviewModel>> call, Throwable t) {
                if (call != pageCall) {
                    return;
                }
                Log.e("MBL : ", "onFailure: " + t.getMessage());
                fixturesAdapter.setLoaded();
                if (swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing()) {
                    swipe_refresh_layout.setRefreshing(false);
                }
                Utils.showHideProgressbar(getContext(), getView(), false);
                // A failure shows the empty message only when no matches are held.
                if (fixturesAdapter.chlngTeamsModels == null || fixturesAdapter.chlngTeamsModels.size() == 0) {
                    ll_msg.setVisibility(View.VISIBLE);
                    tv_empty_msg.setText("No Upcoming Match");
                    mRecyclerView.setVisibility(View.GONE);
                }
            }
        });

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // When the tab becomes visible and Utils.isRecyclerScrollable reports false, the list
            // is scrolled back to position 0.
            if (mRecyclerView != null && !Utils.isRecyclerScrollable(mRecyclerView)) {
                mRecyclerView.smoothScrollToPosition(0);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Reloads the matches from the first page on every resume, unless a page is still loading.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Skipping while a page loads keeps an unfinished request from being replaced by a
        // first-page reload.
        if (fixturesAdapter.isLoading) {
            return;
        }
        // Replacing the list resets the user path's offset, and zeroing scheduleOffset resets the
        // schedule path. The new request becomes pageCall, so replies to older requests are
        // ignored.
        fixturesAdapter.chlngTeamsModels = new ArrayList<>();
        fixturesAdapter.notifyDataSetChanged();
        scheduleOffset = 0;
        if (isUserMatches) {
            getAllChallengesByUserId();
        } else {
            getAllChallenge();
        }

    }
}
