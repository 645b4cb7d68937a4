/*
 * A named format of a sport with an id, a description, an icon and an untyped rule object. Id,
 * name and rule can be set; description and imageIcon have only getters.
 */
package com.telverio.sportelos.gameon.model.sport;

import java.io.Serializable;

public class SportFormatModel implements Serializable {
	private String _id;
	private String name, description;
	/**
	 * Typed as Object, so callers must cast it before use.
	 */
	private Object sportRule;
	String imageIcon;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public Object getSportRule() {
		return sportRule;
	}

	public void setSportRule(Object sportRule) {
		this.sportRule = sportRule;
	}

	public String getImageIcon() {
		return imageIcon;
	}
}
