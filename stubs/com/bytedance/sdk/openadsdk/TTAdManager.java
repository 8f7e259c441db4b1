package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Stand-in for the TT ad SDK's manager: makes the ad loaders. */
public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** The stand-in shows no ads that need device permissions, so it asks for none. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
