// Stand-in for Firebase Analytics (an analytics service these machines lack): keeps the events, user id
// and consent it is handed, sends nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics {
    public enum ConsentType { AD_STORAGE, ANALYTICS_STORAGE, AD_USER_DATA, AD_PERSONALIZATION }

    public enum ConsentStatus { GRANTED, DENIED }

    private static FirebaseAnalytics sInstance;
    private final Map<String, List<Bundle>> events = new HashMap<>();
    private final Map<ConsentType, ConsentStatus> consent = new EnumMap<>(ConsentType.class);
    private String userId;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        // Each call's params are copied and kept in memory under the event name; Firebase sends
        // them to its servers instead.
        events.computeIfAbsent(name, k -> new ArrayList<>()).add(new Bundle(params));
    }

    public synchronized void setUserId(String id) {
        userId = id;
    }

    // Only the types given change
    public synchronized void setConsent(Map<ConsentType, ConsentStatus> consentSettings) {
        consent.putAll(consentSettings);
    }

    // What was kept, as the service would receive it
    public synchronized List<Bundle> getEvents(String name) {
        return new ArrayList<>(events.getOrDefault(name, List.of()));
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized Map<ConsentType, ConsentStatus> getConsent() {
        return new EnumMap<>(consent);
    }
}
