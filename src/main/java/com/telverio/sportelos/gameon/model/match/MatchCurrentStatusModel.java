/*
 * Read-only snapshot of a match's live state. It holds the batting and bowling teams, innings
 * number, scoreboard value, action sequence id, creation time and the inningInit flag. The current
 * striker, non-striker and bowler are held as MemberModel objects.
 */
package com.telverio.sportelos.gameon.model.match;

import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;

import java.io.Serializable;

public class MatchCurrentStatusModel implements Serializable {

    private TeamsModel batTeamId;
    private TeamsModel bowlTeamId;
    private String _id;
    /**
     * scoreBoard is a primitive int, not an object, and reads 0 until set.
     */
    private int scoreBoard;
    private int innings;
    /**
     * This is a float, as in BallByBallModel, so the two can be compared directly; it reads 0.0
     * until set.
     */
    private float actionSequenceId;
    private String createdAt;
    private boolean inningInit;
    private MemberModel strikerUserId;
    private MemberModel nonStrikerUserId;
    private MemberModel bowlerUserId;

    public MatchCurrentStatusModel() {
    }

    public String get_id() {
        return _id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getInnings() {
        return innings;
    }

    public MemberModel getBowlerUserId() {
        return bowlerUserId;
    }

    public MemberModel getNonStrikerUserId() {
        return nonStrikerUserId;
    }

    public float getActionSequenceId() {
        return actionSequenceId;
    }

    public MemberModel getStrikerUserId() {
        return strikerUserId;
    }

    public boolean isInningInit() {
        return inningInit;
    }

    public TeamsModel getBowlTeamId() {
        return bowlTeamId;
    }

    public TeamsModel getBatTeamId() {
        return batTeamId;
    }

    public int getScoreBoard() {
        return scoreBoard;
    }
}
