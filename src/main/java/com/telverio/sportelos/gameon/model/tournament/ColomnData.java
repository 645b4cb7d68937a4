/*
 * Wraps one column of bracket matches. The constructor and the setter keep the given ArrayList
 * itself, so changes the caller later makes to that list show through getMatches.
 */
package com.telverio.sportelos.gameon.model.tournament;

import com.telverio.sportelos.gameon.model.match.BracketMatchOverviewModel;

import java.io.Serializable;
import java.util.ArrayList;

public class ColomnData implements Serializable {
    private ArrayList<BracketMatchOverviewModel> matches;

    public ColomnData(ArrayList<BracketMatchOverviewModel> matches) {
        this.matches = matches;
    }

    public ArrayList<BracketMatchOverviewModel> getMatches() {
        return matches;
    }

    public void setMatches(ArrayList<BracketMatchOverviewModel> matches) {
        this.matches = matches;
    }
}
