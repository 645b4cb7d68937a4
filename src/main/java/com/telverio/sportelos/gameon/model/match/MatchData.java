/*
 * Groups what one match entry needs: its tournament, a round string, the match overview, two
 * CompetitorData records, and the first and second teams. The overview field is typed
 * MatchOverviewModel, so it may also hold a BracketMatchOverviewModel. All fields are read-only
 * through getters and are null until set.
 */
package com.telverio.sportelos.gameon.model.match;

import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;

import java.io.Serializable;

public class MatchData implements Serializable {


    private TournamentModel tournamentModel;
    private String round;
    private MatchOverviewModel matchOverviewModel;
    private CompetitorData competitorTwo;
    private CompetitorData competitorOne;
    private TeamsModel firstTeam;
    private TeamsModel secondTeam;

    public MatchData() {
    }

    public CompetitorData getCompetitorTwo() {
        return competitorTwo;
    }

    public CompetitorData getCompetitorOne() {
        return competitorOne;
    }

    public TeamsModel getSecondTeam() {
        return secondTeam;
    }

    public TeamsModel getFirstTeam() {
        return firstTeam;
    }


    public MatchOverviewModel getMatchOverviewModel() {
        return matchOverviewModel;
    }


    public String getRound() {
        return round;
    }


    public TournamentModel getTournamentModel() {
        return tournamentModel;
    }
}
