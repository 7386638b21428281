/*
 * Singleton around Android SharedPreferences with one default file, plus access to any file by
 * name. init runs once. It names the default file from what Metadata.get returns for
 * HYDRA_SHARED_PREFERENCES_FILE, given the package name as its second argument, and keeps the
 * Context; later init calls change nothing. Every getter and setter opens its file with
 * MODE_PRIVATE on each call, and every write is a synchronous commit whose result is discarded.
 * Any method that opens preferences before init throws, since context is still null.
 */
package es.fentavex.hydra;

import android.content.Context;
import android.content.SharedPreferences;

import es.fentavex.hydra.configuration.Metadata;

public enum SharedPreferencesStorage {

    instance;

    private static final String PREFS_NAME_KEY = "HYDRA_SHARED_PREFERENCES_FILE";
    private String preferencesName;
    private Context context;
    /**
     * Boxed flag that guards init; once it is true, a second init with another Context is ignored.
     */
    private Boolean init = false;

    // Return Default Shared Preferences
    private SharedPreferences getPreferences() {
        // All default-file methods come here. The named overloads use the caller's name instead
        // but still need the Context from init.
        return this.context.getSharedPreferences(this.preferencesName, Context.MODE_PRIVATE);
    }

    // Return Shared Preferences by Name
    private SharedPreferences getPreferences(final String preferencesName) {
        // Any name works; a file that doesn't exist yet reads as empty and is created on its first
        // commit.
        return this.context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    // Initiate the module
    public static void init(final Context context) {
        if (!instance.init) {
            Metadata metadata = new Metadata(context);
            instance.preferencesName = metadata.get(PREFS_NAME_KEY, context.getPackageName());
            // The Context is kept for the life of the process; passing an Activity keeps that
            // Activity referenced.
            instance.context = context;
            instance.init = true;
        }
    }

    // Remove All Default Shared Prefs
    public void clear() {
        SharedPreferences prefs = this.getPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        // commit writes to disk on the calling thread and returns whether it succeeded; that
        // result is dropped here and in every write below.
        editor.commit();
    }

    // Remove All Shared Prefs by Name
    public void clear(final String preferencesName) {
        SharedPreferences prefs = this.getPreferences(preferencesName);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

    // Key name in default Shared Prefs
    public boolean contains(final String key) {
        SharedPreferences prefs = this.getPreferences();
        // True for a key stored with any value type.
        return prefs.contains(key);
    }

    // Key name in Shared Prefs by Name
    public boolean contains(final String preferencesName, final String key) {
        SharedPreferences prefs = this.getPreferences(preferencesName);
        return prefs.contains(key);
    }

    // Get Boolean in default Shared Prefs
    public boolean getBoolForKey(final String key, final boolean defaultValue) {
        SharedPreferences prefs = this.getPreferences();
        // The default is returned only for a missing key. A key stored with another type makes
        // getBoolean throw ClassCastException, and the same holds for the float, int and string
        // getters.
        return prefs.getBoolean(key, defaultValue);
    }

    // Get Boolean in Shared Prefs by Name
    public boolean getBoolForKey(final String preferencesName, final String key, final boolean defaultValue) {
        SharedPreferences prefs = this.getPreferences(preferencesName);
        return prefs.getBoolean(key, defaultValue);
    }

    // Get default Shared Preferences name
    public String getDefaultPreferencesName() {
        // Null until init has run.
        return this.preferencesName;
    }

    // Get Float in default Shared Prefs
    public float getFloatForKey(final String key, final float defaultValue) {
        SharedPreferences prefs = this.getPreferences();
        return prefs.getFloat(key, defaultValue);
    }

    // Get Float in Shared Prefs by Name
    public float getFloatForKey(final String preferencesName, final String key, final float defaultValue) {
        SharedPreferences prefs = this.getPreferences(preferencesName);
        return prefs.getFloat(key, defaultValue);
    }

    // Get Int in default Shared Prefs
    public int getIntegerForKey(final String key, final int defaultValue) {
        SharedPreferences prefs = this.getPreferences();
        return prefs.getInt(key, defaultValue);
    }

    // Get Int in Shared Prefs by Name
    public int getIntegerForKey(final String preferencesName, final String key, final int defaultValue) {
        SharedPreferences prefs = this.getPreferences(preferencesName);
        return prefs.getInt(key, defaultValue);
    }

    // Get String in default Shared Prefs
    public String getStringForKey(final String key, final String defaultValue) {
        SharedPreferences prefs = this.getPreferences();
        return prefs.getString(key, defaultValue);
    }

    // Get String in Shared Prefs by Name
    public String getStringForKey(final String preferencesName, final String key, final String defaultValue) {
        SharedPreferences prefs = this.getPreferences(preferencesName);
        return prefs.getString(key, defaultValue);
    }

    // Remove key in default Shared Prefs
    public void removeObjectForKey(final String key) {
        SharedPreferences prefs = this.getPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        // Removing a missing key changes nothing, but the commit still runs.
        editor.commit();
    }

    // Remove key in Shared Prefs by Name
    public void removeObjectForKey(final String preferencesName, final String key) {
        SharedPreferences prefs = this.getPreferences(preferencesName);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.commit();
    }

    // Set Boolean in default Shared Prefs
    public void setBoolForKey(final String key, final boolean value) {
        SharedPreferences prefs = this.getPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // Each setter builds its own Editor and commits one key, so setting several keys costs one
        // disk write each.
        editor.commit();
    }

    // Set Boolean in Shared Prefs by Name
    public void setBoolForKey(final String preferencesName, final String key, final boolean value) {
        SharedPreferences prefs = this.getPreferences(preferencesName);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    // Set Float in default Shared Prefs
    public void setFloatForKey(final String key, final float value) {
        SharedPreferences prefs = this.getPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    // Set Float in Shared Prefs by Name
    public void setFloatForKey(final String preferencesName, final String key, final float value) {
        SharedPreferences prefs = this.getPreferences(preferencesName);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    // Set Integer in default Shared Prefs
    public void setIntegerForKey(final String key, final int value) {
        SharedPreferences prefs = this.getPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    // Set Integer in Shared Prefs by Name
    public void setIntegerForKey(final String preferencesName, final String key, final int value) {
        SharedPreferences prefs = this.getPreferences(preferencesName);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    // Set String in default Shared Prefs
    public void setStringForKey(final String key, final String value) {
        SharedPreferences prefs = this.getPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        // A null value makes putString remove the key, so a later getStringForKey returns the
        // caller's default.
        editor.putString(key, value);
        editor.commit();
    }

    // Set String in Shared Prefs by Name
    public void setStringForKey(final String preferencesName, final String key, final String value) {
        SharedPreferences prefs = this.getPreferences(preferencesName);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // The named file is created on this commit if it did not exist.
        editor.commit();
    }
}
