/*
 * Shows one express banner ad inside a container view, driven by the calls here, and reports each
 * outcome to the script layer as JSON through named callbacks. initBannerView must run first,
 * because it sets the mContainer that loading and showing use. loadExpressAd sizes the request,
 * keeps the one loaded ad in mTTAd and binds its listeners. showBannerAd then renders that ad, and
 * the render-success callback puts the ad view into the container. Hiding only changes visibility,
 * while a dislike or a later successful load destroys the current ad.
 */
package project.sdk;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

import org.json.JSONObject;
import org.restaurant2021.snow.R;

/**
 * Takes the activity, root frame layout, ad loader, mContainer and mContainerWidth from TTBase, so
 * TTBase.init must run before any method here.
 */
public class TTBanner extends TTBase
{
    private static final String TAG="TTBanner";

    /**
     * The one banner ad held at a time. It is null before the first load and after a dislike, and
     * each successful load replaces it.
     */
    protected TTNativeExpressAd mTTAd;
    /**
     * Time of the last successful load in milliseconds, used only to log how long rendering took.
     */
    private long mStartTime = 0;
    /**
     * Set on the first download-progress event so the script hears once per download, and cleared
     * when the download goes idle.
     */
    protected boolean mHasShowDownloadActive = false;

    /**
     * Touches views directly, so call it on the UI thread, and before loadExpressAd, which uses
     * mContainer without a null check. Calling it twice adds the layout a second time.
     */
    public void initBannerView()
    {
        View view = LayoutInflater.from(mainActivity).inflate(R.layout.activity_native_express, null);
        mainFrameLayout.addView(view);

        mContainer = mainActivity.findViewById(R.id.express_container);
    }

    /**
     * Only sets the container to GONE. The ad stays in mTTAd, so showBannerAd can bring it back
     * without a new load.
     */
    public void hideBannerAd()
    {
        mainActivity.runOnUiThread(new Runnable() {
            public void run()
            {
                // Needs both fields, so a call before initBannerView or before any ad has loaded
                // only logs an error.
                if (mTTAd != null && mContainer != null)
                {
                    mContainer.setVisibility(View.GONE);
                }
                else
                {
                    Log.e(TAG, "please load banner ad first");
                }
            }
        });
    }

    /**
     * Each call makes the container visible and renders the held ad again. The ad view itself is
     * added later, by onRenderSuccess in bindAdListener.
     */
    public void showBannerAd()
    {
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (mTTAd != null) {
                    mContainer.setVisibility(View.VISIBLE);
                    // The outcome of rendering arrives through onRenderSuccess or onRenderFail,
                    // which bindAdListener set up.
                    mTTAd.render();
                } else {
                    Log.e(TAG, "please load banner ad first");
                }
            }
        });
    }

    /**
     * Requests one express banner for codeId. width and height set only the aspect ratio, since
     * the accepted width comes from mContainerWidth, so setContainerLayout should run first.
     */
    public void loadExpressAd(final String codeId, final int width, final int height)
    {
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Clears the old ad view at once, so the banner area stays empty until an ad is
                // rendered again.
                mContainer.removeAllViews();

                float density = mainActivity.getResources().getDisplayMetrics().density;
                // mContainerWidth holds the container's usable width in pixels, and the accepted
                // size is given in dp. Example: 864 at density 3 gives 288 dp. If
                // setContainerLayout never ran, it is still 1 and the width is under 1 dp.
                float expressViewWidth = mContainerWidth/density;
                // Keeps the given aspect ratio in float arithmetic. With width 600 and height 90,
                // a 288 dp width gives 288 * 90 / 600 = 43.2 dp. width must not be zero.
                float expressViewHeight = expressViewWidth * height / width;
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(codeId)
                        .setAdCount(1)
                        .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                        .build();
                // Uses the loader created in TTBase.initSdk. The listener below receives the
                // result and passes it on to the script.
                mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener()
                {
                    @Override
                    public void onError(int code, String message)
                    {
                        // A failed load clears whatever the container showed but leaves mTTAd
                        // unchanged, so showBannerAd can still render the earlier ad.
                        mContainer.removeAllViews();
                        try
                        {
                            JSONObject json = new JSONObject();
                            json.put("code", code);
                            json.put("message", message);
                            json.put("ad_channel", "TT");

                            // The script gets the SDK code, message and channel tag as one JSON
                            // string. A failure while building or sending it is only logged.
                            MainSdkActivity.reqJSFunction("onLoadBannerExpressAdError", json.toString());
                        } catch (Exception ex) {
                            Log.e(TAG, ex.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        // A null or empty result returns here silently, so the script receives
                        // neither a loaded event nor an error event.
                        if (ads == null || ads.size() == 0)
                        {
                            return;
                        }
                        // Only one ad is requested; it replaces and destroys any previous mTTAd.
                        if (mTTAd != null) mTTAd.destroy();
                        mTTAd = ads.get(0);
                        // 30 * 1000 ms gives a slide interval of 30 seconds.
                        mTTAd.setSlideIntervalTime(30 * 1000);
                        // Listeners are bound before the loaded event is sent, so they are in
                        // place before showBannerAd can render this ad.
                        bindAdListener(mTTAd);

                        mStartTime = System.currentTimeMillis();

                        try
                        {
                            JSONObject json = new JSONObject();
                            json.put("ad_channel", "TT");
                            // Loading alone shows nothing. The ad appears only after showBannerAd
                            // renders it.
                            MainSdkActivity.reqJSFunction("onBannerExpressAdLoaded", json.toString());
                        } catch (Exception ex) {
                            Log.e(TAG, ex.getLocalizedMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Attaches the interaction and dislike callbacks to a newly loaded ad, and download callbacks
     * only for download-type ads. Each event goes to the script as JSON tagged with the channel.
     */
    private void bindAdListener(TTNativeExpressAd ad)
    {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type)
            {
                try
                {
                    JSONObject json = new JSONObject();
                    json.put("ad_channel", "TT");
                    json.put("type", type);

                    MainSdkActivity.reqJSFunction("onBannerAdClicked", json.toString());
                } catch (Exception ex) {
                    Log.e(TAG, ex.getLocalizedMessage());
                }
            }

            @Override
            public void onAdShow(View view, int type)
            {
                try
                {
                    JSONObject json = new JSONObject();
                    json.put("ad_channel", "TT");
                    json.put("type", type);

                    MainSdkActivity.reqJSFunction("onBannerAdShow", json.toString());
                } catch (Exception ex) {
                    Log.e(TAG, ex.getLocalizedMessage());
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code)
            {
                // The time logged is measured from the last successful load, not from the render
                // call.
                Log.e("ExpressView","render fail:" + (System.currentTimeMillis() - mStartTime));
                try
                {
                    JSONObject json = new JSONObject();
                    json.put("ad_channel", "TT");
                    json.put("message", msg);
                    json.put("code", code);

                    MainSdkActivity.reqJSFunction("onBannerAdRenderFail", json.toString());
                } catch (Exception ex) {
                    Log.e(TAG, ex.getLocalizedMessage());
                }
            }
            @Override
            public void onRenderSuccess(View view, float width, float height)
            {
                Log.e("ExpressView","render suc:" + (System.currentTimeMillis() - mStartTime));
                // Replaces any earlier ad view, so repeated renders leave a single ad view in the
                // container.
                mContainer.removeAllViews();
                mContainer.addView(view);
                try
                {
                    JSONObject json = new JSONObject();
                    json.put("ad_channel", "TT");
                    json.put("width", width);
                    json.put("height", height);

                    MainSdkActivity.reqJSFunction("onBannerAdRenderSuccess", json.toString());
                } catch (Exception ex)
                {
                    Log.e(TAG, ex.getLocalizedMessage());
                }
            }
        });

        bindDislike(ad,false);
        // Ads of any other interaction type get no download listener, so the banner download
        // events never fire for them.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD)
        {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener()
        {
            @Override
            public void onIdle()
            {
                // Clearing the flag lets the next active download report onBannerAdDownloading
                // again. The idle state itself is sent as onBannerAdStartDownload.
                mHasShowDownloadActive = false;
                try
                {
                    JSONObject json = new JSONObject();
                    json.put("ad_channel", "TT");

                    MainSdkActivity.reqJSFunction("onBannerAdStartDownload", json.toString());
                } catch (Exception ex) {
                    Log.e(TAG, ex.getLocalizedMessage());
                }
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                                         String appName)
            {
                // Progress may arrive many times per download. The flag allows one
                // onBannerAdDownloading until the next idle.
                if (!mHasShowDownloadActive)
                {
                    mHasShowDownloadActive = true;
                    try
                    {
                        JSONObject json = new JSONObject();
                        json.put("ad_channel", "TT");

                        MainSdkActivity.reqJSFunction("onBannerAdDownloading", json.toString());
                    } catch (Exception ex) {
                        Log.e(TAG, ex.getLocalizedMessage());
                    }
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                         String appName)
            {
                try
                {
                    JSONObject json = new JSONObject();
                    json.put("ad_channel", "TT");

                    MainSdkActivity.reqJSFunction("onBannerAdDownloadPaused", json.toString());
                } catch (Exception ex) {
                    Log.e(TAG, ex.getLocalizedMessage());
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                         String appName)
            {
                try
                {
                    JSONObject json = new JSONObject();
                    json.put("ad_channel", "TT");

                    MainSdkActivity.reqJSFunction("onBannerAdDownloadFailed", json.toString());
                } catch (Exception ex) {
                    Log.e(TAG, ex.getLocalizedMessage());
                }
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName)
            {
                try
                {
                    JSONObject json = new JSONObject();
                    json.put("ad_channel", "TT");

                    MainSdkActivity.reqJSFunction("onBannerAdDownloadFinished", json.toString());
                } catch (Exception ex) {
                    Log.e(TAG, ex.getLocalizedMessage());
                }
            }

            @Override
            public void onInstalled(String fileName, String appName)
            {
                try
                {
                    JSONObject json = new JSONObject();
                    json.put("ad_channel", "TT");

                    MainSdkActivity.reqJSFunction("onBannerAdDownloadInstalled", json.toString());
                } catch (Exception ex) {
                    Log.e(TAG, ex.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * 设置广告的不喜欢回调：选中后移除并销毁当前广告。
     * @param ad
     * @param customStyle 未使用
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle)
    {
        ad.setDislikeCallback(mainActivity, new TTAdDislike.DislikeInteractionCallback()
        {
            @Override
            public void onSelected(int position, String value)
            {
                mContainer.removeAllViews();
                ad.destroy();
                // With mTTAd cleared, show and hide only log an error until a new load. The
                // container's visibility is not changed here.
                mTTAd = null;
            }

            // Cancel, refuse and show are ignored, and the ad stays in place.
            @Override
            public void onCancel() {

            }

            @Override
            public void onRefuse() {

            }

            @Override
            public void onShow() {

            }
        });
    }
}
