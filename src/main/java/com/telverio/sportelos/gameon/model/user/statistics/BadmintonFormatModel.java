/*
 * One badminton season record for a single format: a season label plus played, won and lost
 * counts, all kept as strings.
 */
package com.telverio.sportelos.gameon.model.user.statistics;

public class BadmintonFormatModel {
    private String loss;

    private String season;

    private String played;

    private String win;

    public String getSeason() {
        return season;
    }

    public String getPlayed() {
        return played;
    }

    public String getWin() {
        return win;
    }

    public String getLoss() {
        return loss;
    }
}
