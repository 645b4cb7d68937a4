// Stand-in for agendacalendarview: an entry shown in the agenda; the renderer registered for its class draws it.
package com.github.tibolte.agendacalendarview.models;

/**
 * This stub declares no methods, unlike the library's interface, which exposes the event's title,
 * dates and other fields.
 */
public interface CalendarEvent {
}
