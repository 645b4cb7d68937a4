/*
 * Shows a ground's details and its courts in one vertical list. A null entry at index 0 stands for
 * the ground header row, and each court follows it. onCreateView reads the ResourceModel from the
 * "resourceInfo" argument and builds the adapter. addCourt and refreshData then edit the adapter's
 * courtModels list directly and notify it, so both need onCreateView to have run first.
 */
package com.telverio.sportelos.gameon.fragment.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.GroundInfoDetailsAdapter;
import com.telverio.sportelos.gameon.model.resource.CourtModel;
import com.telverio.sportelos.gameon.model.resource.ResourceModel;

import java.util.ArrayList;

public class GroundInfoDetailsFragment extends Fragment {
    ResourceModel resourceModel;
    RecyclerView court_recyclerView;
    GroundInfoDetailsAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_fragment_groundinfo_detail, container, false);
        // The "resourceInfo" argument must be present, since getArguments and getCourts are called
        // with no null check.
        resourceModel = (ResourceModel) getArguments().getSerializable("resourceInfo");
        court_recyclerView = (RecyclerView) view.findViewById(R.id.court_recyclerView);
        TextView tv_ground_name = (TextView) view.findViewById(R.id.tv_ground_name);
        TextView tv_ground_address = (TextView) view.findViewById(R.id.tv_ground_address);

        ArrayList<CourtModel> courtModels = new ArrayList<>();
        courtModels.add(null); // to display ground information as first element
        courtModels.addAll(resourceModel.getCourts());
        adapter = new GroundInfoDetailsAdapter(courtModels, getActivity(), resourceModel);

        court_recyclerView.setAdapter(adapter);
        court_recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        return view;
    }

    /**
     * Merges one court into the list. If an entry has the same id, its fields are overwritten in
     * place and the loop stops at that first match; otherwise the court is appended at the end.
     * The null header entry is skipped by the null check. newCourtModel and its id must be
     * non-null because equals is called on the id.
     */
    public void addCourt(CourtModel newCourtModel) {

        boolean isMatch = false;
        for (CourtModel checkCourtModel: adapter.courtModels) {
            if (checkCourtModel != null && newCourtModel.get_id().equals(checkCourtModel.get_id())) {
                isMatch = true; // found a match
                checkCourtModel.set_id(newCourtModel.get_id());
                checkCourtModel.setDescr(newCourtModel.getDescr());
                checkCourtModel.setName(newCourtModel.getName());
                checkCourtModel.setLength(newCourtModel.getLength());
                checkCourtModel.setBreadth(newCourtModel.getBreadth());
                // A null icon on the incoming court keeps the current icon rather than clearing
                // it.
                if (newCourtModel.getImageIcon() != null) {
                    checkCourtModel.setImageIcon(newCourtModel.getImageIcon());
                }
                checkCourtModel.setSports(newCourtModel.getSports());
                break;
            }
        }

        if (!isMatch) {
            adapter.courtModels.add(newCourtModel);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the list from scratch with the header placeholder first, so courts added through
     * addCourt but absent from the received model disappear.
     */
    public void refreshData(ResourceModel resourceModelReceived) {
        adapter.courtModels.clear();
        adapter.courtModels.add(null);
        adapter.courtModels.addAll(resourceModelReceived.getCourts());
        adapter.notifyDataSetChanged();
    }
}
