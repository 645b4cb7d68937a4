/*
 * Holds two ranked player lists for a cricket tournament, one for batting and one for bowling;
 * each entry also carries the team fields it inherits.
 */
package com.telverio.sportelos.gameon.model.tournament;

import java.io.Serializable;
import java.util.List;

public class TournamentCricketStatModel implements Serializable {

    private List<TournamentPlayerRankingModel> batsmanStats;
    private List<TournamentPlayerRankingModel> bowlerStats;

    public List<TournamentPlayerRankingModel> getBatsmanStats() {
        return batsmanStats;
    }

    public List<TournamentPlayerRankingModel> getBowlerStats() {
        return bowlerStats;
    }
}
