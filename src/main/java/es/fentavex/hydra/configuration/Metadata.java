/*
 * Loads the manifest's application meta-data Bundle once, at construction, and serves typed
 * lookups from it. If the package can't be found, an empty Bundle is used, so every lookup then
 * falls back to its default.
 */
package es.fentavex.hydra.configuration;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Set;

/**
 * Reads the application's meta-data entries of the manifest.
 */
public class Metadata {

    private final Bundle mData;

    public Metadata(Context context) {
        Bundle data = null;
        try {
            data = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // mData is never null after this, so get and getKeys need no checks.
        mData = data != null ? data : new Bundle();
    }

    /**
     * The default is returned when the key is absent or holds a value of another type than the
     * default's; a null default takes a value of any type.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        Object value = mData.get(key);
        // Example: with a default of 0 (an Integer) and a String stored under the key, the result
        // is 0.
        if (value == null || (defaultValue != null && !defaultValue.getClass().isInstance(value))) {
            return defaultValue;
        }
        // With a null default this cast is unchecked, so a type mismatch only shows up where the
        // caller uses the value.
        return (T) value;
    }

    public Set<String> getKeys() {
        return mData.keySet();
    }
}
