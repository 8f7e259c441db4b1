/*
 * showRewardVideoAd ignores its arguments and calls back before returning; the SDK plays in its
 * own activity and reports later.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * Stand-in for a TT reward-video ad: showing it plays nothing and reports onAdShow,
 * onVideoComplete, a verified onRewardVerify and onAdClose. It is a download-type ad; the
 * stand-in downloads nothing.
 */
public class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    public RewardAdInteractionListener interactionListener;
    public TTAppDownloadListener downloadListener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        interactionListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        interactionListener.onAdShow();
        interactionListener.onVideoComplete();
        interactionListener.onRewardVerify(true, 1, "", 0, "");
        interactionListener.onAdClose();
    }
}
