/*
 * Describes one entry in the event list that MatchOverviewModel keeps. It records the scoring
 * team, the action type and name, the acting team, and the members involved as the acting user,
 * striker, out user, in user and assisting user, plus two goal counts. Teams and members are held
 * as full TeamsModel and MemberModel objects, even though their names end in Id.
 */
package com.telverio.sportelos.gameon.model.match;

import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;

import java.io.Serializable;

public class GoalModel implements Serializable {

    private String _id;
    /**
     * c_id is separate from _id: _id has only a getter, while c_id has both a getter and a setter.
     */
    private String c_id;
    private TeamsModel scoreTeamId;
    private String actionType;
    /**
     * This is a String here, whereas BallByBallModel types runkeeperId as Object.
     */
    private String runkeeperId;
    private TeamsModel actionTeamId;
    private MemberModel actionUserId;
    private MemberModel strikerUserId;
    private MemberModel outUserId;
    private MemberModel inUserId;
    /**
     * assistByUserId has a getter but no setter, so only field access or deserialization can fill
     * it.
     */
    private MemberModel assistByUserId;
    private String actionName;
    /**
     * Both goal counts are primitive ints, so they read 0 until set rather than null, and nothing
     * here keeps them in step with scoreTeamId.
     */
    private int uiFirstTeamNoOfGoal;
    private int uiSecondTeamNoOfGoal;


    public GoalModel() {
    }


    public String get_id() {
        return _id;
    }


    public TeamsModel getScoreTeamId() {
        return scoreTeamId;
    }

    public void setScoreTeamId(TeamsModel scoreTeamId) {
        this.scoreTeamId = scoreTeamId;
    }

    public MemberModel getStrikerUserId() {
        return strikerUserId;
    }

    public void setStrikerUserId(MemberModel strikerUserId) {
        this.strikerUserId = strikerUserId;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public int getUiFirstTeamNoOfGoal() {
        return uiFirstTeamNoOfGoal;
    }

    public void setUiFirstTeamNoOfGoal(int uiFirstTeamNoOfGoal) {
        this.uiFirstTeamNoOfGoal = uiFirstTeamNoOfGoal;
    }

    public int getUiSecondTeamNoOfGoal() {
        return uiSecondTeamNoOfGoal;
    }

    public void setUiSecondTeamNoOfGoal(int uiSecondTeamNoOfGoal) {
        this.uiSecondTeamNoOfGoal = uiSecondTeamNoOfGoal;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getRunkeeperId() {
        return runkeeperId;
    }

    public void setRunkeeperId(String runkeeperId) {
        this.runkeeperId = runkeeperId;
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

    public MemberModel getAssistByUserId() {
        return assistByUserId;
    }

    public String getC_id() {
        return c_id;
    }

    public void setC_id(String c_id) {
        this.c_id = c_id;
    }
}
