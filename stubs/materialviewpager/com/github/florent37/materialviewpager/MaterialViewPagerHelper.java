// Stand-in for materialviewpager: keeps one header animator per activity; registered lists scroll normally.
package com.github.florent37.materialviewpager;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;
import java.util.WeakHashMap;

public class MaterialViewPagerHelper {

    private static final Map<Context, MaterialViewPagerAnimator> ANIMATORS = new WeakHashMap<>();

    private MaterialViewPagerHelper() {
    }

    /** The animator of the given activity; null only when context is null. */
    public static MaterialViewPagerAnimator getAnimator(Context context) {
        if (context == null) {
            return null;
        }
        MaterialViewPagerAnimator animator = ANIMATORS.get(context);
        if (animator == null) {
            animator = new MaterialViewPagerAnimator();
            ANIMATORS.put(context, animator);
        }
        return animator;
    }

    public static void registerRecyclerView(Context context, RecyclerView recyclerView) {
        // The list itself is ignored: no scroll listener is attached, whereas the library's
        // registration lets the list's scrolling drive the header.
        getAnimator(context);
    }

    public static void unregister(Context context) {
        ANIMATORS.remove(context);
    }
}
