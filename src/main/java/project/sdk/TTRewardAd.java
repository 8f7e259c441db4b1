/*
 * Loads and shows full-screen rewarded video ads and forwards every playback event, plus the load
 * and download events that reach the script, as JSON tagged with the channel. loadRewardAd sends
 * the request on the UI thread. When an ad arrives, it is stored in mttRewardVideoAd and its
 * interaction and download listeners are bound, but only the later cache callback marks it ready.
 * showRewardAd plays the stored ad only when both the ad and the ready flag are present, then
 * drops the reference so each ad plays once. TTBase.init must have run so the activity and loader
 * exist.
 */
package project.sdk;

import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import org.json.JSONObject;

/**
 * Uses only the activity and ad loader from TTBase. The container fields there play no part in
 * reward ads.
 */
public class TTRewardAd extends TTBase
{
    private static final String TAG="TTRewardAd";

    /**
     * True once the stored ad's video is cached. It is set false again as each new ad arrives, and
     * showRewardAd does not clear it.
     */
    protected boolean mIsRewardVideoAdLoaded = false;
    /**
     * Limits the script to one onAdDownloadActive per download. It is reset when the download goes
     * idle.
     */
    protected boolean mHasShowDownloadActive = false;
    /**
     * The ad waiting to be shown. It is replaced on each load and set to null once shown.
     */
    protected TTRewardVideoAd mttRewardVideoAd;

    /**
     * Starts an asynchronous request and returns nothing. The outcome reaches the script as
     * onLoadRewardVideoAdError, onRewardVideoAdLoad and onRewardVideoCached. orientation is passed
     * to the request unchanged.
     */
    public void loadRewardAd(final String codeId, final int orientation)
    {
        Log.e(TAG, "codeId=" + codeId);

        // The request is built and sent on the UI thread, like every other ad call in these
        // classes.
        mainActivity.runOnUiThread(new Runnable() {
            public void run()
            {
                //创建TTAdNative对象 已经创建过了
                //创建广告请求参数AdSlot
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(codeId)
                        .setOrientation(orientation)
                        .build();
                //请求广告,调用激励视频广告异步请求接口
                mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener()
                {
                    // A failed load leaves the stored ad and the ready flag as they were, so an
                    // earlier cached, unshown ad can still be played.
                    @Override
                    public void onError(int code, String message)
                    {
                        // The SDK code and message are logged and passed to the script unchanged.
                        Log.e(TAG, "Callback --> onError: " + code + ", " + message);
                        try
                        {
                            JSONObject json = new JSONObject();
                            json.put("code", code);
                            json.put("message", message);
                            json.put("ad_channel", "TT");

                            MainSdkActivity.reqJSFunction("onLoadRewardVideoAdError", json.toString());
                        }
                        catch (Exception ex)
                        {
                            Log.e(TAG, ex.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onRewardVideoAdLoad(TTRewardVideoAd ad)
                    {
                        Log.e(TAG, "Callback --> onRewardVideoAdLoad");

                        // Cleared before the new ad is stored, so showRewardAd refuses to play it
                        // until onRewardVideoCached sets the flag.
                        mIsRewardVideoAdLoaded = false;
                        try
                        {
                            JSONObject json = new JSONObject();
                            json.put("ad_channel", "TT");

                            // The script hears of the load before the ad is stored and its
                            // listeners bound, and before its video is ready to play.
                            MainSdkActivity.reqJSFunction("onRewardVideoAdLoad", json.toString());
                        }
                        catch (Exception ex)
                        {
                            Log.e(TAG, ex.getLocalizedMessage());
                        }

                        // Overwrites any earlier unshown ad, which can then no longer be shown
                        // from here.
                        mttRewardVideoAd = ad;
                        // Each playback event below is forwarded under the callback's own name
                        // with only the channel tag. onRewardVerify is the exception and adds its
                        // details.
                        mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                            @Override
                            public void onAdShow()
                            {
                                Log.d(TAG, "Callback --> rewardVideoAd show");
                                // Every JSON build here sits in its own try block, so a failure is
                                // logged and does not escape into the SDK callback.
                                try
                                {
                                    JSONObject json = new JSONObject();
                                    json.put("ad_channel", "TT");

                                    MainSdkActivity.reqJSFunction("onAdShow", json.toString());
                                }
                                catch (Exception ex)
                                {
                                    Log.e(TAG, ex.getLocalizedMessage());
                                }
                            }

                            @Override
                            public void onAdVideoBarClick()
                            {
                                Log.d(TAG, "Callback --> rewardVideoAd bar click");
                                try
                                {
                                    JSONObject json = new JSONObject();
                                    json.put("ad_channel", "TT");

                                    MainSdkActivity.reqJSFunction("onAdVideoBarClick", json.toString());
                                }
                                catch (Exception ex)
                                {
                                    Log.e(TAG, ex.getLocalizedMessage());
                                }
                            }

                            // Close is only reported. showRewardAd has already cleared the stored
                            // ad, so the next play needs a new load and cache.
                            @Override
                            public void onAdClose()
                            {
                                Log.d(TAG, "Callback --> rewardVideoAd close");
                                try
                                {
                                    JSONObject json = new JSONObject();
                                    json.put("ad_channel", "TT");

                                    MainSdkActivity.reqJSFunction("onAdClose", json.toString());
                                }
                                catch (Exception ex)
                                {
                                    Log.e(TAG, ex.getLocalizedMessage());
                                }
                            }

                            // Completion is a separate event from onRewardVerify, so the script
                            // receives both.
                            @Override
                            public void onVideoComplete()
                            {
                                Log.d(TAG, "Callback --> rewardVideoAd complete");
                                try
                                {
                                    JSONObject json = new JSONObject();
                                    json.put("ad_channel", "TT");

                                    MainSdkActivity.reqJSFunction("onVideoComplete", json.toString());
                                }
                                catch (Exception ex)
                                {
                                    Log.e(TAG, ex.getLocalizedMessage());
                                }
                            }

                            // A playback error sends only the channel tag. Nothing is retried, and
                            // the stored ad stays cleared.
                            @Override
                            public void onVideoError()
                            {
                                Log.e(TAG, "Callback --> rewardVideoAd error");
                                try
                                {
                                    JSONObject json = new JSONObject();
                                    json.put("ad_channel", "TT");

                                    MainSdkActivity.reqJSFunction("onVideoError", json.toString());
                                }
                                catch (Exception ex)
                                {
                                    Log.e(TAG, ex.getLocalizedMessage());
                                }
                            }

                            // Passes the SDK's verification flag, amount, name and error details
                            // through unchanged. Nothing here grants or checks the reward itself.
                            @Override
                            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,int errorCode, String errorMsg) {
                                String logString = "verify:" + rewardVerify + " amount:" + rewardAmount +
                                        " name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg;
                                Log.e(TAG, "Callback --> " + logString);
                                try
                                {
                                    JSONObject json = new JSONObject();
                                    json.put("ad_channel", "TT");
                                    json.put("rewardVerify", rewardVerify);
                                    json.put("rewardAmount", rewardAmount);
                                    json.put("rewardName", rewardName);
                                    json.put("errorCode", errorCode);
                                    json.put("errorMsg", errorMsg);

                                    MainSdkActivity.reqJSFunction("onRewardVerify", json.toString());
                                }
                                catch (Exception ex)
                                {
                                    Log.e(TAG, ex.getLocalizedMessage());
                                }
                            }

                            // Skipping is reported as its own event with only the channel tag.
                            @Override
                            public void onSkippedVideo()
                            {
                                Log.e(TAG, "Callback --> rewardVideoAd has onSkippedVideo");
                                try
                                {
                                    JSONObject json = new JSONObject();
                                    json.put("ad_channel", "TT");

                                    MainSdkActivity.reqJSFunction("onSkippedVideo", json.toString());
                                }
                                catch (Exception ex)
                                {
                                    Log.e(TAG, ex.getLocalizedMessage());
                                }
                            }

                        });

                        // Bound on every loaded ad, whatever its interaction type. The banner, by
                        // contrast, binds download listeners only to download-type ads.
                        mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener()
                        {
                            // Idle only resets the flag. Unlike the banner, it sends nothing to
                            // the script.
                            @Override
                            public void onIdle() {
                                mHasShowDownloadActive = false;
                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                // This debug line is written on every progress event, including
                                // those that are not forwarded.
                                Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                                // Only the first progress event after an idle is forwarded, as
                                // onAdDownloadActive.
                                if (!mHasShowDownloadActive) {
                                    mHasShowDownloadActive = true;

                                    try
                                    {
                                        JSONObject json = new JSONObject();
                                        json.put("ad_channel", "TT");
                                        // Each forwarded download event carries fileName, appName
                                        // and ad_type reward_video besides the channel tag.
                                        json.put("fileName", fileName);
                                        json.put("appName", appName);
                                        json.put("ad_type", "reward_video");

                                        MainSdkActivity.reqJSFunction("onAdDownloadActive", json.toString());
                                    }
                                    catch (Exception ex)
                                    {
                                        Log.e(TAG, ex.getLocalizedMessage());
                                    }
                                }
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                                try
                                {
                                    JSONObject json = new JSONObject();
                                    json.put("ad_channel", "TT");
                                    json.put("fileName", fileName);
                                    json.put("appName", appName);
                                    json.put("ad_type", "reward_video");

                                    // These event names have no Banner prefix, and ad_type marks
                                    // them as reward-video downloads.
                                    MainSdkActivity.reqJSFunction("onDownloadPaused", json.toString());
                                }
                                catch (Exception ex)
                                {
                                    Log.e(TAG, ex.getLocalizedMessage());
                                }
                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                                try
                                {
                                    JSONObject json = new JSONObject();
                                    json.put("ad_channel", "TT");
                                    json.put("fileName", fileName);
                                    json.put("appName", appName);
                                    json.put("ad_type", "reward_video");

                                    MainSdkActivity.reqJSFunction("onDownloadFailed", json.toString());
                                }
                                catch (Exception ex)
                                {
                                    Log.e(TAG, ex.getLocalizedMessage());
                                }
                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                                try
                                {
                                    JSONObject json = new JSONObject();
                                    json.put("ad_channel", "TT");
                                    json.put("fileName", fileName);
                                    json.put("appName", appName);
                                    json.put("ad_type", "reward_video");

                                    MainSdkActivity.reqJSFunction("onDownloadFinished", json.toString());
                                }
                                catch (Exception ex)
                                {
                                    Log.e(TAG, ex.getLocalizedMessage());
                                }
                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {
                                Log.d("DML", "onInstalled==,fileName=" + fileName + ",appName=" + appName);
                                try
                                {
                                    JSONObject json = new JSONObject();
                                    json.put("ad_channel", "TT");
                                    json.put("fileName", fileName);
                                    json.put("appName", appName);
                                    json.put("ad_type", "reward_video");

                                    MainSdkActivity.reqJSFunction("onDownloadInstalled", json.toString());
                                }
                                catch (Exception ex)
                                {
                                    Log.e(TAG, ex.getLocalizedMessage());
                                }
                            }
                        });

                    }

                    // The only place that sets the ready flag to true, and so the point after
                    // which showRewardAd will play the stored ad.
                    @Override
                    public void onRewardVideoCached()
                    {
                        Log.e(TAG, "Callback --> onRewardVideoCached");

                        mIsRewardVideoAdLoaded = true;

                        try
                        {
                            JSONObject json = new JSONObject();
                            json.put("ad_channel", "TT");

                            MainSdkActivity.reqJSFunction("onRewardVideoCached", json.toString());
                        }
                        catch (Exception ex)
                        {
                            Log.e(TAG, ex.getLocalizedMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Plays the stored ad under a custom scene named customScene. If no ad is ready, only an info
     * line is logged and the script gets no event.
     */
    public void showRewardAd(final String customScene)
    {
        mainActivity.runOnUiThread(new Runnable(){
            public void run()
            {
                // Both checks matter: an ad may be loaded but not yet cached, or already shown and
                // nulled while the flag is still true.
                if (mttRewardVideoAd != null && mIsRewardVideoAdLoaded)
                {
                    // Passes CUSTOMIZE_SCENES together with customScene as the scene name.
                    mttRewardVideoAd.showRewardVideoAd(mainActivity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, customScene);
                    // Dropping the reference makes a second call log "not loaded" until a new ad
                    // loads and caches.
                    mttRewardVideoAd = null;
                }
                else
                {
                    //广告未加载完成
                    Log.i(TAG,"rewardVideo has not loaded");
                }
            }
        });

    }
}
