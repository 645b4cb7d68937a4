/*
 * A scheduling page that lists, one per row, the pairing slots built by the seeding step.
 * onCreateView only finds the list view. Each onStepVisible reads "modelList" from the shared
 * "MAP" and builds a new adapter over it, so the rows match whatever list the previous step's
 * nextIf stored.
 */
package com.telverio.sportelos.gameon.fragment.stepper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.TournamentManualSeedingStep2Adapter;
import com.telverio.sportelos.gameon.model.tournament.TournamentVersusModel;
import com.github.fcannizzaro.materialstepper.AbstractStep;

import java.util.HashMap;
import java.util.List;

public class TournamentManualSeedingStep2 extends AbstractStep {

    private TournamentManualSeedingStep2Adapter manualSeedingStep2Adapter;
    private RecyclerView rv_tournament_seeding_all_team_match;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tournament_manual_seeding_step2,
                container, false);
        rv_tournament_seeding_all_team_match = (RecyclerView) view.findViewById(R.id.rv_tournament_seeding_all_team_match);
        return view;
    }

    @Override
    public void onStepVisible() {
        super.onStepVisible();
        // Assumes the previous step already stored a map here; a missing map would fail on the
        // next line.
        HashMap map = (HashMap) mStepper.getExtras().getSerializable("MAP");
        List<TournamentVersusModel> modelList = (List<TournamentVersusModel>) map.get("modelList");

        // A new adapter is made on every visit, so changes made to the list since the last visit
        // show up.
        manualSeedingStep2Adapter = new TournamentManualSeedingStep2Adapter(getActivity(), modelList);
        rv_tournament_seeding_all_team_match.setAdapter(manualSeedingStep2Adapter);
        rv_tournament_seeding_all_team_match.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public String name() {
        // Fixed step title.
        return "Scheduling";
    }
}
