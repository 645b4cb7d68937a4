/*
 * Describes one photo entry of a match: who created it, when, a comment, a filename, an icon, an
 * id and a uri. Only filename, imageIcon and uri can be changed here.
 */
package com.telverio.sportelos.gameon.model.match;

import com.telverio.sportelos.gameon.model.user.MemberModel;

import java.io.Serializable;
import java.util.Date;

public class PhotoStreamModel implements Serializable {
	private String comment;
	private MemberModel createdBy;
	private Date createdAt;
	private String filename;

	public String getComment() {
		return comment;
	}

	public MemberModel getCreatedBy() {
		return createdBy;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	private String imageIcon;

	public String getImageIcon() {
		return imageIcon;
	}

	public void setImageIcon(String imageIcon) {
		this.imageIcon = imageIcon;
	}

	/**
	 * Typed as Object, so a caller must check and cast the value before using it as a URI.
	 */
	private Object uri;

	private String _id;

	public String get_id() {
		return _id;
	}

	public Object getUri() {
		return uri;
	}

	public void setUri(Object uri) {
		this.uri = uri;
	}
}
