/*
 * Read-only record of one stored RSS entry, pairing its feed content in FeedDataModel with its
 * ids, guid, timestamps, tags and the DomainModel it belongs to.
 */
package com.telverio.sportelos.gameon.model.home;

import com.telverio.sportelos.gameon.model.domain.DomainModel;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class RssFeedModel implements Serializable {

    private String _id;

    private Date updatedAt;

    private Date createdAt;

    private String guid;

    private String masterId;

    private FeedDataModel feedData;

    private List<String> tags;

    /**
     * Holds a full DomainModel object, so getDomainId returns the entry's domain with all its
     * data, not just its _id.
     */
    private DomainModel domainId;

    public String get_id() {
        return _id;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getGuid() {
        return guid;
    }

    public String getMasterId() {
        return masterId;
    }

    public FeedDataModel getFeedData() {
        return feedData;
    }

    public List<String> getTags() {
        return tags;
    }

    public DomainModel getDomainId() {
        return domainId;
    }
}
