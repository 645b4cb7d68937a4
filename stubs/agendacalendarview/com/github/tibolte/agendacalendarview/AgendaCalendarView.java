// Stand-in for agendacalendarview: a scrolling list of the given events, each drawn by the renderer registered for its class.
package com.github.tibolte.agendacalendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.tibolte.agendacalendarview.models.CalendarEvent;
import com.github.tibolte.agendacalendarview.render.EventRenderer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Events are listed in the order given to init(...). An event is shown once a renderer whose
 * getRenderType() matches its class has been added; tapping it calls onEventSelected.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class AgendaCalendarView extends ScrollView {

    private final LinearLayout list;
    private final List<CalendarEvent> events = new ArrayList<>();
    private final List<EventRenderer<?>> renderers = new ArrayList<>();
    private CalendarPickerController controller;

    public AgendaCalendarView(Context context) {
        this(context, null);
    }

    public AgendaCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    // In this stub, minDate, maxDate and locale are ignored, while the library uses them to build
    // its calendar of weeks and the agenda's day headers.
    public void init(List<CalendarEvent> eventList, Calendar minDate, Calendar maxDate, Locale locale,
                     CalendarPickerController calendarPickerController) {
        events.clear();
        if (eventList != null) {
            events.addAll(eventList);
        }
        // In this stub, only onEventSelected is ever called on this controller; the library also
        // reports day taps and scrolling through onDaySelected and onScrollToDate.
        controller = calendarPickerController;
        render();
    }

    public void addEventRenderer(EventRenderer<?> renderer) {
        renderers.add(renderer);
        render();
    }

    private void render() {
        list.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final CalendarEvent event : events) {
            EventRenderer renderer = rendererFor(event);
            if (renderer == null) {
                continue;
            }
            View view = inflater.inflate(renderer.getEventLayout(), list, false);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (controller != null) {
                        controller.onEventSelected(event);
                    }
                }
            });
            // Rendered after the tap listener is set, so a renderer may replace it.
            renderer.render(view, event);
            list.addView(view);
        }
    }

    private EventRenderer<?> rendererFor(CalendarEvent event) {
        for (EventRenderer<?> renderer : renderers) {
            if (renderer.getRenderType().isInstance(event)) {
                return renderer;
            }
        }
        return null;
    }
}
