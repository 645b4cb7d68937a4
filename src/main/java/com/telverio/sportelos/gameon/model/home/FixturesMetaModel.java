/*
 * Mutable bag of fixture-generation figures: the mode; the team, match, round and bye counts;
 * upper and lower half values; the pool count; pool qualifiers; and a per-pool team count map.
 * Every field has a plain getter and setter with no validation and no derived value, so the
 * numbers are only as consistent as the code that sets them.
 */
package com.telverio.sportelos.gameon.model.home;

import java.util.Map;

public class FixturesMetaModel {

    private String fixtureMode;

    /**
     * All counts are boxed Integers that start null; unboxing an unset one, for example int t =
     * getTotalTeam(), throws NullPointerException.
     */
    private Integer totalTeam;

    private Integer totalMatches;

    private Integer totalRound;

    private Integer totalByes;

    private Integer upperHalf;

    private Integer lowerHalf;

    private Integer totalPools;


    private Integer poolQualifiers;

    /**
     * Nothing ties this map to totalPools: calling setTotalPools(4) leaves a two-entry map
     * unchanged. The setter also stores the caller's map itself, so later edits to that map show
     * up here.
     */
    private Map<String, Integer> teamsPerPool;

    public String getFixtureMode() {
        return fixtureMode;
    }

    public void setFixtureMode(String fixtureMode) {
        this.fixtureMode = fixtureMode;
    }

    public Integer getTotalTeam() {
        return totalTeam;
    }

    public void setTotalTeam(Integer totalTeam) {
        this.totalTeam = totalTeam;
    }

    public Integer getTotalMatches() {
        return totalMatches;
    }

    public void setTotalMatches(Integer totalMatches) {
        this.totalMatches = totalMatches;
    }

    public Integer getTotalRound() {
        return totalRound;
    }

    public void setTotalRound(Integer totalRound) {
        this.totalRound = totalRound;
    }

    public Integer getTotalByes() {
        return totalByes;
    }

    public void setTotalByes(Integer totalByes) {
        this.totalByes = totalByes;
    }

    public Integer getUpperHalf() {
        return upperHalf;
    }

    public void setUpperHalf(Integer upperHalf) {
        this.upperHalf = upperHalf;
    }

    public Integer getLowerHalf() {
        return lowerHalf;
    }

    public void setLowerHalf(Integer lowerHalf) {
        this.lowerHalf = lowerHalf;
    }

    public Integer getTotalPools() {
        return totalPools;
    }

    public void setTotalPools(Integer totalPools) {
        this.totalPools = totalPools;
    }

    public Integer getPoolQualifiers() {
        return poolQualifiers;
    }

    public void setPoolQualifiers(Integer poolQualifiers) {
        this.poolQualifiers = poolQualifiers;
    }

    public Map<String, Integer> getTeamsPerPool() {
        return teamsPerPool;
    }

    public void setTeamsPerPool(Map<String, Integer> teamsPerPool) {
        this.teamsPerPool = teamsPerPool;
    }
}
