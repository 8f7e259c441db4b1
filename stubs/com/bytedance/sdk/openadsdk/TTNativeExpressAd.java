package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for a TT express (banner) ad: render() answers onRenderSuccess with a plain blue view
 * of the accepted size, then onAdShow; a click on the view reports onAdClicked. It is a
 * download-type ad; the stand-in downloads nothing.
 */
public class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public ExpressAdInteractionListener interactionListener;
    public TTAppDownloadListener downloadListener;
    public TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private final Context context;
    private final float width;
    private final float height;

    TTNativeExpressAd(Context context, float width, float height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }

    /** One ad is shown, so there is nothing to slide to. */
    public void setSlideIntervalTime(int intervalTime) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        interactionListener = listener;
    }

    /**
     * The activity is unused and only the callback is kept, so no dislike dialog exists.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_DOWNLOAD;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void render() {
        float density = context.getResources().getDisplayMetrics().density;
        View view = new View(context);
        view.setBackgroundColor(Color.rgb(30, 90, 200));
        view.setLayoutParams(new ViewGroup.LayoutParams(Math.round(width * density), Math.round(height * density)));
        view.setOnClickListener(v -> interactionListener.onAdClicked(v, getInteractionType()));
        // Both callbacks fire inside render, before the view is attached anywhere. The real SDK
        // renders later and reports onAdShow once the ad is on screen.
        interactionListener.onRenderSuccess(view, width, height);
        interactionListener.onAdShow(view, getInteractionType());
    }

    /** The stand-in holds nothing that needs freeing. */
    public void destroy() {
    }
}
