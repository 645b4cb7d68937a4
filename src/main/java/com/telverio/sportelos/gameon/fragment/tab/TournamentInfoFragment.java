/*
 * Shows the details of one tournament, passed in the fragment arguments under "info", as a
 * single-row list inside a material view pager. The model goes into a one-item list for
 * TournamentInfoAdapter, which RecyclerViewMaterialAdapter wraps in turn. onViewCreated registers
 * the recycler view with MaterialViewPagerHelper after onCreateView has set it. Becoming the
 * visible tab scrolls back to the top and resets the pager header.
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
import com.telverio.sportelos.gameon.adapter.TournamentInfoAdapter;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.github.florent37.materialviewpager.MaterialViewPagerHelper;
import com.github.florent37.materialviewpager.adapter.RecyclerViewMaterialAdapter;

import java.util.ArrayList;
import java.util.List;

public class TournamentInfoFragment extends Fragment {
    public TournamentModel tournamentModel;
    RecyclerView rv_match_info;
    RecyclerView.Adapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_fragment_match_info, container, false);

        // The arguments must hold a TournamentModel under "info".
        tournamentModel = (TournamentModel) getArguments().getSerializable("info");

        rv_match_info = (RecyclerView) view.findViewById(R.id.rv_match_info);

        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh is turned off, since the only data comes from the arguments.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(false);

        showTournamentInfo(tournamentModel);

        return view;
    }

    /**
     * May be called again with another model; each call builds a new adapter pair and layout
     * manager.
     */
    public void showTournamentInfo(TournamentModel tournamentModel) {
        List<TournamentModel> list = new ArrayList<>();
        list.add(tournamentModel);

        TournamentInfoAdapter mDataAdapter;
        mDataAdapter = new TournamentInfoAdapter(list, getActivity());
        mAdapter = new RecyclerViewMaterialAdapter(mDataAdapter);
        rv_match_info.setAdapter(mAdapter);
        rv_match_info.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Before the view is made, rv_match_info is still null, so an early visibility change
            // does nothing.
            if (getActivity() != null && rv_match_info != null) {
                rv_match_info.smoothScrollToPosition(0);
                MaterialViewPagerHelper.getAnimator(getActivity()).onMaterialScrolled(null, 0.0F);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MaterialViewPagerHelper.registerRecyclerView(getActivity(), rv_match_info);
    }
}
