/*
 * Extends a tournament record with lists of resources, sports, categories and child tournaments,
 * where the base class holds just one sport and one resource. All four lists are read-only here
 * and may be null.
 */
package com.telverio.sportelos.gameon.model.tournament;

import com.telverio.sportelos.gameon.model.resource.ResourceModel;
import com.telverio.sportelos.gameon.model.sport.SportModel;

import java.io.Serializable;
import java.util.List;

public class MultipleTournamentModel extends TournamentModel implements Serializable {
    private List<ResourceModel> resourceList;
    private List<SportModel> sportList;
    private List<TournamentCategoryModel> categoryList;
    private List<TournamentModel> tournamentList;

    public List<TournamentModel> getTournamentList() {
        return tournamentList;
    }

    public List<TournamentCategoryModel> getCategoryList() {
        return categoryList;
    }

    public List<SportModel> getSportList() {
        return sportList;
    }

    public List<ResourceModel> getResourceList() {
        return resourceList;
    }
}
