/*
 * Holds launch-environment settings and moves them between Intent extras, a Properties set, and
 * typed getters and setters. The settings include the environment URL, localization key, forced
 * user id and debug flags. reset() sets the defaults, with -1 meaning no forced debug URL index.
 * initWithIntent layers the extras that are present over the current values, while
 * initWithProperties replaces everything from a property set. toProperties and configureIntent
 * write the values back out in the form each reader expects.
 */
package es.fentavex.hydra.environment;

import android.content.Intent;

import java.util.Properties;

public class EnvironmentConfig {

    private static final String ENVIRONMENT_URL_KEY = "envurl";
    private static final String FACEBOOK_APP_ID_KEY = "fappid";
    private static final String LOCALIZATION_ENVIRONMENT_KEY = "locEnvironmentKey";
    private static final String CLEAR_DATA_KEY = "cleardata";
    private static final String FEED_ACTION_KEY = "feedaction";
    private static final String FORCE_USER_ID_KEY = "userid";
    private static final String DEBUG_STATIC_URL_KEY = "staticurl";
    private static final String DEBUG_LOCALIZATION_URL_KEY = "localizationurl";
    private static final String RESET_CACHE_KEY = "resetcache";
    private static final String FORCE_SD_TEXTURE_KEY = "forceSD";
    private static final String CLEAR_USER_DATA_KEY = "clearUserData";

    private String environmentUrl;
    private String facebookAppId;
    private String locEnvironmentKey;
    private long feedAction;
    private long forceUserId;
    /**
     * -1 means no forced static URL index, and isForceDebugStaticUrl tests exactly that sentinel,
     * so a stored 0 still counts as forced.
     */
    private int forceDebugStaticUrl;
    private boolean forceSDTextures;
    private boolean resetCache;
    /**
     * Only initWithIntent sets this; it has no setter and no key in toProperties or
     * configureIntent.
     */
    private boolean clearAppData;
    private boolean clearUserData;
    /**
     * Uses the same -1 sentinel as forceDebugStaticUrl, checked by isForceDebugLocalizationUrl.
     */
    private int forceDebugLocalizationUrl;

    public EnvironmentConfig() {
        reset();
    }

    /**
     * Also runs at the start of initWithProperties and again when its parsing fails, so these are
     * the values any missing or bad property falls back to.
     */
    public void reset() {
        // defaults
        facebookAppId = new String();
        environmentUrl = new String();
        locEnvironmentKey = new String();
        feedAction = 0;
        forceUserId = 0;
        forceDebugStaticUrl = -1;
        forceDebugLocalizationUrl = -1;
        forceSDTextures = false;
        resetCache = false;
        clearAppData = false;
        clearUserData = false;
    }

    /**
     * Does not reset first: only fields whose extras are present change, so calling it after
     * initWithProperties overrides stored values with the launch extras.
     */
    public void initWithIntent(Intent intent) {
        String aux;
        if (intent.hasExtra(CLEAR_DATA_KEY)) {
            clearAppData = intent.getBooleanExtra(CLEAR_DATA_KEY, false);
            // The clear-data request is removed from the Intent once read, so reading the same
            // Intent again does not repeat it.
            intent.removeExtra(CLEAR_DATA_KEY);
        }

        // getStringExtra returns null when the extra is absent, which keeps the current value, so
        // these two strings need no hasExtra check.
        aux = intent.getStringExtra(FACEBOOK_APP_ID_KEY);
        if (aux != null) {
            facebookAppId = aux;
        }

        aux = intent.getStringExtra(ENVIRONMENT_URL_KEY);
        if (aux != null) {
            environmentUrl = aux;
        }

        if (intent.hasExtra(LOCALIZATION_ENVIRONMENT_KEY)) {
            aux = intent.getStringExtra(LOCALIZATION_ENVIRONMENT_KEY);
            if (aux != null) {
                locEnvironmentKey = aux;
            }
        }

        if (intent.hasExtra(FEED_ACTION_KEY)) {
            feedAction = intent.getLongExtra(FEED_ACTION_KEY, 0);
        }
        if (intent.hasExtra(FORCE_USER_ID_KEY)) {
            forceUserId = intent.getLongExtra(FORCE_USER_ID_KEY, 0);
        }
        if (intent.hasExtra(FORCE_SD_TEXTURE_KEY)) {
            // These flags arrive as ints, with nonzero meaning true, matching the 1 or 0 that
            // configureIntent writes. Clear data alone is read as a boolean extra.
            forceSDTextures = intent.getIntExtra(FORCE_SD_TEXTURE_KEY, 0) != 0;
        }
        if (intent.hasExtra(RESET_CACHE_KEY)) {
            resetCache = intent.getIntExtra(RESET_CACHE_KEY, 0) != 0;
        }
        if (intent.hasExtra(CLEAR_USER_DATA_KEY)) {
            clearUserData = intent.getIntExtra(CLEAR_USER_DATA_KEY, 0) != 0;
        }
        if (intent.hasExtra(DEBUG_STATIC_URL_KEY)) {
            // The 0 default never applies because hasExtra is checked first. Example: staticurl=2
            // sets the index to 2 and makes isForceDebugStaticUrl true.
            forceDebugStaticUrl = intent.getIntExtra(DEBUG_STATIC_URL_KEY, 0);
        }
        if (intent.hasExtra(DEBUG_LOCALIZATION_URL_KEY)) {
            forceDebugLocalizationUrl = intent.getIntExtra(DEBUG_LOCALIZATION_URL_KEY, 0);
        }
    }

    public void initWithProperties(Properties properties) {
        // Reset first so that keys missing from the set take their defaults.
        reset();

        try {
            // Without a default argument these two return null for missing keys, replacing the
            // empty-string defaults; toProperties later skips such nulls.
            environmentUrl = properties.getProperty(ENVIRONMENT_URL_KEY);
            facebookAppId = properties.getProperty(FACEBOOK_APP_ID_KEY);
            locEnvironmentKey = properties.getProperty(LOCALIZATION_ENVIRONMENT_KEY, locEnvironmentKey);

            if (properties.containsKey(FEED_ACTION_KEY)) {
                // Long.valueOf and Integer.valueOf throw NumberFormatException on non-numeric
                // text, which lands in the catch below.
                feedAction = Long.valueOf(properties.getProperty(FEED_ACTION_KEY));
            }
            if (properties.containsKey(FORCE_USER_ID_KEY)) {
                forceUserId = Long.valueOf(properties.getProperty(FORCE_USER_ID_KEY));
            }
            if (properties.containsKey(DEBUG_STATIC_URL_KEY)) {
                forceDebugStaticUrl = Integer.valueOf(properties.getProperty(DEBUG_STATIC_URL_KEY));
            }
            if (properties.containsKey(FORCE_SD_TEXTURE_KEY)) {
                // Boolean.valueOf yields true only for the text true in any letter case, so 1
                // reads as false; toProperties writes true or false to match.
                forceSDTextures = Boolean.valueOf(properties.getProperty(FORCE_SD_TEXTURE_KEY));
            }
            if (properties.containsKey(RESET_CACHE_KEY)) {
                resetCache = Boolean.valueOf(properties.getProperty(RESET_CACHE_KEY));
            }
            if (properties.containsKey(CLEAR_USER_DATA_KEY)) {
                clearUserData = Boolean.valueOf(properties.getProperty(CLEAR_USER_DATA_KEY));
            }
            if (properties.containsKey(DEBUG_LOCALIZATION_URL_KEY)) {
                forceDebugLocalizationUrl = Integer.valueOf(properties.getProperty(DEBUG_LOCALIZATION_URL_KEY));
            }
        } catch (Exception e) {
            // One bad value discards everything: the caller's Properties object is emptied, all
            // fields return to defaults, and no error is reported.
            properties.clear();
            reset();
        }

    }

    /**
     * Writes nine keys in the text form initWithProperties parses back, for example -1 for an
     * unforced URL index and true or false for flags.
     */
    public Properties toProperties() {
        Properties properties = new Properties();
        setSafeProperty(properties, ENVIRONMENT_URL_KEY, environmentUrl);
        setSafeProperty(properties, FACEBOOK_APP_ID_KEY, facebookAppId);
        setSafeProperty(properties, LOCALIZATION_ENVIRONMENT_KEY, locEnvironmentKey);
        setSafeProperty(properties, FEED_ACTION_KEY, String.valueOf(feedAction));
        setSafeProperty(properties, FORCE_USER_ID_KEY, String.valueOf(forceUserId));
        setSafeProperty(properties, DEBUG_STATIC_URL_KEY, String.valueOf(forceDebugStaticUrl));
        setSafeProperty(properties, FORCE_SD_TEXTURE_KEY, String.valueOf(forceSDTextures));
        setSafeProperty(properties, RESET_CACHE_KEY, String.valueOf(resetCache));
        setSafeProperty(properties, DEBUG_LOCALIZATION_URL_KEY, String.valueOf(forceDebugLocalizationUrl));
        return properties;
    }

    /**
     * Properties is a Hashtable and rejects null values with NullPointerException, so null strings
     * are left out instead of stored.
     */
    private void setSafeProperty(Properties properties, String key, String value) {
        if (value != null) {
            properties.setProperty(key, value);
        }
    }

    /**
     * Extra types mirror initWithIntent: longs for user id and feed action, and ints for the flags
     * and URL indexes. They must match, because getLongExtra or getIntExtra returns its default
     * when the stored type differs.
     */
    public void configureIntent(Intent intent) {
        intent.putExtra(ENVIRONMENT_URL_KEY, environmentUrl);
        intent.putExtra(FACEBOOK_APP_ID_KEY, facebookAppId);
        intent.putExtra(LOCALIZATION_ENVIRONMENT_KEY, locEnvironmentKey);
        intent.putExtra(FORCE_USER_ID_KEY, forceUserId);
        intent.putExtra(FEED_ACTION_KEY, feedAction);
        intent.putExtra(DEBUG_STATIC_URL_KEY, forceDebugStaticUrl);
        intent.putExtra(RESET_CACHE_KEY, resetCache ? 1 : 0);
        intent.putExtra(CLEAR_USER_DATA_KEY, clearUserData ? 1 : 0);
        intent.putExtra(FORCE_SD_TEXTURE_KEY, forceSDTextures ? 1 : 0);
        intent.putExtra(DEBUG_LOCALIZATION_URL_KEY, forceDebugLocalizationUrl);
    }

    public String getEnvironmentUrl() {
        return environmentUrl;
    }

    public void setEnvironmentUrl(String environmentUrl) {
        this.environmentUrl = environmentUrl;
    }

    public String getFacebookAppId() {
        return facebookAppId;
    }

    public void setFacebookAppId(String facebookAppId) {
        this.facebookAppId = facebookAppId;
    }

    public String getLocEnvironmentKey() {
        return locEnvironmentKey;
    }

    public void setLocEnvironmentKey(String locEnvironmentKey) {
        this.locEnvironmentKey = locEnvironmentKey;
    }

    public long getFeedAction() {
        return feedAction;
    }

    public void setFeedAction(long feedAction) {
        this.feedAction = feedAction;
    }

    public long getForceUserId() {
        return forceUserId;
    }

    public void setForceUserId(long forceUserId) {
        this.forceUserId = forceUserId;
    }

    public boolean isForceDebugStaticUrl() {
        return forceDebugStaticUrl != -1;
    }

    public int getForceDebugStaticUrl() {
        return forceDebugStaticUrl;
    }

    public void setForceDebugStaticUrl(int forceDebugStaticUrl) {
        this.forceDebugStaticUrl = forceDebugStaticUrl;
    }

    public boolean isForceSDTextures() {
        return forceSDTextures;
    }

    public void setForceSDTextures(boolean forceSDTextures) {
        this.forceSDTextures = forceSDTextures;
    }

    public boolean isResetCache() {
        return resetCache;
    }

    public void setResetCache(boolean resetCache) {
        this.resetCache = resetCache;
    }

    public boolean isClearUserData() {
        return clearUserData;
    }

    public void setClearUserData(boolean clearUserData) {
        this.clearUserData = clearUserData;
    }

    public boolean isClearAppData() {
        return clearAppData;
    }

    public boolean isForceDebugLocalizationUrl() {
        return forceDebugLocalizationUrl != -1;
    }

    public int getForceDebugLocalizationUrl() {
        return forceDebugLocalizationUrl;
    }

    public void setForceDebugLocalizationUrl(int localizationUrl) {
        this.forceDebugLocalizationUrl = localizationUrl;
    }
}
