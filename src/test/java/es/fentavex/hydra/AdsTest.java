/*
 * Robolectric tests that drive the ad services through their static calls and check both the SDK
 * state those calls leave and the ordered callbacks they report. Each test starts a game with
 * LaunchTest.startGame, picks its own delegate number and compares the callbacks recorded for that
 * number in Natives.calls. The record is cleared before every test, and calls(delegate) filters it
 * down to one delegate. Callbacks made off the main thread are awaited with awaitCall, which keeps
 * idling the main looper until they show up.
 */
package es.fentavex.hydra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.privacy.model.CCPA;
import com.chartboost.sdk.privacy.model.COPPA;
import com.chartboost.sdk.privacy.model.GDPR;
import com.facebook.ads.AdSettings;
import com.fyber.Fyber;
import com.fyber.ads.OfferWallActivity;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.VirtualCurrencyRequester;
import com.fyber.user.User;
import com.hyprmx.android.sdk.consent.ConsentStatus;
import com.hyprmx.android.sdk.core.HyprMX;
import com.ironsource.adqualitysdk.sdk.ISAdQualityConfig;
import com.ironsource.adqualitysdk.sdk.ISAdQualityLogLevel;
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.integration.TestSuiteActivity;
import com.tapr.sdk.TRReward;
import com.tapr.sdk.TapResearch;

import androidx.test.platform.app.InstrumentationRegistry;

import es.fentavex.hydra.ext.ads.ChartboostPlatform;
import es.fentavex.hydra.ext.ads.HyprMXPlatform;
import es.fentavex.hydra.ext.cocos2dxV3.HydraActivity;
import es.fentavex.hydra.services.AppLovinServices;
import es.fentavex.hydra.services.FyberServices;
import es.fentavex.hydra.services.IronsourceServices;
import es.fentavex.hydra.services.TapResearchServices;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * Robolectric installs these shadow classes for the four service classes whose callbacks the tests
 * read from Natives.calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Natives.ShadowAppLovinServices.class, Natives.ShadowIronsourceServices.class,
        Natives.ShadowFyberServices.class, Natives.ShadowTapResearchServices.class})
public class AdsTest {

    @Before
    public void setUp() {
        // Each test starts with an empty record, so the contains checks in awaitCall and the
        // filters in calls see only this test's callbacks.
        Natives.calls.clear();
    }

    /** The native callbacks made for one delegate (ad SDKs keep listeners of earlier tests' games). */
    private static List<String> calls(long delegate) {
        // The pattern requires the first '[' to be followed by exactly the delegate digits and
        // then ',' or ']'. For 11 it keeps onSdkInitialized[11] and onAdLoaded[11, I1, 0.02], but
        // drops entries that start with [110, or [21,.
        return Natives.calls.stream().filter(c -> c.matches("[^\\[]*\\[" + delegate + "[,\\]].*")).collect(Collectors.toList());
    }

    /** Waits for a callback made from another thread through the main looper. */
    private static void awaitCall(String call) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about five seconds in all, idling the main
        // looper on each pass so callbacks posted to it from another thread get run.
        for (int i = 0; i < 500 && !Natives.calls.contains(call); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails with the expected call string as the message if it never appeared.
        assertTrue(call, Natives.calls.contains(call));
    }

    private static String lastLog(String tag) {
        // Returns the newest message logged under the tag; with no entry for the tag, get(-1)
        // throws instead of returning null.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }

    // Delegate 11 is set before initialize, and each ad unit goes through one load, fill and show
    // cycle.
    @Test
    public void appLovinLoadsShowsAndRewardsOneAdPerUnit() {
        HydraActivity activity = LaunchTest.startGame();
        AppLovinServices.setDelegate(11);
        AppLovinServices.initialize("sdk-key");
        // Lets the initialization answer posted to the main looper arrive; onSdkInitialized[11] is
        // the first expected callback.
        shadowOf(Looper.getMainLooper()).idle();
        AppLovinSdk sdk = AppLovinSdk.getInstance(activity);
        assertEquals("sdk-key", sdk.getInitializationConfiguration().getSdkKey());
        // initialize must also pick MAX as the mediation provider, not only pass the key.
        assertEquals("max", sdk.getInitializationConfiguration().getMediationProvider());

        AppLovinServices.loadInterstitial("I1");
        // A load alone is not enough: the unit becomes ready only once fill hands it an ad.
        assertFalse(AppLovinServices.isInterstitialReady("I1"));
        MaxInterstitialAd.fill(new MaxAd("I1", "AppLovin", "cr-1", 0.02, "exact", null));
        assertTrue(AppLovinServices.isInterstitialReady("I1"));
        AppLovinServices.showInterstitial("I1", "menu");
        // Showing consumes the loaded ad, so the unit is not ready again until the next load.
        assertFalse(AppLovinServices.isInterstitialReady("I1"));

        AppLovinServices.loadRewardedAd("R1");
        MaxRewardedAd.fill(new MaxAd("R1", "Vungle", "cr-2", 0.05, "estimated", null), new MaxReward(5, "coins"));
        assertTrue(AppLovinServices.isRewardedAdReady("R1"));
        AppLovinServices.showRewardedAd("R1", "shop");
        String n = "AppLovinServices.";
        // The expected order for each unit is loaded with its revenue, displayed, revenue paid
        // with network, placement, unit, creative id, revenue and precision, then hidden; the
        // rewarded unit adds onUserRewarded with 5 coins just before it is hidden.
        assertEquals(List.of(n + "onSdkInitialized[11]", n + "onAdLoaded[11, I1, 0.02]", n + "onAdDisplayed[11, I1]",
                n + "onRevenuePaid[11, AppLovin, menu, I1, cr-1, 0.02, exact]", n + "onAdHidden[11, I1]",
                n + "onAdLoaded[11, R1, 0.05]", n + "onAdDisplayed[11, R1]",
                n + "onRevenuePaid[11, Vungle, shop, R1, cr-2, 0.05, estimated]", n + "onUserRewarded[11, R1, 5, coins]",
                n + "onAdHidden[11, R1]"), calls(11));
    }

    // Here initialize comes before setDelegate, yet onSdkInitialized still reaches 12 because the
    // looper is idled only after the delegate is set.
    @Test
    public void appLovinReportsFailuresAndTheDelegateSetWhenTheSdkAnswers() {
        LaunchTest.startGame();
        AppLovinServices.initialize("sdk-key");
        AppLovinServices.setDelegate(12);
        shadowOf(Looper.getMainLooper()).idle();

        // Showing a unit that was never loaded reports a display failure with the message No ad is
        // loaded and code -1, rather than throwing.
        AppLovinServices.showInterstitial("I-none", "menu");
        AppLovinServices.loadRewardedAd("R-fail");
        // A load failure is passed on with the SDK's message and code, 204, and leaves the unit
        // not ready.
        MaxRewardedAd.failLoad("R-fail", new MaxError(204, "No fill"));
        assertFalse(AppLovinServices.isRewardedAdReady("R-fail"));
        assertEquals(List.of("AppLovinServices.onSdkInitialized[12]",
                "AppLovinServices.onAdDisplayFailed[12, I-none, No ad is loaded, -1]",
                "AppLovinServices.onAdLoadFailed[12, R-fail, No fill, 204]"), calls(12));
    }

    @Test
    public void ironSourceShowsVideosAndInterstitialsAndKeepsItsSettings() throws Exception {
        HydraActivity activity = LaunchTest.startGame();
        // Starting the game resumes the activity, and that resume reaches IronSource.
        assertTrue(IronSource.isResumed());
        IronsourceServices.setDelegate(21);
        IronsourceServices.initService("app-key", "user-1", true, true, true);
        assertEquals("user-1", IronSource.getUserId());
        assertEquals(Boolean.TRUE, IronSource.getConsent());
        assertTrue(IronSource.isAdaptersDebug());
        // With ccpa true, initService sets the data-processing options to the single entry LDU.
        assertArrayEquals(new String[] {"LDU"}, AdSettings.getDataProcessingOptions());

        IronsourceServices.initVideos("app-key");
        // initVideos reports its first availability change from another thread, so the test waits
        // for it instead of asserting at once.
        awaitCall("IronsourceServices.onVideoAvailabilityChanged[21, false]");
        assertFalse(IronsourceServices.isVideoAvailable());
        IronSource.fillVideo(new AdInfo("unityads", "UnityAds", "7", 0.012, "BID"));
        assertTrue(IronsourceServices.isVideoAvailable());
        // A shown video yields opened, revenue with the placement and the rewarded_video ad unit,
        // reward and closed, and then availability falls back to false.
        IronsourceServices.showVideo("Home");

        IronsourceServices.initInterstitials("app-key");
        IronsourceServices.loadInterstitial();
        assertFalse(IronsourceServices.isInterstitialAvailable());
        // Interstitials follow load and then fill; showing one adds both opened and showed before
        // its revenue and closed callbacks.
        IronSource.fillInterstitial(new AdInfo("applovin", "AppLovin", "3", 0.004, "RATE"));
        assertTrue(IronsourceServices.isInterstitialAvailable());
        IronsourceServices.showInterstitial("Level");
        String n = "IronsourceServices.";
        assertEquals(List.of(n + "onVideoAvailabilityChanged[21, false]", n + "onVideoAvailabilityChanged[21, true]",
                n + "onVideoOpened[21, unityads]", n + "onAdRevenuePaid[21, unityads, UnityAds, 7, 0.012, BID, Home, rewarded_video]",
                n + "onVideoReceivedReward[21, Home, unityads]", n + "onVideoClosed[21, unityads]",
                n + "onVideoAvailabilityChanged[21, false]", n + "onInterstitialLoaded[21, applovin]",
                n + "onInterstitialOpened[21, applovin]", n + "onInterstitialShowed[21, applovin]",
                n + "onAdRevenuePaid[21, applovin, AppLovin, 3, 0.004, RATE, Level, interstitial]",
                n + "onInterstitialClosed[21, applovin]"), calls(21));

        IronsourceServices.validateIntegration();
        // validateIntegration writes its verdict under the IntegrationHelper tag and names the app
        // key.
        assertEquals("SDK initialised with app key app-key: VERIFIED", lastLog("IntegrationHelper"));
        IronsourceServices.launchTestSuite();
        assertEquals(TestSuiteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The log level arrives as the int value of an ISAdQualityLogLevel and must map back to
        // the same enum, here WARNING.
        IronsourceServices.initAdQualitySdk("aq-key", "user-1", ISAdQualityLogLevel.WARNING.getValue(), true);
        ISAdQualityConfig config = IronSourceAdQuality.getInstance().getConfig();
        assertEquals("aq-key", IronSourceAdQuality.getInstance().getAppKey());
        assertEquals(ISAdQualityLogLevel.WARNING, config.getLogLevel());
        assertEquals("user-1", config.getUserId());
        assertTrue(config.isTestMode());

        // Pausing and resuming the activity must be forwarded to IronSource, which the isResumed
        // checks observe.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        assertFalse(IronSource.isResumed());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        assertTrue(IronSource.isResumed());
    }

    @Test
    public void ironSourceErrorPathsAndLateDelegate() throws Exception {
        LaunchTest.startGame();
        IronsourceServices.setConsent(true);
        AdSettings.setDataProcessingOptions(null);
        // A null gdprConsent keeps the consent set by setConsent(true), and a null ccpa leaves the
        // options at the null set just before.
        IronsourceServices.initService("app-key", "user-2", null, null, false);
        assertEquals(Boolean.TRUE, IronSource.getConsent());
        assertNull(AdSettings.getDataProcessingOptions());
        IronsourceServices.initService("app-key", "user-2", null, false, false);
        // ccpa false sets an empty options array, unlike true, which sets LDU.
        assertArrayEquals(new String[0], AdSettings.getDataProcessingOptions());

        // The delegates made by the init calls take the delegate set afterwards
        IronsourceServices.initVideos("app-key");
        IronsourceServices.initInterstitials("app-key");
        IronsourceServices.setDelegate(22);
        awaitCall("IronsourceServices.onVideoAvailabilityChanged[22, false]");
        // Nothing was loaded, so both show calls report a failure with a message and a null second
        // argument.
        IronsourceServices.showVideo("Home");
        IronsourceServices.showInterstitial("Level");
        assertEquals(List.of("IronsourceServices.onVideoAvailabilityChanged[22, false]",
                "IronsourceServices.onVideoFailedToShow[22, No video to show, null]",
                "IronsourceServices.onInterstitialFailedToShow[22, No interstitial to show, null]"), calls(22));

        // A log level out of range is logged; the quality SDK is still initialised
        IronsourceServices.initAdQualitySdk("aq-key-2", "user-2", 9, false);
        assertEquals("initAdQualitySdk: Invalid value for logLevel: 9\n", lastLog("IronsourcePlatform"));
        assertEquals("aq-key-2", IronSourceAdQuality.getInstance().getAppKey());
        assertEquals("user-2", IronSourceAdQuality.getInstance().getConfig().getUserId());
    }

    @Test
    public void fyberOfferWallOpensForResultAndRewardsTheCoinsSinceTheLastRequest() {
        HydraActivity activity = LaunchTest.startGame();
        FyberServices.setDelegate(31);
        // Consent true, the US privacy string and the security token must all reach the SDK
        // settings.
        FyberServices.init("app-1", "token-1", "ofw-default", "user-9", true, "1YNN", true);
        assertEquals(Boolean.TRUE, User.getGdprConsent());
        assertEquals("1YNN", User.getIabUsPrivacyString());
        assertEquals("token-1", Fyber.getSettings().getSecurityToken());

        OfferWallRequester.setOffersAvailable(true);
        // With offers available, the wall is started for a result and carries the placement passed
        // here and the user id from init.
        FyberServices.showOfferWall("ofw-shop");
        ShadowActivity.IntentForResult wall = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(OfferWallActivity.class.getName(), wall.intent.getComponent().getClassName());
        assertEquals("ofw-shop", wall.intent.getStringExtra("placementId"));
        assertEquals("user-9", wall.intent.getStringExtra("userId"));
        // A cancelled result is reported as a dismissal with an empty message.
        shadowOf(activity).receiveResult(wall.intent, Activity.RESULT_CANCELED, null);

        VirtualCurrencyRequester.credit("gems-31", 30);
        VirtualCurrencyRequester.credit("gems-31", 20);
        // Rewards are counted since the previous request: credits of 30 and 20 give 50.0 on the
        // first request and 0.0 on the second.
        FyberServices.requestRewards("gems-31");
        FyberServices.requestRewards("gems-31");
        assertEquals(List.of("FyberServices.onOfferWallOpened[31]", "FyberServices.onOfferWallDismissed[31, ]",
                "FyberServices.onOfferWallRewardsReceived[31, 50.0, gems-31]",
                "FyberServices.onOfferWallRewardsReceived[31, 0.0, gems-31]"), calls(31));
    }

    @Test
    public void fyberWithoutOffersOrCurrencyKeepsConsentAndIgnoresOtherResults() {
        HydraActivity activity = LaunchTest.startGame();
        FyberServices.setDelegate(32);
        FyberServices.init("app-1", "token-1", "ofw-default", "user-a", false, "1NNN", false);
        // A second init with null consent and an empty privacy string leaves the earlier false and
        // 1NNN in place.
        FyberServices.init("app-1", "token-1", "ofw-default", "user-a", null, "", false);
        assertEquals(Boolean.FALSE, User.getGdprConsent());
        assertEquals("1NNN", User.getIabUsPrivacyString());

        OfferWallRequester.setOffersAvailable(false);
        // Without offers no activity is started, and the call reports a dismissal with No ad
        // available instead.
        FyberServices.showOfferWall("");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // An unknown currency ends in onOfferWallRewardsFailed, which carries the SDK's error
        // text.
        FyberServices.requestRewards("unknown-32");
        Intent other = new Intent(activity, OfferWallActivity.class);
        // A result for an offer wall the service did not start, with request code 5, produces no
        // callback, as the expected list shows.
        activity.startActivityForResult(other, 5);
        shadowOf(activity).receiveResult(other, Activity.RESULT_OK, null);
        assertEquals(List.of("FyberServices.onOfferWallDismissed[32, No ad available]",
                "FyberServices.onOfferWallRewardsFailed[32, VCS error received: Unknown currency unknown-32]"), calls(32));
    }

    @Test
    public void tapResearchSelectsTheRegisteredPlacementAndShowsItOnce() {
        LaunchTest.startGame();
        TapResearchServices.setDelegate(41);
        assertTrue(TapResearchServices.init("tr-token", "user-4", true, false));
        TapResearch tapResearch = TapResearch.getInstance();
        assertEquals("user-4", tapResearch.getUniqueUserIdentifier());

        // Placements that become ready before any registration are still each reported with
        // onPlacementReady.
        tapResearch.placementReady("P-other");
        tapResearch.placementReady("P-main");
        TapResearchServices.registerPlacement("P-main");
        // Registering the already ready P-main twice yields a single onSurveyWallLoaded in the
        // expected list.
        TapResearchServices.registerPlacement("P-main");
        assertTrue(TapResearchServices.isSurveyWallAvailable());
        assertTrue(TapResearchServices.showSurveyWall());
        assertFalse(TapResearchServices.isSurveyWallAvailable());
        // A shown wall is used up: both the availability check and a second show turn false.
        assertFalse(TapResearchServices.showSurveyWall());
        // Rewards arrive as one callback with parallel arrays, amounts [10, 2] and currencies
        // [coins, gems].
        tapResearch.reward(new TRReward(10, "coins"), new TRReward(2, "gems"));
        String n = "TapResearchServices.";
        assertEquals(List.of(n + "onPlacementReady[41, P-other]", n + "onPlacementReady[41, P-main]",
                n + "onSurveyWallLoaded[41]", n + "onSurveyWallOpened[41]", n + "onSurveyWallDismissed[41]",
                n + "onDidReceiveRewards[41, [10, 2], [coins, gems]]"), calls(41));
    }

    @Test
    public void tapResearchWaitsForTheRegisteredPlacementAndSendsNoRewardsWithoutCallbacks() {
        LaunchTest.startGame();
        TapResearchServices.setDelegate(42);
        assertTrue(TapResearchServices.init("tr-token", "user-4", false, false));
        TapResearch tapResearch = TapResearch.getInstance();
        // With enableCallbacks false, this reward produces no onDidReceiveRewards.
        tapResearch.reward(new TRReward(10, "coins"));

        TapResearchServices.registerPlacement("P-late");
        // A registered placement that is not ready yet leaves the wall unavailable, and show
        // returns false.
        assertFalse(TapResearchServices.isSurveyWallAvailable());
        assertFalse(TapResearchServices.showSurveyWall());
        tapResearch.placementUnavailable("P-late");
        // Once P-late turns ready after being unavailable, the wall loads and becomes available.
        tapResearch.placementReady("P-late");
        assertTrue(TapResearchServices.isSurveyWallAvailable());
        // Registering another placement, one that never became ready, makes the wall unavailable
        // again.
        TapResearchServices.registerPlacement("P-none");
        assertFalse(TapResearchServices.isSurveyWallAvailable());
        assertEquals(List.of("TapResearchServices.onPlacementUnavailable[42, P-late]",
                "TapResearchServices.onPlacementReady[42, P-late]", "TapResearchServices.onSurveyWallLoaded[42]"), calls(42));
    }

    @Test
    public void chartboostAndHyprMXGetTheConsents() {
        HydraActivity activity = LaunchTest.startGame();
        ChartboostPlatform.setChildDirected(true);
        ChartboostPlatform.setDoNotSell(true);
        ChartboostPlatform.setConsentBehavioralAds(true);
        // Each Chartboost setter stores a data-use consent that is read back per standard:
        // child-directed true gives COPPA consent true, and do-not-sell true gives OPT_OUT_SALE.
        assertEquals(true, Chartboost.getDataUseConsent(activity, COPPA.COPPA_STANDARD).getConsent());
        assertEquals(CCPA.CCPA_CONSENT.OPT_OUT_SALE, Chartboost.getDataUseConsent(activity, CCPA.CCPA_STANDARD).getConsent());
        assertEquals(GDPR.GDPR_CONSENT.NON_BEHAVIORAL, Chartboost.getDataUseConsent(activity, GDPR.GDPR_STANDARD).getConsent());
        ChartboostPlatform.setDoNotSell(false);
        // Do-not-sell false switches the CCPA consent to OPT_IN_SALE.
        assertEquals(CCPA.CCPA_CONSENT.OPT_IN_SALE, Chartboost.getDataUseConsent(activity, CCPA.CCPA_STANDARD).getConsent());

        HyprMXPlatform.setConsentStatus(true);
        // HyprMX consent maps true to CONSENT_GIVEN and false to CONSENT_DECLINED.
        assertEquals(ConsentStatus.CONSENT_GIVEN, HyprMX.INSTANCE.getConsentStatus());
        HyprMXPlatform.setConsentStatus(false);
        assertEquals(ConsentStatus.CONSENT_DECLINED, HyprMX.INSTANCE.getConsentStatus());
    }
}
