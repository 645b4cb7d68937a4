/*
 * Extends MatchOverviewModel with bracket placement data: a status string, a refId, two
 * refWinningTeam strings, and an int height and column number. As a subclass, it can be stored
 * wherever a MatchOverviewModel is expected, including the overview field of MatchData.
 */
package com.telverio.sportelos.gameon.model.match;

import java.io.Serializable;

public class BracketMatchOverviewModel extends MatchOverviewModel implements Serializable{

    private String status;
    private String refId;
    private String refWinningTeam1;
    private String refWinningTeam2;
    /**
     * height and columnNumber are primitive ints, so both read 0 until their setters are called.
     */
    private int height;
    private int columnNumber;

    public BracketMatchOverviewModel() {
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getColumnNumber() {
        return columnNumber;
    }

    public void setColumnNumber(int columnNumber) {
        this.columnNumber = columnNumber;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getRefWinningTeam1() {
        return refWinningTeam1;
    }

    public void setRefWinningTeam1(String refWinningTeam1) {
        this.refWinningTeam1 = refWinningTeam1;
    }

    public String getRefWinningTeam2() {
        return refWinningTeam2;
    }

    public void setRefWinningTeam2(String refWinningTeam2) {
        this.refWinningTeam2 = refWinningTeam2;
    }

    /**
     * status has a getter but no setter, so it is read-only through this class's methods.
     */
    public String getStatus() {
        return status;
    }
}
