/*
 * Shows the signed-in user's challenge invites in a swipe-to-refresh list that loads pages of ten
 * from the challenge API as the user scrolls. Each load starts in getMyChallengeInvites, whether
 * it comes from a pull-to-refresh, a resume or a scroll near the end of the list. The adapter's
 * isLoading flag is shared with the scroll listener and keeps a second page request from starting
 * while one is pending. Replies append non-null invites to the adapter's list, then switch between
 * the list and an empty message and dismiss whichever loading indicator was showing.
 */
package com.telverio.sportelos.gameon.fragment.tab;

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
import com.telverio.sportelos.gameon.adapter.ChallengeInviteAdapter;
import com.telverio.sportelos.gameon.core.MyApplication;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.interfaces.OnLoadMoreListener;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The view is built in onCreateView, but the first page is requested in onResume, which replaces
 * the adapter's list before fetching.
 */
public class ChallengeInviteFragment extends Fragment {
    public RecyclerView rv_challenge_request;
    public ChallengeInviteAdapter challengeInviteAdapter;
    /** The page request made last; a reply to one made before a refresh is dropped. */
    private Call<ResponseData<Object>> pageCall;

    private LinearLayout ll_msg;
    private TextView tv_empty_msg;
    public SwipeRefreshLayout swipeRefreshLayout;

    //Pagination
    private int lastVisibleItem;
    private int totalItemCount;
    /**
     * How close to the end the last visible position must be before a next page is requested. With
     * 1, a request fires once the final item is on screen: with 10 items, position 9 gives 10 <= 9
     * + 1.
     */
    private int visibleThreshold = 1;
    /**
     * Read again from preferences on every request, so a domain change takes effect on the next
     * page.
     */
    private DomainModel dmSelected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_fragment_challenge_invite, container, false);
        // This progress bar stays up until a reply or failure arrives, unless a swipe refresh is
        // running; in that case only the refresh spinner is dismissed.
        Utils.showHideProgressbar(getContext(), view, true);

        rv_challenge_request = (RecyclerView) view.findViewById(R.id.rv_challenge_request);
        ll_msg = (LinearLayout)view.findViewById(R.id.ll_msg);
        ImageView iv_empty_img = (ImageView)view.findViewById(R.id.iv_empty_img);
        tv_empty_msg = (TextView)view.findViewById(R.id.tv_empty_msg);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.green, R.color.yellow, R.color.red);
        swipeRefreshLayout.setEnabled(true);

        initView();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the list before fetching makes the offset restart from the now-empty
                // adapter. The new request also replaces pageCall, so a reply to an older request
                // is ignored.
                challengeInviteAdapter.chlngTeamsModels = new ArrayList<>();
                challengeInviteAdapter.notifyDataSetChanged();
                getMyChallengeInvites();
            }
        });

        return view;
    }

    private void initView() {
        // The adapter receives this fragment, so it can reach its public members such as
        // showEmptyInfo.
        challengeInviteAdapter = new ChallengeInviteAdapter(null, getActivity(), this);
        rv_challenge_request.setAdapter(challengeInviteAdapter);

        rv_challenge_request.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_divider));
        rv_challenge_request.addItemDecoration(itemDecoration);

        pagination();
    }

    private void pagination() {
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv_challenge_request.getLayoutManager();

        if (linearLayoutManager != null) {
            rv_challenge_request.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Fires only on downward scrolls, when no page is pending and the last visible
                    // position is within visibleThreshold of the end.
                    if (dy > 0 && !challengeInviteAdapter.isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // Set before calling the listener so that further scroll events cannot
                        // start a duplicate request while this one is in flight.
                        challengeInviteAdapter.isLoading = true;
                        if (challengeInviteAdapter.mOnLoadMoreListener != null) {
                            challengeInviteAdapter.mOnLoadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }

        // Scroll-triggered loads go through the same method as refresh and resume, so every path
        // shares the offset and placeholder logic.
        challengeInviteAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getMyChallengeInvites();
            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The hint can arrive before onCreateView has run, when the list view does not exist
            // yet.
            if (rv_challenge_request != null) {
                Utils.isRecyclerScrollable(rv_challenge_request);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void getMyChallengeInvites(){

        // Marked loading here as well, because refresh and resume call this method directly
        // without passing through the scroll listener.
        challengeInviteAdapter.isLoading = true;
        int offset = 0;
        if(challengeInviteAdapter != null){
            // The offset is the adapter's count taken before the placeholder is added. With 10
            // invites shown, the request asks for offset 10 with limit 10.
            offset = challengeInviteAdapter.getItemCount();
            // The null entry is a placeholder at the end of the list while the page is pending.
            // The reply loop below only appends non-null models.
            challengeInviteAdapter.chlngTeamsModels.add(null);
            challengeInviteAdapter.notifyItemInserted(challengeInviteAdapter.chlngTeamsModels.size()-1);
        }

        if(getActivity() != null){
            SharedPreferences a_sharedPreference = ((MyApplication)getContext().getApplicationContext()).a_sharedPreference;
            final String auth = "BEARER " + a_sharedPreference.getString("USER_AUTH","");
            final String userId = a_sharedPreference.getString("USER_ID","");
            final int limit = 10;

            // A missing preference falls back to an empty JSON object. When no domain parses, the
            // request sends a null domain id.
            dmSelected = JsonUtil.jsonToObject(a_sharedPreference.getString("USER_SELECTED_DOMAIN", "{}"), DomainModel.class);

            pageCall = RestApi.challengeApi.getMyChallengeById(auth, userId, offset, limit, dmSelected != null ? dmSelected.get_id() : null);
            pageCall.enqueue(new Callback<ResponseData<Object>>() {
                @Override
                public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                    // A reply to a page asked for before the list was refreshed is dropped.
                    if (call != pageCall) {
                        return;
                    }
                    // The loading state is cleared first, so scrolling can request the next page
                    // even if this reply carried no data.
                    challengeInviteAdapter.setLoaded();

                        if(response.body() != null && response.body().getData() != null){
                            Log.d("MBL : ", response.message());
                            // The untyped data is serialised back to JSON and parsed as a list of
                            // Challenge1to1Model, because the call is declared with
                            // ResponseData<Object>.
                            List<Challenge1to1Model> chlngModels = JsonUtil.jsonArrayToListObject(JsonUtil.objectToJson(response.body().getData()), Challenge1to1Model.class);

                            for (Challenge1to1Model chlngModel : chlngModels) {
                                if (chlngModel != null) {
                                    challengeInviteAdapter.chlngTeamsModels.add(chlngModel);
                                }
                            }
                            if (challengeInviteAdapter.chlngTeamsModels != null && challengeInviteAdapter.chlngTeamsModels.size() > 0) {
                                ll_msg.setVisibility(View.GONE);
                                rv_challenge_request.setVisibility(View.VISIBLE);
                                challengeInviteAdapter.notifyDataSetChanged();

                            }


                    }

                    // Also reached when the body or its data is null, so an empty first page or an
                    // empty reply shows the message instead of a blank list.
                    if(challengeInviteAdapter.chlngTeamsModels == null || challengeInviteAdapter.chlngTeamsModels.size() == 0){

                        ll_msg.setVisibility(View.VISIBLE);
                        tv_empty_msg.setText("No Challenge Invite");
                        rv_challenge_request.setVisibility(View.GONE);
                    }

                    // Only one indicator is dismissed: the refresh spinner if a swipe started this
                    // load, otherwise the progress bar shown in onCreateView.
                    if(swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()){
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        Utils.showHideProgressbar(getContext(),getView(), false);
                    }
                }

                @Override
                public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                    if (call != pageCall) {
                        return;
                    }
                    Log.e("MBL : ", "onFailure "+t.getMessage());
                    challengeInviteAdapter.setLoaded();

                    // The failure path dismisses the same indicator and drops the loading row, but
                    // leaves the loaded invites and the empty-message state as they were.
                    if(swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()){
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        Utils.showHideProgressbar(getContext(),getView(), false);
                    }
                }
            });

        }

    }

    /**
     * Makes the same empty-state switch that onResponse makes, available to code outside this
     * fragment.
     */
    public void showEmptyInfo() {

        ll_msg.setVisibility(View.VISIBLE);
        tv_empty_msg.setText("No Challenge Invite");
        rv_challenge_request.setVisibility(View.GONE);

    }

    @Override
    public void onResume() {
        // Every resume reloads the invites from the first page, unless a page is still loading.
        if (!challengeInviteAdapter.isLoading) {
            // The fresh list is assigned before the fetch, so getMyChallengeInvites can add the
            // placeholder to it.
            challengeInviteAdapter.chlngTeamsModels = new ArrayList<>();
            challengeInviteAdapter.notifyDataSetChanged();
            getMyChallengeInvites();
        }
        super.onResume();
    }
}
