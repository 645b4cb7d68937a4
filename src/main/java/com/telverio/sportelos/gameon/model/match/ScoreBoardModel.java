/*
 * Bundles a match scoreboard: a list of innings, soccer data, a message string and a brief-score
 * flag. There are no setters, so unset fields read as null or false.
 */
package com.telverio.sportelos.gameon.model.match;

import com.telverio.sportelos.gameon.model.game.SoccerModel;

import java.io.Serializable;
import java.util.List;

public class ScoreBoardModel implements Serializable {
	private List<InningModel> innings;

	private SoccerModel soccerData;

	private String derMessage;
	
	private boolean uiBriefScore;

	public List<InningModel> getInnings() {
		return innings;
	}

	public SoccerModel getSoccerData() {
		return soccerData;
	}

	public String getDerMessage() {
		return derMessage;
	}

	public boolean isUiBriefScore() {
		return uiBriefScore;
	}
	

}
