/*
 * Carries one match's Challenge1to1Model through the agenda view as a CalendarEvent, so the
 * renderer can read the match back with getChallenge1to1Model.
 */
package com.telverio.sportelos.gameon.util;

import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.github.tibolte.agendacalendarview.models.CalendarEvent;

import java.util.Calendar;

/**
 * One match in a court's agenda calendar, drawn by DrawableEventRenderer. The agenda lists events
 * in the order given, so the times are not kept.
 */
public class DrawableCalendarEvent implements CalendarEvent {

    /**
     * Set once in the constructor with no check, so it holds whatever the caller passed, null
     * included.
     */
    private final Challenge1to1Model challenge1to1Model;

    public DrawableCalendarEvent(Challenge1to1Model challenge1to1Model, Calendar startTime, Calendar endTime, boolean allDay) {
        this.challenge1to1Model = challenge1to1Model;
    }

    public Challenge1to1Model getChallenge1to1Model() {
        return challenge1to1Model;
    }
}
