package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the TT (Pangle) ad SDK's entry point: init makes the one TTAdManager.
 */
public class TTAdSdk {
    private static TTAdManager sAdManager;

    /**
     * Both arguments are unused here; the real init applies the config.
     */
    public static void init(Context context, TTAdConfig config) {
        sAdManager = new TTAdManager();
    }

    /** Null before init, as nothing is set up yet. */
    public static TTAdManager getAdManager() {
        return sAdManager;
    }
}
