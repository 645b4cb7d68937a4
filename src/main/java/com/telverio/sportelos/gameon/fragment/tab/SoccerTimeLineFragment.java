/*
 * Shows a finished soccer match as a list of timeline events, loaded from the score-board endpoint
 * and shared as an image. A progress dialog opens when the view is built and stays up until the
 * first request answers. Each answer, from setAdapterData, goes to refreshView, which updates goal
 * counts and the result message on the host activity. It then strips minor actions from the event
 * list and fills or updates the adapter. The swipe-refresh gesture reloads both the activity
 * header and this list, and the share icon appears only after a request has answered.
 */
package com.telverio.sportelos.gameon.fragment.tab;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.soccer_hockey.SoccerFullScoreBoardActivity;
import com.telverio.sportelos.gameon.adapter.SKSoccerAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.game.SoccerModel;
import com.telverio.sportelos.gameon.model.match.GoalModel;
import com.telverio.sportelos.gameon.model.match.MatchOverviewModel;
import com.telverio.sportelos.gameon.model.match.ScoreBoardModel;
import com.telverio.sportelos.gameon.util.CommonFunctions;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SoccerTimeLineFragment extends Fragment {

    /**
     * Last score board received; it is replaced on each successful response.
     */
    ScoreBoardModel scoreBoardModel;
    private ProgressDialog progDia;
    SwipeRefreshLayout swipe_refresh_layout;
    /**
     * Stays 0 when the arguments carry no "scorecardNo", which makes setAdapterData use the
     * request without a scorecard number.
     */
    private int scorecardNo;
    private SKSoccerAdapter skSoccerAdapter;
    private MatchOverviewModel matchOverviewModel;
    private ImageView iv_share;
    RecyclerView rv_goal_count;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_soccer_time_line, container, false);
        // The dialog is shown before its content is set, and its window gets a transparent
        // background, so only a bare spinner is visible.
        progDia = new ProgressDialog(getActivity());
        progDia.show();
        progDia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progDia.setContentView(new ProgressBar(getActivity()));
        progDia.setCancelable(true);
        rv_goal_count = rootView.findViewById(R.id.rv_goal_count);
        Bundle bundle = this.getArguments();
        // The arguments must hold "matchOverviewModel", because the share text and every request
        // read the sport and match id from it.
        matchOverviewModel = (MatchOverviewModel)bundle.getSerializable("matchOverviewModel");
        if (bundle.containsKey("scorecardNo"))
        {
            scorecardNo = bundle.getInt("scorecardNo");
        }
        swipe_refresh_layout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh that fires after the fragment has left its activity does nothing,
                // which avoids the cast failing on a null activity.
                if(getActivity()!=null) {
                    ((SoccerFullScoreBoardActivity) getActivity()).displayHeaderData();
                    setAdapterData();
                }
            }
        });
        iv_share = (ImageView) rootView.findViewById(R.id.iv_share);
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Renders the current goal list into a bitmap and writes it to a file, which is
                // then exposed through the FileProvider authority so the share target can read it.
                Bitmap bitmap = CommonFunctions.getBitmapFromRecycler(rv_goal_count) ;
                File file = CommonFunctions.getBitmapToFile(bitmap);
                Uri imageUri = FileProvider.getUriForFile(
                        v.getContext(),
                        "com.telverio.sportelos.gameon.provider",
                        file);
                String branchUrl = CommonFunctions.getBranchShortUrl(getActivity(),matchOverviewModel);

                // For teams "A" and "B" in a sport named "Soccer" this gives "A VS B", then
                // "Soccer Match", then "Check out here " plus the short link, on three lines.
                String shareText = matchOverviewModel.getFirstTeam().getName() + " VS " + matchOverviewModel.getSecondTeam().getName() +
                        "\n"+ matchOverviewModel.getSportId().getName() + " Match"+
                        "\n" + "Check out here " + branchUrl;

                CommonFunctions.shareImageContent(v.getContext(),imageUri,shareText);
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Dismissing here keeps the dialog window from outliving the fragment's view when no
        // response came back first.
        if (progDia != null && progDia.isShowing()) {
            progDia.dismiss();
        }
        super.onDestroyView();
    }


    /**
     * Does nothing if the fragment is no longer attached. It writes into views found on the
     * activity, not in this fragment's layout, so it needs SoccerFullScoreBoardActivity as host.
     */
    public void refreshView(ScoreBoardModel scoreBoardModel)
    {
        SoccerModel soccerModel = scoreBoardModel.getSoccerData();
        if(getActivity()!=null){
            ((TextView)getActivity().findViewById(R.id.tv_first_team_goal)).setText("" + soccerModel.getFirstTeam().getUiNoOfGoal());
            ((TextView)getActivity().findViewById(R.id.tv_second_team_goal)).setText("" + soccerModel.getSecondTeam().getUiNoOfGoal());
        }else return;
        if(scoreBoardModel.getDerMessage()!=null)
        {
            ((TextView)getActivity().findViewById(R.id.tv_result_msg)).setVisibility(View.VISIBLE);
            ((TextView)getActivity().findViewById(R.id.tv_result_msg)).setText(scoreBoardModel.getDerMessage());
        }

        // Filters the model's own event list in place, so the adapter and any other holder of that
        // list see only the kept events.
        removeActions(soccerModel.getEventList());
        rv_goal_count.setVisibility(View.VISIBLE);
        // A new adapter is built when none exists yet or the RecyclerView has lost it; otherwise
        // the existing one gets the new list.
        if (skSoccerAdapter == null || rv_goal_count.getAdapter() == null) {
            skSoccerAdapter = new SKSoccerAdapter(getActivity(), soccerModel,
                    ((SoccerFullScoreBoardActivity)getActivity()).vibrantFirstTeam,
                    ((SoccerFullScoreBoardActivity)getActivity()).vibrantDarkSecondTeam,
                    matchOverviewModel);

            skSoccerAdapter.status = "MATCH COMPLETED";
            rv_goal_count.setAdapter(skSoccerAdapter);
            rv_goal_count.setLayoutManager(new LinearLayoutManager(getActivity()));

        } else {

            skSoccerAdapter.soccerModels = soccerModel.getEventList();
            // A null entry is appended after the events, so the adapter's list is always one
            // longer than the kept event count.
            skSoccerAdapter.soccerModels.add(null);
            skSoccerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Drops actions whose upper-cased name is in the fixed set, so "Corner" or "corner" goes while
     * "GOAL" stays. The iterator's remove is used because removing through the list while looping
     * would throw a ConcurrentModificationException.
     */
    private void removeActions(List<GoalModel> actionList) {
        List<String> removeList = new ArrayList<>();
        removeList.add("OFFSIDE");
        removeList.add("CORNER");
        removeList.add("SAVE");
        removeList.add("SHOT");
        removeList.add("SHOT_ON_TARGET");
        removeList.add("FREE_KICK");
        removeList.add("FREE_HIT");
        for (Iterator<GoalModel> iterator = actionList.iterator(); iterator.hasNext();) {
            GoalModel value = iterator.next();
            if (removeList.contains(value.getActionName().toUpperCase())) {
                // Remove the current element from the iterator and the list.
                iterator.remove();
            }
        }
    }

    /**
     * Skipped when the fragment has no activity or the activity is finishing. In that case the
     * progress dialog is left to onDestroyView.
     */
    public void setAdapterData() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The saved auth token is sent as a "BEARER" header; when none is stored it is sent
            // empty.
            final String bAuth = getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE).getString("USER_AUTH", "");
            Call<ResponseData<ScoreBoardModel>> scoreBoardCall = null;
            // A scorecard number of 0 means the plain match request. Any other value is passed as
            // a string argument.
            if(scorecardNo==0)
                scoreBoardCall = RestApi.scoreApi.getScoreOnScoreBoard("BEARER " + bAuth, matchOverviewModel.getSportId().getName().toLowerCase(), matchOverviewModel.get_id());
            else
            {
                scoreBoardCall = RestApi.scoreApi.getScoreOnScoreBoard("BEARER " + bAuth, matchOverviewModel.getSportId().getName().toLowerCase(), matchOverviewModel.get_id(),scorecardNo+"");
            }
            scoreBoardCall.enqueue(new Callback<ResponseData<ScoreBoardModel>>() {
                @Override
                public void onResponse(Call<ResponseData<ScoreBoardModel>> call, Response<ResponseData<ScoreBoardModel>> response) {
                    Log.d("MBL", response.message());
                    if (response.body() != null && response.body().getData() != null) {

                        scoreBoardModel = response.body().getData();

                        // The venue label is set only when the resource and its name are both
                        // present.
                        if(scoreBoardModel.getSoccerData().getResourceId()!=null && scoreBoardModel.getSoccerData().getResourceId().getName()!=null && getActivity()!=null) {

                            ((SoccerFullScoreBoardActivity) getActivity()).tv_venue.setText(scoreBoardModel.getSoccerData().getResourceId().getName());
                        }
                        if(scoreBoardModel!=null && scoreBoardModel.getDerMessage()!=null && scoreBoardModel.getDerMessage().length()>0 && getActivity()!=null){
                            ((SoccerFullScoreBoardActivity)getActivity()).tv_result_msg.setText(scoreBoardModel.getDerMessage().toString());
                        }
                        // refreshView runs after the header fields are set and itself returns
                        // early if the fragment has detached.
                        refreshView(scoreBoardModel);
                        if(getActivity()!=null) {
                            // The summary tab is refreshed from the same response only when the
                            // activity has already created it.
                            if(((SoccerFullScoreBoardActivity)getActivity()).soccerSummaryFragment!=null)
                                ((SoccerFullScoreBoardActivity) getActivity()).soccerSummaryFragment.refreshView(scoreBoardModel.getSoccerData().getSummary());
                        }
                    }

                    // A refresh from the swipe gesture stops that spinner. Any other request is
                    // the first load, so the progress dialog is dismissed instead.
                    if (swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing()) {
                        swipe_refresh_layout.setRefreshing(false);
                    } else {
                        progDia.dismiss();
                    }
                    // The share button becomes visible after any response, even one with no body
                    // or data.
                    iv_share.setVisibility(View.VISIBLE);

                }

                @Override
                public void onFailure(Call<ResponseData<ScoreBoardModel>> call, Throwable t) {
                    Log.e("MBL : ", "Failure:" + t.getMessage());
                    // Failures follow the same spinner-or-dialog rule as responses but leave the
                    // share button hidden.
                    if (swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing()) {
                        swipe_refresh_layout.setRefreshing(false);
                    } else {
                        progDia.dismiss();
                    }

                }

            });
        }

    }
}
