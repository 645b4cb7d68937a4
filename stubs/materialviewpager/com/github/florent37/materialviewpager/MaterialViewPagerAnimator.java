// Stand-in for materialviewpager: the header animator of a screen; there is no animated header here, so scrolls are only recorded.
package com.github.florent37.materialviewpager;

public class MaterialViewPagerAnimator {

    private float lastYOffset;

    MaterialViewPagerAnimator() {
    }

    public void onMaterialScrolled(Object source, float yOffset) {
        lastYOffset = yOffset;
    }
}
