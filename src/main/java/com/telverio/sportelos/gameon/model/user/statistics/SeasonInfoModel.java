/*
 * One season entry in the soccer and basketball stat lists, which ProfileModel also uses for
 * hockey and kabaddi. It carries the season label, the team, and counters for goals, assists,
 * cards, points, fouls and raids, all as strings. Any counter that was never set stays null, so
 * readers must check each one before parsing.
 */
package com.telverio.sportelos.gameon.model.user.statistics;

import com.telverio.sportelos.gameon.model.team.TeamsModel;

import java.io.Serializable;

public class SeasonInfoModel implements Serializable {
    private String season;
    /**
     * Holds a full TeamsModel, not an id, so each season entry carries its own team object.
     */
    private TeamsModel team;
    private String goals;
    private String assists;
    private String redCard;
    private String yellowCard;
    private String points;
    private String fouls;
    private String greenCard;
    private String raids;

    public String getSeason() {
        return season;
    }

    public TeamsModel getTeam() {
        return team;
    }

    public String getGoals() {
        return goals;
    }

    public String getAssists() {
        return assists;
    }

    public String getRedCard() {
        return redCard;
    }

    public String getYellowCard() {
        return yellowCard;
    }

    public String getPoints() {
        return points;
    }

    public String getFouls() {
        return fouls;
    }

    public String getGreenCard() {
        return greenCard;
    }

    public String getRaids() {
        return raids;
    }
}
