/*
 * Holder for one feed entry's title, texts, date and link, plus two untyped maps for image and
 * meta data, exposed through getters only.
 */
package com.telverio.sportelos.gameon.model.home;

import java.util.Date;
import java.util.Map;

public class FeedDataModel {

    /**
     * Fields are package-private, so classes in this package can assign them directly without
     * setters.
     */
    String title;

    String description;

    String summary;

    Date date;

    String link ;

    Map image;

    Map meta;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSummary() {
        return summary;
    }

    public Date getDate() {
        return date;
    }

    public String getLink() {
        return link;
    }

    public Map getImage() {
        return image;
    }

    public Map getMeta() {
        return meta;
    }
}
