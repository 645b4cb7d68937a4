/*
 * Serializable, read-only holder for a category, a sport-preference flag and a list of SportModel
 * entries.
 */
package com.telverio.sportelos.gameon.model;

import com.telverio.sportelos.gameon.model.sport.SportModel;

import java.io.Serializable;
import java.util.ArrayList;

public class Meta implements Serializable {
    private String category;
    /**
     * Boxed, so it may be null besides true or false.
     */
    private Boolean sportPreferenceFlag;
    private ArrayList<SportModel> sportPreferenceList;

    public String getCategory() {
        return category;
    }

    public Boolean getSportPreferenceFlag() {
        return sportPreferenceFlag;
    }

    public ArrayList<SportModel> getSportPreferenceList() {
        return sportPreferenceList;
    }
}
