/*
 * Connects the Cocos JavaScript layer to native ads, analytics, login and APK download. JavaScript
 * sends JSON with funcName and params to the static receiveJSCall, which maps the name to a
 * numeric code and then to a call on the static ad helpers, MobclickAgent or the current activity.
 * Native results return through reqJSFunction as an evaluated window.appController.receive call.
 * Both mainActivity and the ad helpers are assigned in onCreate, so the static entry points depend
 * on the activity having been created. The inherited download hooks are overridden to forward
 * progress, completion and errors to JavaScript.
 */
package project.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class MainSdkActivity extends DownloadActivity {
    private static final String TAG = "MainSdkActivity";
    /**
     * Static so that the static JS entry points can reach them; all are assigned in onCreate.
     */
    protected static TTAdNative mTTAdNative;
    private static TTBanner mTTBanner;
    private static TTRewardAd mTTRewardAd;
    private static TTSplash mTTSplash;

    private String mCodeId = "YOUR_TT_CODE_ID";
    private String mSplashPosId = "YOUR_SPLASH_POS_ID";

    /**
     * Time of the last progress push in ms; starting at 0 makes the first update always pass the
     * 500 ms check.
     */
    private long mLastRefreshProgressTime = 0;

    /**
     * Points to the most recently created instance; the static methods reach the activity through
     * it.
     */
    @SuppressLint("StaticFieldLeak")
    private static MainSdkActivity mainActivity;

    // 用途：检测权限是否已授予
    public static boolean checkPermission(Context context, String permission) {
        if (context == null) {
            return false;
        }
        // From Android 6.0, permissions are checked through Context.checkSelfPermission, looked up
        // by reflection; any exception there counts as not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                final Class<?> context_clazz = Class.forName("android.content.Context");
                final Method checkSelfPermission = context_clazz.getMethod("checkSelfPermission", String.class);
                final int result = (Integer) checkSelfPermission.invoke(context, permission);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            } catch (Throwable ignore) {
                return false;
            }
        } else {
            // Before 6.0, PackageManager's record for this package decides.
            final PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
    // 用途：获取设备信息（Mac 与设备 id）
    public static String getDeviceInfo(Context context) {
        // Returns a JSON string with the keys mac and device_id, or null if building it throws.
        // device_id falls back in order to the telephony device id, then the MAC, then
        // Settings.Secure.ANDROID_ID; for example, without READ_PHONE_STATE and with a non-empty
        // MAC, both keys hold the same MAC text.
        try {
            JSONObject json = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = null;
            // getDeviceId is tried only when READ_PHONE_STATE is granted; a SecurityException
            // leaves device_id null so the fallbacks apply.
            if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                try {
                    device_id = tm.getDeviceId();
                } catch (SecurityException e) {
                    // Android 10 起普通应用无法读取设备 id，改用 Mac 或 Android id
                }
            }
            String mac = getMac(context);
            json.put("mac", mac);
            if (!TextUtils.isEmpty(device_id)) {
                json.put("device_id", device_id);
            } else if (!TextUtils.isEmpty(mac)) {
                json.put("device_id", mac);
            } else {
                json.put("device_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            }
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    // 用途：Mac 地址
    public static String getMac(Context context) {
        if (context == null) {
            return "";
        }
        String mac = "";
        // On 6.0 and later the network interface is tried first, and WifiManager is used only when
        // that returns nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mac = getMacByJavaAPI();
            if (!TextUtils.isEmpty(mac)) {
                return mac;
            }
        }
        mac = getMacBySystemInterface(context);
        return mac;
    }
    // 用途：通过网络接口获取 Mac 地址
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static String getMacByJavaAPI() {
        // Takes the first interface named wlan0 or eth0 and stops. If that interface has no
        // hardware address, it returns null without trying the other. Null is also returned when
        // neither exists or the enumeration throws.
        String mac = null;
        try {
            Enumeration<NetworkInterface> netInterfaces = NetworkInterface.getNetworkInterfaces();
            while (netInterfaces.hasMoreElements()) {
                NetworkInterface netInterface = netInterfaces.nextElement();
                if ("wlan0".equals(netInterface.getName()) || "eth0".equals(netInterface.getName())) {
                    byte[] addr = netInterface.getHardwareAddress();
                    if (addr == null || addr.length == 0) {
                        return null;
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte b : addr) {
                        // Each byte becomes two upper-case hex digits and a colon; %X on a Byte
                        // adds 256 to negative values, so 0xFF prints FF. For example, bytes 0A
                        // and FF give "0A:FF:", then "0A:FF" once the trailing colon is removed,
                        // then "0a:ff".
                        buf.append(String.format("%02X:", b));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    mac = buf.toString().toLowerCase(Locale.getDefault());
                    break;
                }
            }
        } catch (Throwable ignore) {
        }
        return mac;
    }

    // 用途：MAC 系统来源
    private static String getMacBySystemInterface(Context context) {
        if (context == null) {
            return "";
        }
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // WifiManager is read only when ACCESS_WIFI_STATE is granted. A null WifiInfo or any
            // other failure lands in the catch and returns "", so this method never throws.
            if (checkPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                WifiInfo info = wifi.getConnectionInfo();
                return info.getMacAddress();
            } else {
                return "";
            }
        } catch (Throwable e) {
            return "";
        }
    }
    // 初始化穿山甲。
    private void initTTAdSdk() {
        //初始化穿山甲sdk 所需功能类
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        //在合适的时机申请权限
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);
    }

    // 处理js调用安卓接口
    public static void receiveJSCall(String jsData) {
        // -1 means funcName matched no name, so the second switch does nothing for unknown names.
        int jsCallState = -1;
        try {
            // Both funcName and params must be present: getString throws JSONException when either
            // is missing, even for calls such as uMengOnProfileSignOff that ignore params. The
            // catch at the end logs the exception.
            JSONObject jsonData = new JSONObject(jsData);
            String funcName = jsonData.getString("funcName");
            String params = jsonData.getString("params");
            Log.e("MainSDKActivity", "receiveJSCall funcName " + funcName + " params " + params);
            // The first switch turns the name into a code and the second performs the call, so a
            // new function needs a case in both with the same number.
            switch (funcName){
                case "loadRewardAd":
                    jsCallState = 0;
                    break;
                case "loadExpressAd":
                    jsCallState = 1;
                    break;
                case "showRewardAd":
                    jsCallState = 2;
                    break;
                case "showBannerAd":
                    jsCallState = 3;
                    break;
                case "closeBannerAd":
                    jsCallState = 4;
                    break;
                case "hideBannerAd":
                    jsCallState = 5;
                    break;
                case "setBannerLayout":
                    jsCallState = 6;
                    break;
                case "weChatLoginReq" :
                    jsCallState = 7;
                    break;
                case "uMengOnPageStart":
                    jsCallState = 8;
                    break;
                case "uMengOnPageEnd":
                    jsCallState = 9;
                    break;
                case "uMengOnProfileSignIn":
                    jsCallState = 10;
                    break;
                case "uMengOnProfileSignOff":
                    jsCallState = 11;
                    break;
                case "downloadApk":
                    jsCallState = 12;
                    break;
                case "cleanDownloadCache":
                    jsCallState = 13;
                    break;
            }
            JSONObject json;
            switch (jsCallState){
                // Each ad case reads its own keys from params and acts only when ad_channel is
                // "TT". For example, {"ad_channel":"TT","posId":"p","orientation":1} leads to
                // mTTRewardAd.loadRewardAd("p", 1). The helpers are null until onCreate has run,
                // so an earlier call throws and is only logged.
                case 0:
                    json = new JSONObject(params);
                    String adChannel = json.getString("ad_channel");
                    String posId = json.getString("posId");
                    int orientation = json.getInt("orientation");
                    if (adChannel.equals("TT")){
                        mTTRewardAd.loadRewardAd(posId, orientation);
                    }else if(adChannel.equals("GDT")){

                    }
                    break;
                case 1:
                    json = new JSONObject(params);
                    adChannel = json.getString("ad_channel");
                    posId = json.getString("posId");
                    int width = json.getInt("expressViewWidth");
                    int height = json.getInt("expressViewHeight");
                    if (adChannel.equals("TT")){
                        mTTBanner.loadExpressAd(posId, width, height);
                    }else if(adChannel.equals("GDT")){

                    }
                    break;
                case 2:
                    json = new JSONObject(params);
                    adChannel = json.getString("ad_channel");
                    String scene = json.getString("scene_name");
                    if (adChannel.equals("TT")){
                        mTTRewardAd.showRewardAd(scene);
                    }else if(adChannel.equals("GDT")){

                    }
                    break;
                case 3:
                    json = new JSONObject(params);
                    adChannel = json.getString("ad_channel");
                    if (adChannel.equals("TT")){
                        mTTBanner.showBannerAd();
                    }else if(adChannel.equals("GDT")){

                    }
                    break;
                case 4:
                    json = new JSONObject(params);
                    adChannel = json.getString("ad_channel");
                    if (adChannel.equals("TT")){
                        mTTBanner.closeAd();
                    }else if(adChannel.equals("GDT")){

                    }
                    break;
                case 5:
                    json = new JSONObject(params);
                    adChannel = json.getString("ad_channel");
                    if (adChannel.equals("TT")){
                        mTTBanner.hideBannerAd();
                    }else if(adChannel.equals("GDT")){

                    }
                    break;
                case 6:
                    // Passes the four edges and the module size straight to mTTBanner, with no
                    // channel check.
                    json = new JSONObject(params);
                    int left = json.getInt("left");
                    int top = json.getInt("top");
                    int right = json.getInt("right");
                    int bottom = json.getInt("bottom");

                    int moduleWidth = json.getInt("moduleWidth");
                    int moduleHeight = json.getInt("moduleHeight");
                    mTTBanner.setContainerLayout(left, top, right, bottom, moduleWidth, moduleHeight);
                    break;
                case 7:
                    // 登陆请求
                    mainActivity.weChatloginReq();
                    break;
                case 8:
                    // Cases 8 and 9 read page_name, case 10 reads provider and userId, and case 11
                    // reads no keys from params.
                    json = new JSONObject(params);
                    String pageName = json.getString("page_name");
                    MobclickAgent.onPageStart(pageName);
                    break;
                case 9:
                    json = new JSONObject(params);
                    pageName = json.getString("page_name");
                    MobclickAgent.onPageEnd(pageName);
                    break;
                case 10:
                    json = new JSONObject(params);
                    String provider = json.getString("provider");
                    String userId = json.getString("userId");
                    MobclickAgent.onProfileSignIn(provider, userId);
                    break;
                case 11:
                    MobclickAgent.onProfileSignOff();
                    break;
                case 12:
                    // url is read on the calling thread and downFile runs on the UI thread.
                    // downFile starts its own worker, so no download work happens here.
                    json = new JSONObject(params);
                    String url = json.getString("url");
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mainActivity.downFile(url);
                        }
                    });
                    break;
                case 13:
                    // Also posted to the UI thread, so it keeps its order with downFile calls
                    // posted the same way.
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mainActivity.cleanCache();
                        }
                    });
                    break;
            }
        } catch (Exception e) {
            Log.e("MainSDKActivity exception:", e.getLocalizedMessage());
        }
    }

    // 处理js调用安卓接口，需要返回值
    public static String receiveJSCallReturn(String jsData){
        // Parses and logs the request, but returns "" on every path.
        try {
            JSONObject json = new JSONObject(jsData);
            String funcName = json.getString("funcName");
            String params = json.getString("params");
            Log.i("MainSDKActivity", "receiveJSCall funcName " + funcName + " params " + params);
            switch (funcName){
                case "splashAd":
                    break;
            }
        } catch (Exception e) {
            Log.e("MainSDKActivity", e.getLocalizedMessage());
        }

        return "";
    }

    public static void reqJSFunction(String funcName, String param){
        // Builds {"funcName": funcName, "param": param} on the calling thread; note the outgoing
        // key is param, while incoming calls use params. Inside runOnGLThread, the string from
        // utility.GetBase64 is placed between double quotes in a window.appController.receive
        // call, which Cocos2dxJavascriptJavaBridge.evalString evaluates.
        try {
            JSONObject json = new JSONObject();
            json.put("funcName", funcName);
            json.put("param", param);
            mainActivity.runOnGLThread(() -> {
                String jsParam = utility.GetBase64(json);
                String pCode = "window.appController.receive(\"" + jsParam + "\")";
                Cocos2dxJavascriptJavaBridge.evalString(pCode);
            });
        } catch (Exception e) {
            Log.e("MainSdkActivity", e.getLocalizedMessage());
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the static entry points already see this instance
        // while the parent's setup runs.
        mainActivity = this;
        super.onCreate(savedInstanceState);

        // 初始化穿山甲
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TTAdManagerHolder.init(mainActivity);
                mainActivity.initTTAdSdk();

                // 开屏广告
                mTTSplash = new TTSplash();
                mTTSplash.init(mainActivity, mFrameLayout);
                mTTSplash.initSplashView();
                mTTSplash.loadSplashAd(mSplashPosId);
                // Banner广告
                mTTBanner = new TTBanner();
                mTTBanner.init(mainActivity, mFrameLayout);
                mTTBanner.initBannerView();

                // 激励视频广告
                mTTRewardAd = new TTRewardAd();
                mTTRewardAd.init(mainActivity, mFrameLayout);
            }
        });
    }

    @Override
    protected void onWeChatLoginSuccess(String code) {
        // Forwards the login code to JavaScript as onWeChatLoginSuccess with the param {"code":
        // code}.
        try {
            JSONObject json = new JSONObject();
            json.put("code", code);
            reqJSFunction("onWeChatLoginSuccess", json.toString());
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
    }

    @Override
    protected void onDoneDownload(){
        // Sends onDoneDownloadApk with {"isDone":true} from the handler's thread, just before
        // installApk runs.
        try {
            JSONObject json = new JSONObject();
            json.put("isDone", true);
            reqJSFunction("onDoneDownloadApk", json.toString());
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
    }

    @Override
    protected void onDownloadError(){
        // Only a fixed message is sent; the cause of the failure is not passed on.
        try {
            JSONObject json = new JSONObject();
            json.put("error", "下载出错");
            reqJSFunction("onDownloadApkError", json.toString());
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
    }

    @Override
    protected void onProgressDownload(double progress){
        try {
            // Sends at most one update per 500 ms, except that progress 1 always goes through so
            // JS sees the end. For example, with the last push at 1000 ms, an update at 1300 ms is
            // dropped and one at 1500 ms is sent.
            long now = System.currentTimeMillis();
            if(mLastRefreshProgressTime + 500 <=now || progress == 1){
                mLastRefreshProgressTime = now;
                JSONObject json = new JSONObject();
                json.put("progress", progress);
                reqJSFunction("onDownloadApkProgress", json.toString());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // onResume and onPause report the activity lifecycle to MobclickAgent.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Only the parent's teardown runs, which includes unregistering the package receiver.
        super.onDestroy();
    }
}
