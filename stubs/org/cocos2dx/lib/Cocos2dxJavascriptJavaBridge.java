/*
 * Any thread may call evalString here; the engine expects its GL thread.
 */
package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos2d-x JavaScript bridge: there is no script engine, so the script the game
 * would run is logged under this class's name, where what the game would receive can be read.
 */
public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String value) {
        Log.i(TAG, value);
    }
}
