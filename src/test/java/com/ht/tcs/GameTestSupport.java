/*
 * Helpers that let tests run the game's queued work to completion and then read which Lua calls
 * were made.
 */
package com.ht.tcs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Drives the game's threads and reads what the Lua bridge stand-in was given. */
public class GameTestSupport {
    /** Runs what is due on every looper: the GL thread, the background thread, then the main one. */
    public static void idleAll() {
        idleBackground();
        // The non-main loopers are idled a second time after the main looper, because tasks run on
        // the main looper can post new work to them.
        ShadowLooper.idleMainLooper();
        idleBackground();
    }

    /** Runs what is due on every live looper but the main one. */
    public static void idleBackground() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // Loopers whose thread is no longer alive are skipped, and the main looper is left to
            // idleAll.
            if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
    }

    /** What Lua got so far, one entry a call: "function <id>: <value>" or "global <name>: <value>". */
    public static List<String> luaCalls() {
        List<String> calls = new ArrayList<>();
        // Relies on the Lua bridge logging each call under the tag "Cocos2dxLuaJavaBridge";
        // entries come back in log order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            calls.add(item.msg);
        }
        return calls;
    }
}
