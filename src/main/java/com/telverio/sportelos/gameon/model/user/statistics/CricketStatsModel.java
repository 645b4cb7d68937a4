/*
 * Holds a player's career cricket statistics in three groups: match results, batting and fielding,
 * and bowling. Every value, including averages and rates, is a String, so any arithmetic or
 * comparison needs parsing first, and a field that was never set reads as null. The class offers
 * only getters, one per field.
 */
package com.telverio.sportelos.gameon.model.user.statistics;

import java.io.Serializable;

public class CricketStatsModel implements Serializable{
    /**
     * Match outcome counts. Won, loss, draw and abandon are stored separately, and nothing here
     * checks that they add up to the played total.
     */
    private String totalNumberOfMatchesPlayed;
    private String totalNoOfMatchesWon;
    private String totalNoOfMatchesLoss;
    private String totalNoOfMatchesDraw;
    private String totalNoOfMatchesAbandon;
    private String totalNumberOfInningsBated;
    /**
     * Raw batting totals. The derived figures further down are stored alongside them, not computed
     * from them.
     */
    private String totalRunsScored;
    private String totalBallsPlayed;

    private String totalNoOfFours;
    private String totalNoOfSixes;
    /**
     * The batting average and strike rate are stored as given, not worked out from runs, innings
     * or balls here. They can therefore disagree with totalRunsScored and totalBallsPlayed if
     * whatever filled them did.
     */
    private String battingAvg;
    private String battingStrikeRate;
    /**
     * Milestone counts for ducks, centuries, fifties and thirties are independent counters.
     * Nothing here decides whether one score counts toward more than one of them.
     */
    private String totalDucks;
    private String totalCenturies;
    private String totalFifties;
    private String totalThirties;
    /**
     * A single string, so comparing two players needs numeric parsing; in text order "9" sorts
     * above "10".
     */
    private String highestScore;
    /**
     * Fielding counts for catches and stumpings are grouped with the batting fields.
     */
    private String noOfCatches;
    private String noOfStumps;

    /**
     * The bowling group begins here: innings, overs, runs conceded, extras, boundaries given and
     * wicket records.
     */
    private String totalNumberOfInningsBowled;
    private String totalOverBowled;
    private String totalRunsGiven;
    private String totalMaidenOvers;
    private String totalNoOfBowled;
    private String totalWideBall;
    private String totalNoBall;
    private String totalNoOfFoursGiven;
    private String totalNoOfSixesGiven;
    /**
     * The bowling average and economy are stored values, not derived here from runs given, wickets
     * taken or overs bowled.
     */
    private String bowlingAvg;
    private String bowlingEconomy;
    private String totalNoOfHattric;
    private String totalWicketTaken;
    private String totalFiveWicketHaul;
    private String totalTenWicketHaul;
    /**
     * Best bowling is held in two fields, bestWicket and bestWicketRunsGiven, which must be read
     * together to show it.
     */
    private String bestWicket;
    private String bestWicketRunsGiven;
    private String mom;
    private String mos;

    public String getTotalNumberOfMatchesPlayed() {
        return totalNumberOfMatchesPlayed;
    }

    public String getTotalNoOfMatchesWon() {
        return totalNoOfMatchesWon;
    }

    public String getTotalNoOfMatchesLoss() {
        return totalNoOfMatchesLoss;
    }

    public String getTotalNoOfMatchesDraw() {
        return totalNoOfMatchesDraw;
    }

    public String getTotalNoOfMatchesAbandon() {
        return totalNoOfMatchesAbandon;
    }

    public String getTotalNumberOfInningsBated() {
        return totalNumberOfInningsBated;
    }

    public String getTotalRunsScored() {
        return totalRunsScored;
    }

    public String getTotalBallsPlayed() {
        return totalBallsPlayed;
    }

    public String getTotalNoOfFours() {
        return totalNoOfFours;
    }

    public String getTotalNoOfSixes() {
        return totalNoOfSixes;
    }

    public String getBattingAvg() {
        return battingAvg;
    }

    public String getBattingStrikeRate() {
        return battingStrikeRate;
    }

    public String getTotalDucks() {
        return totalDucks;
    }

    public String getTotalCenturies() {
        return totalCenturies;
    }

    public String getTotalFifties() {
        return totalFifties;
    }

    public String getTotalThirties() {
        return totalThirties;
    }

    public String getHighestScore() {
        return highestScore;
    }

    public String getNoOfCatches() {
        return noOfCatches;
    }

    public String getNoOfStumps() {
        return noOfStumps;
    }

    /**
     * The getters follow a different order from the fields, and the bowled-innings getter comes
     * last. Declaration order does not change behaviour.
     */
    public String getTotalOverBowled() {
        return totalOverBowled;
    }

    public String getTotalRunsGiven() {
        return totalRunsGiven;
    }

    public String getTotalNoOfFoursGiven() {
        return totalNoOfFoursGiven;
    }

    public String getTotalNoOfSixesGiven() {
        return totalNoOfSixesGiven;
    }

    public String getBowlingAvg() {
        return bowlingAvg;
    }

    public String getBowlingEconomy() {
        return bowlingEconomy;
    }

    public String getTotalWicketTaken() {
        return totalWicketTaken;
    }

    public String getTotalWideBall() {
        return totalWideBall;
    }

    public String getTotalNoBall() {
        return totalNoBall;
    }

    public String getTotalMaidenOvers() {
        return totalMaidenOvers;
    }

    public String getTotalNoOfBowled() {
        return totalNoOfBowled;
    }

    public String getTotalNoOfHattric() {
        return totalNoOfHattric;
    }

    public String getTotalFiveWicketHaul() {
        return totalFiveWicketHaul;
    }

    public String getTotalTenWicketHaul() {
        return totalTenWicketHaul;
    }

    public String getBestWicket() {
        return bestWicket;
    }

    public String getBestWicketRunsGiven() {
        return bestWicketRunsGiven;
    }

    public String getMom() {
        return mom;
    }

    public String getMos() {
        return mos;
    }

    public String getTotalNumberOfInningsBowled() {
        return totalNumberOfInningsBowled;
    }
}
