/*
 * Role record read from JSON in which only isSelected can change afterwards. The flag starts false
 * on every new object, so a picker has to set it again on each freshly loaded list.
 */
package com.telverio.sportelos.gameon.model.sport;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A playing role in a sport, such as batsman or goalkeeper. The selected flag is UI state for role
 * pickers.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SportRoleModel implements Serializable {
    private String _id;
    private String name;
    private String imageIcon;
    /**
     * Not part of any equality check, since the class does not override equals; two objects for
     * the same role keep separate flags.
     */
    private boolean isSelected;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getImageIcon() {
        return imageIcon;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean selected) {
        this.isSelected = selected;
    }
}
