/*
 * Base for the bridge tests. start builds the activity through its full start-up, and call sends a
 * script call and runs the work it posts. received, names and param decode what the activity sent
 * back, read from the log. The log is the only record of events, so clearReceived marks where a
 * test's own events begin.
 */
package project.sdk;

import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app as Android does and reads what the game's scripts receive through the bridge. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected ActivityController<MainSdkActivity> controller;
    protected MainSdkActivity activity;

    protected void start() {
        // setup runs create, start, post-create and resume, and makes the activity visible.
        controller = Robolectric.buildActivity(MainSdkActivity.class).setup();
        activity = controller.get();
        // Runs work the activity posted during start-up, such as the splash load, before tests
        // look.
        ShadowLooper.idleMainLooper();
    }

    /** What a game script does: MainSdkActivity.receiveJSCall with funcName and params. */
    protected static void call(String funcName, String params) throws JSONException {
        // params goes as a JSON string inside the call's JSON, not as a nested object.
        JSONObject json = new JSONObject().put("funcName", funcName).put("params", params);
        MainSdkActivity.receiveJSCall(json.toString());
        ShadowLooper.idleMainLooper();
    }

    /** Each event the game received, decoded: {funcName, param}. */
    protected static List<JSONObject> received() throws JSONException {
        List<JSONObject> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            // Strips the window.appController.receive("...") wrapper from each logged script. What
            // is left is base64 of the event JSON, decoded as UTF-8.
            String base64 = item.msg.replaceAll("^window\\.appController\\.receive\\(\"(.*)\"\\)$", "$1");
            events.add(new JSONObject(new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8)));
        }
        return events;
    }

    protected static List<String> names() throws JSONException {
        List<String> names = new ArrayList<>();
        for (JSONObject event : received()) {
            names.add(event.getString("funcName"));
        }
        return names;
    }

    /** The param of the last event of that name. */
    protected static JSONObject param(String funcName) throws JSONException {
        JSONObject found = null;
        for (JSONObject event : received()) {
            if (event.getString("funcName").equals(funcName)) {
                // Later matches overwrite earlier ones, so the last event wins. The event's param
                // is itself a JSON string and is parsed a second time.
                found = new JSONObject(event.getString("param"));
            }
        }
        // On failure, the message lists every name received.
        assertTrue(funcName + " not received: " + names(), found != null);
        return found;
    }

    /** What the ad SDK reports of one app download: idle, active twice, paused, failed, finished, installed. */
    protected static void downloadCycle(TTAppDownloadListener download) {
        download.onIdle();
        // Two active calls in a row show whether the app repeats the active event.
        download.onDownloadActive(100, 10, "game.apk", "Game");
        download.onDownloadActive(100, 50, "game.apk", "Game");
        download.onDownloadPaused(100, 50, "game.apk", "Game");
        download.onDownloadFailed(100, 50, "game.apk", "Game");
        download.onDownloadFinished(100, "game.apk", "Game");
        download.onInstalled("game.apk", "Game");
        ShadowLooper.idleMainLooper();
    }

    protected static void clearReceived() {
        // Clears every log tag, so the exception check in other tests also restarts here.
        ShadowLog.clear();
    }
}
