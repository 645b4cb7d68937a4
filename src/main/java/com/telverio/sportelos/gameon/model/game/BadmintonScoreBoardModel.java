/*
 * Tracks a badminton match between two teams as a list of set records, a separately held most
 * recent record and the current set number. The teams, the list and the last record can be
 * replaced through setters, while currentSet is read-only here.
 */
package com.telverio.sportelos.gameon.model.game;

import com.telverio.sportelos.gameon.model.team.TeamsModel;

import java.io.Serializable;
import java.util.List;

public class BadmintonScoreBoardModel implements Serializable {

    private TeamsModel firstTeam;

    private TeamsModel secondTeam;

    private List<BadmintonSetModel> eventList;

    private BadmintonSetModel lastEvent;

    private Integer currentSet;

    public TeamsModel getFirstTeam() {
        return firstTeam;
    }

    public void setFirstTeam(TeamsModel firstTeam) {
        this.firstTeam = firstTeam;
    }

    public TeamsModel getSecondTeam() {
        return secondTeam;
    }

    public void setSecondTeam(TeamsModel secondTeam) {
        this.secondTeam = secondTeam;
    }

    public List<BadmintonSetModel> getEventList() {
        return eventList;
    }

    public void setEventList(List<BadmintonSetModel> eventList) {
        this.eventList = eventList;
    }

    public BadmintonSetModel getLastEvent() {
        return lastEvent;
    }

    /**
     * Does not append to eventList; keeping lastEvent equal to the list's final entry is left to
     * the caller.
     */
    public void setLastEvent(BadmintonSetModel lastEvent) {
        this.lastEvent = lastEvent;
    }

    public Integer getCurrentSet() {
        return currentSet;
    }
}
