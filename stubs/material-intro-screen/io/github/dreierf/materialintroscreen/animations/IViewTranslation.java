// Stand-in for material-intro-screen: moves or fades a view by how far the next slide has come in (0..1).
package io.github.dreierf.materialintroscreen.animations;

import android.view.View;

public interface IViewTranslation {

    void translate(View view, float percentage);
}
