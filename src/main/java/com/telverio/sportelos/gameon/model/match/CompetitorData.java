/*
 * Holds a competitor's name and score as read-only strings; MatchData keeps one of these for each
 * of two sides.
 */
package com.telverio.sportelos.gameon.model.match;

import java.io.Serializable;

public class CompetitorData implements Serializable {

    private String score;
    private String name;

    public CompetitorData() {
    }

    public String getScore() {
        return score;
    }

    public String getName() {
        return name;
    }
}
