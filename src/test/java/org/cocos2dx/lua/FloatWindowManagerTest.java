/*
 * Tests the float menu that FloatWindowManager lays over CCXGame's decor view: showing, hiding,
 * destroying and rebuilding it, and the home item's confirmation dialog. The number of decor
 * children after setup marks where the menu's view begins, so floatView finds it or returns null.
 * Confirming the home item sends the item's text to the remembered Lua function and removes the
 * menu, while cancelling leaves everything as it was.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ht.tcs.CCXGame;
import com.ht.tcs.GameTestSupport;
import com.ht.tcs.R;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowManagerTest {
    private ViewGroup decor;
    private int windowViews;

    @Before
    public void startGame() {
        // Clears the static instance so a menu or Lua function from an earlier test does not carry
        // over.
        FloatWindowManager.instance = null;
        CCXGame game = Robolectric.buildActivity(CCXGame.class).setup().get();
        decor = (ViewGroup) game.getWindow().getDecorView();
        windowViews = decor.getChildCount();
    }

    /** The float menu's view, laid over the window's own views, or null when none is shown. */
    private ViewGroup floatView() {
        return decor.getChildCount() > windowViews ? (ViewGroup) decor.getChildAt(windowViews) : null;
    }

    /** Opens the menu by its logo unless it is open, clicks the home item; returns the dialog that asks. */
    private Dialog openHomeItem() {
        ViewGroup floatView = floatView();
        ArrayList<View> items = new ArrayList<>();
        floatView.findViewsWithText(items, "主页", View.FIND_VIEWS_WITH_TEXT);
        if (items.isEmpty()) {
            // With the menu closed the home item is not found, so the child at 1 (the logo) is
            // clicked to open it.
            floatView.getChildAt(1).performClick();
            floatView.findViewsWithText(items, "主页", View.FIND_VIEWS_WITH_TEXT);
        }
        assertEquals(1, items.size());
        items.get(0).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void homeItemAsksThenCallsLuaAndHides() {
        FloatWindowManager.getInstance().showFloat(7);
        ShadowLooper.idleMainLooper();
        assertNotNull(floatView());

        Dialog dialog = openHomeItem();
        assertEquals(decor.getContext().getString(R.string.app_h5_return),
                ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.cancel).performClick();
        GameTestSupport.idleAll();
        assertFalse(dialog.isShowing());
        // Cancel closes the dialog without calling Lua and leaves the menu in place.
        assertEquals(Collections.emptyList(), GameTestSupport.luaCalls());
        assertNotNull(floatView());

        dialog = openHomeItem();
        dialog.findViewById(R.id.submit).performClick();
        GameTestSupport.idleAll();
        assertFalse(dialog.isShowing());
        // The Lua function given to showFloat receives the item's text.
        assertEquals(Collections.singletonList("function 7: 主页"), GameTestSupport.luaCalls());
        assertNull(floatView());
        assertNull(FloatWindowManager.getInstance().mFloatMenu);
    }

    @Test
    public void hideAndDestroyRemoveMenuAndShowRebuildsKeepingLuaFunction() {
        FloatWindowManager manager = FloatWindowManager.getInstance();
        manager.showFloat(5);
        manager.hideFloat();
        assertNull(floatView());

        // -1 rebuilds the menu but keeps the function 5 given earlier, as the Lua call below
        // shows.
        manager.showFloat(-1);
        assertNotNull(floatView());
        openHomeItem().findViewById(R.id.submit).performClick();
        GameTestSupport.idleAll();
        assertEquals(Collections.singletonList("function 5: 主页"), GameTestSupport.luaCalls());

        manager.showFloat(-1);
        // Showing it again while shown keeps the same view attached.
        assertTrue(floatView().isAttachedToWindow());
        manager.destroyFloat();
        assertNull(floatView());
    }
}
