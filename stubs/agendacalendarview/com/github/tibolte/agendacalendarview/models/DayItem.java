// Stand-in for agendacalendarview: a day of the calendar, as handed to CalendarPickerController.onDaySelected.
package com.github.tibolte.agendacalendarview.models;

public class DayItem {
}
