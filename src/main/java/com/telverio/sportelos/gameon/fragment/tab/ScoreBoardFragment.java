/*
 * Shows the live or final scoreboard of a one-to-one challenge in a tab, fetched from the match
 * API. The challenge model comes from the fragment arguments once the host activity exists.
 * initView then looks up the views, fetches once, and fetches again on every swipe-to-refresh.
 * Each response is stored on the hosting ChallengeMatchInfoActivity, whose header is told to
 * redraw, and is then passed to showCurrentScoreboard. That method picks, by sport, between a
 * one-row RecyclerView and a placeholder layout with a text. The RecyclerView is also registered
 * with MaterialViewPagerHelper so the shared header follows its scrolling.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ChallengeMatchInfoActivity;
import com.telverio.sportelos.gameon.adapter.CurrentScoreBoardAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.match.MatchOverviewModel;
import com.telverio.sportelos.gameon.util.Utils;
import com.github.florent37.materialviewpager.MaterialViewPagerHelper;
import com.github.florent37.materialviewpager.adapter.RecyclerViewMaterialAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScoreBoardFragment extends Fragment {
    public final String LOG_TAG = ScoreBoardFragment.class.getName();
    public RecyclerView rv_current_scoreboard;
    TextView tv_no_scoreboard;
    LinearLayout ll_score_board;
    /**
     * Holds the RecyclerViewMaterialAdapter wrapper built around the current
     * CurrentScoreBoardAdapter; each shown result replaces it with a new one.
     */
    RecyclerView.Adapter mAdapter;
    /**
     * Rebuilt as a fresh list on each showCurrentScoreboard call, so it holds at most the single
     * model being shown.
     */
    private List<MatchOverviewModel> matchOverviewModels;
    private Challenge1to1Model challenge1to1Model;
    private SwipeRefreshLayout swipe_refresh_layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_fragment_scoreboard, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arg = getArguments();
        // The arguments must carry a Challenge1to1Model under "challengeModel". It is read here
        // rather than in onCreateView because initView needs getView(), which is only set once
        // onCreateView has returned.
        initView((Challenge1to1Model) arg.getSerializable("challengeModel"));
    }

    public void initView(Challenge1to1Model challenge1to1Model) {
        View view = getView();
        // Before the view exists nothing is stored or fetched, so a call at that point leaves the
        // fragment without a challenge model.
        if (view != null) {
            this.challenge1to1Model = challenge1to1Model;
            rv_current_scoreboard = (RecyclerView) view.findViewById(R.id.rv_current_scoreboard);
            swipe_refresh_layout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
            tv_no_scoreboard = (TextView) view.findViewById(R.id.tv_no_scoreboard);
            ll_score_board = (LinearLayout) view.findViewById(R.id.ll_score_board);
            // The first fetch starts before the refresh listener is attached; after that, fetches
            // come only from pull-to-refresh.
            getRunOnScoreBoard();
            swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getRunOnScoreBoard();
                }
            });
        }
    }

    public void showCurrentScoreboard(MatchOverviewModel overviewModel) {
        if (overviewModel != null) {
            matchOverviewModels = new ArrayList<>();
            // Matching is on the upper-cased sport name, so "Football" becomes "FOOTBALL". Any
            // sport not listed reaches the default branch and leaves the screen as it was.
            switch (overviewModel.getSportId().getName().toUpperCase()) {
                case "CRICKET":
                    // Cricket shows the list only when inning detail is present; the other cricket
                    // branches show the placeholder layout instead.
                    if (overviewModel != null && overviewModel.getInningDetail() != null) {
                        ll_score_board.setVisibility(View.GONE);
                        rv_current_scoreboard.setVisibility(View.VISIBLE);
                        matchOverviewModels.add(overviewModel);
                        CurrentScoreBoardAdapter currentScoreBoardAdapter = new CurrentScoreBoardAdapter(matchOverviewModels, getActivity());
                        mAdapter = new RecyclerViewMaterialAdapter(currentScoreBoardAdapter);
                        rv_current_scoreboard.setAdapter(mAdapter);
                        rv_current_scoreboard.setLayoutManager(new LinearLayoutManager(getActivity()));
                    } else if (overviewModel.getInnings() != null && overviewModel.getInnings().size() > 1 && (overviewModel.getInnings().get(1).getInningCurrentBowler() == null && overviewModel.getInnings().get(1).getInningCurrentStriker() == null && overviewModel.getInnings().get(1).getInningCurrentNonStriker() == null)) {
                        if (overviewModel.isUiBriefScore()) {
                            ll_score_board.setVisibility(View.VISIBLE);
                            rv_current_scoreboard.setVisibility(View.GONE);
                            tv_no_scoreboard.setText(overviewModel.getDerMessage());
                        } else {
                            ll_score_board.setVisibility(View.VISIBLE);
                            rv_current_scoreboard.setVisibility(View.GONE);
                            tv_no_scoreboard.setText("Match declared without second inning start");
                        }
                    } else {
                        // Any other cricket state shows the placeholder with whatever text
                        // tv_no_scoreboard already holds.
                        ll_score_board.setVisibility(View.VISIBLE);
                        rv_current_scoreboard.setVisibility(View.GONE);
                    }
                    break;
                case "FOOTBALL":
                case "HOCKEY":
                    // The non-cricket sports all use the same list display, with no checks on
                    // innings.
                    setMatchCurrentScoreBoard(overviewModel);
                    break;
                case "VOLLEYBALL":
                case "BADMINTON":
                    setMatchCurrentScoreBoard(overviewModel);
                    break;
                case "BASKETBALL":
                case "KABADDI":
                    setMatchCurrentScoreBoard(overviewModel);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Adds to matchOverviewModels without creating it, so it relies on showCurrentScoreboard
     * having just made a fresh list. Called from anywhere else, the list would be null or would
     * still hold an earlier model.
     */
    private void setMatchCurrentScoreBoard(MatchOverviewModel overviewModel) {
        if (overviewModel != null) {
            ll_score_board.setVisibility(View.GONE);
            rv_current_scoreboard.setVisibility(View.VISIBLE);
            matchOverviewModels.add(overviewModel);
            CurrentScoreBoardAdapter currentScoreBoardAdapter = new CurrentScoreBoardAdapter(matchOverviewModels, getActivity());
            mAdapter = new RecyclerViewMaterialAdapter(currentScoreBoardAdapter);
            rv_current_scoreboard.setAdapter(mAdapter);
            rv_current_scoreboard.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else {
            ll_score_board.setVisibility(View.VISIBLE);
            rv_current_scoreboard.setVisibility(View.GONE);
        }
    }

    private void getRunOnScoreBoard() {
        // The user id is read from the app's private preferences and sent with the request.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        String UID = sharedPreferences.getString("USER_ID", "");

        // Only challenges whose status is COMPLETED or LIVE, in any letter case, are fetched. For
        // any other or missing status the refresh spinner is simply stopped.
        if (challenge1to1Model.getMatchStatusInfo() != null && challenge1to1Model.getMatchStatusInfo().getStatus() != null && (challenge1to1Model.getMatchStatusInfo().getStatus().equalsIgnoreCase("COMPLETED") || challenge1to1Model.getMatchStatusInfo().getStatus().equalsIgnoreCase("LIVE"))) {
            Call<ResponseData<MatchOverviewModel>> listCall = RestApi.matchApi.getLiveMatchById(challenge1to1Model.get_id(), UID);
            listCall.enqueue(new Callback<ResponseData<MatchOverviewModel>>() {
                @Override
                public void onResponse(Call<ResponseData<MatchOverviewModel>> call, Response<ResponseData<MatchOverviewModel>> response) {
                    Log.d(LOG_TAG, response.message());
                    // An error response has no body, so the data is only read and shown when a
                    // body is present.
                    MatchOverviewModel overviewModel = response.body() != null ? (MatchOverviewModel) response.body().getData() : null;
                    // getActivity() is checked because the callback can arrive after the fragment
                    // is detached. The host must be a ChallengeMatchInfoActivity for the casts
                    // below to succeed.
                    if (response.body() != null && getActivity() != null) {
                        ((ChallengeMatchInfoActivity) (getActivity())).matchOverviewModel = overviewModel;
                        ((ChallengeMatchInfoActivity) (getActivity())).mViewPager.notifyHeaderChanged();
                        showCurrentScoreboard(overviewModel);
                    }
                    // The spinner is stopped on every outcome (success, error body or failure), so
                    // pull-to-refresh does not stay spinning.
                    if (swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing()) {
                        swipe_refresh_layout.setRefreshing(false);
                    }
                }

                @Override
                public void onFailure(Call<ResponseData<MatchOverviewModel>> call, Throwable t) {
                    Log.d(LOG_TAG, "onFailure: " + t.getMessage());
                    if (swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing()) {
                        swipe_refresh_layout.setRefreshing(false);
                    }
                }
            });
        } else {
            if (swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing()) {
                swipe_refresh_layout.setRefreshing(false);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        //Make sure that we are currently visible
        if (isVisibleToUser && getActivity() != null) {
            //The recyclerView can't scroll
            if (rv_current_scoreboard != null && !Utils.isRecyclerScrollable(rv_current_scoreboard)
                    && MaterialViewPagerHelper.getAnimator(getActivity()) != null) {
                // When the list is too short to scroll, it is moved to its top and the header
                // animator is given a scroll offset of 0 for this tab.
                rv_current_scoreboard.smoothScrollToPosition(0);
                MaterialViewPagerHelper.getAnimator(getActivity()).onMaterialScrolled(null, 0f);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rv_current_scoreboard is looked up here, since initView only assigns it later in
        // onActivityCreated.
        rv_current_scoreboard = (RecyclerView) view.findViewById(R.id.rv_current_scoreboard);
        // Registering lets MaterialViewPagerHelper drive the collapsing header from this list's
        // scrolling.
        MaterialViewPagerHelper.registerRecyclerView(getActivity(), rv_current_scoreboard);
    }
}
