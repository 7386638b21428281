/*
 * Drives the Tapjoy and Huawei Ads service wrappers against the stubbed SDKs under Robolectric,
 * with the Huawei native callbacks shadowed so that each one is recorded as a string in
 * Natives.calls. Every test starts the game through LaunchTest before touching a service, and the
 * Tapjoy tests read back what the wrapper handed to the Tapjoy and TJPlacement statics. The Huawei
 * tests instead compare the full ordered list of recorded callbacks. setUp resets the static state
 * that all tests share.
 */
package es.fentavex.hydra;

import static es.fentavex.hydra.PlayGamesTest.metaData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.NonPersonalizedAd;
import com.huawei.hms.ads.RequestOptions;
import com.huawei.hms.ads.UnderAge;
import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

import es.fentavex.hydra.services.HuaweiAdsServices;
import es.fentavex.hydra.services.TapjoyServices;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Natives.ShadowHuaweiAdsServices.class})
public class TapjoyHuaweiTest {
    // Prefix of every recorded Huawei callback, which reads as prefix, method name, then its
    // arguments in brackets with the delegate first.
    private static final String H = "HuaweiAdsServices.";

    @Before
    public void setUp() {
        // These statics live for the whole JVM, so without this reset one test's recorded calls or
        // no-fill setting would leak into the next test.
        Natives.calls.clear();
        Tapjoy.noFill = false;
        HwAds.noFill = false;
    }

    @Test
    public void tapjoyConnectsWithTheManifestKeyAndShowsARequestedPlacement() {
        LaunchTest.startGame();
        // The flags arrive as JSON: the string value stays the string "true" and the number 2
        // becomes an Integer, as the map compared below shows.
        assertTrue(TapjoyServices.connect("{\"TJC_OPTION_ENABLE_LOGGING\":\"true\",\"retries\":2}"));
        assertTrue(TapjoyServices.isConnected());
        // This is the key from the manifest meta-data TAPJOY_SDK_KEY, the entry that the second
        // test removes.
        assertEquals("REPLACE_WITH_TAPJOY_SDK_KEY", Tapjoy.getSdkKey());
        assertEquals(Map.of("TJC_OPTION_ENABLE_LOGGING", "true", "retries", 2), Tapjoy.getConnectFlags());
        // Consent false reaches Tapjoy's privacy policy as the string "0".
        TapjoyServices.setUserConsent(false);
        assertEquals("0", Tapjoy.getPrivacyPolicy().getUserConsent());

        // Nothing is ready before a request; with noFill off, requestContent makes the placement
        // ready and available at once.
        assertFalse(TapjoyServices.isContentReady("shop"));
        TapjoyServices.requestContent("shop");
        assertTrue(TapjoyServices.isContentReady("shop"));
        assertTrue(TapjoyServices.isContentAvailable("shop"));
        // Showing uses the placement up, so it is no longer available afterwards; dismissing
        // clears the showing placement.
        TapjoyServices.showContent("shop");
        assertEquals("shop", TJPlacement.getShowing());
        assertFalse(TapjoyServices.isContentAvailable("shop"));
        TapjoyServices.dismissContent();
        assertNull(TJPlacement.getShowing());
    }

    @Test
    public void tapjoyRefusesBadFlagsAMissingKeyAndAnEmptyPlacement() {
        LaunchTest.startGame();
        // Truncated JSON makes connect return false rather than throw.
        assertFalse(TapjoyServices.connect("{\"retries\":"));
        // The game is started again after the key is removed so that connect sees the missing key
        // and refuses even valid flags.
        metaData("TAPJOY_SDK_KEY", null);
        LaunchTest.startGame();
        assertFalse(TapjoyServices.connect("{}"));

        // With no fill, the request finishes without content and the placement is not available.
        Tapjoy.noFill = true;
        TapjoyServices.requestContent("empty");
        assertFalse(TapjoyServices.isContentAvailable("empty"));
    }

    @Test
    public void huaweiLoadsAndShowsAnInterstitialAndARewardedVideo() {
        LaunchTest.startGame();
        // The delegate id is the first argument of every recorded callback, so the expected
        // strings prove which delegate each callback reached.
        HuaweiAdsServices.setDelegate(51);
        // Per the assertions below, true allows non-personalized ads, false sets the under-age
        // promise to PROMISE_FALSE, and null leaves child protection unset.
        HuaweiAdsServices.init("app-1", "slot-i", "slot-v", true, false, null);
        RequestOptions options = HwAds.getRequestOptions();
        assertEquals(Integer.valueOf(NonPersonalizedAd.ALLOW_NON_PERSONALIZED), options.getNonPersonalizedAd());
        assertEquals(Integer.valueOf(UnderAge.PROMISE_FALSE), options.getTagForUnderAgeOfPromise());
        assertNull(options.getTagForChildProtection());

        HuaweiAdsServices.loadInterstitial();
        HuaweiAdsServices.showInterstitial();
        HuaweiAdsServices.loadVideo();
        HuaweiAdsServices.showVideo();
        // Each show reports opened, then clicked for the interstitial or rewarded for the video,
        // then closed, all before the show call returns.
        assertEquals(List.of(H + "onInterstitialLoaded[51]", H + "onInterstitialOpened[51]", H + "onInterstitialClicked[51]",
                H + "onInterstitialClosed[51]", H + "onVideoLoaded[51]", H + "onVideoOpened[51]",
                H + "onVideoRewarded[51]", H + "onVideoClosed[51]"), Natives.calls);
    }

    @Test
    public void huaweiReportsShowsBeforeLoadAndNoFill() {
        LaunchTest.startGame();
        HuaweiAdsServices.setDelegate(52);
        HuaweiAdsServices.init("app-1", "slot-i", "slot-v", null, true, true);
        // Shows with nothing loaded fail differently: the interstitial fails with a message, while
        // the video fails with show error code 2.
        HuaweiAdsServices.showInterstitial();
        HuaweiAdsServices.showVideo();
        // No-fill is set only after the shows, so just the two loads fail, each with load error
        // code 3.
        HwAds.noFill = true;
        HuaweiAdsServices.loadInterstitial();
        HuaweiAdsServices.loadVideo();
        assertEquals(List.of(H + "onInterstitialFailed[52, No interstitial is loaded]",
                H + "onVideoFailed[52, Failed to show, error code 2]",
                H + "onInterstitialFailed[52, Failed to load, error code 3]",
                H + "onVideoFailed[52, Failed to load, error code 3]"), Natives.calls);
    }
}
