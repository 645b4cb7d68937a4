/*
 * Shows a soccer match summary tab: the two team badges, the match's score keeper and a timeline
 * list. onCreateView reads the challenge model and the isSKSelected flag from the arguments, binds
 * the views in initView, then fills the team row in initData. With isSKSelected set, both the team
 * row and the score keeper setup are skipped. The timeline has no data of its own and is filled
 * only when other code calls refreshView with summary items. Tapping the score keeper opens that
 * member's profile.
 */
package com.telverio.sportelos.gameon.fragment.tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ProfileInfoActivity;
import com.telverio.sportelos.gameon.adapter.SoccerTimeLineAdapter;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.challenge.MatchScoreBoardModel;
import com.telverio.sportelos.gameon.model.challenge.RunKeeperModel;
import com.telverio.sportelos.gameon.model.game.SummaryModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class SoccerSummaryFragment extends Fragment {
    RecyclerView rv_time_line_type;
    public SoccerTimeLineAdapter soccerTimeLineAdapter;
    private Challenge1to1Model matchOverviewModel;
    private ImageView iv_first_team, iv_second_team, iv_score_keeper;
    private TextView tv_first_team_name, tv_second_team_name, tv_scorekeeper;
    private RelativeLayout rl_teams;
    private LinearLayout ll_score_keeper;
    /**
     * Defaults to false when the argument is absent. When true, the team row is hidden and the
     * score keeper section is not set up.
     */
    private boolean isSKSelected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_soccer_summary, container, false);
        Bundle arg = getArguments();
        // Arguments are required. The model must be stored under "matchOverviewModel" and is used
        // without a null check when isSKSelected is false.
        matchOverviewModel = (Challenge1to1Model) arg.getSerializable("matchOverviewModel");
        if (arg.containsKey("isSKSelected"))
            isSKSelected = (boolean) arg.get("isSKSelected");
        if (arg.containsKey("scorecardNo")) {
            arg.getInt("scorecardNo");
        }
        // Flags are read before initView, which branches on isSKSelected, and initView must bind
        // the views before initData writes to them.
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        if (isSKSelected) {
            rl_teams.setVisibility(View.GONE);
        } else {
            // Each badge is loaded from the download path plus the team's icon name and cropped to
            // a circle, with the green team drawable shown if loading fails.
            String team1Image = "http://api.scoreapp.example/pub/download/" + matchOverviewModel.getFirstTeam().getImageIcon();
            RequestCreator team1Creator = Picasso.with(getActivity()).load(team1Image);
            team1Creator.transform(new CircleTransform());
            team1Creator.error(R.drawable.ic_team_green);
            team1Creator.into(iv_first_team);
            // The label is the first two letters upper-cased, e.g. "eagles" gives "EA";
            // substring(0, 2) needs a name of at least two characters.
            tv_first_team_name.setText(matchOverviewModel.getFirstTeam().getName().substring(0, 2).toUpperCase());
            String team2Image = "http://api.scoreapp.example/pub/download/" + matchOverviewModel.getSecondTeam().getImageIcon();
            RequestCreator team2 = Picasso.with(getActivity()).load(team2Image);
            team2.transform(new CircleTransform());
            team2.error(R.drawable.ic_team_green);
            team2.into(iv_second_team);
            tv_second_team_name.setText(matchOverviewModel.getSecondTeam().getName().substring(0, 2).toUpperCase());
        }
    }

    private void initView(View view) {
        rv_time_line_type = (RecyclerView) view.findViewById(R.id.rv_time_line_type);
        iv_first_team = (ImageView) view.findViewById(R.id.iv_first_team);
        iv_second_team = (ImageView) view.findViewById(R.id.iv_second_team);
        tv_first_team_name = (TextView) view.findViewById(R.id.tv_first_team_name);
        tv_second_team_name = (TextView) view.findViewById(R.id.tv_second_team_name);
        rl_teams = (RelativeLayout) view.findViewById(R.id.rl_teams);
        tv_scorekeeper = (TextView) view.findViewById(R.id.tv_scorekeeper);
        iv_score_keeper = (ImageView) view.findViewById(R.id.iv_score_keeper);
        ll_score_keeper = (LinearLayout) view.findViewById(R.id.ll_score_keeper);
        if (!isSKSelected) {
            // With exactly one scoreboard, its keeper list is used directly; with several, only
            // boards marked primary are searched.
            if (matchOverviewModel.getScoreBoards() != null && matchOverviewModel.getScoreBoards().size() > 0) {
                if (matchOverviewModel.getScoreBoards() != null && matchOverviewModel.getScoreBoards().size() == 1) {
                    // Only the first keeper with a user is shown
                    for (RunKeeperModel runKeeperModel : matchOverviewModel.getScoreBoards().get(0).getRunkeeperList()) {
                        if (runKeeperModel != null && runKeeperModel.getUserId() != null) {
                            ll_score_keeper.setVisibility(View.VISIBLE);
                            // The member is kept as the view's tag so the click listener can read
                            // its id later.
                            ll_score_keeper.setTag(runKeeperModel.getUserId());
                            tv_scorekeeper.setText(runKeeperModel.getUserId().getFullname());
                            // Image loading is wrapped so that an exception only prints a trace
                            // and the keeper's name stays shown.
                            try {
                                String image = "http://api.scoreapp.example/pub/download/" + runKeeperModel.getUserId().getImageIcon();
                                Utils.picassoWrapper(getActivity(), image, null, null, R.drawable.ic_person, new CircleTransform(), iv_score_keeper);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                } else {
                    // This loop does not stop at a match, so every keeper with a user in every
                    // primary board is applied in turn, and the last one stays on screen.
                    for (MatchScoreBoardModel scoreBoardModel : matchOverviewModel.getScoreBoards()) {
                        if (scoreBoardModel.isPrimary()) {
                            for (RunKeeperModel runKeeperModel : scoreBoardModel.getRunkeeperList()) {
                                if (runKeeperModel != null && runKeeperModel.getUserId() != null) {
                                    ll_score_keeper.setVisibility(View.VISIBLE);
                                    ll_score_keeper.setTag(runKeeperModel.getUserId());
                                    tv_scorekeeper.setText(runKeeperModel.getUserId().getFullname());
                                    try {
                                        String image = "http://api.scoreapp.example/pub/download/" + runKeeperModel.getUserId().getImageIcon();
                                        Utils.picassoWrapper(getActivity(), image, null, null, R.drawable.ic_person, new CircleTransform(), iv_score_keeper);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            ll_score_keeper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the member stored by the keeper loop and passes its _id to
                    // ProfileInfoActivity as the "userId" extra.
                    MemberModel runKeeperModel = (MemberModel) ll_score_keeper.getTag();
                    Intent intent = new Intent(getActivity(), ProfileInfoActivity.class);
                    intent.putExtra("userId", runKeeperModel.get_id());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * The first call creates the adapter and layout manager; later calls swap the adapter's list
     * and redraw every row. rv_time_line_type must already be bound, so this works only after
     * onCreateView.
     */
    public void refreshView(ArrayList<SummaryModel> summaryModels) {
        if (soccerTimeLineAdapter == null) {
            soccerTimeLineAdapter = new SoccerTimeLineAdapter(getActivity(), summaryModels);
            rv_time_line_type.setAdapter(soccerTimeLineAdapter);
            rv_time_line_type.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else {
            soccerTimeLineAdapter.summaryModels = summaryModels;
            soccerTimeLineAdapter.notifyDataSetChanged();
        }
    }
}
