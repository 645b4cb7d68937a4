/*
 * Pages a tournament's bracket, one BracketsColomnFragment per entry of sectionList. Each fragment
 * gets everything it needs through its arguments: its column data, its index, the tournament, and
 * how many matches the column before it has.
 */
package com.telverio.sportelos.gameon.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telverio.sportelos.gameon.fragment.BracketsColomnFragment;
import com.telverio.sportelos.gameon.model.tournament.ColomnData;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;

import java.util.ArrayList;

/**
 * One bracket column page per round, first round first. Each column is told its number and the
 * number of matches of the column before it, which sets its row heights.
 */
public class BracketsSectionAdapter extends FragmentStatePagerAdapter {

    /**
     * The list is stored by reference, not copied, so changes the caller makes to it show up in
     * getCount and getItem.
     */
    public ArrayList<ColomnData> sectionList;
    private final TournamentModel tournamentModel;

    public BracketsSectionAdapter(FragmentManager fm, ArrayList<ColomnData> sectionList, TournamentModel tournamentModel) {
        super(fm);
        this.sectionList = sectionList;
        this.tournamentModel = tournamentModel;
    }

    @Override
    public Fragment getItem(int position) {
        // The data travels as arguments, not constructor parameters, so the fragment keeps it when
        // FragmentStatePagerAdapter or the system recreates it.
        Bundle args = new Bundle();
        args.putSerializable("colomn_data", sectionList.get(position));
        args.putInt("section_number", position);
        args.putSerializable("tournamentModel", tournamentModel);
        // Example: at position 2, if column 1 holds 4 matches, the fragment gets 4. The first
        // column has no column before it and gets 0.
        args.putInt("previous_section_size", position == 0 ? 0 : sectionList.get(position - 1).getMatches().size());
        BracketsColomnFragment fragment = new BracketsColomnFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return sectionList.size();
    }
}
