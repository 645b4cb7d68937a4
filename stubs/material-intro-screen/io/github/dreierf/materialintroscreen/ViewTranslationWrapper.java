// Stand-in for material-intro-screen: holds the translation applied to one of the intro's buttons.
package io.github.dreierf.materialintroscreen;

import android.view.View;

import io.github.dreierf.materialintroscreen.animations.IViewTranslation;

public class ViewTranslationWrapper {

    private final View view;
    private IViewTranslation enterTranslation;

    ViewTranslationWrapper(View view) {
        this.view = view;
    }

    public ViewTranslationWrapper setEnterTranslation(IViewTranslation enterTranslation) {
        this.enterTranslation = enterTranslation;
        return this;
    }

    void enter(float percentage) {
        if (enterTranslation != null) {
            enterTranslation.translate(view, percentage);
        }
    }
}
