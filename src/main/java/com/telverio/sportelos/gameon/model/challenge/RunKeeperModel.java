/*
 * Serializable, read-only record tying a member to a team, with a creation time and an active
 * flag, under its own _id.
 */
package com.telverio.sportelos.gameon.model.challenge;

import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;

import java.io.Serializable;
import java.util.Date;

public class RunKeeperModel implements Serializable {

    private String _id;
    private Date createdAt;
    /**
     * Held as a full TeamsModel, and userId below is a full MemberModel, not an id string.
     */
    private TeamsModel userTeam;
    private MemberModel userId;
    /**
     * False until assigned; there is no setter.
     */
    private boolean active;


    public String get_id() {
        return _id;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public TeamsModel getUserTeam() {
        return userTeam;
    }

    public MemberModel getUserId() {
        return userId;
    }

    public boolean isActive() {
        return active;
    }
}
