/*
 * Read-only batting line for one batsman in an innings. It holds the score, balls played, fours,
 * sixes, average and strike rate, the wicket type, the members credited with the catch, wicket,
 * stumping and run-out, captain and keeper flags, and the match and document ids. No setters
 * exist, so instances get their values only from field access or deserialization.
 */
package com.telverio.sportelos.gameon.model.match;

import com.telverio.sportelos.gameon.model.user.MemberModel;

import java.io.Serializable;

public class InningBattingModel  implements Serializable{

    /**
     * The average and strike rate are floats kept as given; this class computes neither, so they
     * need not agree with the score and balls played.
     */
    private float batsmanAvg;
    private int batsmanNoOfSixes;
    private int batsmanNoOfFours;
    private int batsmanBallsPlayed;
    private int batsmanScore;
    /**
     * Reference fields such as these default to null, while the int, float and boolean fields
     * default to 0, 0.0 and false.
     */
    private MemberModel batsmanCaughtBy;
    private MemberModel batsmanWicketBy;
    private MemberModel batsmanStumpBy;
    private MemberModel batsmanRunoutBy;
    private String batsmanWicketType;
    private boolean batsmanCaptain;
    private boolean batsmanWicketKeeper;
    private String derDocType;
    private String _id;
    private float batsmanStrikerRate;
    private MemberModel batsmanUserId;
    private String matchId;

    public InningBattingModel() {
    }

    public String get_id() {
        return _id;
    }

    public MemberModel getBatsmanUserId() {
        return batsmanUserId;
    }

    public String getDerDocType() {
        return derDocType;
    }

    public String getMatchId() {
        return matchId;
    }

    public float getBatsmanAvg() {
        return batsmanAvg;
    }

    public int getBatsmanNoOfSixes() {
        return batsmanNoOfSixes;
    }

    public int getBatsmanNoOfFours() {
        return batsmanNoOfFours;
    }

    public int getBatsmanBallsPlayed() {
        return batsmanBallsPlayed;
    }

    public int getBatsmanScore() {
        return batsmanScore;
    }

    public MemberModel getBatsmanWicketBy() {
        return batsmanWicketBy;
    }

    public MemberModel getBatsmanCaughtBy() {
        return batsmanCaughtBy;
    }

    public MemberModel getBatsmanStumpBy() {
        return batsmanStumpBy;
    }

    public MemberModel getBatsmanRunoutBy() {
        return batsmanRunoutBy;
    }

    public String getBatsmanWicketType() {
        return batsmanWicketType;
    }

    public boolean isBatsmanCaptain() {
        return batsmanCaptain;
    }

    public boolean isBatsmanWicketKeeper() {
        return batsmanWicketKeeper;
    }

    public float getBatsmanStrikerRate() {
        return batsmanStrikerRate;
    }

}
