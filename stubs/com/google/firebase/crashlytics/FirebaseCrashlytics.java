// Stand-in for Firebase Crashlytics (a crash-report service these machines lack): keeps what it is handed, sends nothing.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private final List<String> logs = new ArrayList<>();
    private final List<Throwable> exceptions = new ArrayList<>();
    private final Map<String, Object> customKeys = new HashMap<>();
    private String userId;
    private Boolean collectionEnabled;
    private boolean crashedOnPreviousExecution;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void log(String message) {
        // Every message is kept without limit; Crashlytics keeps only the most recent log up to a
        // size cap.
        logs.add(message);
    }

    public synchronized void recordException(Throwable throwable) {
        exceptions.add(throwable);
    }

    public synchronized void setCrashlyticsCollectionEnabled(boolean enabled) {
        // Held only in memory here; Crashlytics keeps this setting across app restarts.
        collectionEnabled = enabled;
    }

    public synchronized void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public synchronized void setCustomKey(String key, int value) {
        customKeys.put(key, value);
    }

    public synchronized void setCustomKey(String key, long value) {
        customKeys.put(key, value);
    }

    public synchronized void setCustomKey(String key, boolean value) {
        customKeys.put(key, value);
    }

    public synchronized void setCustomKey(String key, double value) {
        customKeys.put(key, value);
    }

    public synchronized void setCustomKey(String key, float value) {
        customKeys.put(key, value);
    }

    public synchronized void setUserId(String id) {
        userId = id;
    }

    public synchronized boolean didCrashOnPreviousExecution() {
        return crashedOnPreviousExecution;
    }

    // What was kept, as a report would carry it
    public synchronized List<String> getLogs() {
        return new ArrayList<>(logs);
    }

    public synchronized List<Throwable> getExceptions() {
        return new ArrayList<>(exceptions);
    }

    public synchronized Object getCustomKey(String key) {
        return customKeys.get(key);
    }

    public synchronized String getUserId() {
        return userId;
    }

    // null until the app sets it
    public synchronized Boolean getCollectionEnabled() {
        return collectionEnabled;
    }

    // Test hook: the service's side, whether the last run ended in a crash
    public synchronized void setCrashedOnPreviousExecution(boolean crashed) {
        crashedOnPreviousExecution = crashed;
    }
}
