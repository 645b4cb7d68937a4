/*
 * Serializable entry for one scoreboard of a match: its number, status, creation time, primary
 * flag and a list of RunKeeperModel entries.
 */
package com.telverio.sportelos.gameon.model.challenge;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class MatchScoreBoardModel implements Serializable {

    private String _id;
    /**
     * Primitive int, so an unset value reads 0.
     */
    private int scoreBoard;
    private String status;
    private Date createdAt;
    private List<RunKeeperModel> runkeeperList;
    /**
     * The only field with a setter; it defaults to false.
     */
    private boolean primary;

    public String get_id() {
        return _id;
    }

    public int getScoreBoard() {
        return scoreBoard;
    }

    public String getStatus() {
        return status;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public boolean isPrimary() {
        return primary;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public List<RunKeeperModel> getRunkeeperList() {
        return runkeeperList;
    }
}
