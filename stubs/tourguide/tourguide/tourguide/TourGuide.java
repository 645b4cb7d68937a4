// Stand-in for tourguide: a guided tour over an activity's views; nothing is drawn, so the screen stays usable as is.
package tourguide.tourguide;

import android.app.Activity;
import android.view.View;

/**
 * Calls here only return this and draw nothing, unlike the library, which overlays the view.
 */
public class TourGuide {

    public enum Technique {
        Click
    }

    protected TourGuide() {
    }

    public static TourGuide init(Activity activity) {
        return new TourGuide();
    }

    public TourGuide with(Technique technique) {
        return this;
    }

    public TourGuide setPointer(Pointer pointer) {
        return this;
    }

    public TourGuide setToolTip(ToolTip toolTip) {
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        return this;
    }

    public TourGuide playOn(View view) {
        return this;
    }

    public TourGuide playInSequence(Sequence sequence) {
        return this;
    }

    public void cleanUp() {
    }
}
