/*
 * Drives the Umeng calls and the synchronous bridge entry through MainSdkActivity. It also checks
 * how getDeviceInfo picks device_id: the IMEI when phone state may be read, else the MAC, else
 * ANDROID_ID.
 */
package project.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AnalyticsAndDeviceTest extends GameTest {
    @Test
    public void umengCallsReachMobclickAgent() throws Exception {
        start();
        call("uMengOnPageStart", "{\"page_name\":\"shop\"}");
        call("uMengOnPageEnd", "{\"page_name\":\"shop\"}");
        call("uMengOnProfileSignIn", "{\"provider\":\"WX\",\"userId\":\"u1\"}");
        call("uMengOnProfileSignOff", "{}");
        // Pausing and resuming after the sign-in runs the activity's lifecycle hooks, so any
        // exception they log is caught by the next check too.
        controller.pause().resume();
        // Passes only if MainSdkActivity logged nothing under that tag, which is where the test
        // expects its caught exceptions.
        assertTrue(ShadowLog.getLogsForTag("MainSDKActivity exception:").isEmpty());
    }

    @Test
    public void receiveJSCallReturnAnswersEmpty() {
        assertEquals("", MainSdkActivity.receiveJSCallReturn("{\"funcName\":\"splashAd\",\"params\":\"{}\"}"));
        // Input that is not JSON gives the same empty answer, with no exception thrown.
        assertEquals("", MainSdkActivity.receiveJSCallReturn("not json"));
    }

    @Test
    public void deviceIdFallsBackFromPhoneToMacToAndroidId() throws Exception {
        start();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id-1");
        JSONObject info = new JSONObject(MainSdkActivity.getDeviceInfo(activity));
        String mac = info.getString("mac");
        // The MAC may be empty under Robolectric, so the expected id is chosen by the same
        // fallback the app uses.
        assertEquals(TextUtils.isEmpty(mac) ? "android-id-1" : mac, info.getString("device_id"));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("imei-1");
        info = new JSONObject(MainSdkActivity.getDeviceInfo(activity));
        // With READ_PHONE_STATE granted and a device id set, the IMEI wins over both fallbacks.
        assertEquals("imei-1", info.getString("device_id"));

        // Refusing the permission in the telephony shadow sends device_id back to the MAC or
        // ANDROID_ID.
        shadowOf(tm).setReadPhoneStatePermission(false);
        info = new JSONObject(MainSdkActivity.getDeviceInfo(activity));
        assertEquals(TextUtils.isEmpty(mac) ? "android-id-1" : mac, info.getString("device_id"));
    }
}
