/*
 * Shows a paged, pull-to-refresh list of match results in a tab. The list either comes from the
 * arguments or is fetched ten rows at a time from RestApi.matchApi. onCreateView reads the
 * arguments and the stored user id and domain, then either shows the given list or builds an empty
 * ResultAdapter whose scroll listener asks for the next page. Each fetch, for one user or for all
 * results in the selected domain, appends a null footer row and records its Call in pageCall. On
 * reply it drops stale answers, appends the new rows and switches between the list and the "No
 * Result" message. onResume and a swipe refresh clear the adapter's list and start again.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.parent.SuperMainBNVActivity;
import com.telverio.sportelos.gameon.adapter.ResultAdapter;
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

public class ResultFragment extends Fragment {
    private TextView tv_empty_msg;
    private LinearLayout ll_msg;

    private RecyclerView mRecyclerView;
    private ResultAdapter resultAdapter;
    /** The page request made last; a reply to one made before a refresh is dropped. */
    private Call<ResponseListData<MatchOverviewModel>> pageCall;
    /**
     * Rows of lookahead for paging. With 10 rows (positions 0 to 9) and a threshold of 1, a
     * downward scroll asks for more once position 9 is the last visible, since 10 <= 9 + 1.
     */
    private int visibleThreshold = 1;
    /**
     * Refreshed by the scroll listener on each scroll event and read only there.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * Set only from the arguments; it picks the per-user endpoint over the all-results one for
     * every page request.
     */
    private boolean isUserMatchResult;
    /**
     * When set, neither onCreateView nor onResume starts a request; a toast is shown instead.
     */
    private boolean isTournamentResult;
    private SwipeRefreshLayout swipe_refresh_layout;
    /**
     * Read from shared preferences in onCreateView with an empty default, and sent with every
     * request.
     */
    private String userid;
    /**
     * Domain stored as JSON in preferences; getAllResult sends its id, or null when this object is
     * null.
     */
    private DomainModel dmSelected;
    /**
     * List passed through the arguments; while it stays null, onResume starts a fresh load.
     */
    private List<MatchOverviewModel> matchOverviewModels;

    public ResultFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_fragment_result, container, false);
        Bundle bundle = getArguments();
        // Each key is optional; a missing one leaves its field at false or null.
        if (bundle != null && bundle.containsKey("isUserMatchResult")) {
            isUserMatchResult = bundle.getBoolean("isUserMatchResult");
        }
        if (bundle != null && bundle.containsKey("isTournamentResult")) {
            isTournamentResult = bundle.getBoolean("isTournamentResult");
        }
        if (bundle != null && bundle.containsKey("matchOverviewModels")) {
            matchOverviewModels = (List<MatchOverviewModel>) bundle.getSerializable("matchOverviewModels");
        }
        mRecyclerView = (RecyclerView) view.findViewById(R.id.result_recyclerView);

        ll_msg = (LinearLayout) view.findViewById(R.id.ll_msg);
        tv_empty_msg = (TextView) view.findViewById(R.id.tv_empty_msg);
        DividerItemDecoration dividerItemDecoration = new
                DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.
                getDrawable(getActivity(), R.drawable.shape_divider));
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        userid = sharedPreferences.getString("USER_ID", "");
        // The stored domain falls back to an empty JSON object, so the parser always receives an
        // object string.
        String selectedDm = sharedPreferences.getString("USER_SELECTED_DOMAIN", "{}");
        dmSelected = (DomainModel) JsonUtil.jsonToObject(selectedDm, DomainModel.class);
        // The progress bar is shown up front. When no request follows it is hidden at once;
        // otherwise it is hidden in the response callback only when the swipe-refresh spinner was
        // not active, and stopping the spinner is the visual end of loading.
        Utils.showHideProgressbar(getContext(), view, true);
        // Looked up before setAdapter runs, because setAdapter installs its own refresh listener
        // on it.
        swipe_refresh_layout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // A non-empty passed list is shown as is, with no network request; an empty or absent one
        // takes the paged path.
        if (matchOverviewModels != null && matchOverviewModels.size() > 0) {
            setAdapter(matchOverviewModels);
            Utils.showHideProgressbar(getContext(), view, false);
        } else {
            // Builds the empty adapter and scroll paging even for tournament results; the first
            // page is requested later, by onResume.
            initData();
            if (isTournamentResult) {
                Toast.makeText(getActivity(), "Result Tournament", Toast.LENGTH_LONG).show();
                Utils.showHideProgressbar(getContext(), view, false);
            } else {
                // Pull to refresh restarts from the first page; a reply to any page still in
                // flight is then dropped through pageCall.
                swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        reloadResults();
                    }
                });

                // Only when the host is SuperMainBNVActivity, the list is handed to setShowHideFab
                // together with the activity's materialDesignFAM.
                if (getActivity() instanceof SuperMainBNVActivity)
                    ((SuperMainBNVActivity) getActivity()).setShowHideFab(mRecyclerView, ((SuperMainBNVActivity) getActivity()).materialDesignFAM);
            }
        }
        return view;
    }

    /**
     * The layout manager must be set before pagination(), which attaches its scroll listener only
     * when a layout manager is present.
     */
    private void initData() {
        resultAdapter = new ResultAdapter(getActivity(), null, null);
        mRecyclerView.setAdapter(resultAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        pagination();
    }

    /**
     * Wires both halves of paging: the scroll listener decides when the end is near and calls the
     * adapter's load-more listener, which is set here to choose the endpoint.
     */
    private void pagination() {
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if (linearLayoutManager != null) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Only downward scrolls count, and isLoading blocks another trigger while it
                    // stays true.
                    if (dy > 0 && !resultAdapter.isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // End of the list has been reached
                        resultAdapter.isLoading = true;
                        if (resultAdapter.mOnLoadMoreListener != null) {
                            resultAdapter.mOnLoadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }
        resultAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (isUserMatchResult)
                    getResultByUserId();
                else
                    getAllResult();
            }
        });
    }

    //Api calls
    private void getResultByUserId() {
        // Fetches the next ten results for the stored user. isLoading is raised here too because
        // reloadResults calls this directly, not through the scroll listener.
        resultAdapter.isLoading = true;
        int limit = 10;
        int skip = 0;
        if (resultAdapter != null) {
            // skip is the adapter's count before the footer is added. If it counts 10 loaded rows,
            // the request goes out with skip 10 and limit 10.
            skip = resultAdapter.getItemCount();
            // A null entry is appended as a footer row while the page loads. setLoaded() removes
            // it again when the request ends.
            resultAdapter.matchOverviewModels.add(null);
            resultAdapter.notifyItemInserted(resultAdapter.matchOverviewModels.size() - 1);
        }
        // The request is made only while the fragment is attached to an activity.
        if (getActivity() != null) {
            Call<ResponseListData<MatchOverviewModel>> call =
                    RestApi.matchApi.getMatchResultByUserId(userid, skip, limit, userid);

            // Recorded before enqueue so the callbacks can compare against it; any later request
            // overwrites it.
            pageCall = call;
            call.enqueue(new Callback<ResponseListData<MatchOverviewModel>>() {
                @Override
                public void onResponse(Call<ResponseListData<MatchOverviewModel>> call, Response<ResponseListData<MatchOverviewModel>> response) {
                    // A reply to a page asked for before the list was refreshed is dropped.
                    if (call != pageCall) {
                        return;
                    }
                    // Runs before the new rows are appended, so the footer is removed first and
                    // does not end up among the results.
                    resultAdapter.setLoaded();
                    Log.d("MBL Results", response.message());
                    if (response.body() != null && response.body().getData() != null) {
                        // The data is written back to JSON and parsed into MatchOverviewModel
                        // objects. Null entries are skipped because a null in the list marks the
                        // footer.
                        String jsonStr = JsonUtil.objectToJson(response.body().getData());
                        Log.d("MBL Json", jsonStr);
                        List<MatchOverviewModel> tempList = JsonUtil.jsonArrayToListObject(jsonStr, MatchOverviewModel.class);
                        for (MatchOverviewModel matchOverviewModel : tempList) {
                            if (matchOverviewModel != null)
                                resultAdapter.matchOverviewModels.add(matchOverviewModel);
                        }
                        if (resultAdapter.matchOverviewModels == null || resultAdapter.matchOverviewModels.size() == 0) {
                            ll_msg.setVisibility(View.VISIBLE);
                            tv_empty_msg.setText("No Result");
                            mRecyclerView.setVisibility(View.GONE);
                        } else {
                            ll_msg.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            resultAdapter.notifyDataSetChanged();
                        }
                    }
                    // Repeated outside the body check so that a reply without a body or data still
                    // shows the message when the list is empty.
                    if (resultAdapter.matchOverviewModels == null || resultAdapter.matchOverviewModels.size() == 0) {
                        ll_msg.setVisibility(View.VISIBLE);
                        tv_empty_msg.setText("No Result");
                        mRecyclerView.setVisibility(View.GONE);
                    }
                    // A pull to refresh ends by stopping its spinner; any other load hides the
                    // progress bar shown in onCreateView.
                    if (swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing()) {
                        swipe_refresh_layout.setRefreshing(false);
                    } else {
                        Utils.showHideProgressbar(getContext(), getView(), false);
                    }
                }

                @Override
                public void onFailure(Call<ResponseListData<MatchOverviewModel>> call, Throwable t) {
                    // Stale failures are ignored the same way, so they cannot hide a list that a
                    // newer request is filling.
                    if (call != pageCall) {
                        return;
                    }
                    Log.e("MBL : ", "Failure:" + t.getMessage());
                    resultAdapter.setLoaded();
                    if (swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing()) {
                        swipe_refresh_layout.setRefreshing(false);
                    }
                    // On failure the message is shown and the list hidden, even when earlier pages
                    // are already loaded.
                    Utils.showHideProgressbar(getContext(), getView(), false);
                    ll_msg.setVisibility(View.VISIBLE);
                    tv_empty_msg.setText("No Result");
                    mRecyclerView.setVisibility(View.GONE);
                }
            });
        }
    }

    private void getAllResult() {
        // Same flow as getResultByUserId, but for all results in the selected domain, and the
        // request is made without the attachment check.
        resultAdapter.isLoading = true;
        int limit = 10;
        int skip = 0;

        if (resultAdapter != null) {
            skip = resultAdapter.getItemCount();
            resultAdapter.matchOverviewModels.add(null);
            resultAdapter.notifyItemInserted(resultAdapter.matchOverviewModels.size() - 1);
        }
        Call<ResponseListData<MatchOverviewModel>> call =
                RestApi.matchApi.getMatchResult(skip, limit, userid, (dmSelected != null) ? dmSelected.get_id() : null);
        pageCall = call;
        call.enqueue(new Callback<ResponseListData<MatchOverviewModel>>() {
            @Override
            public void onResponse(Call<ResponseListData<MatchOverviewModel>> call, Response<ResponseListData<MatchOverviewModel>> response) {
                // A reply to a page asked for before the list was refreshed is dropped.
                if (call != pageCall) {
                    return;
                }
                Log.d("MBL Results", response.message());
                resultAdapter.setLoaded();
                if (response.body() != null && response.body().getData() != null) {
                    String jsonStr = JsonUtil.objectToJson(response.body().getData());
                    Log.d("MBL Json", jsonStr);
                    List<MatchOverviewModel> tempList = JsonUtil.jsonArrayToListObject(jsonStr, MatchOverviewModel.class);
                    for (MatchOverviewModel matchOverviewModel : tempList) {
                        if (matchOverviewModel != null)
                            resultAdapter.matchOverviewModels.add(matchOverviewModel);
                    }
                    if (resultAdapter.matchOverviewModels == null || resultAdapter.matchOverviewModels.size() == 0) {
                        ll_msg.setVisibility(View.VISIBLE);
                        tv_empty_msg.setText("No Result");
                        mRecyclerView.setVisibility(View.GONE);
                    } else {
                        ll_msg.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        resultAdapter.notifyDataSetChanged();
                    }
                }
                // Covers replies with no body or data, as in the per-user flow.
                if (resultAdapter.matchOverviewModels == null || resultAdapter.matchOverviewModels.size() == 0) {
                    ll_msg.setVisibility(View.VISIBLE);
                    tv_empty_msg.setText("No Result");
                    mRecyclerView.setVisibility(View.GONE);
                }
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
                Log.e("MBL : ", "Failure:" + t.getMessage());
                resultAdapter.setLoaded();
                if (swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing()) {
                    swipe_refresh_layout.setRefreshing(false);
                }
                Utils.showHideProgressbar(getContext(), getView(), false);
                ll_msg.setVisibility(View.VISIBLE);
                tv_empty_msg.setText("No Result");
                mRecyclerView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows a list that came through the arguments. A new adapter is made on first use; otherwise
     * the adapter's field is pointed at the given list object and notified.
     */
    private void setAdapter(List<MatchOverviewModel> matchOverviewModels) {
        if (matchOverviewModels != null && matchOverviewModels.size() >= 0) {
            ll_msg.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            if (resultAdapter == null) {
                resultAdapter = new ResultAdapter(getActivity(), matchOverviewModels, null);
                mRecyclerView.setAdapter(resultAdapter);
                mRecyclerView.smoothScrollToPosition(33);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            } else {
                resultAdapter.matchOverviewModels = matchOverviewModels;
                resultAdapter.notifyDataSetChanged();
            }

            // The list is fixed, so pull to refresh only ends its spinner and fetches nothing.
            swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (swipe_refresh_layout.isRefreshing()) {
                        swipe_refresh_layout.setRefreshing(false);
                    }
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the tab becomes visible and Utils.isRecyclerScrollable reports false, the list is
        // scrolled back to position 0.
        if (isVisibleToUser) {
            if (mRecyclerView != null && !Utils.isRecyclerScrollable(mRecyclerView)) {
                mRecyclerView.smoothScrollToPosition(0);
            }
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // A fetch runs on every resume only when no list came in through the arguments. It
        // reloads from the first page, unless a page is still loading.
        if (matchOverviewModels == null) {
            if (isTournamentResult) {
                Toast.makeText(getActivity(), "Result Tournament", Toast.LENGTH_LONG).show();
            } else if (!resultAdapter.isLoading) {
                reloadResults();
            }
        }

    }

    /**
     * Used by pull to refresh and onResume. Swapping in a new list drops any footer row, so the
     * fetch that follows computes its skip from an empty list, and its Call replaces the older one
     * in pageCall.
     */
    private void reloadResults() {
        // Clear the list and reload from the first page
        resultAdapter.matchOverviewModels = new ArrayList<>();
        resultAdapter.notifyDataSetChanged();
        if (isUserMatchResult) {
            getResultByUserId();
        } else {
            getAllResult();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
