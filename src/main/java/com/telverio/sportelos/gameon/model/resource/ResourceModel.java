/*
 * Describes a resource: its name, description, city, address, courts, supported sports, gallery,
 * icon, creator, creation date, a location and a list of scheduled 1-to-1 challenges. Most fields
 * have only getters; gallery, imageIcon and the selection flag can be set. The selection flag is
 * stored per instance, so selecting one object leaves every other object untouched, including one
 * with the same _id.
 */
package com.telverio.sportelos.gameon.model.resource;

import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.model.sport.SportModel;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ResourceModel implements Serializable {
	private boolean isSelected;

	private String _id;

	/**
	 * Despite its name, this field holds a whole DomainModel object, not an id string.
	 */
	private DomainModel domainId;
	private String desc;

	private String name;
	private List<SportModel> sports;
	private String cityName;
	private AddressModel address;
	private List<CourtModel> courts;
	private List<Challenge1to1Model> scheduleList;

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public List<SportModel> getSports() {
		return sports;
	}

	public String getCityName() {
		return cityName;
	}

	public AddressModel getAddress() {
		return address;
	}

	public List<CourtModel> getCourts() {
		return courts;
	}

	public String get_id() {
		return _id;
	}

	public List<Challenge1to1Model> getScheduleList() {
		return scheduleList;
	}

	/**
	 * Here createdBy is a plain String, whereas PhotoStreamModel.createdBy is a MemberModel.
	 */
	private String createdBy;
	private LocationModel ilocation;

	public String getCreatedBy() {
		return createdBy;
	}

	public LocationModel getIlocation() {
		return ilocation;
	}

	private Date createdAt;

	public Date getCreatedAt() {
		return createdAt;
	}

	private List<String> gallery;

	public List<String> getGallery() {
		return gallery;
	}

	public void setGallery(List<String> gallery) {
		this.gallery = gallery;
	}

	private String imageIcon;

	public String getImageIcon() {
		return imageIcon;
	}

	public void setImageIcon(String imageIcon) {
		this.imageIcon = imageIcon;
	}

	public DomainModel getDomainId() {
		return domainId;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

}
