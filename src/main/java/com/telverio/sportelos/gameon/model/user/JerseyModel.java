/*
 * A mutable, Serializable record that ties a jersey number to a member id and an availability
 * flag, with a getter and a setter for each field.
 */
package com.telverio.sportelos.gameon.model.user;

import java.io.Serializable;

public class JerseyModel implements Serializable {
    /**
     * A primitive int, so an unset jersey number reads as 0, not null.
     */
    private int jerseyNo;
    private String memberId;
    /**
     * Defaults to false, so a jersey reports as unavailable until setAvailable(true) is called.
     */
    private boolean isAvailable;

    public int getJerseyNo() {
        return jerseyNo;
    }

    public void setJerseyNo(int jerseyNo) {
        this.jerseyNo = jerseyNo;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setAvailable(boolean available) {
        isAvailable = available;
    }
}
