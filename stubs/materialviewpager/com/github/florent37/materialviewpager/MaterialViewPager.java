// Stand-in for materialviewpager: a ViewPager under a header the screen draws itself; notifyHeaderChanged asks the screen to redraw it.
package com.github.florent37.materialviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

public class MaterialViewPager extends FrameLayout {

    public interface Listener {
        void onHeaderChanged(int page);
    }

    private final ViewPager viewPager;
    private Listener listener;

    public MaterialViewPager(Context context) {
        this(context, null);
    }

    public MaterialViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Unlike the library, no header, toolbar or tab strip is built; the view holds only this
        // ViewPager, with a generated id.
        viewPager = new ViewPager(context);
        viewPager.setId(generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setMaterialViewPagerListener(Listener listener) {
        this.listener = listener;
    }

    public void notifyHeaderChanged() {
        if (listener != null) {
            listener.onHeaderChanged(viewPager.getCurrentItem());
        }
    }
}
