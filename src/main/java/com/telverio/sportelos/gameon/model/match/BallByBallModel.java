/*
 * Serializable bean for one action in an innings ball list: the run count, flags for wicket,
 * no-ball, bye, wide, leg-bye and extra, a wicket type, action name and sequence id, day and edit
 * counters, and references to the players, teams, sport, match and runkeeper involved. Each field
 * is set and read on its own, and no method checks one field against another, so a wicket flag and
 * a wicket type, or the extra flag and run_extra, can disagree. InningModel and MatchOverviewModel
 * keep lists of these records.
 */
package com.telverio.sportelos.gameon.model.match;

import java.io.Serializable;

public class BallByBallModel implements Serializable {

    private String _id;
    private String createdAt;
    /**
     * innings, run, day, editBallCounts and run_extra are Integer wrappers, so each reads back as
     * null rather than 0 when never set, and unboxing one into int arithmetic would then throw
     * NullPointerException.
     */
    private Integer innings;
    private Integer run;
    /**
     * This is a primitive float, unlike the wrapper fields around it, so an unset value reads as
     * 0.0 instead of null.
     */
    private float actionSequenceId;
    private Boolean wicket;
    private String wicketType;
    private Boolean noBall;
    private Boolean bye;
    private Boolean wide;
    private Boolean legBye;
    /**
     * The identifiers from here on are typed Object, so the setters accept any value; a caller
     * reading one must check or cast its runtime type before using it as a String or a model.
     */
    private Object strikerUserId;
    private Object nonStrikerUserId;
    private Object bowlerUserId;
    private Object wicketUserId;
    private Object batTeamId;
    private Object bowlTeamId;
    private Object sportId;
    private Object matchId;
    private Object runkeeperId;
    private String actionName;
    private Integer day;
    /**
     * This is a nullable counter: getEditBallCounts returns null, not 0, when it was never set, so
     * code that increments it must check first.
     */
    private Integer editBallCounts;
    /**
     * Unlike the other flags, getFlushOnwards returns the stored Boolean directly with no default,
     * so it yields null when unset, and assigning it to a boolean would then throw.
     */
    private Boolean flushOnwards;
    private Object caughtByUserId;
    private Object runoutByUserId;
    private Integer run_extra;
    private Boolean extra;

    public Integer getRun_extra() {
        return run_extra;
    }

    public void setRun_extra(Integer run_extra) {
        this.run_extra = run_extra;
    }

    /**
     * This returns false when the flag was never set or was set to null, so the result is never
     * null; isWicket, isNoBall, isBye, isWide and isLegBye follow the same rule.
     */
    public Boolean isExtra() {
        return extra != null ? extra : false;
    }

    public void setExtra(Boolean extra) {
        this.extra = extra;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * No setter is declared for createdAt, so only direct field access or deserialization can give
     * it a value.
     */
    public String getCreatedAt() {
        return createdAt;
    }

    public Integer getInnings() {
        return innings;
    }

    public void setInnings(Integer innings) {
        this.innings = innings;
    }

    public Integer getRun() {
        return run;
    }

    public void setRun(Integer run) {
        this.run = run;
    }

    public float getActionSequenceId() {
        return actionSequenceId;
    }

    public void setActionSequenceId(float actionSequenceId) {
        this.actionSequenceId = actionSequenceId;
    }

    public Boolean isWicket() {
        return wicket != null ? wicket : false;
    }

    public void setWicket(Boolean wicket) {
        this.wicket = wicket;
    }

    public String getWicketType() {
        return wicketType;
    }

    public void setWicketType(String wicketType) {
        this.wicketType = wicketType;
    }

    public Boolean isNoBall() {
        return noBall != null ? noBall : false;
    }

    public void setNoBall(Boolean noBall) {
        this.noBall = noBall;
    }

    public Boolean isBye() {
        return bye != null ? bye : false;
    }

    public void setBye(Boolean bye) {
        this.bye = bye;
    }

    public Boolean isWide() {
        return wide != null ? wide : false;
    }

    public void setWide(Boolean wide) {
        this.wide = wide;
    }

    public Boolean isLegBye() {
        return legBye != null ? legBye : false;
    }

    public void setLegBye(Boolean legBye) {
        this.legBye = legBye;
    }

    public Object getStrikerUserId() {
        return strikerUserId;
    }

    public void setStrikerUserId(Object strikerUserId) {
        this.strikerUserId = strikerUserId;
    }

    public Object getNonStrikerUserId() {
        return nonStrikerUserId;
    }

    public void setNonStrikerUserId(Object nonStrikerUserId) {
        this.nonStrikerUserId = nonStrikerUserId;
    }

    public Object getBowlerUserId() {
        return bowlerUserId;
    }

    public void setBowlerUserId(Object bowlerUserId) {
        this.bowlerUserId = bowlerUserId;
    }

    public Object getWicketUserId() {
        return wicketUserId;
    }

    public void setWicketUserId(Object wicketUserId) {
        this.wicketUserId = wicketUserId;
    }

    public Object getBatTeamId() {
        return batTeamId;
    }

    public void setBatTeamId(Object batTeamId) {
        this.batTeamId = batTeamId;
    }

    public Object getBowlTeamId() {
        return bowlTeamId;
    }

    public void setBowlTeamId(Object bowlTeamId) {
        this.bowlTeamId = bowlTeamId;
    }

    public Object getSportId() {
        return sportId;
    }

    public void setSportId(Object sportId) {
        this.sportId = sportId;
    }

    public Object getMatchId() {
        return matchId;
    }

    public void setMatchId(Object matchId) {
        this.matchId = matchId;
    }

    public Object getRunkeeperId() {
        return runkeeperId;
    }

    public void setRunkeeperId(Object runkeeperId) {
        this.runkeeperId = runkeeperId;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public Integer getDay() {
        return day;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public Boolean getFlushOnwards() {
        return flushOnwards;
    }

    public void setFlushOnwards(Boolean flushOnwards) {
        this.flushOnwards = flushOnwards;
    }

    public Object getCaughtByUserId() {
        return caughtByUserId;
    }

    public void setCaughtByUserId(Object caughtByUserId) {
        this.caughtByUserId = caughtByUserId;
    }

    public Object getRunoutByUserId() {
        return runoutByUserId;
    }

    public void setRunoutByUserId(Object runoutByUserId) {
        this.runoutByUserId = runoutByUserId;
    }

    public Integer getEditBallCounts() {
        return editBallCounts;
    }

    public void setEditBallCounts(Integer editBallCounts) {
        this.editBallCounts = editBallCounts;
    }

    public void setEditSequenceId(float editSequenceId) {
    }

}
