/*
 * Records the outcome of one delivery as strings (an id, runs, ball, extras and wicket type), plus
 * an untyped attached object. The fields are package-private, so classes in this package can read
 * or write them directly as well as through the getters.
 */
package com.telverio.sportelos.gameon.model.match;

import java.io.Serializable;

public class RunModel implements Serializable {
	String _id;
	String run;
	String ball;
	String extra;
	String wicketType;
	Object dataObj;

	/**
	 * Leaves every field null.
	 */
	public RunModel() {

	}

	/**
	 * Leaves dataObj null; use the six-argument constructor or setDataObj to attach one.
	 */
	public RunModel(String _id, String run, String ball, String extra,
			String wicketType) {
		super();
		this._id = _id;
		this.run = run;
		this.ball = ball;
		this.extra = extra;
		this.wicketType = wicketType;
	}

	public RunModel(String _id, String run, String ball, String extra,
			String wicketType, Object dataObj) {
		super();
		this._id = _id;
		this.run = run;
		this.ball = ball;
		this.extra = extra;
		this.wicketType = wicketType;
		this.dataObj = dataObj;
	}

	public String get_id() {
		return _id;
	}

	public String getRun() {
		return run;
	}

	public String getBall() {
		return ball;
	}

	public String getExtra() {
		return extra;
	}

	public String getWicketType() {
		return wicketType;
	}

	public void setWicketType(String wicketType) {
		this.wicketType = wicketType;
	}

	public Object getDataObj() {
		return dataObj;
	}

	public void setDataObj(Object dataObj) {
		this.dataObj = dataObj;
	}
}
