/*
 * Receives the WeChat SDK's answers and starts a login. onCreate builds the API with the app id,
 * registers it and passes it the launching intent. onNewIntent passes each later intent, so it
 * relies on onCreate having set api first. onResp turns a successful auth answer into a call to
 * onWeChatLoginSuccess with its code.
 */
package org.restaurant2021.snow.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * WeChat login. WeChat answers at this name, which the manifest points at the running
 * MainSdkActivity; each intent it gets is handed to the WeChat API.
 */
public class WXEntryActivity extends Cocos2dxActivity implements IWXAPIEventHandler {
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    protected IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        api.registerApp(WX_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so a later getIntent sees this one rather than the launch
        // intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    public void weChatloginReq() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        api.sendReq(req);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Cancelled, denied or failed logins, and answers to other commands, are dropped with no
        // call out.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            onWeChatLoginSuccess(((SendAuth.Resp) resp).code);
        }
    }

    /**
     * Does nothing here; a subclass overrides it to get the code.
     */
    protected void onWeChatLoginSuccess(String code) {
    }
}
