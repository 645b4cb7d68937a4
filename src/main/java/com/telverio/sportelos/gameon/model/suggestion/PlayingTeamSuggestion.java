/*
 * Pairs two playing-team line-ups for a suggestion, one held as the recent line-up and one as the
 * winning line-up. Neither has a setter, so both are read-only here and may be null.
 */
package com.telverio.sportelos.gameon.model.suggestion;

import com.telverio.sportelos.gameon.model.team.PlayingTeamModel;

import java.io.Serializable;

public class PlayingTeamSuggestion implements Serializable {
    private PlayingTeamModel recentPlayingTeam;
    private PlayingTeamModel winningPlayingTeam;

    public PlayingTeamModel getRecentPlayingTeam() {
        return recentPlayingTeam;
    }

    public PlayingTeamModel getWinningPlayingTeam() {
        return winningPlayingTeam;
    }
}
