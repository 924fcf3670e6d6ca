/*
 * Replacement for the float menu library's FloatMenuView: only its click listener.
 */
package com.yw.game.floatmenu;

public class FloatMenuView {
    public interface OnMenuClickListener {
        void onItemClick(int position, String title);

        /** The menu closed without an item being chosen. */
        void dismiss();
    }
}
