/*
 * Names a pool and lists the tournament teams in it. Both fields are package-private, so other
 * classes in this package can read and write them directly.
 */
package com.telverio.sportelos.gameon.model.tournament;

import java.io.Serializable;
import java.util.List;

public class PoolModel implements Serializable {

    String pool;
    List<TournamentTeamModel>teamList;

    public String getPool() {
        return pool;
    }

    public void setPool(String pool) {
        this.pool = pool;
    }

    public List<TournamentTeamModel> getTeamList() {
        return teamList;
    }

    public void setTeamList(List<TournamentTeamModel> teamList) {
        this.teamList = teamList;
    }
}
