package com.bytedance.sdk.openadsdk;

/** Stand-in for the TT ad SDK's dislike dialog: only its callback. */
public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();

        void onShow();
    }
}
