/*
 * Groups a user's invites into three lists: one-to-one challenges, teams and tournaments. The
 * class has only getters, so each list stays null until something sets the private fields by
 * reflection.
 */
package com.telverio.sportelos.gameon.model.user;

import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;

import java.util.List;

public class InviteModel {
    private List<Challenge1to1Model> match;
    private List<TeamsModel> team;
    private List<TournamentModel> tournament;

    public List<Challenge1to1Model> getMatch() {
        return match;
    }

    public List<TeamsModel> getTeam() {
        return team;
    }

    public List<TournamentModel> getTournament() {
        return tournament;
    }
}
