/*
 * Shows a paged list of live matches, fetched ten at a time through RestApi.matchApi.getLiveMatch.
 * onResume and swipe-to-refresh replace the adapter's list with an empty one and request again.
 * Scrolling near the end calls the adapter's load-more listener, which requests the next page
 * using the current item count as offset. The adapter's isLoading flag is set before each request
 * and cleared by setLoaded in the callbacks, which keeps a second page request from starting while
 * one is pending. pageCall lets replies to superseded requests be ignored.
 */
package com.telverio.sportelos.gameon.fragment.tab;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.parent.SuperMainBNVActivity;
import com.telverio.sportelos.gameon.adapter.LiveAdaper;
import com.telverio.sportelos.gameon.endpoint.ResponseListData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.interfaces.OnLoadMoreListener;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.model.match.MatchOverviewModel;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveFragment extends Fragment {

    /**
     * Number of rows from the end at which the next page is requested; with 1, loading starts once
     * the last row is visible.
     */
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount;
    private LiveAdaper liveAdapter;
    /** The page request made last; a reply to one made before a refresh is dropped. */
    private Call<ResponseListData<MatchOverviewModel>> pageCall;

    private RecyclerView mRecyclerView;
    private TextView tv_empty_msg;
    private LinearLayout ll_msg;
    private SwipeRefreshLayout swipe_refresh_layout;
    private boolean isTournamentLive;
    private DomainModel dmSelected;

    public LiveFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_fragment_live, container, false);
        mRecyclerView = view.findViewById(R.id.rv_live);
        tv_empty_msg = view.findViewById(R.id.tv_empty_msg);
        ll_msg = view.findViewById(R.id.ll_msg);
        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);

        Utils.showHideProgressbar(getContext(), view, true);
        initView();

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("isTournamentLive"))
            isTournamentLive = bundle.getBoolean("isTournamentLive");

        // For a live tournament only a toast is shown and no refresh listener is attached, so
        // pulling down does not reload.
        if (isTournamentLive) {
            Toast.makeText(getActivity(), "Live Tournament", Toast.LENGTH_LONG).show();

        } else {
            swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // An empty list replaces the old one before fetching, so the next offset,
                    // taken from the adapter's item count, starts from the beginning.
                    liveAdapter.matchOverviewModels = new ArrayList<>();
                    liveAdapter.notifyDataSetChanged();
                    getLiveMatch();
                }
            });
        }

        if (getActivity() instanceof SuperMainBNVActivity) {
            ((SuperMainBNVActivity) getActivity()).setShowHideFab(mRecyclerView, ((SuperMainBNVActivity) getActivity()).materialDesignFAM);
        }

        return view;
    }

    //initialise all views here
    private void initView() {
        // The adapter starts with a null list; onResume installs an empty ArrayList before the
        // first getLiveMatch adds to it.
        liveAdapter = new LiveAdaper(null, getActivity());
        mRecyclerView.setAdapter(liveAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        ((DividerItemDecoration) itemDecoration).setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_divider));
        mRecyclerView.addItemDecoration(itemDecoration);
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
                    // Fires only while scrolling down with no page pending. Example: with 10 rows
                    // and lastVisibleItem 9, the test is 10 <= 9 + 1, so a load starts; with
                    // lastVisibleItem 8 it does not.
                    if (dy > 0 && !liveAdapter.isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // Set before calling the listener so further scroll events during the same
                        // request start no extra loads.
                        liveAdapter.isLoading = true;
                        if (liveAdapter.mOnLoadMoreListener != null) {
                            liveAdapter.mOnLoadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }

        liveAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getLiveMatch();
            }
        });
    }

    private void getLiveMatch() {
        // The user id and selected domain come from the "SP_GAMEON" preferences; with no stored
        // domain, "{}" is parsed, and a null result sends a null domain id.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        String userId = sharedPreferences.getString("USER_ID", "");
        dmSelected = (DomainModel) JsonUtil.jsonToObject(sharedPreferences.getString("USER_SELECTED_DOMAIN", "{}"), DomainModel.class);

        liveAdapter.isLoading = true;
        int count = 0;
        if (liveAdapter != null) {
            // Offset for the request, read before the null row is appended so that row is not
            // counted.
            count = liveAdapter.getItemCount();
            // A null entry is appended as the row shown while the page loads.
            liveAdapter.matchOverviewModels.add(null);
            liveAdapter.notifyItemInserted(liveAdapter.matchOverviewModels.size() - 1);
        }

        // Storing the call here marks it as the latest, so any earlier call still in flight has
        // its reply dropped by the identity check below.
        pageCall = RestApi.matchApi.getLiveMatch(count, 10, userId, (dmSelected != null) ? dmSelected.get_id() : null);
        pageCall.enqueue(new Callback<ResponseListData<MatchOverviewModel>>() {
            @Override
            public void onResponse(Call<ResponseListData<MatchOverviewModel>> call, Response<ResponseListData<MatchOverviewModel>> response) {
                // A reply to a page asked for before the list was refreshed is dropped.
                if (call != pageCall) {
                    return;
                }
                liveAdapter.setLoaded();
                if (response.body() != null && response.body().getData() != null) {
                    Log.d("MBL data: ", response.message());
                    List<MatchOverviewModel> array = response.body().getData();
                    // Null entries in the reply are skipped so they are not confused with the
                    // loading row.
                    for (MatchOverviewModel m : array) {
                        if (m != null) {
                            liveAdapter.matchOverviewModels.add(m);
                        }
                    }

                    if (liveAdapter.matchOverviewModels != null && liveAdapter.matchOverviewModels.size() > 0) {
                        ll_msg.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        liveAdapter.notifyDataSetChanged();
                    }
                }

                // This also runs when the reply has no body or data, showing the empty message if
                // the list holds nothing.
                if (liveAdapter.matchOverviewModels == null || liveAdapter.matchOverviewModels.size() == 0) {
                    ll_msg.setVisibility(View.VISIBLE);
                    tv_empty_msg.setText("No Live Match");
                    mRecyclerView.setVisibility(View.GONE);
                }

                // A pull-to-refresh stops its own spinner; otherwise the reply ends the initial
                // load, so the full-screen progress bar is hidden.
                if (swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing())
                    swipe_refresh_layout.setRefreshing(false);
                else
                    Utils.showHideProgressbar(getContext(), getView(), false);
            }

            @Override
            public void onFailure(Call<ResponseListData<MatchOverviewModel>> call, Throwable t) {
                // Same staleness check as onResponse, so an old request failing does not clear the
                // loading state of a newer one.
                if (call != pageCall) {
                    return;
                }
                Log.d("MBL", "onFailure: " + t.getMessage());
                liveAdapter.setLoaded();

                if (swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing())
                    swipe_refresh_layout.setRefreshing(false);
                // Unlike onResponse, the progress bar is hidden whether or not the refresh spinner
                // was running.
                Utils.showHideProgressbar(getContext(), getView(), false);
            }
        });
    }

    //this method triggered on visible or invisible of fragment
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mRecyclerView != null) {
            //check our recycler view is not scrollable and scroll to top
            if (!Utils.isRecyclerScrollable(mRecyclerView)) {
                // Returns to the top when Utils.isRecyclerScrollable reports the list as not
                // scrollable.
                mRecyclerView.smoothScrollToPosition(0);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the live matches from the first page, unless a page is still loading.
        if (!liveAdapter.isLoading) {
            liveAdapter.matchOverviewModels = new ArrayList<>();
            liveAdapter.notifyDataSetChanged();
            getLiveMatch();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
