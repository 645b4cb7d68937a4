/*
 * Extends a tournament team entry with one player's batting and bowling figures, so a ranking row
 * also carries the team, points and selection fields it inherits. Every figure, including rates
 * and averages, is held as a String, so sorting or summing needs parsing first: "45" sorts before
 * "9" as text.
 */
package com.telverio.sportelos.gameon.model.tournament;

import java.io.Serializable;

public class TournamentPlayerRankingModel extends TournamentTeamModel implements Serializable {
    String  inningCount;
    String  totalFourCount;
    String  totalSixCount;
    String  totalRunCount;
    String  totalFifties;
    String  totalCenturies;
    String  strikerRate;
    String  highestScore;

    /**
     * The bowling figures start here. All fields are package-private, so classes in this package
     * may set them directly while other classes only read them through getters.
     */
    String totalWickets;
    String  economy;
    String average;
    String wicketTaken;
    String runGiven;
    String totalBallsPlayed;
    String maidenOvers;
    String bowlerTotalOvers;

    public String getInningCount() {
        return inningCount;
    }

    public String getTotalFourCount() {
        return totalFourCount;
    }

    public String getTotalSixCount() {
        return totalSixCount;
    }

    public String getTotalRunCount() {
        return totalRunCount;
    }

    public String getTotalFifties() {
        return totalFifties;
    }

    public String getTotalCenturies() {
        return totalCenturies;
    }

    public String getStrikerRate() {
        return strikerRate;
    }

    public String getHighestScore() {
        return highestScore;
    }

    public String getTotalWickets() {
        return totalWickets;
    }

    public String getEconomy() {
        return economy;
    }

    public String getAverage() {
        return average;
    }

    public String getWicketTaken() {
        return wicketTaken;
    }

    public String getRunGiven() {
        return runGiven;
    }

    public String getTotalBallsPlayed() {
        return totalBallsPlayed;
    }

    public String getMaidenOvers() {
        return maidenOvers;
    }

    public String getBowlerTotalOvers() {
        return bowlerTotalOvers;
    }
}
