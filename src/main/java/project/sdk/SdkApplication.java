/*
 * Extends the app's application class so that, after the parent setup, the analytics SDK starts
 * for phone devices with automatic page collection.
 */
package project.sdk;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import project.AppApplication;

public class SdkApplication extends AppApplication
{
    @Override
    public void onCreate()
    {
        super.onCreate();

        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Common", UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }
}
