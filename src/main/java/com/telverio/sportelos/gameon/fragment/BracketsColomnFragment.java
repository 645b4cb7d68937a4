/*
 * Shows one column of a tournament bracket as a vertical RecyclerView of match cells. When the
 * view is created, getExtras reads the column's matches, its section index, the tournament and the
 * previous column's match count from the fragment arguments. It writes the section index into
 * every match and gives each cell a starting height of 131 or 262 dp. The parent pager then calls
 * expandHeight or shrinkView to set one height on every cell and hand the list back to the
 * adapter. It also reads getSectionNumber, getCurrentBracketSize and getPreviousBracketSize to
 * choose which height to use.
 */
package com.telverio.sportelos.gameon.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.BracketsCellAdapter;
import com.telverio.sportelos.gameon.model.match.BracketMatchOverviewModel;
import com.telverio.sportelos.gameon.model.tournament.ColomnData;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.util.Utils;

import java.util.ArrayList;

public class BracketsColomnFragment extends Fragment {

    private RecyclerView bracketsRV;
    public BracketsCellAdapter adapter;
    /**
     * Matches shown in this column; it stays null unless arguments were supplied, and it is passed
     * to the adapter both at creation and again through setList after heights change.
     */
    private ArrayList<BracketMatchOverviewModel> list;
    private ColomnData colomnData;
    /**
     * Match count of the preceding column, read from "previous_section_size"; Bundle.getInt yields
     * 0 when the key is absent.
     */
    private int previousBracketSize;
    /**
     * Column index from "section_number"; it is also stamped onto each match and is the key the
     * parent pager uses to find this fragment.
     */
    private int sectionNumber = 0;
    private TournamentModel tournamentModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.fragment_brackets_colomn,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before initAdapter so the RecyclerView reference exists, and
        // getExtras must run before it so the adapter receives the filled list.
        initViews();
        getExtras();
        initAdapter();
    }

    private void initViews() {
        bracketsRV = getView().findViewById(R.id.rv_score_board);
    }
    public ArrayList<BracketMatchOverviewModel> getColomnList(){
        return list;
    }

    private void getExtras() {
        if (getArguments() != null) {
            list = new ArrayList<>();
            colomnData = (ColomnData) getArguments().getSerializable("colomn_data");
            sectionNumber = getArguments().getInt("section_number");
            tournamentModel = (TournamentModel) getArguments().getSerializable("tournamentModel");
            previousBracketSize = getArguments().getInt("previous_section_size");
            // The section number is written into the ColomnData match objects themselves, so the
            // same instances placed in list carry it.
            for (BracketMatchOverviewModel bracketMatchOverviewModel : colomnData.getMatches()){
                bracketMatchOverviewModel.setColumnNumber(sectionNumber);
            }
            list.addAll(colomnData.getMatches());
            setInitialHeightForList();
        }


    }

    public int getSectionNumber() {
        return sectionNumber;
    }

    /**
     * Heights depend on section and on how the match count compares with the previous column.
     * Section 0 always gets 131 dp, and section 1 gets 262 dp unless its count equals the previous
     * one. From section 2 on, 262 dp is used when the previous column had more matches, 131 dp
     * when it had the same number, and no height is set when it had fewer. For example, section 2
     * with 2 matches after a column of 4 gets 262 dp per cell.
     */
    private void setInitialHeightForList(){
        for(BracketMatchOverviewModel bracketMatchOverviewModel : list){
            if(sectionNumber == 0) {
                bracketMatchOverviewModel.setHeight(Utils.dpToPx(getContext(), 131));
            } else if(sectionNumber == 1 && previousBracketSize != list.size()){
                bracketMatchOverviewModel.setHeight(Utils.dpToPx(getContext(), 262));
            }
            else if(sectionNumber == 1 && previousBracketSize == list.size()){
                bracketMatchOverviewModel.setHeight(Utils.dpToPx(getContext(), 131));
            }
            else if(previousBracketSize > list.size()) {
                bracketMatchOverviewModel.setHeight(Utils.dpToPx(getContext(), 262));
            }
            else if(previousBracketSize == list.size()) {
                bracketMatchOverviewModel.setHeight(Utils.dpToPx(getContext(), 131));
            }
        }
    }

    /**
     * Requires onViewCreated to have run with arguments, since list and adapter are only set
     * there; the parent calls this with 262 dp.
     */
    public void expandHeight(int height) {
        for(BracketMatchOverviewModel bracketMatchOverviewModel : list){
            bracketMatchOverviewModel.setHeight(height);
        }
        adapter.setList(list);
    }

    /**
     * Same steps as expandHeight; the parent calls this with 131 dp to return cells to the
     * single-cell height.
     */
    public void shrinkView(int height) {
        for(BracketMatchOverviewModel bracketMatchOverviewModel : list){
            bracketMatchOverviewModel.setHeight(height);
        }
        adapter.setList(list);
    }

    private void initAdapter(){
        // The adapter is built even when the RecyclerView was not found, so expandHeight and
        // shrinkView still have an adapter to call.
        adapter = new BracketsCellAdapter(this,getContext(), list,tournamentModel);
        if(bracketsRV != null) {
            bracketsRV.setHasFixedSize(true);
            bracketsRV.setNestedScrollingEnabled(false);
            bracketsRV.setAdapter(adapter);
            bracketsRV.smoothScrollToPosition(0);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            bracketsRV.setLayoutManager(linearLayoutManager);
            bracketsRV.setItemAnimator(new DefaultItemAnimator());
        }
    }

    /**
     * The parent compares this with getPreviousBracketSize to choose between 131 and 262 dp while
     * paging.
     */
    public int getCurrentBracketSize() {
        return list.size();
    }

    public int getPreviousBracketSize(){
        return previousBracketSize;
    }
}
