/*
 * Installs the Helpshift support SDK once, using an API key, domain and app id kept in
 * SharedPreferencesStorage. The four-argument install saves those values, then delegates to the
 * one-argument install. That method reads them back, builds an install config from the app's
 * notification config and calls Core.install. The static mInitialized flag is shared by both, so
 * later calls return true without reinstalling.
 */
package es.fentavex.hydra.ext;

import android.app.Application;
import android.os.Looper;

import com.helpshift.Core;
import com.helpshift.InstallConfig;
import com.helpshift.exceptions.InstallException;
import com.helpshift.support.Support;

import es.fentavex.hydra.SharedPreferencesStorage;
import es.fentavex.hydra.notification.INotificationConfigProvider;
import es.fentavex.hydra.notification.NotificationController;

public class HelpshiftInstaller {
    static final String apiKeyStr = "helpshift.apiKey";
    static final String domainStr = "helpshift.domain";
    static final String appIdStr = "helpshift.appId";
    /**
     * Set only after a successful install and checked first, so repeat calls do nothing.
     */
    static boolean mInitialized;

    public static boolean install(final Application application) {
        if (mInitialized) {
            return true;
        }
        // A missing key reads as empty, so any absent value fails the check below and the method
        // returns false without touching Core.
        final String apiKey = SharedPreferencesStorage.instance.getStringForKey(apiKeyStr, "");
        final String domain = SharedPreferencesStorage.instance.getStringForKey(domainStr, "");
        final String appId = SharedPreferencesStorage.instance.getStringForKey(appIdStr, "");
        if(!apiKey.isEmpty() && !domain.isEmpty() && !appId.isEmpty()) {
            Core.init(Support.getInstance());
            try {
                final INotificationConfigProvider.NotificationConfig notificationConfig = NotificationController.getNotificationConfig(application);
                final InstallConfig.Builder builder = new InstallConfig.Builder();
                builder.setNotificationIcon(notificationConfig.smallIcon);
                builder.setEnableInAppNotification(false);
                builder.setEnableInboxPolling(false);
                final InstallConfig config = builder.build();
                // On the main thread Core.install is called directly; on any other thread it goes
                // through the Runnable below.
                if (Looper.myLooper() == Looper.getMainLooper() && Looper.myLooper() != null) {
                    Core.install(application, apiKey, domain, appId, config);
                } else {
                    // The Runnable runs on the calling thread, not a new one, so Looper.prepare
                    // gives that thread a looper before Core.install.
                    new Runnable() {
                        public void run() {
                            Looper.prepare();
                            try {
                                Core.install(application, apiKey, domain, appId, config);
                            } catch (final InstallException e1) {
                                // Wrapping the checked InstallException lets it leave run(), and
                                // the outer catch then logs it and returns false.
                                throw new RuntimeException(e1);
                            }
                        }
                    }.run();
                }
            } catch (final Exception e) {
                e.printStackTrace();
                return false;
            }
            // Reached only when no exception escaped, so a failed config build or install leaves
            // the installer retryable.
            mInitialized = true;
            return true;
        }
        return false;
    }

    /**
     * The values are saved before delegating, but once initialized the call returns true without
     * reinstalling with them.
     */
    public static boolean install(final Application application, final String apiKey, final String domain, final String appId) {
        SharedPreferencesStorage.instance.setStringForKey(apiKeyStr, apiKey);
        SharedPreferencesStorage.instance.setStringForKey(domainStr, domain);
        SharedPreferencesStorage.instance.setStringForKey(appIdStr, appId);
        return install(application);
    }
}
