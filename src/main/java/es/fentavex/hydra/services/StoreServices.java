/*
 * Opens the app's store page. rateApp goes to a bridge that HydraServices loads by class name. The
 * default bridge, kept when that class is missing, falls back to openStoreWithApp. That method
 * builds a URL from a format string in app metadata and starts a view intent through NativeUtils.
 */
package es.fentavex.hydra.services;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.safedk.android.utils.Logger;

import es.fentavex.hydra.NativeUtils;
import es.fentavex.hydra.services.interfaces.ServiceBridge;
import es.fentavex.hydra.services.interfaces.StoreServicesBridge;

public final class StoreServices {
    private static final String TAG = "StoreServices";

    private static final String EXT_CLASS = "es.fentavex.hydra.ext.PlatformStoreServices";
    private static StoreServicesBridge mStoreServicesBridge = new DefaultStoreServicesBridge();
    /**
     * Metadata key whose value is a format string with one placeholder for the app id.
     */
    private static final String BROWSER_URL_META_KEY = "STORE_BROWSER_URL";

    protected static ServiceBridge load() {
        mStoreServicesBridge = HydraServices.loadService(EXT_CLASS, mStoreServicesBridge);
        return mStoreServicesBridge;
    }

    public static void openStoreWithApp(String appId) {
        // The empty-string default is used when the key is missing.
        String browserURL = HydraServices.getMetadataForKey(BROWSER_URL_META_KEY, "");
        if (browserURL == null) {
            Log.e(TAG, "Missing store configuration");
        } else {
            // The app id fills the metadata pattern through String.format. For example, the
            // pattern "store?id=%s" with appId "abc" gives "store?id=abc". A pattern without a
            // placeholder yields itself unchanged.
            String url = String.format(browserURL, appId);
            safedk_NativeUtils_startActivity_4a5385e7b1c752be3f4dbc60c4daba1c(NativeUtils.instance,
                    new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * usePreferedStore is boxed and passed on as is. The default bridge ignores it.
     */
    public static void rateApp(String appId, Boolean usePreferedStore) {
        mStoreServicesBridge.rateApp(appId, usePreferedStore);
    }

    // Logged startActivity wrapper that ignores a null intent
    public static void safedk_NativeUtils_startActivity_4a5385e7b1c752be3f4dbc60c4daba1c(NativeUtils utils,
            Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Les/fentavex/hydra/NativeUtils;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        utils.startActivity(intent);
    }

    /**
     * Kept when the platform store class cannot be created. Rating then always opens the browser
     * URL from metadata.
     */
    private static class DefaultStoreServicesBridge extends StoreServicesBridge {
        @Override
        public void onCreate(Activity activity, Bundle savedInstanceState) {
            // this method is intentionally left empty
        }

        @Override
        public void rateApp(String appId, Boolean usePreferedStore) {
            StoreServices.openStoreWithApp(appId);
        }
    }
}
