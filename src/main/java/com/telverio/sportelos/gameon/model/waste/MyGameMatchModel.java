/*
 * Describes one match: the two team names, the venue name and the venue date, all plain strings
 * with getters only.
 */
package com.telverio.sportelos.gameon.model.waste;

public class MyGameMatchModel {

    String nameFirstTeam;
    String nameSecondTeam;
    String venueName;
    /**
     * The date is kept as text, so sorting matches by it compares characters, not calendar order.
     */
    String venueDate;

    public String getNameFirstTeam() {
        return nameFirstTeam;
    }

    public String getNameSecondTeam() {
        return nameSecondTeam;
    }

    public String getVenueName() {
        return venueName;
    }

    public String getVenueDate() {
        return venueDate;
    }
}
