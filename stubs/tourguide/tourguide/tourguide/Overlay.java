// Stand-in for tourguide: the dimming layer of a tour step; nothing is shown.
package tourguide.tourguide;

import android.view.View;
import android.view.animation.Animation;

/**
 * Every setter ignores its argument. The library's overlay dims the screen using these settings.
 */
public class Overlay {

    public enum Style {
        Circle, Rectangle, NoHole
    }

    public Overlay setBackgroundColor(int color) {
        return this;
    }

    public Overlay setStyle(Style style) {
        return this;
    }

    public Overlay setHoleRadius(int radius) {
        return this;
    }

    public Overlay setEnterAnimation(Animation animation) {
        return this;
    }

    public Overlay setExitAnimation(Animation animation) {
        return this;
    }

    public Overlay setOnClickListener(View.OnClickListener listener) {
        return this;
    }
}
