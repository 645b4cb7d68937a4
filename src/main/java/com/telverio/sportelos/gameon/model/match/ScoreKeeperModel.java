/*
 * Carries a running score for exactly two innings, with a total, a wicket count and a ball-by-ball
 * list for each. It also holds the current status and the list of wicket falls, and has no
 * setters.
 */
package com.telverio.sportelos.gameon.model.match;

import java.io.Serializable;
import java.util.List;

public class ScoreKeeperModel implements Serializable {
	/**
	 * Scores and wickets are primitive ints, so an unset inning reads as 0 rather than null, while
	 * the lists and the status stay null.
	 */
	private int inning1Score;
	private int inning1Wicket;
	private List<BallByBallModel> inning1BallList;

	private int inning2Score;
	private int inning2Wicket;

	private List<BallByBallModel> inning2BallList;
	private MatchCurrentStatusModel currentStatus;

	private List<InningWicketFallModel> inningWicketFall;

	public int getInning1Score() {
		return inning1Score;
	}

	public int getInning1Wicket() {
		return inning1Wicket;
	}

	public List<BallByBallModel> getInning1BallList() {
		return inning1BallList;
	}

	public int getInning2Score() {
		return inning2Score;
	}

	public int getInning2Wicket() {
		return inning2Wicket;
	}

	public List<BallByBallModel> getInning2BallList() {
		return inning2BallList;
	}

	public MatchCurrentStatusModel getCurrentStatus() {
		return currentStatus;
	}

	public List<InningWicketFallModel> getInningWicketFall() {
		return inningWicketFall;
	}

}
