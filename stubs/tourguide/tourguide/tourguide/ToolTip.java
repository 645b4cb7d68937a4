// Stand-in for tourguide: the text bubble of a tour step; nothing is shown.
package tourguide.tourguide;

import android.view.View;

/**
 * Every setter ignores its argument. The library shows a styled text bubble.
 */
public class ToolTip {

    public ToolTip setDescription(String description) {
        return this;
    }

    public ToolTip setTextColor(int color) {
        return this;
    }

    public ToolTip setBackgroundColor(int color) {
        return this;
    }

    public ToolTip setGravity(int gravity) {
        return this;
    }

    public ToolTip setShadow(boolean shadow) {
        return this;
    }

    public ToolTip setOnClickListener(View.OnClickListener listener) {
        return this;
    }
}
