/*
 * Shows a badminton match summary: a vertical list of sets built from a match overview passed in
 * the fragment arguments, plus a score keeper row that opens that member's profile when tapped.
 * onCreateView reads the serializable "matchOverviewModel" argument and then calls setAdapterData,
 * which needs it. It then scans the score boards, and only boards marked primary supply keepers.
 * The row's tag carries the keeper's member model from that scan to the click handler.
 */
package com.telverio.sportelos.gameon.fragment.tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ProfileInfoActivity;
import com.telverio.sportelos.gameon.adapter.BadmintonSetListAdapter;
import com.telverio.sportelos.gameon.model.challenge.MatchScoreBoardModel;
import com.telverio.sportelos.gameon.model.challenge.RunKeeperModel;
import com.telverio.sportelos.gameon.model.game.BadmintonScoreBoardModel;
import com.telverio.sportelos.gameon.model.match.MatchOverviewModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.Utils;

public class BadmintonSummaryFragment extends Fragment {
    private RecyclerView rvBadmintonRound;
    private MatchOverviewModel matchOverviewModel;
    private ImageView iv_score_keeper;
    private LinearLayout ll_score_keeper;
    private TextView tv_scorekeeper;

    public BadmintonSummaryFragment() {

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.badminton_fragment_summary, container, false);
        rvBadmintonRound = (RecyclerView) view.findViewById(R.id.rv_badminton_round);
        // The arguments must hold the model under the key "matchOverviewModel". This assignment
        // has to come before setAdapterData, which reads the field.
        matchOverviewModel = (MatchOverviewModel) getArguments().getSerializable("matchOverviewModel");
        setAdapterData();


        tv_scorekeeper=(TextView) view.findViewById(R.id.tv_scorekeeper);
        iv_score_keeper=(ImageView)view.findViewById(R.id.iv_score_keeper);
        ll_score_keeper=(LinearLayout)view.findViewById(R.id.ll_score_keeper);
        if(matchOverviewModel.getScoreBoards()!=null && matchOverviewModel.getScoreBoards().size()>0){
            for(MatchScoreBoardModel scoreBoardModel:matchOverviewModel.getScoreBoards()){
                if(scoreBoardModel.isPrimary()){
                    // Each keeper overwrites the tag, name and image set by the one before, so the
                    // last keeper wins. For example, keepers A then B leave B's name shown and B's
                    // profile opened on a tap.
                    for(RunKeeperModel runKeeperModel:scoreBoardModel.getRunkeeperList()){
                        ll_score_keeper.setVisibility(View.VISIBLE);
                        ll_score_keeper.setTag(runKeeperModel.getUserId());
                        tv_scorekeeper.setText(runKeeperModel.getUserId().getFullname());
                        try {
                            // Errors while building the image address or loading the icon are
                            // caught and printed, so the name and tag set just above stay in
                            // place.
                            String imageUrl = "http://api.scoreboard.example/pub/download/" + runKeeperModel.getUserId().getImageIcon();
                            Utils.picassoWrapper(getActivity(), imageUrl, null, null, R.drawable.ic_person, new CircleTransform(), iv_score_keeper);
                        } catch (Exception e) {e.printStackTrace();}
                    }
                }
            }
        }

        ll_score_keeper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The member stored as the row's tag by the scan above supplies the id sent to
                // ProfileInfoActivity as the "userId" extra.
                MemberModel userModel = (MemberModel) ll_score_keeper.getTag();
                Intent intent = new Intent(getActivity(), ProfileInfoActivity.class);
                intent.putExtra("userId", userModel.get_id());
                startActivity(intent);
            }
        });
        return view;
    }

    private void setAdapterData(){
        // Copies the two teams, the badminton event list and the last event from the overview into
        // the score board model that the set adapter reads. The full overview is passed to the
        // adapter as well.
        BadmintonScoreBoardModel badmintonScoreBoardModel  = new BadmintonScoreBoardModel();
        badmintonScoreBoardModel.setFirstTeam(matchOverviewModel.getFirstTeam());
        badmintonScoreBoardModel.setSecondTeam(matchOverviewModel.getSecondTeam());
        badmintonScoreBoardModel.setEventList(matchOverviewModel.getBadEventList());
        badmintonScoreBoardModel.setLastEvent(matchOverviewModel.getLastEvent());

        BadmintonSetListAdapter badmintonSetListAdapter = new BadmintonSetListAdapter(getActivity(),badmintonScoreBoardModel, matchOverviewModel);
        // RecyclerView only allows stable ids to be turned on while the adapter has no observers,
        // so this call must come before setAdapter.
        badmintonSetListAdapter.setHasStableIds(true);
        rvBadmintonRound.setAdapter(badmintonSetListAdapter);
        rvBadmintonRound.setLayoutManager(new LinearLayoutManager(getActivity()));

    }




}
