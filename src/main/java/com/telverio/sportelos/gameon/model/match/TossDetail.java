/*
 * Mutable toss record, mapped from JSON with unknown fields skipped and also settable in code.
 * team and decision stay null when the payload omits them. Because decision is free text, a new
 * choice needs no change here, but every comparison has to stay case-insensitive.
 */
package com.telverio.sportelos.gameon.model.match;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.telverio.sportelos.gameon.model.team.TeamsModel;

import java.io.Serializable;

/**
 * Toss result of a match: the team that won it and what it chose, such as "bat", "bowl" or
 * "RAID". Callers compare the decision ignoring case.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TossDetail implements Serializable {
    private TeamsModel team;
    private String decision;

    public TeamsModel getTeam() {
        return team;
    }

    public void setTeam(TeamsModel team) {
        this.team = team;
    }

    public String getDecision() {
        return decision;
    }

    public void setDecision(String decision) {
        this.decision = decision;
    }
}
