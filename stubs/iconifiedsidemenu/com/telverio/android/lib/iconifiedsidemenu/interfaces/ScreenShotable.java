// Stand-in for the side-menu library's screen contract: a content page that draws itself into a bitmap for the menu's transition.
package com.telverio.android.lib.iconifiedsidemenu.interfaces;

public interface ScreenShotable {
    void takeScreenShot();
}
