/*
 * One soccer timeline row: an action name with each team's statistic beside it, all held as
 * strings with getters only.
 */
package com.telverio.sportelos.gameon.model.match;

import java.io.Serializable;

public class SoccerTimeLineModel implements Serializable {

	private String firstTeamStats;
	private String teamActionName;
	private String secondTeamStats;

	public String getFirstTeamStats() {
		return firstTeamStats;
	}

	public String getTeamActionName() {
		return teamActionName;
	}

	public String getSecondTeamStats() {
		return secondTeamStats;
	}

}
