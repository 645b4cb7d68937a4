/*
 * Describes one user's link to a team: the team, whether the user owns it, the invite status, and
 * when the admin invited and the user accepted. The fields are package-private except the two
 * timestamps, and only getters are shown.
 */
package com.telverio.sportelos.gameon.model.user;

import com.telverio.sportelos.gameon.model.team.TeamsModel;

import java.util.Date;

public class UserTeamInfoModel {

    /**
     * The creation time is kept as text, unlike the two Date timestamps below, so callers must
     * parse it themselves.
     */
    String createdTeamAt;

    public String getCreatedTeamAt() {
        return createdTeamAt;
    }

    /**
     * A boxed Boolean, so it can be null as well as true or false; unboxing a null throws.
     */
    Boolean owner;

    public Boolean getOwner() {
        return owner;
    }

    TeamsModel teamid;

    public TeamsModel getTeamid() {
        return teamid;
    }

    String invStatus;

    public String getInvStatus() {
        return invStatus;
    }

    private Date adminInviteTS;
    private Date userAcceptTS;
    public Date getAdminInviteTS(){
        return adminInviteTS;
    }
    public Date getUserAcceptTS(){
        return userAcceptTS;
    }

}
