// Stand-in for material-intro-screen: collects a slide's colours (resource ids), image, title and description.
package io.github.dreierf.materialintroscreen;

import android.os.Bundle;

public class SlideFragmentBuilder {

    private int backgroundColor;
    private int buttonsColor;
    private int image;
    private String title;
    private String description;

    public SlideFragmentBuilder backgroundColor(int colorRes) {
        this.backgroundColor = colorRes;
        return this;
    }

    public SlideFragmentBuilder buttonsColor(int colorRes) {
        this.buttonsColor = colorRes;
        return this;
    }

    public SlideFragmentBuilder image(int drawableRes) {
        this.image = drawableRes;
        return this;
    }

    public SlideFragmentBuilder title(String title) {
        this.title = title;
        return this;
    }

    public SlideFragmentBuilder description(String description) {
        this.description = description;
        return this;
    }

    public SlideFragment build() {
        Bundle args = new Bundle();
        args.putInt(SlideFragment.BACKGROUND_COLOR, backgroundColor);
        args.putInt(SlideFragment.BUTTONS_COLOR, buttonsColor);
        args.putInt(SlideFragment.IMAGE, image);
        args.putString(SlideFragment.TITLE, title);
        args.putString(SlideFragment.DESCRIPTION, description);
        SlideFragment slide = new SlideFragment();
        slide.setArguments(args);
        return slide;
    }
}
