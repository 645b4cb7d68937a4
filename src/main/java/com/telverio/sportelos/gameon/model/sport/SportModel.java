/*
 * Describes a sport with its roles, formats, rule objects, meta data and text counters for matches
 * played, won, lost and tied. Equality goes by the id, or by the name when the compared object has
 * no id, and toString yields the name.
 */
package com.telverio.sportelos.gameon.model.sport;

import com.telverio.sportelos.gameon.model.Meta;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SportModel implements Serializable {
	String _id;
	/**
	 * setSelected and setIsSelected both write this same field.
	 */
	boolean isSelected;
	String name;
	String description;
	String imageIcon;
	List<SportRoleModel> sportRoles;
	List<SportFormatModel> sportFormatList;
	Meta meta;
	Integer type;
	private Object sportRule;

	private String uiNumberOfMatchPlayed;
	private String uiNumberOfInningsPlayed;
	private String uiNumberOfMatchWon;
	private String uiNumberOfMatchLoss;
	private String uiNumberOfMatchTie;
	private Object commonRule;
	/**
	 * Public and never assigned here, so it stays null until outside code sets it.
	 */
	public ArrayList<SportModel> invisibleChildren;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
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

	public String getImageIcon() {
		return imageIcon;
	}

	public void setImageIcon(String imageIcon) {
		this.imageIcon = imageIcon;
	}

	public List<SportRoleModel> getSportRoles() {
		return sportRoles;
	}

	public List<SportFormatModel> getSportFormatList() {
		return sportFormatList;
	}

	public void setSportFormatList(List<SportFormatModel> sportFormatList) {
		this.sportFormatList = sportFormatList;
	}

	public Meta getMeta() {
		return meta;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Object getSportRule() {
		return sportRule;
	}

	public void setSportRule(Object sportRule) {
		this.sportRule = sportRule;
	}

	public String getUiNumberOfMatchPlayed() {
		return uiNumberOfMatchPlayed;
	}

	public String getUiNumberOfInningsPlayed() {
		return uiNumberOfInningsPlayed;
	}

	public String getUiNumberOfMatchWon() {
		return uiNumberOfMatchWon;
	}

	public String getUiNumberOfMatchLoss() {
		return uiNumberOfMatchLoss;
	}

	public String getUiNumberOfMatchTie() {
		return uiNumberOfMatchTie;
	}

	public Object getCommonRule() {
		return commonRule;
	}

	@Override
	public boolean equals(Object o) {
		// The argument's _id decides the path. With a non-null id the ids are compared, so ids "a"
		// and "a" give true even when the names differ. With a null id the names are compared, so
		// two sports without ids, both named "Cricket", are equal. An argument with an id against
		// this object with a null id gives false.
		SportModel oth = (SportModel) o;

		if (oth.get_id() != null) {
			return oth.get_id().equals(this.get_id());
		} else {
			return oth.getName().equals(this.getName());
		}

	}

	@Override
	public int hashCode() {
		// Hashes only _id and gives 0 for a null id, so sports without ids all share hash 0.
		return _id != null ? _id.hashCode() : 0;
	}

	@Override
	public String toString() {
		return name;
	}

}
