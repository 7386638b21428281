/*
 * Checks that CrashlyticsServices, FirebasePerformanceMonitoringServices and
 * FirebaseAnalyticsServices pass what the engine hands them on to the Firebase objects, reading
 * the values back through those objects' getters. Crashlytics calls go through a static bridge in
 * mBridge. After LaunchTest.startGame they are forwarded, while with the empty bridge they are
 * dropped. Analytics events arrive as JSON strings and become Bundle parameters, which params
 * prints together with each value's type.
 */
package es.fentavex.hydra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.metrics.HttpMetric;
import com.google.firebase.perf.metrics.Trace;

import es.fentavex.hydra.services.CrashlyticsServices;
import es.fentavex.hydra.services.FirebaseAnalyticsServices;
import es.fentavex.hydra.services.FirebasePerformanceMonitoringServices;

import java.lang.reflect.Field;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebaseServicesTest {
    /**
     * The same Crashlytics instance the services forward to, so its logs, exceptions, keys and
     * user id can be read back.
     */
    private final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    @Before
    public void setUp() {
        Natives.calls.clear();
        // The flag would otherwise carry over from the test that sets it to true, and the first
        // test asserts that no previous crash is reported after loading.
        crashlytics.setCrashedOnPreviousExecution(false);
    }

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void crashlyticsLoadedAtStartKeepsWhatTheEngineReports() {
        LaunchTest.startGame();
        CrashlyticsServices.log("farm opened");
        CrashlyticsServices.formattedLog("level %d of %s", 3, "farm");
        CrashlyticsServices.recordError("save failed");
        CrashlyticsServices.setCustomKey("s", "text");
        CrashlyticsServices.setUserId("player-1");
        CrashlyticsServices.setCrashlyticsCollectionEnabled(false);

        List<String> logs = crashlytics.getLogs();
        // Only the last two logs are compared because the instance may already hold earlier logs.
        // formattedLog fills the pattern with its arguments before logging.
        assertEquals(List.of("farm opened", "level 3 of farm"), logs.subList(logs.size() - 2, logs.size()));
        // recordError becomes a recorded exception carrying the message.
        assertEquals("save failed", last(crashlytics.getExceptions()).getMessage());
        assertEquals("text", crashlytics.getCustomKey("s"));
        assertEquals("player-1", crashlytics.getUserId());
        assertEquals(false, crashlytics.getCollectionEnabled());
        assertFalse(CrashlyticsServices.didCrashOnPreviousExecution());
    }

    @Test
    public void crashlyticsBeforeLoadIgnoresCallsButStillFormats() throws Exception {
        Field bridge = CrashlyticsServices.class.getDeclaredField("mBridge");
        bridge.setAccessible(true);
        // The empty bridge drops every forwarded call. Counts are taken before any call so the
        // test can show that nothing is added.
        bridge.set(null, new CrashlyticsServices.EmptyCrashlyticsServicesBridge());
        crashlytics.setCrashedOnPreviousExecution(true);
        int logs = crashlytics.getLogs().size();
        int exceptions = crashlytics.getExceptions().size();

        CrashlyticsServices.log("early");
        CrashlyticsServices.formattedLog("early %s", "too");
        CrashlyticsServices.recordError("early error");
        CrashlyticsServices.setCustomKey("early", 1);
        CrashlyticsServices.setUserId("early-user");
        assertEquals(logs, crashlytics.getLogs().size());
        assertEquals(exceptions, crashlytics.getExceptions().size());
        assertNull(crashlytics.getCustomKey("early"));
        assertFalse("early-user".equals(crashlytics.getUserId()));
        // The instance reports a previous crash, yet the empty bridge answers false.
        assertFalse(CrashlyticsServices.didCrashOnPreviousExecution());
        // formattedLog still formats with the empty bridge installed, so %d given a string throws
        // instead of being silently dropped.
        assertThrows(IllegalFormatException.class, () -> CrashlyticsServices.formattedLog("level %d", "three"));
    }

    @Test
    public void performanceMetricAndTraceCarryWhatTheEngineHandsThem() {
        // The metric comes back as a plain Object that each later call takes back, and it is cast
        // to the library's HttpMetric only to read its attributes.
        Object metric = FirebasePerformanceMonitoringServices.createHttpMetric("https://api.example/save", "POST", 128);
        FirebasePerformanceMonitoringServices.startHttpMetric(metric);
        FirebasePerformanceMonitoringServices.setHttpMetricAttribute(metric, "level", "3");
        FirebasePerformanceMonitoringServices.setHttpMetricAttribute(metric, "retry", "1");
        // Removing retry after setting it leaves only level among the attributes.
        FirebasePerformanceMonitoringServices.removeHttpMetricAttribute(metric, "retry");
        FirebasePerformanceMonitoringServices.stopHttpMetric(metric, 200, "application/json", 512);
        assertEquals(Map.of("level", "3"), ((HttpMetric) metric).getAttributes());

        Object trace = FirebasePerformanceMonitoringServices.createTrace("load_farm");
        FirebasePerformanceMonitoringServices.startTrace(trace);
        FirebasePerformanceMonitoringServices.setTraceAttribute(trace, "farm", "big");
        FirebasePerformanceMonitoringServices.incrementTraceMetric(trace, "tiles", 5);
        // Increments add up: 5 then 2 give 7.
        FirebasePerformanceMonitoringServices.incrementTraceMetric(trace, "tiles", 2);
        FirebasePerformanceMonitoringServices.stopTrace(trace);
        assertEquals("big", FirebasePerformanceMonitoringServices.getTraceAttribute(trace, "farm"));
        assertEquals(7, ((Trace) trace).getLongMetric("tiles"));
    }

    /** An event's parameters as value:Type, by key. */
    private static String params(Bundle params) {
        // A TreeMap sorts the keys, so the printed string has a fixed order whatever order the
        // Bundle keeps.
        Map<String, String> values = new TreeMap<>();
        for (String key : params.keySet()) {
            values.put(key, params.get(key) + ":" + params.get(key).getClass().getSimpleName());
        }
        return values.toString();
    }

    @Test
    public void analyticsEventUserAndConsentReachFirebase() throws Exception {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(LaunchTest.startGame());
        FirebaseAnalyticsServices.setUserID("player-1");
        // Passing false denies all four consent types.
        FirebaseAnalyticsServices.setConsent(false);
        // JSON values keep their kind: 3 becomes an Integer, 2.5 a Double, true a Boolean and text
        // a String.
        FirebaseAnalyticsServices.logEvent("level_up", "{\"farm\":\"big\",\"level\":3,\"score\":2.5,\"vip\":true}");
        assertEquals("{farm=big:String, level=3:Integer, score=2.5:Double, vip=true:Boolean}",
                params(last(analytics.getEvents("level_up"))));
        assertEquals("player-1", analytics.getUserId());
        assertEquals("{AD_STORAGE=DENIED, ANALYTICS_STORAGE=DENIED, AD_USER_DATA=DENIED, AD_PERSONALIZATION=DENIED}",
                analytics.getConsent().toString());
    }

    @Test
    public void analyticsJsonRules() throws Exception {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(LaunchTest.startGame());
        // Malformed JSON and a top-level array both throw JSONException out of logEvent, and
        // neither event is logged.
        assertThrows(JSONException.class, () -> FirebaseAnalyticsServices.logEvent("bad", "{\"level\":"));
        assertThrows(JSONException.class, () -> FirebaseAnalyticsServices.logEvent("list", "[1,2]"));
        assertTrue(analytics.getEvents("bad").isEmpty() && analytics.getEvents("list").isEmpty());
        // 3000000000 is beyond the int range, so it stays a Long. The nested object, the array and
        // the null are all dropped from the parameters.
        FirebaseAnalyticsServices.logEvent("sale", "{\"coins\":3000000000,\"item\":{\"id\":1},\"tags\":[1],\"gift\":null}");
        assertEquals("{coins=3000000000:Long}", params(last(analytics.getEvents("sale"))));
    }
}
