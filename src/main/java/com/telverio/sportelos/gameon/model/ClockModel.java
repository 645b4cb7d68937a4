/*
 * Serializable holder for a match's clock state, handed to MblBroadCastInterface.clockUpdated; it
 * carries an event type, two durations, two display flags and the id of the match it refers to.
 */
package com.telverio.sportelos.gameon.model;

import java.io.Serializable;

public class ClockModel implements Serializable {

    String eventType;
    /**
     * Boxed, so a duration that was never set reads back as null rather than 0; callers that unbox
     * it must check first.
     */
    Integer qcDuration;
    Integer scDuration;

    /**
     * Primitive flags default to false until set.
     */
    boolean showQuarterClock;
    boolean showShortClock;

    String refMatchId;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public Integer getQcDuration() {
        return qcDuration;
    }

    public void setQcDuration(Integer qcDuration) {
        this.qcDuration = qcDuration;
    }

    public Integer getScDuration() {
        return scDuration;
    }

    public void setScDuration(Integer scDuration) {
        this.scDuration = scDuration;
    }

    public boolean isShowQuarterClock() {
        return showQuarterClock;
    }

    public void setShowQuarterClock(boolean showQuarterClock) {
        this.showQuarterClock = showQuarterClock;
    }

    public boolean isShowShortClock() {
        return showShortClock;
    }

    public void setShowShortClock(boolean showShortClock) {
        this.showShortClock = showShortClock;
    }

    public String getRefMatchId() {
        return refMatchId;
    }

    public void setRefMatchId(String refMatchId) {
        this.refMatchId = refMatchId;
    }
}
