/*
 * Shows a splash ad inside the activity's frame layout and relays each ad and download event to
 * script code. initSplashView inflates the splash layout and keeps its express_splash view in the
 * inherited mContainer. loadSplashAd then makes that container visible, requests an ad with a
 * timeout, and on success adds the ad's view to it. The error, timeout, skip and countdown-end
 * paths, and the case where a loaded view cannot be shown, call closeAd before reporting. Events
 * go to MainSdkActivity.reqJSFunction as an event name plus a JSON string tagged with ad_channel
 * "TT".
 */
package project.sdk;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import org.json.JSONObject;
import org.restaurant2021.snow.R;

public class TTSplash extends TTBase {
    private static final String TAG = "TTSplash";
    /**
     * Passed as the timeout argument of the load request; if no ad arrives within it, the SDK
     * calls onTimeout instead of onSplashAdLoad.
     */
    private static final int AD_TIME_OUT = 3000;

    /**
     * Must run before loadSplashAd, because that method's UI runnable calls
     * mContainer.setVisibility with no null check. Inflating and attaching happen on the UI
     * thread, since views may only be touched there.
     */
    public void initSplashView() {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Inflated with a null parent and attached on the next line, so the root's layout
                // attributes are not resolved against a parent during inflation.
                mView = LayoutInflater.from(mainActivity).inflate(R.layout.activity_splash, null);
                mainFrameLayout.addView(mView);
                // The lookup goes through the activity, so it finds express_splash only once the
                // inflated tree is part of the activity's view hierarchy.
                mContainer = mainActivity.findViewById(R.id.express_splash);
            }
        });
    }

    /**
     * splashPosId becomes the slot's code id. The visibility change is posted to the UI thread,
     * while the request is built and sent from the calling thread without waiting for it.
     */
    public void loadSplashAd(String splashPosId) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContainer.setVisibility(View.VISIBLE);
            }
        });
        //创建开屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(splashPosId)
                .setImageAcceptedSize(1080, 1920)
                .build();
        //请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            // Load failure: the splash is closed first, so the screen is cleared even if building
            // or sending the report throws; the SDK's code and message are forwarded unchanged.
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, String.valueOf(message));
                closeAd();
                try {
                    JSONObject data = new JSONObject();
                    data.put("code", code);
                    data.put("message", message);
                    data.put("ad_channel", "TT");
                    MainSdkActivity.reqJSFunction("onLoadSplashAdError", data.toString());
                } catch (Exception ex) {
                    // Catches a JSONException from put or anything thrown by reqJSFunction; it is
                    // only logged, never rethrown, so the SDK callback returns normally.
                    Log.e(TAG, ex.getLocalizedMessage());
                }
            }

            // The SDK supplies no code here, so the payload keeps onError's shape but carries a
            // fixed code of -1 and the message "timeout".
            @Override
            public void onTimeout() {
                closeAd();
                try {
                    JSONObject data = new JSONObject();
                    data.put("code", -1);
                    data.put("message", "timeout");
                    data.put("ad_channel", "TT");
                    MainSdkActivity.reqJSFunction("onLoadSplashAdTimeout", data.toString());
                } catch (Exception ex) {
                    Log.e(TAG, ex.getLocalizedMessage());
                }
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d(TAG, "开屏广告请求成功");
                // A null ad returns before any listener is attached, so no further callbacks are
                // reported for this request and closeAd is not called here.
                if (ad == null) {
                    return;
                }
                View splashView = ad.getSplashView();
                // The view is added only if the SDK gave one, the activity is not finishing and
                // initSplashView has set the container; if any check fails the splash is closed
                // instead. The listeners below are attached in either case.
                if (splashView != null && !mainActivity.isFinishing() && null != mContainer) {
                    mContainer.addView(splashView);
                } else {
                    closeAd();
                }
                // Click and show only report. Skip and countdown end close the splash first and
                // then report, the same order as the error paths.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "onAdClicked");

                        try {
                            JSONObject data = new JSONObject();
                            data.put("ad_channel", "TT");
                            MainSdkActivity.reqJSFunction("onSplashAdClicked", data.toString());
                        } catch (Exception ex) {
                            Log.e(TAG, ex.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "onAdShow");

                        try {
                            JSONObject data = new JSONObject();
                            data.put("ad_channel", "TT");
                            MainSdkActivity.reqJSFunction("onSplashAdShow", data.toString());
                        } catch (Exception ex) {
                            Log.e(TAG, ex.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d(TAG, "onAdSkip");
                        closeAd();

                        try {
                            JSONObject data = new JSONObject();
                            data.put("ad_channel", "TT");
                            MainSdkActivity.reqJSFunction("onSplashAdSkip", data.toString());
                        } catch (Exception ex) {
                            Log.e(TAG, ex.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d(TAG, "onAdTimeOver");
                        closeAd();

                        try {
                            JSONObject data = new JSONObject();
                            data.put("ad_channel", "TT");
                            MainSdkActivity.reqJSFunction("onSplashAdTimeOver", data.toString());
                        } catch (Exception ex) {
                            Log.e(TAG, ex.getLocalizedMessage());
                        }
                    }
                });
                // Download callbacks are wired only for ads whose interaction type is download;
                // other interaction types report no download events.
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // only report the first download progress callback
                        boolean hasShow = false;

                        // Idle state sends nothing.
                        @Override
                        public void onIdle() {

                        }

                        // hasShow belongs to this listener instance, so across repeated progress
                        // callbacks for one ad only the first sends onDownloadActive. Paused,
                        // failed, finished and installed report every time they fire.
                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                try {
                                    JSONObject data = new JSONObject();
                                    data.put("ad_channel", "TT");
                                    data.put("fileName", fileName);
                                    data.put("appName", appName);
                                    data.put("ad_type", "splash");
                                    MainSdkActivity.reqJSFunction("onDownloadActive", data.toString());
                                } catch (Exception ex) {
                                    Log.e(TAG, ex.getLocalizedMessage());
                                }
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            try {
                                JSONObject data = new JSONObject();
                                data.put("ad_channel", "TT");
                                data.put("fileName", fileName);
                                data.put("appName", appName);
                                data.put("ad_type", "splash");
                                MainSdkActivity.reqJSFunction("onDownloadPaused", data.toString());
                            } catch (Exception ex) {
                                Log.e(TAG, ex.getLocalizedMessage());
                            }
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            try {
                                JSONObject data = new JSONObject();
                                data.put("ad_channel", "TT");
                                data.put("fileName", fileName);
                                data.put("appName", appName);
                                data.put("ad_type", "splash");
                                MainSdkActivity.reqJSFunction("onDownloadFailed", data.toString());
                            } catch (Exception ex) {
                                Log.e(TAG, ex.getLocalizedMessage());
                            }
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            try {
                                JSONObject data = new JSONObject();
                                data.put("ad_channel", "TT");
                                data.put("fileName", fileName);
                                data.put("appName", appName);
                                data.put("ad_type", "splash");
                                MainSdkActivity.reqJSFunction("onDownloadFinished", data.toString());
                            } catch (Exception ex) {
                                Log.e(TAG, ex.getLocalizedMessage());
                            }
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            try {
                                JSONObject data = new JSONObject();
                                data.put("ad_channel", "TT");
                                data.put("fileName", fileName);
                                data.put("appName", appName);
                                data.put("ad_type", "splash");
                                // Reported as onDownloadInstalled rather than onInstalled, unlike
                                // the other callbacks, whose event names match their method names.
                                MainSdkActivity.reqJSFunction("onDownloadInstalled", data.toString());
                            } catch (Exception ex) {
                                Log.e(TAG, ex.getLocalizedMessage());
                            }
                        }
                    });
                }

            }
        }, AD_TIME_OUT);
    }

}
