/*
 * Replacement for the float menu library's FloatItem (the library is served by no registry here):
 * one menu item, shown as its icon over its title.
 */
package com.yw.game.floatmenu;

import android.graphics.Bitmap;

public class FloatItem {
    String title;
    int titleColor;
    Bitmap icon;

    /** bgColor and the badge text dotNum are kept by the library for its own drawing; not used here. */
    public FloatItem(String title, int titleColor, int bgColor, Bitmap icon, String dotNum) {
        this.title = title;
        this.titleColor = titleColor;
        this.icon = icon;
    }
}
