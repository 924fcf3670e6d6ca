/*
 * Stand-in for the Cocos2d-x engine's Lua-Java bridge. There is no Lua VM here: each call is
 * written to the log under the tag "Cocos2dxLuaJavaBridge", so a run reads what Lua would get.
 */
package org.cocos2dx.lib;

import android.util.Log;

/**
 * Every method only logs and always returns 0, unlike the engine's native calls into Lua.
 */
public class Cocos2dxLuaJavaBridge {
    private static final String TAG = "Cocos2dxLuaJavaBridge";

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.d(TAG, "function " + luaFunctionId + ": " + value);
        return 0;
    }

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.d(TAG, "global " + luaFunctionName + ": " + value);
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        Log.d(TAG, "release " + luaFunctionId);
        return 0;
    }
}
