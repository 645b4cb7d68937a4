/*
 * Shows the two teams' line-ups for one match, read from the server by the id of the
 * MatchOverviewModel passed in the fragment arguments. onCreateView binds the four lists and two
 * labels, reads that model, and then starts one asynchronous request. When the reply holds data,
 * each team gets an on-field list: the first team uses the left item layout and the second team
 * the right. Each team also gets an off-field list and label, which are made visible only when
 * that list has entries. When the reply holds no data, a toast is shown and the host activity is
 * finished; a network failure is only logged.
 */
package com.telverio.sportelos.gameon.fragment.tab;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.ScoreboardPlayerListAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.match.MatchOverviewModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlayersFragment extends Fragment {
    /**
     * Adapter for the first team's side; it is replaced at the off-field step, so it ends up as
     * the last adapter built for that side.
     */
    ScoreboardPlayerListAdapter scoreboardPlayerListAdapter;
    /**
     * The same for the second team's side, built with the right-hand item layout.
     */
    ScoreboardPlayerListAdapter scoreboardPlayerRightAdapter;
    RecyclerView rv_first_team_off_field, rv_second_team_off_field;
    RecyclerView rv_first_team, rv_scond_team;
    private TextView tv_first_team_off_field_players, tv_second_team_off_field_players;
    /**
     * Read from the arguments in onCreateView; only its id is used for the request, but the whole
     * model goes to every adapter.
     */
    private MatchOverviewModel matchOverviewModel;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must define every list and label id looked up below.
        View view = inflater.inflate(R.layout.fargment_players, container, false);

        rv_first_team = (RecyclerView)view.findViewById(R.id.rv_first_team);
        rv_scond_team = (RecyclerView)view.findViewById(R.id.rv_scond_team);

        rv_first_team_off_field = (RecyclerView)view.findViewById(R.id.rv_first_team_off_field);
        rv_second_team_off_field = (RecyclerView)view.findViewById(R.id.rv_second_team_off_field);

        // Nested scrolling is turned off on all four lists, so they do not take part in nested
        // scrolling with any enclosing scrolling parent.
        rv_first_team.setNestedScrollingEnabled(false);
        rv_scond_team.setNestedScrollingEnabled(false);
        rv_first_team_off_field.setNestedScrollingEnabled(false);
        rv_second_team_off_field.setNestedScrollingEnabled(false);

        tv_first_team_off_field_players = (TextView)view.findViewById(R.id.tv_first_team_off_field_players);
        tv_second_team_off_field_players = (TextView)view.findViewById(R.id.tv_second_team_off_field_players);

        // The caller must put this model under the key "matchOverviewModel". It is read before
        // getPlayingList runs because the request needs its id.
        matchOverviewModel = (MatchOverviewModel)getArguments().getSerializable("matchOverviewModel");

        // The lists start empty and get adapters only when the reply arrives.
        getPlayingList();

        return view;
    }

    private void getPlayingList() {

        // Retrofit runs the request in the background and delivers the callbacks on the main
        // thread, so the views can be changed directly inside them.
        RestApi.matchApi.getMatchInfoById(matchOverviewModel.get_id())
                .enqueue(new Callback<ResponseData<Challenge1to1Model>>() {
                    @Override
                    public void onResponse(Call<ResponseData<Challenge1to1Model>> call, Response<ResponseData<Challenge1to1Model>> response) {
                        Log.d("MBL", response.message());
                        Challenge1to1Model challenge1to1Model =null;
                        // A missing body or missing data leaves the model null, which leads to the
                        // "Data Not Available" path below.
                        if (response.body() != null && response.body().getData() != null) {
                            challenge1to1Model = response.body().getData();
                        }

                        if (challenge1to1Model != null) {
                            List<InvitedMemberModel> firstTeamPlayingList = challenge1to1Model.getFirstTeamInfo().getPlayingList();
                            // The on-field lists are always built when data arrives, even if they
                            // are empty.
                            scoreboardPlayerListAdapter = new ScoreboardPlayerListAdapter(getActivity(), firstTeamPlayingList, matchOverviewModel,R.layout.item_scoreboard_player_left);
                            rv_first_team.setAdapter(scoreboardPlayerListAdapter);
                            rv_first_team.setLayoutManager(new LinearLayoutManager(getActivity()));

                            List<InvitedMemberModel> secondTeamPlayingList = challenge1to1Model.getSecondTeamInfo().getPlayingList();
                            scoreboardPlayerRightAdapter = new ScoreboardPlayerListAdapter(getActivity(), secondTeamPlayingList, matchOverviewModel,R.layout.item_scoreboard_player_right);
                            rv_scond_team.setAdapter(scoreboardPlayerRightAdapter);
                            rv_scond_team.setLayoutManager(new LinearLayoutManager(getActivity()));

                            // Off-field players are shown only when the list is non-null and has
                            // at least one entry. Otherwise the label and list keep the visibility
                            // set by the layout.
                            if (challenge1to1Model.getFirstTeamInfo().getPlayingListOffField()!=null && challenge1to1Model.getFirstTeamInfo().getPlayingListOffField().size()>0){
                                tv_first_team_off_field_players.setVisibility(View.VISIBLE);
                                rv_first_team_off_field.setVisibility(View.VISIBLE);

                                // This reuses the field, so scoreboardPlayerListAdapter now refers
                                // to the off-field adapter and not the on-field one.
                                scoreboardPlayerListAdapter = new ScoreboardPlayerListAdapter(getActivity(), challenge1to1Model.getFirstTeamInfo().getPlayingListOffField(), matchOverviewModel,R.layout.item_scoreboard_player_left);
                                rv_first_team_off_field.setAdapter(scoreboardPlayerListAdapter);
                                rv_first_team_off_field.setLayoutManager(new LinearLayoutManager(getActivity()));
                            }

                            if (challenge1to1Model.getSecondTeamInfo().getPlayingListOffField()!=null && challenge1to1Model.getSecondTeamInfo().getPlayingListOffField().size()>0){
                                tv_second_team_off_field_players.setVisibility(View.VISIBLE);
                                rv_second_team_off_field.setVisibility(View.VISIBLE);

                                scoreboardPlayerRightAdapter = new ScoreboardPlayerListAdapter(getActivity(), challenge1to1Model.getSecondTeamInfo().getPlayingListOffField(), matchOverviewModel,R.layout.item_scoreboard_player_right);
                                rv_second_team_off_field.setAdapter(scoreboardPlayerRightAdapter);
                                rv_second_team_off_field.setLayoutManager(new LinearLayoutManager(getActivity()));
                            }

                        } else {
                            // getActivity returns null once the fragment is detached, for example
                            // when the screen closed before the reply came. There is then nothing
                            // to show or finish.
                            if (getActivity() == null) {
                                return;
                            }
                            Toast.makeText(getActivity(),"Data Not Available",Toast.LENGTH_SHORT).show();
                            // Closes the whole host activity, not just this tab, when the match
                            // has no data.
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseData<Challenge1to1Model>> call, Throwable t) {
                        // The lists stay empty after a failure, and nothing tells the user or
                        // retries the request.
                        Log.e("MBL : ","Failure:"+t.getMessage());
                    }
                });
    }

}
