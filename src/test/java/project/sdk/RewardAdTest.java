/*
 * Checks the reward video through the bridge. A load answers loaded and cached at once, and a show
 * plays the whole video within the call and uses the ad up. Player and download events reach the
 * game tagged reward_video.
 */
package project.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class RewardAdTest extends GameTest {
    private static final String LOAD = "{\"ad_channel\":\"TT\",\"posId\":\"945000001\",\"orientation\":1}";
    private static final String SHOW = "{\"ad_channel\":\"TT\",\"scene_name\":\"double_coins\"}";

    @Before
    public void setUp() {
        start();
        clearReceived();
    }

    @Test
    public void loadedAdPlaysOnce() throws Exception {
        call("loadRewardAd", LOAD);
        assertEquals(Arrays.asList("onRewardVideoAdLoad", "onRewardVideoCached"), names());

        clearReceived();
        call("showRewardAd", SHOW);
        assertEquals(Arrays.asList("onAdShow", "onVideoComplete", "onRewardVerify", "onAdClose"), names());
        // The reward event says the reward was verified and names the channel it came from.
        JSONObject reward = param("onRewardVerify");
        assertTrue(reward.getBoolean("rewardVerify"));
        assertEquals("TT", reward.getString("ad_channel"));

        clearReceived();
        // A second show with no new load sends nothing, so one load gives one play.
        call("showRewardAd", SHOW);
        assertEquals(Collections.emptyList(), names());
    }

    @Test
    public void showBeforeLoadAndFailedLoadSendNoShow() throws Exception {
        call("showRewardAd", SHOW);
        assertEquals(Collections.emptyList(), names());

        // An empty posId fails in the stub, and only the error reaches the game, with the stub's
        // code.
        call("loadRewardAd", "{\"ad_channel\":\"TT\",\"posId\":\"\",\"orientation\":1}");
        assertEquals(Collections.singletonList("onLoadRewardVideoAdError"), names());
        assertEquals(TTAdNative.ERROR_EMPTY_CODE_ID, param("onLoadRewardVideoAdError").getInt("code"));
    }

    @Test
    public void playerAndDownloadEventsReachTheGame() throws Exception {
        call("loadRewardAd", LOAD);
        clearReceived();
        // The stub keeps the last reward ad, so the test can call its listeners as the SDK would.
        TTRewardVideoAd ad = TTAdNative.lastRewardVideoAd;
        ad.interactionListener.onAdVideoBarClick();
        ad.interactionListener.onVideoError();
        ad.interactionListener.onSkippedVideo();
        downloadCycle(ad.downloadListener);
        // Idle starts a new download, whose first active state is told again.
        ad.downloadListener.onIdle();
        ad.downloadListener.onDownloadActive(100, 10, "game.apk", "Game");
        // onIdle sends nothing, and the second active state of one download is not repeated. The
        // cycle therefore gives five download events, plus one active event for the new download.
        assertEquals(Arrays.asList("onAdVideoBarClick", "onVideoError", "onSkippedVideo", "onAdDownloadActive",
                "onDownloadPaused", "onDownloadFailed", "onDownloadFinished", "onDownloadInstalled",
                "onAdDownloadActive"), names());
        // Events 3 to 8 are the six download events.
        for (JSONObject event : received().subList(3, 9)) {
            assertEquals("reward_video", new JSONObject(event.getString("param")).getString("ad_type"));
        }
    }
}
