package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the TT ad SDK's ad loader. There is no ad server: a load whose AdSlot has an empty
 * code id answers onError, any other answers at once with one ad. The last splash listener and the
 * last ad of each kind stay here, where a test acting as the SDK or the user can reach them.
 */
public class TTAdNative {
    public static final int ERROR_EMPTY_CODE_ID = 1;

    public static SplashAdListener lastSplashAdListener;
    public static TTSplashAd lastSplashAd;
    public static TTNativeExpressAd lastExpressAd;
    public static TTRewardVideoAd lastRewardVideoAd;

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /** The answer comes at once, so the timeout never runs out here. */
    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
        lastSplashAdListener = listener;
        // Only an empty code id fails, and it fails inside this call. The real SDK fetches from
        // its server and answers later, so other errors come only from a test calling the stored
        // listener.
        if (TextUtils.isEmpty(adSlot.codeId)) {
            listener.onError(ERROR_EMPTY_CODE_ID, "empty code id");
            return;
        }
        lastSplashAd = new TTSplashAd(context);
        listener.onSplashAdLoad(lastSplashAd);
    }

    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        if (TextUtils.isEmpty(adSlot.codeId)) {
            listener.onError(ERROR_EMPTY_CODE_ID, "empty code id");
            return;
        }
        lastExpressAd = new TTNativeExpressAd(context, adSlot.expressViewWidth, adSlot.expressViewHeight);
        listener.onNativeExpressAdLoad(Collections.singletonList(lastExpressAd));
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        if (TextUtils.isEmpty(adSlot.codeId)) {
            listener.onError(ERROR_EMPTY_CODE_ID, "empty code id");
            return;
        }
        lastRewardVideoAd = new TTRewardVideoAd();
        listener.onRewardVideoAdLoad(lastRewardVideoAd);
        // Cached is reported in the same call as the load, with no video fetched.
        listener.onRewardVideoCached();
    }
}
