// Stand-in for the Helpshift SDK (a support service these machines lack): keeps the install keys and what the app hands it after; shows no screen.
package com.helpshift;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Helpshift {
    /** A support screen the app asked for: which one, its section or FAQ id, and the config it was opened with. */
    public static final class View {
        public final String screen;
        public final String id;
        public final Map<String, Object> config;

        View(String screen, String id, Map<String, Object> config) {
            this.screen = screen;
            this.id = id;
            this.config = new HashMap<>(config);
        }
    }

    private static int minimumApiLevel = Build.VERSION_CODES.LOLLIPOP;
    private static String apiKey;
    private static String domain;
    private static Map<String, String> user;
    private static String language;
    private static String pushToken;
    private static final List<String> breadcrumbs = new ArrayList<>();
    private static final List<View> views = new ArrayList<>();
    private static final List<Map<String, String>> pushes = new ArrayList<>();

    public static synchronized void install(Application app, String key, String domainName, Map<String, Object> config)
            throws UnsupportedOSVersionException {
        if (Build.VERSION.SDK_INT < minimumApiLevel) {
            throw new UnsupportedOSVersionException("Android API " + Build.VERSION.SDK_INT + " is below " + minimumApiLevel);
        }
        // Only the key and domain are kept; app and config go unused, while the SDK reads its
        // settings from config.
        apiKey = key;
        domain = domainName;
    }

    public static synchronized void login(Map<String, String> userData) {
        user = new HashMap<>(userData);
    }

    public static synchronized void setLanguage(String languageCode) {
        language = languageCode;
    }

    public static synchronized void leaveBreadCrumb(String breadcrumb) {
        breadcrumbs.add(breadcrumb);
    }

    public static synchronized void registerPushToken(String token) {
        pushToken = token;
    }

    public static synchronized void handlePush(Map<String, String> data) {
        // Kept as a copy and shown nowhere; the SDK would post the notification for it.
        pushes.add(new HashMap<>(data));
    }

    public static void showConversation(Activity activity, Map<String, Object> config) {
        open("conversation", null, config);
    }

    public static void showFAQs(Activity activity, Map<String, Object> config) {
        open("faqs", null, config);
    }

    public static void showFAQSection(Activity activity, String sectionId, Map<String, Object> config) {
        open("faqSection", sectionId, config);
    }

    public static void showSingleFAQ(Activity activity, String faqId, Map<String, Object> config) {
        open("singleFaq", faqId, config);
    }

    /**
     * Opens nothing: the request is logged with a copy of config, and the activity argument is
     * unused.
     */
    private static synchronized void open(String screen, String id, Map<String, Object> config) {
        views.add(new View(screen, id, config));
    }

    // What was kept, as the support service would hold it
    public static synchronized String getApiKey() {
        return apiKey;
    }

    public static synchronized String getDomain() {
        return domain;
    }

    public static synchronized Map<String, String> getUser() {
        return user;
    }

    public static synchronized String getLanguage() {
        return language;
    }

    public static synchronized String getPushToken() {
        return pushToken;
    }

    public static synchronized List<String> getBreadcrumbs() {
        return new ArrayList<>(breadcrumbs);
    }

    public static synchronized List<View> getViews() {
        return new ArrayList<>(views);
    }

    public static synchronized List<Map<String, String>> getPushes() {
        return new ArrayList<>(pushes);
    }

    // Test hook: the SDK's side, the lowest Android API level it installs on
    public static synchronized void setMinimumApiLevel(int level) {
        minimumApiLevel = level;
    }
}
