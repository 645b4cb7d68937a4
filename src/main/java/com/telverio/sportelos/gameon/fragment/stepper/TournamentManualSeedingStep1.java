/*
 * A seeding page that shows a fixed list of four teams next to a list of empty pairing slots, then
 * passes those slots on to the next step. onCreateView builds the team list and its adapter, and
 * then calls teamVersusAdapter, which makes one empty TournamentVersusModel for every two teams.
 * The same slot list object goes to the versus adapter and, in nextIf, into a fresh "MAP" in the
 * stepper extras, where TournamentManualSeedingStep2 reads it under "modelList".
 */
package com.telverio.sportelos.gameon.fragment.stepper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.TournamentManualSeedingTeamListAdapter;
import com.telverio.sportelos.gameon.adapter.TournamentManualSeedingVersusAdapter;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentVersusModel;
import com.github.fcannizzaro.materialstepper.AbstractStep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TournamentManualSeedingStep1 extends AbstractStep {
    public TournamentManualSeedingTeamListAdapter setupAdapter;
    public TournamentManualSeedingVersusAdapter manualSeedingVersusAdapter;
    /**
     * This list object is shared by the versus adapter and the map stored by nextIf.
     */
    ArrayList<TournamentVersusModel> tournamentVersusModelArrayList;
    List<TeamsModel> teamsModelList;
    private RecyclerView rv_tournament_seeding_all_team;
    private RecyclerView rv_tournament_seeding_selected_team;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tournament_manual_seeding_step1,
                container, false);
        rv_tournament_seeding_all_team = (RecyclerView) view.findViewById(R.id.rv_tournament_seeding_all_team);
        rv_tournament_seeding_selected_team = (RecyclerView) view.findViewById(R.id.rv_tournament_seeding_selected_team);
        // Four teams, each with a name and the same image icon value.
        teamsModelList = new ArrayList<>();
        TeamsModel teamsModel1 = new TeamsModel();
        teamsModel1.setName("Team Android");
        teamsModel1.setImageIcon("57ea44c202e70fca213dcae9");

        TeamsModel teamsModel2 = new TeamsModel();
        teamsModel2.setName("Team WEb");
        teamsModel2.setImageIcon("57ea44c202e70fca213dcae9");

        TeamsModel teamsModel3 = new TeamsModel();
        teamsModel3.setName("ABCD");
        teamsModel3.setImageIcon("57ea44c202e70fca213dcae9");

        TeamsModel teamsModel4 = new TeamsModel();
        teamsModel4.setName("PQR");
        teamsModel4.setImageIcon("57ea44c202e70fca213dcae9");
        teamsModelList.add(teamsModel1);
        teamsModelList.add(teamsModel2);
        teamsModelList.add(teamsModel3);
        teamsModelList.add(teamsModel4);


        setupAdapter = new TournamentManualSeedingTeamListAdapter(getActivity(), teamsModelList);
        rv_tournament_seeding_all_team.setAdapter(setupAdapter);
        rv_tournament_seeding_all_team.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Must run after the team list is filled, because the slot count comes from its size.
        teamVersusAdapter();
        return view;
    }

    @Override
    public boolean isOptional() {
        return false;
    }

    @Override
    public boolean nextIf() {
        // A brand-new map replaces any earlier "MAP", so keys stored by other steps are not
        // carried forward.
        HashMap hashMap = new HashMap();
        hashMap.put("modelList", tournamentVersusModelArrayList);
        mStepper.getExtras().putSerializable("MAP", hashMap);
        return true;
    }

    public void teamVersusAdapter(){
        tournamentVersusModelArrayList = new ArrayList<>();
        // Rounds half the team count up: 4 teams give 2 slots and 5 teams give 3, so an odd team
        // still gets a slot.
        int itemCount = (teamsModelList.size()%2==0)?teamsModelList.size()/2:teamsModelList.size()/2+1;
        for (int i=0;i<itemCount;i++)
            tournamentVersusModelArrayList.add(new TournamentVersusModel());

        manualSeedingVersusAdapter = new TournamentManualSeedingVersusAdapter(getActivity(), tournamentVersusModelArrayList);
        rv_tournament_seeding_selected_team.setAdapter(manualSeedingVersusAdapter);
        rv_tournament_seeding_selected_team.setLayoutManager(new LinearLayoutManager(getActivity())) ;
    }

    @Override
    public String name() {
        // Fixed step title.
        return "Seeding";
    }
}
