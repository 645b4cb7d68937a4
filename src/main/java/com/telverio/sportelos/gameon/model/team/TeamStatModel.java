/*
 * Summarises a team's results as win, loss, tie and total counts plus overviews of recent matches.
 * The counts are held as strings, so a caller must parse them before arithmetic such as a win
 * rate.
 */
package com.telverio.sportelos.gameon.model.team;

import com.telverio.sportelos.gameon.model.match.MatchOverviewModel;

import java.io.Serializable;
import java.util.List;

public class TeamStatModel implements Serializable {
    private String winningCount;
    private String lostCount;
    private String totalCount;
    private String tieCount;
    private List<MatchOverviewModel> recentMatches;

    public String getWinningCount() {
        return winningCount;
    }

    public String getLostCount() {
        return lostCount;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public String getTieCount() {
        return tieCount;
    }

    public List<MatchOverviewModel> getRecentMatches() {
        return recentMatches;
    }
}
