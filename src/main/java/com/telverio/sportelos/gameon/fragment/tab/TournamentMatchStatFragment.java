/*
 * Shows match statistics for either a tournament or a one-to-one challenge, chosen by the fragment
 * arguments. If "tournamentStats" is present a TournamentModel is used, otherwise the
 * "challengeModel" argument. The list is a TournamentStatAdapter over three null rows, wrapped in
 * RecyclerViewMaterialAdapter and registered with MaterialViewPagerHelper in onViewCreated so it
 * works inside the material pager. Pull-to-refresh is turned off, and manOfMatch swaps in a new
 * adapter for a given challenge.
 */
package com.telverio.sportelos.gameon.fragment.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.TournamentStatAdapter;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentTeamModel;
import com.github.florent37.materialviewpager.MaterialViewPagerAnimator;
import com.github.florent37.materialviewpager.MaterialViewPagerHelper;
import com.github.florent37.materialviewpager.adapter.RecyclerViewMaterialAdapter;

import java.util.ArrayList;

public class TournamentMatchStatFragment extends Fragment {

    public TournamentModel tournamentModels;
    private TournamentStatAdapter tournamentStatAdapter;
    private Challenge1to1Model challengeModel;

    RecyclerView rv_match_info;
    private SwipeRefreshLayout swipe_refresh_layout;

    public RecyclerView.Adapter mAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_fragment_match_info, container, false);

        Bundle bundle = getArguments();
        // getArguments() must not be null here; a fragment created without arguments throws
        // NullPointerException.
        if (bundle.containsKey("tournamentStats")) {

            tournamentModels = (TournamentModel) bundle.getSerializable("tournamentStats");
        } else
            challengeModel = (Challenge1to1Model) bundle.getSerializable("challengeModel");

        rv_match_info = v.findViewById(R.id.rv_match_info);
        swipe_refresh_layout = v.findViewById(R.id.swipe_refresh_layout);

        // The refresh layout is stopped and disabled because all data comes from the arguments.
        swipe_refresh_layout.setRefreshing(false);
        swipe_refresh_layout.setEnabled(false);


        tournamentTeamRanking();


        return v;
    }


    private void tournamentTeamRanking() {
        // The three null entries only set the row count to three; what each row shows is left to
        // TournamentStatAdapter.
        ArrayList<TournamentTeamModel> teamModel = new ArrayList<TournamentTeamModel>();
        teamModel.add(null);
        teamModel.add(null);
        teamModel.add(null);

        // A tournament model takes precedence over a challenge; both branches wrap the adapter in
        // the same way.
        if (tournamentModels != null) {
            tournamentStatAdapter = new TournamentStatAdapter(teamModel, getActivity(), tournamentModels);
            mAdapter = new RecyclerViewMaterialAdapter(tournamentStatAdapter);
            rv_match_info.setAdapter(mAdapter);
            rv_match_info.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else {

            tournamentStatAdapter = new TournamentStatAdapter(teamModel, getActivity(), challengeModel);
            mAdapter = new RecyclerViewMaterialAdapter(tournamentStatAdapter);
            rv_match_info.setAdapter(mAdapter);
            rv_match_info.setLayoutManager(new LinearLayoutManager(getActivity()));

        }
    }

    /**
     * Replaces the whole adapter and its wrapper; rv_match_info must already exist, so call it
     * only after onCreateView.
     */
    public void manOfMatch(Challenge1to1Model challenge1to1Model) {

        ArrayList<TournamentTeamModel> teamModel = new ArrayList<>();
        teamModel.add(null);
        teamModel.add(null);
        teamModel.add(null);

        tournamentStatAdapter = new TournamentStatAdapter(teamModel, getActivity(), challenge1to1Model);
        mAdapter = new RecyclerViewMaterialAdapter(tournamentStatAdapter);
        rv_match_info.setAdapter(mAdapter);
        rv_match_info.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible_) {
        super.setUserVisibleHint(isFragmentVisible_);

        // we check that the fragment is becoming visible
        if (isFragmentVisible_) {
            // Any exception, including from the animator lookup, is only printed so that a
            // visibility change cannot crash the pager.
            try {
                if (getActivity() != null && rv_match_info != null) {
                    rv_match_info.smoothScrollToPosition(0);

                    MaterialViewPagerAnimator animator = MaterialViewPagerHelper.getAnimator(getActivity());
                    animator.onMaterialScrolled(null, 0);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration runs after onCreateView has assigned rv_match_info, so the helper receives
        // the inflated list.
        MaterialViewPagerHelper.registerRecyclerView(getActivity(), rv_match_info);
    }
}
