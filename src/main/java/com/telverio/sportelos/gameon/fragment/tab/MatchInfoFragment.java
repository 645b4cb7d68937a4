/*
 * Shows one Challenge1to1Model, read from the "resource" argument, as the single item of a list.
 * Its MatchInfoAdapter is wrapped in the material view pager library's
 * RecyclerViewMaterialAdapter. Swipe-to-refresh is switched off. showMatchInfo can be called again
 * to show another model by installing a fresh adapter.
 */
package com.telverio.sportelos.gameon.fragment.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.MatchInfoAdapter;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.github.florent37.materialviewpager.adapter.RecyclerViewMaterialAdapter;

import java.util.ArrayList;
import java.util.List;

public class MatchInfoFragment extends Fragment {

    public Challenge1to1Model challenge1to1Model;
    RecyclerView rv_match_info;
    RecyclerView.Adapter mAdapter;

    public MatchInfoFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_fragment_match_info, container, false);
        challenge1to1Model = (Challenge1to1Model) getArguments().getSerializable("resource");
        rv_match_info = (RecyclerView) view.findViewById(R.id.rv_match_info);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // The layout includes a refresh layout, but nothing here reloads, so its spinner is
        // stopped and pulling is disabled.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(false);

        showMatchInfo(challenge1to1Model);
        return view;
    }

    /**
     * Needs rv_match_info from onCreateView; each call builds a new one-item list and adapter
     * rather than updating the old one.
     */
    public void showMatchInfo(Challenge1to1Model challenge1to1Model) {
        List<Challenge1to1Model> challenge1to1ModelList = new ArrayList<>();
        challenge1to1ModelList.add(challenge1to1Model);

        MatchInfoAdapter matchInfoAdapter = new MatchInfoAdapter(challenge1to1ModelList, getActivity());
        mAdapter = new RecyclerViewMaterialAdapter(matchInfoAdapter);

        rv_match_info.setAdapter(mAdapter);
        rv_match_info.setLayoutManager(new LinearLayoutManager(getActivity()));
    }


    //this method triggered on visible or invisible of fragment
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both checks guard against the hint arriving before the fragment is attached or its view
        // is built; once visible, the list scrolls back to the top.
        if (isVisibleToUser && getActivity() != null && rv_match_info != null) {
            rv_match_info.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
}
