// Stand-in for tourguide: a tour step that can be chained in a Sequence; like TourGuide it shows nothing.
package tourguide.tourguide;

import android.app.Activity;
import android.view.View;

public class ChainTourGuide extends TourGuide {

    private ChainTourGuide() {
    }

    public static ChainTourGuide init(Activity activity) {
        return new ChainTourGuide();
    }

    @Override
    public ChainTourGuide setToolTip(ToolTip toolTip) {
        return this;
    }

    @Override
    public ChainTourGuide setOverlay(Overlay overlay) {
        return this;
    }

    public ChainTourGuide playLater(View view) {
        return this;
    }

    @Override
    public ChainTourGuide playInSequence(Sequence sequence) {
        return this;
    }

    /**
     * This is empty. In the library it advances a running sequence by one step.
     */
    public void next() {
    }
}
