/*
 * Read-only snapshot of a soccer fixture: the two teams, a list of goal events, its resource and
 * sport, its scheduled time and a summary list. No method assigns any field.
 */
package com.telverio.sportelos.gameon.model.game;

import com.telverio.sportelos.gameon.model.match.GoalModel;
import com.telverio.sportelos.gameon.model.resource.ResourceModel;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SoccerModel implements Serializable {

    private TeamsModel firstTeam;

    private TeamsModel secondTeam;

    private List<GoalModel> eventList;

    private ResourceModel resourceId;

    private SportModel sportId;

    private Date scheduleTime;

    /**
     * Declared as ArrayList rather than List, so callers receive the concrete type and can rely on
     * its indexed access.
     */
    private ArrayList<SummaryModel> summary;

    public TeamsModel getFirstTeam() {
        return firstTeam;
    }

    public TeamsModel getSecondTeam() {
        return secondTeam;
    }

    public List<GoalModel> getEventList() {
        return eventList;
    }

    public ResourceModel getResourceId() {
        return resourceId;
    }

    public SportModel getSportId() {
        return sportId;
    }

    public Date getScheduleTime() {
        return scheduleTime;
    }

    public ArrayList<SummaryModel> getSummary() {
        return summary;
    }

}
