/*
 * Location choice with a display name, an image resource id and coordinates, plus a selection
 * flag.
 */
package com.telverio.sportelos.gameon.model;

public class PreferredLocationModel {

    String locationName;
    int locationImage;
    /**
     * The only field that can change after construction; it starts false and is changed through
     * setIsSelected.
     */
    private boolean isSelected;

    /**
     * Latitude and longitude are fixed by the constructor and have no setters.
     */
    double lat;
    double lng;

    public PreferredLocationModel(String locationName, int locationImage, double lat, double lng){
        this.locationName = locationName;
        this.locationImage = locationImage;
        this.lat = lat;
        this.lng = lng;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getLocationName() {
        return locationName;
    }

    public int getLocationImage() {
        return locationImage;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
