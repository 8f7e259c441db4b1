/*
 * No skip button is drawn, so onAdSkip is never called, though the SDK's splash can be skipped.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for a TT splash ad: a plain orange view. Once it is on screen it reports onAdShow, a
 * click on it onAdClicked, and after a countdown of COUNTDOWN_MS onAdTimeOver. It is a
 * download-type ad; the stand-in downloads nothing.
 */
public class TTSplashAd {
    public static final long COUNTDOWN_MS = 3000;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public AdInteractionListener interactionListener;
    public TTAppDownloadListener downloadListener;
    private final View view;

    TTSplashAd(Context context) {
        view = new View(context);
        view.setBackgroundColor(Color.rgb(255, 140, 0));
        view.setOnClickListener(v -> {
            if (interactionListener != null) {
                interactionListener.onAdClicked(v, getInteractionType());
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Posted, so that the listener set right after the view was added hears it.
                v.post(() -> {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(v, getInteractionType());
                    }
                });
                v.postDelayed(() -> {
                    if (interactionListener != null) {
                        interactionListener.onAdTimeOver();
                    }
                }, COUNTDOWN_MS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        interactionListener = listener;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_DOWNLOAD;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }
}
