/*
 * Serializable entry linking a user and team to a challenge, with separate user and admin
 * acceptance flags and timestamps; equality and hashing go by the user's id.
 */
package com.telverio.sportelos.gameon.model.challenge;

import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;

import java.io.Serializable;
import java.util.Date;

public class OCUser implements Serializable {

    private String _id;

    private boolean userAccepted;

    private Date userAcceptTS;

    private TeamsModel userTeamId;

    /**
     * The only field with a setter; equals and hashCode both read its _id.
     */
    private MemberModel userid;

    private boolean adminAccepted;

    private Date adminAcceptTS;

    public String get_id() {
        return _id;
    }

    public Date getUserAcceptTS() {
        return userAcceptTS;
    }

    public TeamsModel getUserTeamId() {
        return userTeamId;
    }

    public MemberModel getUserid() {
        return userid;
    }

    public void setUserid(MemberModel userid) {
        this.userid = userid;
    }

    public boolean isUserAccepted() {
        return userAccepted;
    }

    public boolean isAdminAccepted() {
        return adminAccepted;
    }

    public Date getAdminAcceptTS() {
        return adminAcceptTS;
    }


    @Override
    public boolean equals(Object o) {
        // Null and any non-OCUser object fail this check and are unequal.
        if (!(o instanceof OCUser)) {
            return false;
        }


        // An entry with no user or user id matches only itself.
        OCUser other = (OCUser) o;
        if (getUserid() == null || other.getUserid() == null
                || getUserid().get_id() == null || other.getUserid().get_id() == null) {
            return this == o;
        }
        // Ids are compared ignoring case, so ids "ab12" and "AB12" count as the same user.
        return other.getUserid().get_id().equalsIgnoreCase(getUserid().get_id());

    }

    @Override
    public int hashCode() {
        // With no user or id the result is 17*7+0 = 119; otherwise it is 119 plus the id string's
        // hash.
        int hashCode=7;

        hashCode=17*hashCode+(getUserid()!=null&&getUserid().get_id()!=null?getUserid().get_id().hashCode():0);
        return hashCode;
    }
}
