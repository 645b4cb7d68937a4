/*
 * Shows the signed-in user's accepted one-to-one challenges as a list, fetched from the challenge
 * API with the token, user id and selected domain held in the application's shared preferences. A
 * fetch starts when the view is created, on pull-to-refresh, and whenever an ACTION_MATCH_UPDATED
 * broadcast reaches the receiver registered on the host activity. Each reply goes to
 * setMyChallengeData, which keeps entries that have both teams, builds a new adapter for them and
 * switches between the list and the empty message.
 */
package com.telverio.sportelos.gameon.fragment.tab;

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
import com.telverio.sportelos.gameon.adapter.ChallengeMyMatcheAdapter;
import com.telverio.sportelos.gameon.core.MyApplication;
import com.telverio.sportelos.gameon.custom.MblBroadcastReceiver;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.interfaces.MblBroadCastInterface;
import com.telverio.sportelos.gameon.model.ClockModel;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.model.match.ScoreBoardModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import com.github.florent37.materialviewpager.adapter.RecyclerViewMaterialAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class ChallengeMyFragment extends Fragment {

    public RecyclerView rv_mychallenge;
    /**
     * Outer adapter set on the list: a RecyclerViewMaterialAdapter that wraps
     * challengeMyMatcheAdapter, and both are rebuilt on every successful reply.
     */
    RecyclerView.Adapter myChallengeAdapter;
    private ChallengeMyMatcheAdapter challengeMyMatcheAdapter;
    SwipeRefreshLayout swipe_refresh_layout;
    private LinearLayout ll_msg;
    private TextView tv_empty_msg;
    /**
     * Parsed reply before the team filter, replaced on each reply that carries data.
     */
    private List<Challenge1to1Model> challenge1to1ModelList;

    /**
     * Kept in a field so the same instance can be unregistered on the next view creation or in
     * onDestroy.
     */
    private MblBroadcastReceiver receiver;
    /**
     * Read again from preferences on every fetch, so a domain change takes effect on the next
     * refresh or broadcast.
     */
    private DomainModel dmSelected;

    public ChallengeMyFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        View mChallengeMyView = inflater.inflate(R.layout.layout_my_challenge_fragment, container, false);


        rv_mychallenge = (RecyclerView) mChallengeMyView.findViewById(R.id.rv_mychallenge);
        // Creating dividers
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_divider));
        rv_mychallenge.addItemDecoration(dividerItemDecoration);
        swipe_refresh_layout = (SwipeRefreshLayout) mChallengeMyView.findViewById(R.id.swipe_refresh_layout);
        ll_msg = mChallengeMyView.findViewById(R.id.ll_msg);
        ImageView ivEmpty = mChallengeMyView.findViewById(R.id.iv_empty_img);
        tv_empty_msg = mChallengeMyView.findViewById(R.id.tv_empty_msg);


        // The progress bar shown here is hidden by either callback of the first fetch.
        Utils.showHideProgressbar(getContext(), mChallengeMyView, true);
        getMyChallenges();

        // Pull-to-refresh repeats the same request, and the refresh spinner is stopped in both
        // callbacks.
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMyChallenges();
            }
        });


        // Only intents with this action and the default category reach the receiver.
        IntentFilter filter = new IntentFilter("ACTION_MATCH_UPDATED");
        filter.addCategory(Intent.CATEGORY_DEFAULT);

        // The fragment keeps its fields when its view is recreated, so an earlier receiver is
        // removed before a new one is registered and at most one stays registered.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        // Only matchUpdated acts, by refetching the whole list; the other callbacks are empty.
        receiver = new MblBroadcastReceiver(new MblBroadCastInterface() {
            @Override
            public void matchUpdated(Intent intent) {
                getMyChallenges();
            }

            @Override
            public void clockUpdated(ClockModel clockModel) {

            }

            @Override
            public void scoreBoardUpdated(ScoreBoardModel scoreBoardModel) {

            }

            @Override
            public void skScoreUpdated(Object skModel) {

            }

            @Override
            public void skUndoSuccess(boolean isError) {

            }

            @Override
            public void domainChanged(DomainModel dm) {

            }

            @Override
            public void tournamentUpdated(TournamentModel tournamentModel) {

            }

        });

        // Registered on the activity, not the view, so it stays active until onDestroy unregisters
        // it.
        getActivity().registerReceiver(receiver, filter);


        return mChallengeMyView;
    }

    /**
     * Runs only while the fragment is attached, so a broadcast or refresh after detaching makes no
     * request. Retrofit on Android runs these callbacks on the main thread, where they change
     * views directly.
     */
    public void getMyChallenges() {

        if (getActivity() != null) {
            SharedPreferences a_sharedPreference = ((MyApplication) getContext().getApplicationContext()).a_sharedPreference;
            String strAccessToken = "BEARER " + a_sharedPreference.getString("USER_AUTH", "");
            String userId = a_sharedPreference.getString("USER_ID", "");
            // When no domain is stored, the default "{}" is parsed instead.
            dmSelected = (DomainModel) JsonUtil.jsonToObject(a_sharedPreference.getString("USER_SELECTED_DOMAIN", "{}"), DomainModel.class);


            // The selected domain's id filters the request; null is passed when parsing yields no
            // model.
            Call<ResponseData<Object>> call = RestApi.challengeApi.getMyChallengeAccepted(strAccessToken, userId,dmSelected!=null? dmSelected.get_id():null);
            call.enqueue(new Callback<ResponseData<Object>>() {
                @Override
                public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                    // The list is filled before the spinners are stopped, so it is already in
                    // place when they disappear.
                    setMyChallengeData(response);
                    if (swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing()) {
                        swipe_refresh_layout.setRefreshing(false);
                    }
                    Utils.showHideProgressbar(getContext(), getView(), false);
                    if (swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing()) {
                        swipe_refresh_layout.setRefreshing(false);
                    }

                }

                @Override
                public void onFailure(Call<ResponseData<Object>> call, Throwable t) {

                    // A failure only logs, and the list and empty message keep their earlier
                    // state.
                    Log.d("MBL", "onFailure: " + t.getMessage());
                    if (swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing()) {
                        swipe_refresh_layout.setRefreshing(false);
                    }
                    Utils.showHideProgressbar(getContext(), getView(), false);
                    if (swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing()) {
                        swipe_refresh_layout.setRefreshing(false);
                    }
                }
            });
        }
    }

    /**
     * The data is typed only as Object, so it is written back to JSON and parsed into
     * Challenge1to1Model items.
     */
    public void setMyChallengeData(Response<ResponseData<Object>> response) {
        if (response.body() != null && response.body().getData() != null) {
            String res = JsonUtil.objectToJson(response.body().getData());
            Log.d("MBL data: ", res);
            challenge1to1ModelList = (List) JsonUtil.jsonArrayToListObject(res, Challenge1to1Model.class);
            List<Challenge1to1Model> challenge1to1ModelListSchdl = new ArrayList<>();
            // Visibility is decided on the count before filtering: three entries that all lack a
            // second team leave the list visible with no rows.
            if (challenge1to1ModelList != null && challenge1to1ModelList.size() == 0) {
                ll_msg.setVisibility(View.VISIBLE);
                tv_empty_msg.setText("No Matches");
                rv_mychallenge.setVisibility(View.GONE);
            } else {
                ll_msg.setVisibility(View.GONE);
                rv_mychallenge.setVisibility(View.VISIBLE);
            }
            // Keeps only entries with both teams; for four entries where one has a null second
            // team, three rows are shown.
            for (Challenge1to1Model tempModel : challenge1to1ModelList) {
                if (tempModel.getFirstTeam() != null && tempModel.getSecondTeam() != null) {
                    challenge1to1ModelListSchdl.add(tempModel);
                }
            }

            // A new adapter pair replaces the old one on each reply instead of updating it, and
            // the layout manager is set again each time.
            challengeMyMatcheAdapter = new ChallengeMyMatcheAdapter(challenge1to1ModelListSchdl, getActivity());
            myChallengeAdapter = new RecyclerViewMaterialAdapter(challengeMyMatcheAdapter);
            rv_mychallenge.setAdapter(myChallengeAdapter);
            rv_mychallenge.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else {
            // No body or no data, as with an error status, is shown the same way as an empty list.
            ll_msg.setVisibility(View.VISIBLE);
            tv_empty_msg.setText("No Matches");
            rv_mychallenge.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with registerReceiver in onCreateView. The receiver is registered once per view
        // creation; an earlier one is removed there, and the last one here.
        getActivity().unregisterReceiver(receiver);
    }
}
