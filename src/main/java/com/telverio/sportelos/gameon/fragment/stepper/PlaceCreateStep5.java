/*
 * Collects the courts of a new place: the Add button opens AddCourtActivity, courts come back
 * through addCourt, and nextIf writes them into the shared stepper map. addCourt either refreshes
 * an existing court with the same id or appends a new one. It also keeps each court's gallery in a
 * separate map keyed by court name. nextIf then clears ids and galleries on the courts themselves
 * before storing both the list and that map.
 */
package com.telverio.sportelos.gameon.fragment.stepper;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.AddCourtActivity;
import com.telverio.sportelos.gameon.adapter.PlaceCreateStep5Adapter;
import com.telverio.sportelos.gameon.model.resource.CourtModel;
import com.github.fcannizzaro.materialstepper.AbstractStep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlaceCreateStep5 extends AbstractStep {

    private RecyclerView game_recyclerView;
    private PlaceCreateStep5Adapter placeCreateStep5Adapter;
    private List<CourtModel> courtList;
    private String errorMsg;
    Button btn_add;
    /**
     * Court name to gallery list; the galleries are kept here because nextIf empties the gallery
     * inside each court.
     */
    HashMap<String,List> courtNameImageMap;

   @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_create_place_step5, container, false);

        game_recyclerView = (RecyclerView) v.findViewById(R.id.game_recyclerView);

        courtList = new ArrayList<>();
        courtNameImageMap = new HashMap<>();
        placeCreateStep5Adapter = new PlaceCreateStep5Adapter(courtList, getActivity());

        game_recyclerView.setAdapter(placeCreateStep5Adapter);
        game_recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        btn_add = (Button) v.findViewById(R.id.btn_add);

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //call addCourtActivity
                Intent intent = new Intent(getActivity(), AddCourtActivity.class);
                // Started from the host activity, so the result for request code 2 arrives in the
                // activity's onActivityResult rather than in this fragment's.
                getActivity().startActivityForResult(intent, 2);
            }
        });

        return v;
    }

    @Override
    public boolean isOptional() {
        return false;
    }

    @Override
    public boolean nextIf() {
        HashMap hashMap = (HashMap) mStepper.getExtras().getSerializable("MAP");
        // Changes the court objects in place, so the list the adapter shows loses its ids too. A
        // later addCourt for the same court then finds no match and appends it.
        for (CourtModel course:courtList) {
            course.set_id(null);
            course.setGallery(new ArrayList<String>());
        }
        hashMap.put("courts", courtList);
        hashMap.put("courtNameImageMap",courtNameImageMap);
        mStepper.getExtras().putSerializable("MAP", hashMap);
        // The step always passes, even with an empty court list.
        return true;
    }

    @Override
    public String error() {
        return "<b>"+errorMsg+"</b>";
    }

    @Override
    public String name() {
        return "Courts ";
    }

    /**
     * courtModel needs a non-null id because it is the receiver of equals. Example: an incoming
     * court whose id matches the second entry overwrites that entry's fields and the list size
     * stays the same; with no match the size grows by one. The gallery is always stored under the
     * incoming name, replacing any gallery stored under that name before.
     */
    public void addCourt(CourtModel courtModel) {
        // Updates the first court with the same id, otherwise adds the court to the list
        boolean courtUpdated = false;
        for (CourtModel court : courtList) {
            if (courtModel.get_id().equals(court.get_id())) {
                courtUpdated = true;
                court.set_id(courtModel.get_id());
                court.setName(courtModel.getName());
                court.setBreadth(courtModel.getBreadth());
                court.setLength(courtModel.getLength());
                court.setDescr(courtModel.getDescr());
                court.setImageIcon(courtModel.getImageIcon());
                court.setSports(courtModel.getSports());
                break;
            }
        }
        courtNameImageMap.put(courtModel.getName(),courtModel.getGallery());
        if (!courtUpdated) {
            courtList.add(courtModel);
        }
        // A full refresh covers both an in-place update and an append.
        placeCreateStep5Adapter.notifyDataSetChanged();
    }
}
