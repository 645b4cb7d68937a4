/*
 * Describes one scoreboard action with the teams and members involved and both teams' running
 * totals after it. Most fields have setters, so an event can be assembled in code. The foul,
 * penalty and substitution totals, the comment, the assist member and the foul type have getters
 * only. Each Integer field is boxed and may be null, so unboxing one into an int needs a null
 * check first.
 */
package com.telverio.sportelos.gameon.model.game;

import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;

import java.io.Serializable;

public class BasketballEventModel implements Serializable {

    private String _id;

    private String period;

    private String actionName;

    private Integer points;

    /**
     * byTeam and byUserId name who performed the action, while actionTeamId and actionUserId are
     * separate fields with their own setters; setting one pair leaves the other untouched.
     */
    private TeamsModel byTeam;

    private MemberModel byUserId;

    /**
     * outUserId and inUserId are independent fields; setting one neither requires nor changes the
     * other.
     */
    private MemberModel outUserId;

    private MemberModel inUserId;

    /**
     * Only the two point totals have setters; the foul, penalty and substitution totals for both
     * teams can only be read here. Code that builds an event can therefore update the scores, but
     * it leaves those counts null.
     */
    private Integer firstTeamTotalPoint;

    private Integer firstTeamTotalFoul;

    private Integer firstTeamTotalPenalty;

    private Integer firstTeamTotalSub;

    private Integer secondTeamTotalPoint;

    private Integer secondTeamTotalFoul;

    private Integer secondTeamTotalPenalty;

    private Integer secondTeamTotalSub;

    private String comment;

    private TeamsModel actionTeamId;

    private MemberModel actionUserId;

    /**
     * actionType and actionName are separate Strings with separate setters; neither is derived
     * from the other.
     */
    private String actionType;

    /**
     * Assist and foul type have getters only, so events built in code leave them null.
     */
    private Integer bonus;

    private MemberModel assistByUserId;

    private String foulType;

    /**
     * A second identifier beside _id, with its own setter; the two are stored independently, and
     * neither is computed from the other.
     */
    private String c_id;

    public String get_id() {
        return _id;
    }

    /**
     * Overwrites any existing identifier; passing null clears it.
     */
    public void set_id(String id) {
        this._id = id;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public Integer getPoints() {
        return points;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    public TeamsModel getByTeam() {
        return byTeam;
    }

    public void setByTeam(TeamsModel byTeam) {
        this.byTeam = byTeam;
    }

    public MemberModel getByUserId() {
        return byUserId;
    }

    public void setByUserId(MemberModel byUserId) {
        this.byUserId = byUserId;
    }

    public MemberModel getOutUserId() {
        return outUserId;
    }

    public void setOutUserId(MemberModel outUserId) {
        this.outUserId = outUserId;
    }

    public MemberModel getInUserId() {
        return inUserId;
    }

    public void setInUserId(MemberModel inUserId) {
        this.inUserId = inUserId;
    }

    public Integer getFirstTeamTotalPoint() {
        return firstTeamTotalPoint;
    }

    public void setFirstTeamTotalPoint(Integer firstTeamTotalPoint) {
        this.firstTeamTotalPoint = firstTeamTotalPoint;
    }

    public Integer getFirstTeamTotalFoul() {
        return firstTeamTotalFoul;
    }

    public Integer getFirstTeamTotalPenalty() {
        return firstTeamTotalPenalty;
    }

    public Integer getFirstTeamTotalSub() {
        return firstTeamTotalSub;
    }

    public Integer getSecondTeamTotalPoint() {
        return secondTeamTotalPoint;
    }

    public void setSecondTeamTotalPoint(Integer secondTeamTotalPoint) {
        this.secondTeamTotalPoint = secondTeamTotalPoint;
    }

    public Integer getSecondTeamTotalFoul() {
        return secondTeamTotalFoul;
    }

    public Integer getSecondTeamTotalPenalty() {
        return secondTeamTotalPenalty;
    }

    public Integer getSecondTeamTotalSub() {
        return secondTeamTotalSub;
    }

    public String getComment() {
        return comment;
    }

    public TeamsModel getActionTeamId() {
        return actionTeamId;
    }

    public void setActionTeamId(TeamsModel actionTeamId) {
        this.actionTeamId = actionTeamId;
    }

    public MemberModel getActionUserId() {
        return actionUserId;
    }

    public void setActionUserId(MemberModel actionUserId) {
        this.actionUserId = actionUserId;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    /**
     * Returns null when no bonus was set, because the field is boxed.
     */
    public Integer getBonus() {
        return bonus;
    }

    public void setBonus(Integer bonus) {
        this.bonus = bonus;
    }

    public MemberModel getAssistByUserId() {
        return assistByUserId;
    }

    public String getFoulType() {
        return foulType;
    }

    public String getC_id() {
        return c_id;
    }

    public void setC_id(String c_id) {
        this.c_id = c_id;
    }
}
