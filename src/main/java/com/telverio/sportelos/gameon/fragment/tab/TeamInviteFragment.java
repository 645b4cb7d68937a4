/*
 * Shows the pending team invites of the user id kept in preferences as a paged list that grows by
 * up to ten entries per request. onResume, pull-to-refresh and a downward scroll near the bottom
 * all lead to getMyInvites. getMyInvites appends a null footer row, reads the token, user id and
 * selected domain from the SP_GAMEON preferences, and asks the user API for WAITING entries
 * starting at the adapter's item count. The reply appends entries that have a team id and a
 * WAITING status to the adapter's list. The fragment shares that list and the adapter's isLoading
 * flag with TeamInviteAdapter, and pageCall lets only the latest request change them.
 */
package com.telverio.sportelos.gameon.fragment.tab;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.TeamInviteAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.endpoint.api.UserApi;
import com.telverio.sportelos.gameon.interfaces.OnLoadMoreListener;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.model.user.UserTeamInfoModel;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeamInviteFragment extends Fragment {

    /**
     * Parsed again from the stored USER_SELECTED_DOMAIN JSON on each request; when it parses to an
     * object, its id scopes the request, otherwise null is sent.
     */
    private DomainModel dmSelected;
    private TeamInviteAdapter inviteAdapter;
    /** The page request made last; a reply to one made before a refresh is dropped. */
    private Call<ResponseData<MemberModel>> pageCall;
    public RecyclerView mRecyclerView;
    /**
     * Holds the same object as inviteAdapter, typed as the base adapter.
     */
    public RecyclerView.Adapter mAdapter;
    /**
     * Rows left below the last visible one before the next page is asked for.
     */
    private int visibleThreshold = 1;
    /**
     * Refreshed on each scroll event and read only by the scroll check.
     */
    private int lastVisibleItem, totalItemCount;
    private LinearLayout ll_msg;
    private TextView tv_empty_msg;
    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Shows the progress bar before any data exists. The first load is started by onResume, which
     * runs after this method, and the bar is hidden when that reply or failure arrives.
     */
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_fragment_teamrequest, container, false);
        mRecyclerView =  view.findViewById(R.id.teamrequest_recyclerView);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        ll_msg = view.findViewById(R.id.ll_msg);
        tv_empty_msg = view.findViewById(R.id.tv_empty_msg);
        swipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.green, R.color.yellow, R.color.red);
        swipeRefreshLayout.setEnabled(true);
        List<UserTeamInfoModel> teamInviteModels= new ArrayList<>();
        Utils.showHideProgressbar(getContext(), view,true);
        initView();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A new empty list makes the next offset 0, so the refresh starts again from the
                // first page.
                inviteAdapter.teamInviteModels= new ArrayList<>();
                inviteAdapter.notifyDataSetChanged();
                getMyInvites();
            }
        });
        return view;
    }

    private void initView() {
        // Starts with no data; the adapter is given this fragment as well.
        inviteAdapter = new TeamInviteAdapter(getContext(), null,this);
        mAdapter = inviteAdapter;
        mRecyclerView.setAdapter(inviteAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL);
        Drawable divider_drawable = ContextCompat.getDrawable(getActivity(),R.drawable.shape_divider);
        dividerItemDecoration.setDrawable(divider_drawable);
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        pagination();  //pagination to load more invites
    }
    private void pagination() {
        // The layout manager was set just before in initView, so the scroll listener is normally
        // added.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if (linearLayoutManager != null) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    // Downward scrolls only. With 10 rows and the last visible position 9, 10 <= 9
                    // + 1 starts a load; at position 8 it does not.
                    if (dy > 0 && !inviteAdapter.isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // Set before the listener runs so further scroll events cannot start a
                        // second request until setLoaded clears it.
                        inviteAdapter.isLoading = true;
                        if (inviteAdapter.mOnLoadMoreListener != null) {
                            inviteAdapter.mOnLoadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }
        // The adapter's listener is the path from the scroll check to getMyInvites.
        inviteAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getMyInvites(); // call Aync method to get data
            }
        });
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mRecyclerView != null && !Utils.isRecyclerScrollable(mRecyclerView))
            mRecyclerView.smoothScrollToPosition(0);
    }

    public void getMyInvites() {
        inviteAdapter.isLoading=true;
        // Offset counts rows already held, read before the footer row is added; after one full
        // page of 10 kept entries the next request starts at 10.
        int offset = 0;
        if (inviteAdapter != null) {
            offset = inviteAdapter.getItemCount();
            //add null , so the adapter will check view_type and show progress bar at bottom
            inviteAdapter.teamInviteModels.add(null);
            // The null row is announced so the footer appears while the request runs.
            inviteAdapter.notifyItemInserted(inviteAdapter.teamInviteModels.size() - 1);
        }
        if (getActivity()!=null) {
            final SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
            // The stored auth value is sent with a BEARER prefix; an empty string is used if none
            // is stored.
            String token = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
            dmSelected = (DomainModel) JsonUtil.jsonToObject(sharedPreferences.getString("USER_SELECTED_DOMAIN", "{}"), DomainModel.class);
            UserApi iUser = RestApi.userApi;
            // Asks for 10 WAITING entries from the offset, passing the stored user id twice and
            // the selected domain id.
            Call<ResponseData<MemberModel>> callback = iUser.getUserById(token, sharedPreferences.getString("USER_ID", ""), offset, 10, "WAITING", sharedPreferences.getString("USER_ID", ""), dmSelected != null ? dmSelected.get_id() : null);
            // Kept so a reply to a request replaced by a later refresh or reload can be
            // recognized.
            pageCall = callback;
            callback.enqueue(new Callback<ResponseData<MemberModel>>() {
                @Override
                public void onResponse(Call<ResponseData<MemberModel>> call, Response<ResponseData<MemberModel>> response) {
                    // A reply to a page asked for before the list was refreshed is dropped.
                    if (call != pageCall) {
                        return;
                    }
                    // Clears the loading flag so scrolling can ask for the next page.
                    inviteAdapter.setLoaded();
                    if (response.body() != null) {
                        Log.d("MBL data: ", response.message());
                        MemberModel memberModel = response.body().getData();
                        if (memberModel != null) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // The reply's domain list is stored as USER_DOMAINS; commit writes it
                            // before the list is updated.
                            editor.putString("USER_DOMAINS", JsonUtil.listObjectToJsonArray(memberModel.getDomainList()));
                            editor.commit();
                            // The team info is turned into typed UserTeamInfoModel objects by a
                            // round trip through JSON.
                            List<UserTeamInfoModel> teamInviteModels = (List<UserTeamInfoModel>) JsonUtil.jsonArrayToListObject(JsonUtil.objectToJson(memberModel.getUserTeamInfo()), UserTeamInfoModel.class);
                            if (teamInviteModels != null) {
                                for (UserTeamInfoModel userTeamInfoModel : teamInviteModels) {
                                    // Entries without a team id or not WAITING are left out, so a
                                    // page can add fewer than 10 rows.
                                    if (userTeamInfoModel.getTeamid() != null && userTeamInfoModel.getInvStatus().equalsIgnoreCase("WAITING"))
                                        inviteAdapter.teamInviteModels.add(userTeamInfoModel);
                                }
                            }
                            // The list is shown again only when it holds rows, undoing an earlier
                            // empty message.
                            if (inviteAdapter.teamInviteModels != null && inviteAdapter.teamInviteModels.size() > 0) {
                                ll_msg.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                inviteAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    // Runs even when the body was null, so a reply without data can still show the
                    // empty message.
                    if (inviteAdapter.teamInviteModels == null || inviteAdapter.teamInviteModels.size() == 0) {
                        showEmptyInfo();
                    }
                    // Only one indicator is active: the pull spinner after a refresh, otherwise
                    // the progress bar from onCreateView.
                    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    } else
                        Utils.showHideProgressbar(getContext(), getView(),false);

                }

                @Override
                public void onFailure(Call<ResponseData<MemberModel>> call, Throwable t) {
                    if (call != pageCall) {
                        return;
                    }
                    // On failure the list is left as it is and no empty message is shown.
                    Log.e("MBL : ", String.valueOf(t.getMessage()));
                    inviteAdapter.setLoaded();
                    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                    Utils.showHideProgressbar(getContext(), getView(),false);
                }
            });
        }
    }
    /**
     * Replaces the list with the message panel.
     */
    public void showEmptyInfo(){
        ll_msg.setVisibility(View.VISIBLE);
        tv_empty_msg.setText("No Team Invites");
        mRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        // Runs on every resume, including the first one after onCreateView, and reloads the
        // invites from the first page unless a page is still loading.
        if (!inviteAdapter.isLoading) {
            inviteAdapter.teamInviteModels = new ArrayList<>();
            inviteAdapter.notifyDataSetChanged();
            getMyInvites();
        }
        super.onResume();
    }
}
