/*
 * Read-only data for one slider banner, mapped from JSON with unknown fields skipped and no
 * setters. Any field absent from the payload is left null, the linkMeta list included, so it has
 * to be checked before iterating.
 */
package com.telverio.sportelos.gameon.model.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * A banner of the home slider. type is "TOURNAMENT", "MATCH", "CHALLENGE" or "LINK"; id is the
 * item the banner points to (the challenge id for "CHALLENGE"). linkMeta lists extras for the link,
 * such as "userid".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddBanner implements Serializable {
    private String id;
    private String type;
    private String title;
    private String message;
    private String link;
    /**
     * Holds the names of extras, as the "userid" example shows, not their values.
     */
    private List<String> linkMeta;
    private String imageIcon;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getLink() {
        return link;
    }

    public List<String> getLinkMeta() {
        return linkMeta;
    }

    public String getImageIcon() {
        return imageIcon;
    }
}
