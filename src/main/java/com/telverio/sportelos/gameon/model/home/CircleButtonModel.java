/*
 * Mutable holder filled in code through its setters, with no JSON mapping. Each button normally
 * carries one image source: imageIconResID for home buttons and imageIcon for ground buttons.
 */
package com.telverio.sportelos.gameon.model.home;

import java.io.Serializable;

/**
 * A round button of the home feed or of a tournament's ground list. Home buttons use a drawable
 * id and an optional padding in dp; ground buttons use a downloaded icon, the ground name as type
 * and the ground's resource id.
 */
public class CircleButtonModel implements Serializable {
    private String title;
    private String type;
    private String imageIcon;
    /**
     * Stays 0 when never set. Android never uses 0 as a resource id, so 0 means no drawable was
     * given.
     */
    private int imageIconResID;
    /**
     * Boxed, so it is null when no padding was set.
     */
    private Integer padding;
    private String resourceId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImageIcon() {
        return imageIcon;
    }

    public void setImageIcon(String imageIcon) {
        this.imageIcon = imageIcon;
    }

    public int getImageIconResID() {
        return imageIconResID;
    }

    public void setImageIconResID(int imageIconResID) {
        this.imageIconResID = imageIconResID;
    }

    public Integer getPadding() {
        return padding;
    }

    public void setPadding(Integer padding) {
        this.padding = padding;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }
}
