/*
 * Pairs two teams for a head-to-head view. The two slots are set independently, so either may be
 * null or both may hold the same team.
 */
package com.telverio.sportelos.gameon.model.tournament;

import com.telverio.sportelos.gameon.model.team.TeamsModel;

import java.io.Serializable;

public class TournamentVersusModel implements Serializable {

    private TeamsModel team1;
    private TeamsModel team2;

    public TeamsModel getTeam1() {
        return team1;
    }

    public void setTeam1(TeamsModel team1) {
        this.team1 = team1;
    }

    public TeamsModel getTeam2() {
        return team2;
    }

    public void setTeam2(TeamsModel team2) {
        this.team2 = team2;
    }
}
