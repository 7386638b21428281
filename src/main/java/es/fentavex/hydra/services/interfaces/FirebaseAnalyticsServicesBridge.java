/*
 * Declares the analytics calls a concrete bridge implements and adds one concrete method, a JSON
 * event overload that builds a Bundle and hands it to the abstract Bundle overload, so subclasses
 * only ever log Bundles.
 */
package es.fentavex.hydra.services.interfaces;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Bridge behind FirebaseAnalyticsServices.
 */
public abstract class FirebaseAnalyticsServicesBridge extends ServiceBridge {

    public abstract void setUserID(String userID);
    public abstract void setConsent(boolean consent);
    public abstract void logEvent(String name, Bundle params);

    /**
     * Turns a flat JSON object into event parameters and logs them with logEvent(name, bundle):
     * strings, integers (int or long by size), other numbers as doubles and booleans. Values of any
     * other type (objects, arrays, null) are left out. Throws when json is not a JSON object.
     */
    public void logEvent(String name, String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        Bundle bundle = new Bundle();
        // The keys come from the object itself, so get below never meets a missing key.
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.get(key);
            if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Number) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            }
        }
        logEvent(name, bundle);
    }
}
