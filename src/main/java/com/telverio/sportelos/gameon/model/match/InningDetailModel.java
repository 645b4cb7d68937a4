/*
 * Summary of one innings: the batting and bowling teams, the current bowler, striker and
 * non-striker, and the score, wickets, overs and run rate. It also holds total extras and each
 * extra kind, the innings number, and a list of InningWicketFallModel entries. All fields are
 * read-only through getters. InningModel holds one of these as its detail, and MatchOverviewModel
 * holds a list of them plus one more in its inningDetail field.
 */
package com.telverio.sportelos.gameon.model.match;

import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;

import java.io.Serializable;
import java.util.List;

public class InningDetailModel implements Serializable {

    private TeamsModel batTeamId;
    private MemberModel inningCurrentBowler;
    private MemberModel inningCurrentNonStriker;
    private MemberModel inningCurrentStriker;
    private TeamsModel bowlTeamId;
    /**
     * Extras by kind are stored apart from inningExtra, and nothing here checks that leg-byes,
     * byes, no-balls and wides add up to that total.
     */
    private int inningExtraLegbye;
    private int inningExtraBye;
    private int inningExtraNoball;
    private int inningExtraWide;
    private int inningWicket;
    /**
     * The run rate and overs are floats taken as stored, not computed from the score in this
     * class.
     */
    private float inningRunRate;
    private int inningExtra;
    private int inningScore;
    private float inningOver;
    private String derDocType;
    /**
     * innings is a primitive int, so an unset value reads 0 and cannot be told apart from an
     * explicit 0.
     */
    private int innings;
    private String _id;
    private String matchId;
    private List<InningWicketFallModel> inningWicketFall;

    public InningDetailModel() {
    }

    public String get_id() {
        return _id;
    }

    public String getDerDocType() {
        return derDocType;
    }

    public int getInnings() {
        return innings;
    }

    public String getMatchId() {
        return matchId;
    }

    public int getInningWicket() {
        return inningWicket;
    }

    public float getInningRunRate() {
        return inningRunRate;
    }

    public int getInningExtra() {
        return inningExtra;
    }

    public int getInningScore() {
        return inningScore;
    }

    public float getInningOver() {
        return inningOver;
    }

    public List<InningWicketFallModel> getInningWicketFall() {
        return inningWicketFall;
    }

    public TeamsModel getBatTeamId() {
        return batTeamId;
    }

    public MemberModel getInningCurrentBowler() {
        return inningCurrentBowler;
    }

    public MemberModel getInningCurrentNonStriker() {
        return inningCurrentNonStriker;
    }

    public MemberModel getInningCurrentStriker() {
        return inningCurrentStriker;
    }

    public TeamsModel getBowlTeamId() {
        return bowlTeamId;
    }

    public int getInningExtraLegbye() {
        return inningExtraLegbye;
    }

    public int getInningExtraBye() {
        return inningExtraBye;
    }

    public int getInningExtraNoball() {
        return inningExtraNoball;
    }

    public int getInningExtraWide() {
        return inningExtraWide;
    }
}
