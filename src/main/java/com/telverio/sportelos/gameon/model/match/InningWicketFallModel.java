/*
 * Records one fallen wicket: the dismissed member, the over and score at that moment, the wicket
 * number and type, and an id, all read-only here.
 */
package com.telverio.sportelos.gameon.model.match;

import com.telverio.sportelos.gameon.model.user.MemberModel;

import java.io.Serializable;

public class InningWicketFallModel implements Serializable {
    private MemberModel wicketUserId;
    private float inningOverAtWicketMoment;
    private int scoreAtWicketMoment;
    private int wicketNo;
    /**
     * _id and wicketType share one declaration; both are Strings and stay null until set.
     */
    private String _id,wicketType;

    public InningWicketFallModel() {
    }

    public MemberModel getWicketUserId() {
        return wicketUserId;
    }

    public float getInningOverAtWicketMoment() {
        return inningOverAtWicketMoment;
    }

    public int getScoreAtWicketMoment() {
        return scoreAtWicketMoment;
    }

    public int getWicketNo() {
        return wicketNo;
    }

    public String get_id() {
        return _id;
    }

    public String getWicketType() {
        return wicketType;
    }


}
