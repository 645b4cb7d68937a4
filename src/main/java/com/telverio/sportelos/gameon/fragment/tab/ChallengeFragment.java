/*
 * Lists challenges in a RecyclerView in one of two modes, chosen by the "isOpenChallenge"
 * argument. Open mode shows a list handed in through the arguments. Otherwise, pages of the user's
 * challenges are fetched from the server ten at a time. A scroll listener raises the adapter's
 * isLoading flag near the end of the list and calls the adapter's load-more listener, which routes
 * to getOpenChallenge or getChallenges. fetchedCount, the adapter's challengeModels and pageCall
 * are shared: pull to refresh and reloadChallenges clear the first two before fetching, and the
 * reply callbacks compare against pageCall. onResume starts the first load.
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
import com.telverio.sportelos.gameon.adapter.ChallengeAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.interfaces.OnLoadMoreListener;
import com.telverio.sportelos.gameon.model.challenge.ChallengeModel;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Challenge List Fragment
 */
public class ChallengeFragment extends Fragment {

    ChallengeAdapter gameAdapter;
    /** The page request made last; a reply to one made before a refresh is dropped. */
    private Call<ResponseData<Object>> pageCall;
    RecyclerView game_recyclerView;
    /**
     * With visibleThreshold at 1, a load starts once the last visible position is within one of
     * the end. For example, with 10 items and position 9 visible, 10 <= 9 + 1 triggers it.
     */
    private int totalItemCount, lastVisibleItem, visibleThreshold = 1;
    SwipeRefreshLayout swipe_refresh_layout;
    /**
     * The domain is parsed from the JSON stored in shared preferences, with "{}" used when none is
     * stored. Its id filters the server query, or null is sent if parsing gives null.
     */
    private DomainModel dmSelected;
    private TextView tv_empty_msg;
    private LinearLayout ll_msg;
    private boolean isOpenChallenge;
    private List<ChallengeModel> openChallengeList;
    /**
     * Reset to zero each time the shown list is cleared, so the next request starts again at
     * offset 0.
     */
    private int fetchedCount;
    SharedPreferences sharedPreferences;

    public ChallengeFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_fragment_game, container, false);
        Bundle bundle = getArguments();
        if(bundle!= null){
            if(bundle.containsKey("isOpenChallenge")){
                isOpenChallenge = bundle.getBoolean("isOpenChallenge");
            }
        }
        // The "SP_GAMEON" preferences also hold the auth token, user id and selected domain that
        // getChallenges reads for each request.
        sharedPreferences = getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        dmSelected = (DomainModel) (JsonUtil.jsonToObject(sharedPreferences.getString("USER_SELECTED_DOMAIN", "{}"), DomainModel.class));
        initView(rootView);
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied and the offset reset before any fetch, so the new first page
                // is not appended to the old rows. Open mode stops the spinner at once because it
                // makes no network request.
                gameAdapter.challengeModels = new ArrayList<>();
                gameAdapter.notifyDataSetChanged();
                fetchedCount = 0;
                if(isOpenChallenge){
                    getOpenChallenge();
                    swipe_refresh_layout.setRefreshing(false);
                }else {
                    getChallenges();
                }
            }
        });
        return rootView;
    }

    private void initView(View layout) {
        game_recyclerView = (RecyclerView) layout.findViewById(R.id.game_recyclerView);
        swipe_refresh_layout = (SwipeRefreshLayout) layout.findViewById(R.id.swipe_refresh_layout);
        ll_msg=(LinearLayout)layout.findViewById(R.id.ll_msg);
        ImageView iv_empty_img = (ImageView)layout.findViewById(R.id.iv_empty_img);
        tv_empty_msg = (TextView)layout.findViewById(R.id.tv_empty_msg);


        // The adapter starts with no list. In list mode, reloadChallenges (run from onResume)
        // installs an empty list before the first page is appended to it.
        gameAdapter = new ChallengeAdapter(null, getActivity());
        fetchedCount = 0;
        game_recyclerView.setAdapter(gameAdapter);
        game_recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration itemDecor = new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL);
        itemDecor.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_divider));
        game_recyclerView.addItemDecoration(itemDecor);
        pagination();
    }

    private void pagination() {
        // initView sets the LinearLayoutManager before calling this, so the cast finds it. The
        // load-more listener below is registered whether or not the scroll listener is added.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) game_recyclerView.getLayoutManager();
        if (linearLayoutManager != null) {
            game_recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // isLoading stops duplicate requests while one is in flight. getChallenges
                    // clears it through setLoaded() when the request ends.
                    if (!gameAdapter.isLoading && totalItemCount <= lastVisibleItem + visibleThreshold) {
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
                if(isOpenChallenge){
                    getOpenChallenge();
                }else {
                    getChallenges();
                }
            }
        });
    }

    /**
     * The list is read from the arguments again on each call and shown through a new adapter,
     * replacing any rows already displayed rather than appending to them.
     */
    private void getOpenChallenge(){
        Bundle bundle = getArguments();
        if(bundle!=null) {
            openChallengeList = (List<ChallengeModel>) bundle.getSerializable("openChallengeList");
        }
        // Only a present but empty list shows the empty message. A missing (null) list falls
        // through to the branch that shows the recycler.
        if(openChallengeList != null && openChallengeList.size() == 0) {
            ll_msg.setVisibility(View.VISIBLE);
            tv_empty_msg.setText("No Open Challenge Created");
            game_recyclerView.setVisibility(View.GONE);
        }else {
            ll_msg.setVisibility(View.GONE);
            game_recyclerView.setVisibility(View.VISIBLE);
        }
        gameAdapter = new ChallengeAdapter(openChallengeList, getActivity());
        game_recyclerView.setAdapter(gameAdapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        game_recyclerView.setLayoutManager(mLayoutManager);
        game_recyclerView.smoothScrollToPosition(33);
    }

    private void getChallenges() {
        gameAdapter.isLoading = true;
        int position = 0;
        if (gameAdapter != null) {
            // The paging offset counts the challenges the server has returned, those left out
            // without a first team included. The page size is 10.
            position = fetchedCount;
            // A null entry is appended as a loading row; setLoaded() removes it when the request
            // ends.
            gameAdapter.challengeModels.add(null);
            gameAdapter.notifyItemInserted(gameAdapter.challengeModels.size() - 1);
        }
        if (getActivity() != null) {
            // The progress bar shown here is hidden again in both onResponse and onFailure.
            Utils.showHideProgressbar(getContext(), getView(), true);
            // The token is sent with a "BEARER " prefix. If nothing is stored, empty strings are
            // sent for both the token and the user id.
            String auth = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
            String userId = sharedPreferences.getString("USER_ID", "");
            dmSelected = (DomainModel) (JsonUtil.jsonToObject(sharedPreferences.getString("USER_SELECTED_DOMAIN", "{}"), DomainModel.class));

            // The request sends the user id twice, the offset, a page size of 10 and the domain
            // id. For example, a first page of 10 with 2 lacking a first team shows 8 rows, yet
            // fetchedCount becomes 10, so the next page is asked for at offset 10.
            pageCall = RestApi.challengeApi.getChallengesByOwner(auth, userId, position, 10, userId, dmSelected != null ? dmSelected.get_id() : null);
            pageCall.enqueue(new Callback<ResponseData<Object>>() {
                @Override
                public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                    // A reply to a page asked for before the list was refreshed is dropped.
                    if (call != pageCall) {
                        return;
                    }
                    // This runs before the new items are appended, so the loading row is removed
                    // first and the fetched challenges land after the existing ones.
                    gameAdapter.setLoaded();
                    if (response.body() != null && response.body().getData() != null) {
                        List<ChallengeModel> lstChallenge = new ArrayList<>();
                        String strMatches = JsonUtil.objectToJson(response.body().getData());
                        Log.d("MBL data: ", strMatches);
                        // The data arrives typed as Object, so it is turned back into JSON and
                        // parsed as a list of ChallengeModel.
                        lstChallenge = (List<ChallengeModel>) JsonUtil.jsonArrayToListObject(strMatches, ChallengeModel.class);
                        fetchedCount += lstChallenge.size();
                        for (ChallengeModel chaModel : lstChallenge) {
                            if (chaModel != null && chaModel.getFirstTeam()!=null) {
                                gameAdapter.challengeModels.add(chaModel);
                            }
                        }
                        // A page that adds nothing leaves earlier rows on screen. Only a non-empty
                        // list is shown and refreshed here.
                        if (gameAdapter.challengeModels != null && gameAdapter.challengeModels.size() > 0) {
                            ll_msg.setVisibility(View.GONE);
                            game_recyclerView.setVisibility(View.VISIBLE);
                            gameAdapter.notifyDataSetChanged();
                        } 
                    }
                    // This runs whether or not the body held data, so a missing body, like an
                    // empty result, shows the empty message when no rows exist.
                    if(gameAdapter.challengeModels==null || gameAdapter.challengeModels.size() == 0) {
                        ll_msg.setVisibility(View.VISIBLE);
                        tv_empty_msg.setText("No Challenge Created");
                        game_recyclerView.setVisibility(View.GONE);
                    }
                    Log.d("MBL : ", "response.message: " + response.message());
                    // Stops the pull-to-refresh spinner only if a refresh started this load.
                    if (swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing()) {
                        swipe_refresh_layout.setRefreshing(false);
                    }
                    Utils.showHideProgressbar(getContext(), getView(), false);
                }

                @Override
                public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                    // Failures for superseded requests are ignored in the same way as their
                    // responses.
                    if (call != pageCall) {
                        return;
                    }
                    Log.e("MBL : ", "onFailure: " + t.getMessage());
                    // On failure, rows already loaded stay on screen and only the loading state is
                    // cleared.
                    gameAdapter.setLoaded();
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
        if (isVisibleToUser) {
            // When the tab becomes visible and the list is too short to scroll, it is moved to the
            // top. The recycler is null until the view has been created.
            if (game_recyclerView != null && !Utils.isRecyclerScrollable(game_recyclerView)) {
                game_recyclerView.smoothScrollToPosition(0);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResume() {
        // Nothing loads on resume unless the host is an AfxBaseActivity.
        if(getActivity() instanceof AfxBaseActivity) {
            // When g_updateRequired is set, challenges load unless this is an open-challenge tab. The
            // flag is not cleared here.
            if (!isOpenChallenge && ((AfxBaseActivity) getActivity()).g_updateRequired) {
                reloadChallenges();
            }else {
                if (isOpenChallenge) {
                    getOpenChallenge();
                } else {
                    // Every resume reloads the list from the first page.
                    reloadChallenges();
                }
            }
        }
        super.onResume();
    }

    private void reloadChallenges() {
        // A page still loading is left to finish.
        if (!gameAdapter.isLoading) {
            // Applies the same reset as pull to refresh: an empty list and a zero offset before
            // the first page is fetched.
            gameAdapter.challengeModels = new ArrayList<>();
            gameAdapter.notifyDataSetChanged();
            fetchedCount = 0;
            getChallenges();
        }
    }
}
