/*
 * Starts the TT ad SDK at most once and hands out its manager. get only returns what TTAdSdk
 * holds, so init must run first.
 */
package project.sdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Holds the TT ad SDK: init sets it up once with the app's TT app id, get hands out its manager.
 */
public class TTAdManagerHolder {
    private static final String TT_APP_ID = "YOUR_TT_APP_ID";

    private static boolean sInit;

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        if (!sInit) {
            TTAdSdk.init(context, new TTAdConfig.Builder().appId(TT_APP_ID).build());
            sInit = true;
        }
    }
}
