/*
 * Read-only once built: there are no setters, so values arrive only through JSON mapping, and
 * fields missing from the payload stay null. Unknown fields in the server's summary are skipped
 * instead of failing the read.
 */
package com.telverio.sportelos.gameon.model.game;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One line of a soccer or hockey match summary: an event type (such as "YELLOW_CARD") with the
 * value for each team. The values are only displayed, so they are kept as text; numbers from the
 * server are read into them as strings.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SummaryModel implements Serializable {
    private String type;
    private String firstTeam;
    private String secondTeam;

    public String getType() {
        return type;
    }

    public String getFirstTeam() {
        return firstTeam;
    }

    public String getSecondTeam() {
        return secondTeam;
    }
}
