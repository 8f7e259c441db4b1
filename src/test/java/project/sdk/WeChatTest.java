/*
 * Checks the WeChat login round trip. The bridge call sends an auth request with scope
 * snsapi_userinfo that leaves for WeChat's package. The manifest makes the WeChat entry name an
 * alias of MainSdkActivity. Of the answers, only a successful one reaches the game, with its code.
 */
package project.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.Collections;

import org.junit.Test;

public class WeChatTest extends GameTest {
    @Test
    public void loginRequestLeavesForWeChatAndOnlyASuccessReachesTheGame() throws Exception {
        start();
        clearReceived();
        call("weChatLoginReq", "{}");
        // The request goes out as an activity start for the WeChat app, read here from the
        // application shadow.
        Intent sent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", sent.getStringExtra("_wxapi_sendauth_req_scope"));

        // WeChat answers at <package>.wxapi.WXEntryActivity, which is the running MainSdkActivity.
        ActivityInfo entry = activity.getPackageManager().getActivityInfo(
                new ComponentName(activity, "org.restaurant2021.snow.wxapi.WXEntryActivity"), 0);
        assertEquals(MainSdkActivity.class.getName(), entry.targetActivity);

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancelled login sends nothing to the game.
        activity.onResp(resp);
        assertEquals(Collections.emptyList(), names());

        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-1";
        activity.onResp(resp);
        assertEquals("wx-code-1", param("onWeChatLoginSuccess").getString("code"));
    }
}
