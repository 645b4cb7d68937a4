/*
 * Records one team's entry in a tournament: the team, the enrolling member, its group and pool,
 * user and admin actions with timestamps, the payment mode and the standings. Standings such as
 * points, won, lost, draw, played, goals and fouls are Strings and must be parsed before
 * arithmetic or numeric sorting. Each entry points back to its tournament through tournamentId.
 */
package com.telverio.sportelos.gameon.model.tournament;

import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;

import java.io.Serializable;
import java.util.Date;

public class TournamentTeamModel implements Serializable {
    /**
     * These fields are package-private, so classes in this package, including the ranking
     * subclass, can assign them directly.
     */
    String _id;
    TeamsModel teamId;
    String paymentMode;
    Date userActionTS;
    MemberModel userid;
    TournamentGroupModel groupId;
    String userAction;
    String adminAction;
    Date adminActionTS;
    Date adminInviteTS;
    String points;
    String won;
    String lost;
    String draw;
    String played;
    String goals;
    String fouls;
    TournamentModel tournamentId;
    /**
     * A display selection flag with a plain setter; as a non-transient field it is also part of
     * the serialized form.
     */
    boolean isSelected;
    /**
     * Unlike the other fields this one is private and has only a getter, so even classes in this
     * package read it through getPool.
     */
    private String pool;


    public String get_id() {
        return _id;
    }

    public MemberModel getUserid() {
        return userid;
    }

    public TeamsModel getTeamId() {
        return teamId;
    }

    public void setTeamId(TeamsModel teamId) {
        this.teamId = teamId;
    }

    public TournamentGroupModel getGroupId() {
        return groupId;
    }

    public TournamentModel getTournamentId() {
        return tournamentId;
    }

    public String getUserAction() {
        return userAction;
    }



    public Date getUserActionTS() {
        return userActionTS;
    }

    public String getAdminAction() {
        return adminAction;
    }

    public void setAdminAction(String adminAction) {
        this.adminAction = adminAction;
    }

    public Date getAdminActionTS() {
        return adminActionTS;
    }

    public Date getAdminInviteTS() {
        return adminInviteTS;
    }

    public String getPoints() {
        return points;
    }

    public String getDraw() {
        return draw;
    }

    public String getLost() {
        return lost;
    }

    public String getWon() {
        return won;
    }

    public String getPlayed() {
        return played;
    }

    public String getFouls() {
        return fouls;
    }

    public String getGoals() {
        return goals;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
    public String getPool() {
        return pool;
    }


}
