/*
 * Shows a floating logo menu over the game activity and forwards a confirmed menu choice to a Lua
 * callback. getInstance returns one shared manager; onCreate fills the item list from two parallel
 * arrays and must run before showFloat builds the menu. A tap on an item opens a confirm dialog;
 * on confirm the item's title is passed to the stored Lua function on the GL thread and the menu
 * is hidden. hideFloat and destroyFloat both drop the menu so the next showFloat builds a new one.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.WindowManager;

import com.ht.tcs.CCXGame;
import com.ht.tcs.R;
import com.yw.game.floatmenu.FloatItem;
import com.yw.game.floatmenu.FloatLogoMenu;
import com.yw.game.floatmenu.FloatMenuView;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class FloatWindowManager {
    FloatLogoMenu mFloatMenu;
    public static FloatWindowManager instance;
    /**
     * Each onCreate call appends, so calling it twice shows every item twice.
     */
    ArrayList<FloatItem> itemList = new ArrayList<>();

    String HOME = "主页";
    /**
     * Parallel to menuIcons by index; the loop in onCreate runs over menuIcons.length, so this
     * array must be at least as long.
     */
    String[] MENU_ITEMS = new String[]{HOME};

    // 按钮名对应的图片资源
    private int[] menuIcons = new int[]{
            R.drawable.yw_menu_account,
    };

    public static FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }
    /**
     * Static Lua function handle; -1 means none, in which case a confirmed click only hides the
     * menu.
     */
    private static int  luaFuncHandler  = -1;

    public void onCreate(Activity activity){
        for (int i = 0; i < menuIcons.length; i++) {
            // Item ids are 1-based strings, so the first item gets "1".
            itemList.add(new FloatItem(MENU_ITEMS[i], 0x99000000, 0x99000000,
                    BitmapFactory.decodeResource(activity.getResources(), menuIcons[i]),
                    String.valueOf(i + 1)));
        }
    }

    public void showFloat(int func) {
        // Passing -1 keeps the handler from an earlier call, so the menu can be reshown without
        // resupplying it.
        if(func != -1){
            luaFuncHandler = func;
        }
        // Built only once while shown; a second call with a menu present only updates the handler.
        if(mFloatMenu == null) {
            mFloatMenu = (new FloatLogoMenu.Builder())
                    .withActivity(CCXGame.instance)
                    .logo(BitmapFactory.decodeResource(CCXGame.instance.getResources(), R.drawable.yw_game_logo))
                    .logo1(BitmapFactory.decodeResource(CCXGame.instance.getResources(), R.drawable.yw_game_logo1))
                    .drawCicleMenuBg(true)
                    .backMenuColor(0xE4E3E1) //设置背景色
                    .setBgDrawable(CCXGame.instance.getResources().getDrawable(R.drawable.yw_game_float_menu_bg))
                    .setFloatItems(itemList)
                    .defaultLocation(FloatLogoMenu.RIGHT)
                    .drawRedPointNum(false)
                    .showWithListener(new FloatMenuView.OnMenuClickListener() {
                        public void onItemClick(int position, final String title) {
                            // The dialog is created fresh on each tap; only a confirmed close runs
                            // the callback and hides the menu.
                            Dialog dialog = new CommomDialog(CCXGame.instance, R.style.dialog, CCXGame.instance.getResources().getString(R.string.app_h5_return), new CommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        dialog.dismiss();
                                        if(luaFuncHandler != -1){
                                            // The Lua call is queued onto the GL thread instead of
                                            // running on the UI thread where the click arrives.
                                            CCXGame.instance.runOnGLThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFuncHandler, title);
                                                }
                                            });
                                        }
                                        // Hides and drops the menu, so the next showFloat rebuilds
                                        // it from itemList.
                                        FloatWindowManager.this.hideFloat();
                                    }
                                }
                            });

                            dialog.setTitle("提示");
                            dialog.show();
                            // Size is set after show(), once the dialog's window is in use, to 304
                            // by 205 dp converted to pixels.
                            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
                            p.width =  dp2Px(304, CCXGame.instance);
                            p.height =  dp2Px(205, CCXGame.instance);
                            dialog.getWindow().setAttributes(p);
                        }
                        public void dismiss() {

                        }
                    });
        }

    }

    /**
     * Scales dp by the screen density and truncates, so 304 dp at density 2.0 gives 608 px and at
     * 1.5 gives 456.
     */
    public static int dp2Px(float dp, Context mContext) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                mContext.getResources().getDisplayMetrics());
    }

    /**
     * The field is cleared even when no menu existed, so later calls stay harmless.
     */
    public void hideFloat(){
        if(mFloatMenu != null){
            mFloatMenu.hide();
        }
        mFloatMenu = null;
    }

    /**
     * Same as hideFloat but calls destoryFloat on the menu instead of hide.
     */
    public void destroyFloat(){
        if(mFloatMenu != null){
            mFloatMenu.destoryFloat();
        }
        mFloatMenu = null;
    }
}
