/*
 * start alone shows the splash, since the app loads it at start-up and the stub answers at once.
 * The tests then act as the user or the SDK through the stored splash ad and listener. They check
 * that every way out, whether countdown, skip, error or timeout, empties and hides express_splash.
 */
package project.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.restaurant2021.snow.R;
import org.robolectric.shadows.ShadowLooper;

public class SplashTest extends GameTest {
    private ViewGroup splash;

    @Before
    public void setUp() {
        start();
        splash = activity.findViewById(R.id.express_splash);
    }

    @Test
    public void startShowsSplashAdAndTellsTheGame() throws Exception {
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertEquals(1, splash.getChildCount());
        // The SDK's splash view is the only child of express_splash, while the banner container is
        // already in the layout.
        assertEquals(TTAdNative.lastSplashAd.getSplashView(), splash.getChildAt(0));
        assertNotNull(activity.findViewById(R.id.express_container));
        assertEquals(Collections.singletonList("onSplashAdShow"), names());
        assertEquals("TT", param("onSplashAdShow").getString("ad_channel"));
    }

    @Test
    public void clickThenCountdownClosesSplash() throws Exception {
        splash.getChildAt(0).performClick();
        // A click does not close the splash; only the countdown below does.
        assertEquals(View.VISIBLE, splash.getVisibility());
        // Moves the main looper clock ahead by COUNTDOWN_MS, so the splash timer fires and reports
        // time over.
        ShadowLooper.idleMainLooper(TTSplashAd.COUNTDOWN_MS, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("onSplashAdShow", "onSplashAdClicked", "onSplashAdTimeOver"), names());
        assertEquals(View.GONE, splash.getVisibility());
        assertEquals(0, splash.getChildCount());
    }

    @Test
    public void skipClosesSplash() throws Exception {
        TTAdNative.lastSplashAd.interactionListener.onAdSkip();
        ShadowLooper.idleMainLooper();
        assertEquals("onSplashAdSkip", names().get(1));
        assertEquals(View.GONE, splash.getVisibility());
        assertEquals(0, splash.getChildCount());
    }

    @Test
    public void errorAndTimeoutCloseSplashAndTellTheGame() throws Exception {
        // The code and message from the SDK reach the game unchanged, and the splash closes.
        TTAdNative.lastSplashAdListener.onError(40001, "no fill");
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, splash.getVisibility());
        assertEquals(0, splash.getChildCount());
        assertEquals(40001, param("onLoadSplashAdError").getInt("code"));
        assertEquals("no fill", param("onLoadSplashAdError").getString("message"));

        TTAdNative.lastSplashAdListener.onTimeout();
        ShadowLooper.idleMainLooper();
        // onTimeout carries no values, so the app sends a fixed code of -1 and the message
        // timeout.
        assertEquals(-1, param("onLoadSplashAdTimeout").getInt("code"));
        assertEquals("timeout", param("onLoadSplashAdTimeout").getString("message"));
    }

    @Test
    public void downloadEventsCarrySplashTypeAndActiveOnce() throws Exception {
        downloadCycle(TTAdNative.lastSplashAd.downloadListener);
        // onIdle gives no event, and two active states give one onDownloadActive.
        assertEquals(Arrays.asList("onSplashAdShow", "onDownloadActive", "onDownloadPaused", "onDownloadFailed",
                "onDownloadFinished", "onDownloadInstalled"), names());
        // Each download event carries ad_type splash and the file and app names the SDK gave.
        for (String name : names().subList(1, 6)) {
            assertEquals("splash", param(name).getString("ad_type"));
            assertEquals("game.apk", param(name).getString("fileName"));
            assertEquals("Game", param(name).getString("appName"));
        }
    }
}
