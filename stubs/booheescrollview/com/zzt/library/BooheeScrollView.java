// Stand-in for booheescrollview: a horizontal scroller that keeps the child views it was given; it adds no scroll animation.
package com.zzt.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class BooheeScrollView extends HorizontalScrollView {

    private int animType;
    private View[] childViews = new View[0];

    public BooheeScrollView(Context context) {
        super(context);
    }

    public BooheeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimType(int animType) {
        this.animType = animType;
    }

    public void setChildViews(View[] views) {
        this.childViews = views != null ? views : new View[0];
    }
}
