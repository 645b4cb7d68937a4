// Stand-in for booheescrollview: the row of cards inside a BooheeScrollView, a plain LinearLayout.
package com.zzt.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BuildLayerLinearLayout extends LinearLayout {

    public BuildLayerLinearLayout(Context context) {
        super(context);
    }

    public BuildLayerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
