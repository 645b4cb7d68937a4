/*
 * Bundles an event type string with three optional parts: a notice, an advertisement and an
 * invite. There are getters only, so every part stays null unless set by reflection.
 */
package com.telverio.sportelos.gameon.model.waste;

public class EventModel {

    private EventNoticeModel eventNoticeModel;
    private EventAdvertisementModel eventAdvertisementModel;
    private EventInviteModel eventInviteModel;
    /**
     * Free text; nothing here ties its value to which of the three parts is present.
     */
    private String eventType;

    public EventNoticeModel getEventNoticeModel() {
        return eventNoticeModel;
    }

    public EventInviteModel getEventInviteModel() {
        return eventInviteModel;
    }

    public String getEventType() {
        return eventType;
    }

    public EventAdvertisementModel getEventAdvertisementModel() {
        return eventAdvertisementModel;
    }

}
