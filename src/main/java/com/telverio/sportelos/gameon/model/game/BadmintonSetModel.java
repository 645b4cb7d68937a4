/*
 * Read-only snapshot of one scoring entry in a badminton set: the action, the points and the
 * scoring team, both teams' running totals, the set number and the set winner.
 */
package com.telverio.sportelos.gameon.model.game;

import com.telverio.sportelos.gameon.model.team.TeamsModel;

import java.io.Serializable;

public class BadmintonSetModel implements Serializable {

    private String _id;

    private String actionName;

    /**
     * Stored as a String, unlike the Integer totals below, so it must be parsed before any
     * arithmetic.
     */
    private String points;

    private TeamsModel pointsByTeam;

    private Integer firstTeamTotalPoint;

    private Integer secondTeamTotalPoint;

    private Integer setNumber;

    private TeamsModel setWonByTeam;

    public String get_id() {
        return _id;
    }

    public String getActionName() {
        return actionName;
    }

    public String getPoints() {
        return points;
    }

    public TeamsModel getPointsByTeam() {
        return pointsByTeam;
    }

    public Integer getFirstTeamTotalPoint() {
        return firstTeamTotalPoint;
    }

    public Integer getSecondTeamTotalPoint() {
        return secondTeamTotalPoint;
    }

    public Integer getSetNumber() {
        return setNumber;
    }

    public TeamsModel getSetWonByTeam() {
        return setWonByTeam;
    }
}
