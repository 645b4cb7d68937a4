/*
 * Read-only record of one notification: its id, creation time, title, text, a type string and an
 * extra data map.
 */
package com.telverio.sportelos.gameon.model.home;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

public class NotificationModel implements Serializable {

    private String _id;

    private Date createdAt;

    private String title;

    private String text;

    /**
     * Raw HashMap, so keys and values come back as Object and need casts; getData returns the
     * stored map itself.
     */
    private HashMap data;

    private String notificationType;

    public String get_id() {
        return _id;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public HashMap getData() {
        return data;
    }

    public String getNotificationType() {
        return notificationType;
    }
}
