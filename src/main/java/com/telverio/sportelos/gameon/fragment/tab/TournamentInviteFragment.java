/*
 * Shows the signed-in user's tournament invites in a paged list, fetched ten at a time from the
 * tournament API. The auth token, user id and selected domain for each request are read from the
 * "SP_GAMEON" shared preferences. onCreateView builds the list, wires scroll paging and
 * pull-to-refresh, then requests the first page; each request appends a null loading row and sends
 * the adapter's item count as the offset. Replies are appended to the adapter's list, and the
 * empty message appears when that list ends up empty. The adapter's isLoading flag gates requests:
 * it is set before each one, cleared by setLoaded in both callbacks, and checked by the scroll
 * listener and onResume.
 */
package com.telverio.sportelos.gameon.fragment.tab;

import android.app.Activity;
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
import com.telverio.sportelos.gameon.adapter.TournamentInviteAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.endpoint.api.TournamentApi;
import com.telverio.sportelos.gameon.interfaces.OnLoadMoreListener;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentTeamModel;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import com.github.florent37.materialviewpager.MaterialViewPagerAnimator;
import com.github.florent37.materialviewpager.MaterialViewPagerHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TournamentInviteFragment extends Fragment {


    RecyclerView rv_recyclerView;

    public TournamentInviteAdapter gameAdapter;
    /** The page request made last; a reply to one made before a refresh is dropped. */
    private Call<ResponseData<Object>> pageCall;
    SwipeRefreshLayout swipe_refresh_layout;

    /**
     * lastVisibleItem and totalItemCount are rewritten on every scroll event; with
     * visibleThreshold 1 a load starts near the end, e.g. 10 items with position 9 visible gives
     * 10 <= 9 + 1.
     */
    private int lastVisibleItem, visibleThreshold = 1, totalItemCount;


    /**
     * Parsed again from preferences on every request; its id is the last request argument, or null
     * when parsing yields null.
     */
    private DomainModel dmSelected;

    private LinearLayout ll_msg;
    private TextView tv_empty_msg;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_fragment_tournament, container, false);
        // The progress bar stays up until a callback hides it, and callbacks hide it only when no
        // pull-to-refresh spinner is showing.
        Utils.showHideProgressbar(getContext(), v, true);

        rv_recyclerView = v.findViewById(R.id.rv_recyclerView);

        SharedPreferences sharedpreferences = getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        swipe_refresh_layout = v.findViewById(R.id.swipe_refresh_layout);
        ll_msg = v.findViewById(R.id.ll_msg);
        ImageView iv_empty_img = v.findViewById(R.id.iv_empty_img);
        tv_empty_msg = v.findViewById(R.id.tv_empty_msg);


        // initView must run before getTournamentInvites, which reads gameAdapter's item count and
        // list.
        initView();
        getTournamentInvites();

        // A refresh swaps in a new empty list before requesting, and the new call replaces
        // pageCall, so replies to earlier requests are ignored.
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                gameAdapter.tournamentModels = new ArrayList<>();
                gameAdapter.notifyDataSetChanged();
                getTournamentInvites();

            }
        });

        return v;
    }


    private void initView() {
        gameAdapter = new TournamentInviteAdapter(null, getActivity(), this);
        rv_recyclerView.setAdapter(gameAdapter);
        rv_recyclerView.smoothScrollToPosition(33);
        // The layout manager must be set before pagination(), which reads it back through
        // getLayoutManager and skips the scroll listener if it is null.
        rv_recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_divider));
        rv_recyclerView.addItemDecoration(dividerItemDecoration);

        pagination();


    }

    /**
     * Loading the next page takes two steps: the scroll listener fires the adapter's load-more
     * listener, and that listener, set below, calls getTournamentInvites.
     */
    private void pagination() {
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv_recyclerView.getLayoutManager();
        if (linearLayoutManager != null) {


            rv_recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    // Only downward scrolls (dy > 0) can trigger a load, and isLoading keeps a
                    // second request from starting while one is pending.
                    if (dy > 0 && !(gameAdapter.isLoading) && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                        // End has been reached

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
                getTournamentInvites();


            }
        });
    }


    private void getTournamentInvites() {
        gameAdapter.isLoading = true;
        int offSet = 0;
        if (gameAdapter != null) {
            // The offset is the count before the null loading row is added, e.g. 10 loaded invites
            // give offset 10 for the next page of 10.
            offSet = gameAdapter.getItemCount();
            // placeholder item for the loading row
            gameAdapter.tournamentModels.add(null);
            gameAdapter.notifyItemInserted(gameAdapter.tournamentModels.size() - 1);
        }

        // No request is sent while the fragment is detached or its activity is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            final SharedPreferences sharedpreferences = this.getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
            // The stored token gets a "BEARER " prefix; with no stored token only the prefix is
            // sent.
            String AuthToken = "BEARER " + sharedpreferences.getString("USER_AUTH", "");
            String USER_SELECTED_DOMAIN = sharedpreferences.getString("USER_SELECTED_DOMAIN", "{}");
            dmSelected = (DomainModel) JsonUtil.jsonToObject(USER_SELECTED_DOMAIN, DomainModel.class);

            TournamentApi api = RestApi.tournamentApi;

            // Arguments in order: token, user id, offset, page size 10, user id again, selected
            // domain id.
            Call<ResponseData<Object>> call = api.getTournamentInvites(

                    AuthToken,

                    sharedpreferences.getString("USER_ID", ""),
                    offSet,
                    10,
                    sharedpreferences.getString("USER_ID", ""),
                    dmSelected != null ? dmSelected.get_id() : null);

            // Stored before enqueue so both callbacks can compare their call with the latest one
            // by identity.
            pageCall = call;
            call.enqueue(new Callback<ResponseData<Object>>() {
                @Override
                public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                    // A reply to a page asked for before the list was refreshed is dropped.
                    if (call != pageCall) {
                        return;
                    }
                    // Loading is cleared before the reply is read, so a later scroll can request
                    // the next page.
                    gameAdapter.setLoaded();
                    if (response.body() != null) {


                        if (response.body().getData() != null) {

                            String output = JsonUtil.objectToJson(response.body().getData());
                            Log.d("MBL data TIF: ", output);

                            // The untyped data is serialised to JSON and parsed back as
                            // TournamentTeamModel entries, which are appended after the rows
                            // already in the list.
                            List<TournamentTeamModel> tournamentModels = (List<TournamentTeamModel>) JsonUtil.jsonArrayToListObject(output, TournamentTeamModel.class);
                            for (TournamentTeamModel tournamentModel : tournamentModels)
                                gameAdapter.tournamentModels.add(tournamentModel);

                        }


                        if (gameAdapter.tournamentModels != null && gameAdapter.tournamentModels.size() > 0) {
                            ll_msg.setVisibility(View.GONE);
                            rv_recyclerView.setVisibility(View.VISIBLE);
                            gameAdapter.notifyDataSetChanged();

                        }
                    }


                    // Also reached when the body is null, so an empty reply with no earlier rows
                    // shows the "No Tournament Invite" message.
                    if (gameAdapter.tournamentModels == null || gameAdapter.tournamentModels.size() == 0) {
                        ll_msg.setVisibility(View.VISIBLE);
                        tv_empty_msg.setText("No Tournament Invite");
                        rv_recyclerView.setVisibility(View.GONE);
                    }

                    Log.d("MBL : ", "response.message: " + response.message());

                    // Only the indicator that was showing is hidden: the refresh spinner if it is
                    // refreshing, otherwise the progress bar.
                    if (swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing()) {
                        swipe_refresh_layout.setRefreshing(false);
                    } else {
                        Utils.showHideProgressbar(getContext(), getView(), false);
                    }

                }

                @Override
                public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                    // Same staleness check as onResponse; on failure the list and the empty
                    // message are left unchanged.
                    if (call != pageCall) {
                        return;
                    }
                    Log.e("MBL : ", "onFailure: " + t.getMessage());
                    gameAdapter.setLoaded();

                    if (swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing()) {
                        swipe_refresh_layout.setRefreshing(false);
                    } else {
                        Utils.showHideProgressbar(getContext(), getView(), false);
                    }


                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible_) {
        super.setUserVisibleHint(isFragmentVisible_);
        // we check that the fragment is becoming visible
        if (isFragmentVisible_) {

            // On becoming visible, the list returns to the top only when
            // Utils.isRecyclerScrollable reports it cannot scroll.
            if (rv_recyclerView != null && !Utils.isRecyclerScrollable(rv_recyclerView))
                rv_recyclerView.smoothScrollToPosition(0);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    /**
     * Same display state as the empty branch in onResponse; it is public, so other classes can
     * call it.
     */
    public void showEmptyInfo() {
        ll_msg.setVisibility(View.VISIBLE);
        tv_empty_msg.setText("No Tournament Invite");
        rv_recyclerView.setVisibility(View.GONE);
    }


    /**
     * When the activity's g_updateRequired flag is set, invites are reloaded from the first page,
     * unless a page is still loading, and the pager header's scroll state is reset to 0.
     */
    @Override
    public void onResume() {
        // The cast needs the host activity to be an AfxBaseActivity; any other host throws
        // ClassCastException here.
        if (((AfxBaseActivity) getActivity()).g_updateRequired) {

            if (!gameAdapter.isLoading) {
                gameAdapter.tournamentModels = new ArrayList<>();
                gameAdapter.notifyDataSetChanged();
                getTournamentInvites();
            }

            // Scroll offset 0 is reported to the MaterialViewPager animator, so the pager header
            // is reset whenever an update is flagged.
            MaterialViewPagerAnimator animator = MaterialViewPagerHelper.getAnimator(getActivity());
            animator.onMaterialScrolled(null, 0);
        }


        super.onResume();
    }
}
