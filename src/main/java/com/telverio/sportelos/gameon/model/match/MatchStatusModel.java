/*
 * Holds a match's result state as a serializable value: a status, the winning team, the player of
 * the match, a prize, walk-over and scoreboard-published flags, a reason and a Date. Only status
 * and reason have setters. The other fields are never assigned within this class, so they keep
 * null or false unless filled from outside it.
 */
package com.telverio.sportelos.gameon.model.match;

import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;

import java.io.Serializable;
import java.util.Date;

public class MatchStatusModel implements Serializable {
	private String status;
	private TeamsModel winningTeam;
	private MemberModel playerOfTheMatch;
	private String prize;
	private boolean scoreBoardPublished;
	private Date utime;
	private boolean walkOver;
	private String reason;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public TeamsModel getWinningTeam() {
		return winningTeam;
	}

	public MemberModel getPlayerOfTheMatch() {
		return playerOfTheMatch;
	}

	public String getPrize() {
		return prize;
	}

	public boolean isScoreBoardPublished() {
		return scoreBoardPublished;
	}

	public Date getUtime() {
		return utime;
	}

	public boolean isWalkOver() {
		return walkOver;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

}
