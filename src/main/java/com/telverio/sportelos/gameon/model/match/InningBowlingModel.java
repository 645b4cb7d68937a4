/*
 * Read-only bowling figures for one bowler in an innings: economy, wickets, runs given, overs,
 * maidens, and no-ball and wide extras. The bowler is held as a MemberModel, alongside the match
 * and document ids, and there are no setters.
 */
package com.telverio.sportelos.gameon.model.match;

import com.telverio.sportelos.gameon.model.user.MemberModel;

import java.io.Serializable;

public class InningBowlingModel implements Serializable{

    private float bowlerEcon;
    private int bowlerWicketTaken;
    private int bowlerRunsGiven;
    /**
     * The overs and the economy are floats kept as received; nothing here derives the economy from
     * runs and overs.
     */
    private float bowlerNoOfOvers;
    private int bowlerMaidenOvers;
    /**
     * No-ball and wide counts are separate ints, and each reads 0 until set.
     */
    private int bowlerExtrasGivenNoball;
    private int bowlerExtrasGivenWide;
    private String derDocType;
    private String _id;
    private MemberModel bowlerUserId;
    private String matchId;

    public InningBowlingModel() {
    }

    public String get_id() {
        return _id;
    }

    public MemberModel getBowlerUserId() {
        return bowlerUserId;
    }

    public String getDerDocType() {
        return derDocType;
    }

    public String getMatchId() {
        return matchId;
    }

    public float getBowlerEcon() {
        return bowlerEcon;
    }

    public int getBowlerWicketTaken() {
        return bowlerWicketTaken;
    }

    public int getBowlerRunsGiven() {
        return bowlerRunsGiven;
    }

    public float getBowlerNoOfOvers() {
        return bowlerNoOfOvers;
    }

    public int getBowlerMaidenOvers() {
        return bowlerMaidenOvers;
    }

    public int getBowlerExtrasGivenNoball() {
        return bowlerExtrasGivenNoball;
    }

    public int getBowlerExtrasGivenWide() {
        return bowlerExtrasGivenWide;
    }
}
