/*
 * Exercises the banner through the bridge. setBannerLayout pads express_container, and
 * loadExpressAd and showBannerAd put the rendered ad in it. Hide, close, dislike, downloads and
 * bad calls each change the container and the event list in a set way. setUp lays out the
 * container and then clears the log, so each test sees only its own events.
 */
package project.sdk;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.restaurant2021.snow.R;
import org.robolectric.annotation.Config;

/** A 1080x1920 screen at density 3, the worked example of TTBase.setContainerLayout. */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class BannerTest extends GameTest {
    private static final String LOAD =
            "{\"ad_channel\":\"TT\",\"posId\":\"945000002\",\"expressViewWidth\":600,\"expressViewHeight\":90}";
    private static final String TT = "{\"ad_channel\":\"TT\"}";
    private ViewGroup container;

    @Before
    public void setUp() throws Exception {
        start();
        container = activity.findViewById(R.id.express_container);
        call("setBannerLayout", "{\"left\":1,\"top\":4,\"right\":9,\"bottom\":1,\"moduleWidth\":10,\"moduleHeight\":20}");
        clearReceived();
    }

    @Test
    public void layoutSizesTheAdThatShowsInTheContainer() throws Exception {
        // The 1080x1920 px screen is split into 10 columns of 108 px and 20 rows of 96 px. Left 1
        // gives 108, right 9 gives 1080 − 9·108 = 108, top 4 counted from the bottom gives 1920 −
        // 4·96 = 1536, and bottom 1 gives 96.
        assertEquals(Arrays.asList(108, 1536, 108, 96), Arrays.asList(container.getPaddingLeft(),
                container.getPaddingTop(), container.getPaddingRight(), container.getPaddingBottom()));

        call("loadExpressAd", LOAD);
        call("showBannerAd", TT);
        assertEquals(Arrays.asList("onBannerExpressAdLoaded", "onBannerAdRenderSuccess", "onBannerAdShow"), names());
        // The stub reports back the accepted size it was loaded with, so these are what the app
        // asked for: the container's inner width (1080 − 2·108)/3 = 288 dp, and 90·288/600 = 43.2
        // dp, which keeps the 600:90 shape.
        assertEquals(288, param("onBannerAdRenderSuccess").getDouble("width"), 0.01);
        assertEquals(43.2, param("onBannerAdRenderSuccess").getDouble("height"), 0.01);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());

        // A click on the rendered view arrives as the fourth event.
        container.getChildAt(0).performClick();
        assertEquals("onBannerAdClicked", names().get(3));
    }

    @Test
    public void hideKeepsTheAdAndCloseEmptiesTheContainer() throws Exception {
        call("loadExpressAd", LOAD);
        call("showBannerAd", TT);
        // Hide only makes the container gone; the ad view stays, and the next show brings it back
        // without a reload.
        call("hideBannerAd", TT);
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(1, container.getChildCount());

        call("showBannerAd", TT);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());

        // Close also removes the ad view from the container.
        call("closeBannerAd", TT);
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void dislikeRemovesTheAdAndAShowThenDoesNothing() throws Exception {
        call("loadExpressAd", LOAD);
        call("showBannerAd", TT);
        // Acts as the user picking a dislike reason, through the callback the ad stored.
        TTAdNative.lastExpressAd.dislikeCallback.onSelected(0, "not interested");
        assertEquals(0, container.getChildCount());

        clearReceived();
        // After a dislike the ad is dropped by the app too, so show sends no event and adds no
        // view.
        call("showBannerAd", TT);
        assertEquals(Collections.emptyList(), names());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void failedLoadAndShowBeforeLoadTellNothingButTheError() throws Exception {
        call("showBannerAd", TT);
        assertEquals(Collections.emptyList(), names());

        // An empty posId makes the stub call onError, which reaches the game with the stub's code.
        call("loadExpressAd", "{\"ad_channel\":\"TT\",\"posId\":\"\",\"expressViewWidth\":600,\"expressViewHeight\":90}");
        assertEquals(Collections.singletonList("onLoadBannerExpressAdError"), names());
        assertEquals(TTAdNative.ERROR_EMPTY_CODE_ID, param("onLoadBannerExpressAdError").getInt("code"));
    }

    @Test
    public void downloadEventsReachTheGame() throws Exception {
        call("loadExpressAd", LOAD);
        clearReceived();
        downloadCycle(TTAdNative.lastExpressAd.downloadListener);
        assertEquals(Arrays.asList("onBannerAdStartDownload", "onBannerAdDownloading", "onBannerAdDownloadPaused",
                "onBannerAdDownloadFailed", "onBannerAdDownloadFinished", "onBannerAdDownloadInstalled"), names());
    }

    @Test
    public void callsMissingAKeyOrForAnotherChannelChangeNothing() throws Exception {
        // Each call lacks a key, names another channel or function, or lacks a posId. None sends
        // an event, and the earlier left padding of 108 stays.
        call("loadExpressAd", "{\"ad_channel\":\"TT\",\"posId\":\"945000002\"}");
        call("loadExpressAd", LOAD.replace("\"TT\"", "\"GDT\""));
        call("loadRewardAd", "{\"ad_channel\":\"TT\"}");
        call("setBannerLayout", "{\"left\":2}");
        call("noSuchCall", "{}");
        assertEquals(Collections.emptyList(), names());
        assertEquals(108, container.getPaddingLeft());
    }
}
