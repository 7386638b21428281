/*
 * Picks the configuration object once, at construction. A class name is read through Metadata
 * under HYDRA_CONFIG_PROVIDER_CLASS and instantiated by reflection. The empty built-in
 * implementation is used when the key is absent or creation fails. Callers then fetch the object
 * through as(), narrowing it to the interface they need.
 */
package es.fentavex.hydra.configuration;

import android.content.Context;
import android.util.Log;

public class ConfigProvider {
    private static final String TAG = "ConfigProvider";
    private static final String CONFIG_PROVIDER_KEY = "HYDRA_CONFIG_PROVIDER_CLASS";

    private IConfigProvider mProvider;

    public ConfigProvider(Context context)
    {
        Metadata metadata = new Metadata(context);
        String providerClassName = metadata.get(CONFIG_PROVIDER_KEY, null);
        if (providerClassName != null) {
            try {
                // The named class needs a public no-argument constructor and must implement
                // IConfigProvider; otherwise the exception, including a failed cast, is caught and
                // logged and the default takes over.
                mProvider = (IConfigProvider) Class.forName(providerClassName).newInstance();
            } catch (Exception e) {
                Log.e(TAG, "Configuration provider class " + providerClassName + " could not be created");
            }
        }

        if(mProvider == null) {
            mProvider = new DefaultConfigProvider();
        }
    }

    /**
     * Returns null instead of throwing when the held provider does not implement the requested
     * type, so callers must check for null.
     */
    public <T, D extends T >  T as(Class<T> providerClass)
    {
        T result = null;
        try {
            result = providerClass.cast(mProvider);
        } catch (ClassCastException e) {
            Log.w(TAG, "Invalid ConfigProvider cast");
        }

        return result;
    }

    private class DefaultConfigProvider implements IConfigProvider
    {

    }
};
