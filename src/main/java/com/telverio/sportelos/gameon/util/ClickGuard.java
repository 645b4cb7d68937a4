/*
 * Debounces taps by replacing a view's current click listener with a wrapper that passes on at
 * most one click per second. The current listener is read by reflection from View's listener info,
 * so guard must run after setOnClickListener. A later setOnClickListener replaces the wrapper.
 * Each guarded view gets its own wrapper, and so its own timestamp.
 */
package com.telverio.sportelos.gameon.util;

import android.os.SystemClock;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Keeps a view from acting on repeated taps: after a click, further clicks within a second are
 * ignored. guard(view) wraps the click listener the view already has.
 */
public class ClickGuard {

    private static final long WINDOW_MS = 1000;

    public static void guard(View view) {
        final View.OnClickListener listener = listenerOf(view);
        // With no listener to read, the view keeps what it has and no guard is added.
        if (listener == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            // Starting one window in the past lets the first click through even when uptimeMillis
            // is still below 1000 just after boot.
            private long last = -WINDOW_MS;

            @Override
            public void onClick(View v) {
                long now = SystemClock.uptimeMillis();
                // Example: clicks at 5000 and 5600 ms give 600 < 1000, so the second is dropped; a
                // click at 6000 passes, because last moves only on accepted clicks.
                if (now - last < WINDOW_MS) {
                    return;
                }
                last = now;
                listener.onClick(v);
            }
        });
    }

    /** The listener set by setOnClickListener; View keeps it in its listener info. */
    private static View.OnClickListener listenerOf(View view) {
        try {
            Method getInfo = View.class.getDeclaredMethod("getListenerInfo");
            getInfo.setAccessible(true);
            Object info = getInfo.invoke(view);
            Field field = info.getClass().getDeclaredField("mOnClickListener");
            field.setAccessible(true);
            return (View.OnClickListener) field.get(info);
        } catch (Exception e) {
            return null;
        }
    }
}
