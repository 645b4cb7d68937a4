/*
 * Mutable court record, mapped from JSON with unknown fields skipped and also filled in code
 * through its setters. The setters store the given lists directly, without copying, so later
 * changes a caller makes to those lists show up in the model.
 */
package com.telverio.sportelos.gameon.model.resource;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.telverio.sportelos.gameon.model.sport.SportModel;

import java.io.Serializable;
import java.util.List;

/**
 * A court or pitch inside a ground, with the sports played on it and its photos. Length and
 * breadth are kept as the text the user typed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourtModel implements Serializable {
    /**
     * Null until it is set or read from JSON.
     */
    private String _id;
    private String name;
    private String descr;
    /**
     * Kept as text like breadth: nothing parses it or checks units, so "20" and "20 m" both pass
     * through unchanged.
     */
    private String length;
    private String breadth;
    private String imageIcon;
    /**
     * Null when the payload omits it, not an empty list, so check it before iterating.
     */
    private List<SportModel> sports;
    /**
     * Image references as strings, kept in the order they were received or set.
     */
    private List<String> gallery;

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

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getBreadth() {
        return breadth;
    }

    public void setBreadth(String breadth) {
        this.breadth = breadth;
    }

    public String getImageIcon() {
        return imageIcon;
    }

    public void setImageIcon(String imageIcon) {
        this.imageIcon = imageIcon;
    }

    public List<SportModel> getSports() {
        return sports;
    }

    public void setSports(List<SportModel> sports) {
        this.sports = sports;
    }

    public List<String> getGallery() {
        return gallery;
    }

    public void setGallery(List<String> gallery) {
        this.gallery = gallery;
    }
}
