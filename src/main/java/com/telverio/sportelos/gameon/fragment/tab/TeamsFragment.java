/*
 * Shows the signed-in user's teams for the domain saved in shared preferences, as a paged list
 * that grows as the user scrolls. getTeams asks the team API for ten items, starting from an
 * offset equal to the adapter's current count. It appends a null row as a loading placeholder, and
 * on reply adds the non-null teams or shows an empty message. The scroll listener,
 * swipe-to-refresh and onResume all lead to getTeams, and the adapter's isLoading flag keeps
 * scrolling from asking for a second page while one is in flight. The first page is loaded by
 * onResume, not by onCreateView.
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
import com.telverio.sportelos.gameon.adapter.TeamsAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.interfaces.OnLoadMoreListener;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import com.github.florent37.materialviewpager.MaterialViewPagerHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeamsFragment extends Fragment {
    /**
     * Opened on "SP_GAMEON" and read only in onCreateView for the selected domain; getTeams opens
     * its own copy.
     */
    SharedPreferences sharedPreferences;
    public TeamsAdapter teamsAdapter;
    /** The page request made last; a reply to one made before a refresh is dropped. */
    private Call<ResponseData<Object>> pageCall;
    /**
     * Written by the scroll listener on each scroll event and compared there; nothing else reads
     * them.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * How close to the end the last visible row must be before the next page is asked for; with 1,
     * the load starts only once the final row is on screen.
     */
    private int visibleThreshold = 1;
    private TextView tv_empty_msg;
    private LinearLayout ll_msg;
    /**
     * Read once when the view is made, so a domain saved later is not seen until the view is made
     * again.
     */
    private DomainModel dmSelected;
    public SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_fragment_teams, container, false);
        // Stays up until the first reply, which hides it unless the swipe indicator was the one
        // running.
        Utils.showHideProgressbar(getContext(), view, true);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.team_recyclerView);
        sharedPreferences = getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        // Parsed from the JSON saved under USER_SELECTED_DOMAIN; when this is null, getTeams sends
        // null as the domain id.
        dmSelected = (DomainModel) JsonUtil.jsonToObject(sharedPreferences.getString("USER_SELECTED_DOMAIN", "{}"), DomainModel.class);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        ll_msg = (LinearLayout) view.findViewById(R.id.ll_msg);
        ImageView iv_empty_img = (ImageView) view.findViewById(R.id.iv_empty_img);
        tv_empty_msg = (TextView) view.findViewById(R.id.tv_empty_msg);

        swipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.green, R.color.yellow, R.color.red);
        swipeRefreshLayout.setEnabled(true);

        // Creates teamsAdapter, which the refresh listener below, the scroll code and onResume all
        // work on.
        initView();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh does not check isLoading: a fresh list replaces the old one, and the new
                // request overwrites pageCall, so any reply still due for the old list is dropped.
                teamsAdapter.teamsModels = new ArrayList<TeamsModel>();
                teamsAdapter.notifyDataSetChanged();
                getTeams();
            }
        });

        return view;
    }

    private void initView() {
        // Given no data here; rows come only from getTeams.
        teamsAdapter = new TeamsAdapter(getActivity(), null);
        mRecyclerView.setAdapter(teamsAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_divider));
        mRecyclerView.addItemDecoration(itemDecoration);

        // Must come after setLayoutManager, because pagination reads the layout manager and adds
        // no scroll listener when it is null.
        pagination();
    }

    private void pagination() {
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if (linearLayoutManager != null) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // The count includes the null placeholder row added by getTeams while a page
                    // is loading.
                    totalItemCount = (linearLayoutManager.getItemCount());
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    // Only downward scrolls count, and the isLoading check blocks a second request
                    // while one is in flight. Example: with 11 rows and the last visible at
                    // position 10, 11 <= 10 + 1, so the next page is asked for.
                    if (dy > 0 && !teamsAdapter.isLoading
                            && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                        // Set here so that scroll events arriving before getTeams runs cannot
                        // trigger another load.
                        teamsAdapter.isLoading = true;

                        if (teamsAdapter.mOnLoadMoreListener != null) {
                            teamsAdapter.mOnLoadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }

        // The listener the scroll code calls through the adapter; every load-more ends in
        // getTeams.
        teamsAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getTeams();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // On becoming the visible tab, a list that Utils.isRecyclerScrollable reports as not
            // scrollable is moved to the top; before the view exists mRecyclerView is null and
            // nothing happens.
            if (mRecyclerView != null && !Utils.isRecyclerScrollable(mRecyclerView)) {
                mRecyclerView.smoothScrollToPosition(0);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void getTeams() {
        int offset = 0;
        teamsAdapter.isLoading = true;

        if (teamsAdapter != null) {
            // Taken before the placeholder is added, so with ten teams shown the request starts at
            // offset 10.
            offset = teamsAdapter.getItemCount();
            // The null entry is the loading row at the end of the list.
            teamsAdapter.teamsModels.add(null);
            teamsAdapter.notifyItemInserted(teamsAdapter.teamsModels.size() - 1);
        }

        if (getActivity() != null) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
            // The token saved under USER_AUTH, sent with a "BEARER " prefix; it is empty when
            // nothing is saved.
            String server_token = "BEARER " + sharedPreferences.getString("USER_AUTH", "");

            // Each request asks for a fixed page of 10. Storing the call is what lets the
            // callbacks tell the latest request from a superseded one.
            pageCall = RestApi.teamApi.getTeam(server_token, offset, 10,
                    sharedPreferences.getString("USER_ID", ""), dmSelected != null ? dmSelected.get_id() : null);
            pageCall.enqueue(new Callback<ResponseData<Object>>() {
                @Override
                public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                    // A reply to a page asked for before the list was refreshed is dropped.
                    if (call != pageCall) {
                        return;
                    }
                    // Clears the loading state, so scrolling can ask for the next page.
                    teamsAdapter.setLoaded();

                    if (response.body() != null && response.body().getData() != null) {
                        String mbl = JsonUtil.objectToJson(response.body().getData());
                        Log.d("MBL data: ", mbl);

                        List<TeamsModel> list = (List<TeamsModel>) JsonUtil.jsonArrayToListObject(mbl, TeamsModel.class);
                        // Null entries in the parsed reply are skipped, so none from the server
                        // reach teamsModels.
                        for (TeamsModel mdl : list) {
                            if (mdl != null) {
                                teamsAdapter.teamsModels.add(mdl);
                            }
                        }

                        // Once any rows exist, the message is hidden and the list shown.
                        if (teamsAdapter.teamsModels != null && teamsAdapter.teamsModels.size() > 0) {
                            ll_msg.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            teamsAdapter.notifyDataSetChanged();
                        }
                    }

                    // Runs whether or not the body had data, so a reply that leaves the list empty
                    // shows the message.
                    if (teamsAdapter.teamsModels == null || teamsAdapter.teamsModels.size() == 0) {
                        ll_msg.setVisibility(View.VISIBLE);
                        tv_empty_msg.setText("No Team Available");
                        mRecyclerView.setVisibility(View.GONE);
                    }

                    // A load is shown either by the swipe indicator or by the progress bar;
                    // whichever one is running is hidden.
                    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        Utils.showHideProgressbar(getContext(), getView(), false);
                    }
                }

                @Override
                public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                    if (call != pageCall) {
                        return;
                    }
                    Log.e("MBL : ", "Failure:" + t.getMessage());

                    // No rows are added on failure; clearing the loading state lets the next
                    // downward scroll ask for the same offset again.
                    teamsAdapter.setLoaded();
                    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        Utils.showHideProgressbar(getContext(), getView(), false);
                    }
                }
            });
        }
    }

    /**
     * Skipped while a page is loading, so an in-flight request is not replaced; otherwise it
     * starts over with an empty list.
     */
    private void reloadTeams() {
        if (!teamsAdapter.isLoading) {
            teamsAdapter.teamsModels = new ArrayList<TeamsModel>();
            teamsAdapter.notifyDataSetChanged();
            getTeams();
        }
    }

    @Override
    public void onResume() {
        // Both branches reload the list on resume unless a page is already loading; only the
        // update flag also resets the pager header to its top position.
        if (((AfxBaseActivity) getActivity()).g_updateRequired) {
            reloadTeams();
            // Puts the material pager header back to its unscrolled position.
            MaterialViewPagerHelper.getAnimator(getActivity())
                    .onMaterialScrolled(null, 0.0F);
        } else {
            reloadTeams();
        }

        super.onResume();
    }
}
