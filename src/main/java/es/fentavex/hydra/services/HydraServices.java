/*
 * Manages app-wide services for one host activity, with every member static. onCreate runs init,
 * which stores the activity, wires the helper singletons, loads the environment config and builds
 * the list of service bridges. It then forwards onCreate to each bridge. The other lifecycle
 * methods walk that same list in insertion order. Each bridge is either a class found by name at
 * runtime or a no-op fallback. The environment config can also wipe app data and restart the
 * activity, or clear user data through NativeUtils.
 */
package es.fentavex.hydra.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.preference.PreferenceManager;

import com.safedk.android.utils.Logger;

import es.fentavex.hydra.AlertViewController;
import es.fentavex.hydra.BackedupAttrStorage;
import es.fentavex.hydra.FileSystem;
import es.fentavex.hydra.InfoController;
import es.fentavex.hydra.JniSetupClassLoader;
import es.fentavex.hydra.MemoryInfo;
import es.fentavex.hydra.NativeUtils;
import es.fentavex.hydra.ShareUtils;
import es.fentavex.hydra.SharedPreferencesStorage;
import es.fentavex.hydra.configuration.Metadata;
import es.fentavex.hydra.contacts.AndroidContacts;
import es.fentavex.hydra.environment.EnvironmentConfig;
import es.fentavex.hydra.environment.EnvironmentManager;
import es.fentavex.hydra.notification.NotificationController;
import es.fentavex.hydra.permissions.PermissionsRequester;
import es.fentavex.hydra.services.interfaces.ServiceBridge;
import es.fentavex.hydra.util.DatePickerController;
import es.fentavex.hydra.webview.WebViewController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HydraServices {

    private static final String TAG = "HydraServices";

    /**
     * One worker thread, so tasks submitted here run one at a time in submission order, and a slow
     * task delays all later ones.
     */
    private final static ExecutorService mDefaultExecutor = Executors.newSingleThreadExecutor();

    /**
     * Set only by loadEnvironmentConfig inside init. It stays null until onCreate has run.
     */
    private static EnvironmentConfig environmentConfig;
    private static Activity mActivity;

    /**
     * Replaced by a new list on every init call, so a second onCreate drops the bridges loaded by
     * the first.
     */
    private static List<ServiceBridge> bridges;

    /**
     * Null until init runs, so getMetadataForKey must not be called before onCreate.
     */
    private static Metadata metadata;

    /**
     * Sets the app id only when it is non-null and non-empty, so a config without one keeps the
     * current value. A clear-user-data flag then hands off to NativeUtils.clearDataAndKillApp,
     * which runs after the app id step.
     */
    public static void applyEnvironmentConfig(EnvironmentConfig config) {
        String facebookAppId = config.getFacebookAppId();
        if (facebookAppId != null && !facebookAppId.isEmpty()) {
            FacebookServices.setAppId(facebookAppId);
        }

        if (config.isClearUserData()) {
            NativeUtils.instance.clearDataAndKillApp();
        }
    }

    public static void applyEnvironmentConfigWithIntent(Activity activity, Intent intent) {

        // Uses the shared config built during onCreate. Before that, getEnvironmentConfig returns
        // null and this call throws.
        EnvironmentConfig config = getEnvironmentConfig();
        config.initWithIntent(intent);

        // The clear-app-data path restarts the activity with the same intent, so in that branch
        // applyEnvironmentConfig does not run here.
        if (config.isClearAppData()) {
            clearApplicationAndRestart(activity, intent);
        } else {
            applyEnvironmentConfig(config);
        }
    }

    /**
     * The order matters: data is removed first, the current activity is finished, and then
     * restartIntent opens a new one. A null restartIntent still finishes the activity but starts
     * nothing.
     */
    public static void clearApplicationAndRestart(Activity activity, Intent restartIntent) {
        clearApplicationData(activity);
        activity.finish();
        safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity, restartIntent);
    }

    private static void clearApplicationData(Activity activity) {
        // The cache dir's parent is the app's private data directory. When there is no parent,
        // nothing is deleted and the shared preferences are left as they are.
        String appDirPath = activity.getCacheDir().getParent();
        if (appDirPath == null) {
            return;
        }

        File appDir = new File(appDirPath);
        if (appDir.exists()) {
            String[] children = appDir.list();
            if (children != null) {
                for (String s : children) {
                    // The entry named "lib" is kept. Every other top-level entry is removed
                    // recursively, and a failed delete is ignored, so the loop moves on to the
                    // next entry.
                    if (!s.equals("lib")) {
                        deleteDir(new File(appDir, s));
                    }
                }
            }
        }

        //Clear shared preferences
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // commit writes synchronously, so the cleared preferences are on disk before
        // clearApplicationAndRestart finishes the activity.
        preferences.edit().clear().commit();
    }

    public static void clearLogcat() {
        try {
            // Runs the logcat clear command as a separate process and does not wait for it. An
            // IOException from starting the process is only printed.
            Runtime.getRuntime().exec("logcat -c");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth-first: the children go before the directory itself, since a non-empty
     * directory cannot be deleted. The first failing child stops the walk and returns false,
     * leaving its siblings and parent in place. A null argument returns false.
     */
    private static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String s : children) {
                    boolean success = deleteDir(new File(dir, s));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }

    public static ExecutorService getDefaultExecutor() {
        return mDefaultExecutor;
    }

    public static EnvironmentConfig getEnvironmentConfig() {
        return environmentConfig;
    }

    /**
     * Delegates to Metadata.get with the caller's default. It needs init to have run, or metadata
     * is null.
     */
    public static <T> T getMetadataForKey(String key, T defaultValue) {
        return metadata.get(key, defaultValue);
    }

    /**
     * Order matters here. Helpers get the activity before the environment config is applied, and
     * the config is applied before the bridges are loaded. As a result, FacebookServices.setAppId
     * runs before FacebookServices.load.
     */
    private static void init(ComponentActivity activity) {
        mActivity = activity;
        bridges = new ArrayList<>();

        metadata = new Metadata(activity);

        clearLogcat();

        JniSetupClassLoader.init(activity);
        InfoController.instance.init(activity);
        NativeUtils.instance.init(activity);
        MemoryInfo.instance.init(activity);
        ShareUtils.instance.init(activity);
        AndroidContacts.instance.init(activity);
        SharedPreferencesStorage.init(activity);
        BackedupAttrStorage.init(activity);
        NotificationController.instance.init(activity);
        PermissionsRequester.instance.setActivity(activity);

        FileSystem.setContext(activity);
        DatePickerController.setContext(activity);
        AlertViewController.setContext(activity);
        WebViewController.setContext(activity);

        // Looks up an optional class by name and calls its static setContext(Context). Any
        // failure, including a missing class or method, is swallowed, so leaving that class out of
        // the build is silent.
        try {
            Class<?> chartboostAdPlatformClass = Class.forName("es.fentavex.hydra.ext.ads.ChartboostPlatform");
            Method setContextMethod = chartboostAdPlatformClass.getMethod("setContext", Context.class);
            setContextMethod.invoke(null, activity);
        } catch (Exception e) {
        }

        try {
            Class<?> unityAdsPlatformClass = Class.forName("es.fentavex.hydra.ext.ads.UnityAdsPlatform");
            Method setContextMethod = unityAdsPlatformClass.getMethod("setContext", Context.class);
            setContextMethod.invoke(null, activity);
        } catch (Exception e) {
        }

        // When EnvironmentManager.load succeeds, the config is applied right away. Otherwise the
        // fresh, unloaded config is kept.
        loadEnvironmentConfig(activity);

        // The order of this list is the order in which every lifecycle call below reaches the
        // bridges.
        bridges.add(FacebookServices.load());
        bridges.add(GamesServices.load());
        bridges.add(PurchaseServices.load());
        bridges.add(AdsServices.load());
        bridges.add(NotificationServices.load());
        bridges.add(HelpshiftServices.load());
        bridges.add(AppEventServices.load());
        bridges.add(AppLovinServices.load());
        bridges.add(IronsourceServices.load());
        bridges.add(FyberServices.load());
        bridges.add(FirebaseAnalyticsServices.load());
        bridges.add(TapjoyServices.load());
        bridges.add(TapResearchServices.load());
        bridges.add(UsercentricsServices.load());
        bridges.add(HuaweiAdsServices.load());
        bridges.add(AppsFlyerServices.load());
        bridges.add(CrashlyticsServices.load());
        bridges.add(StoreServices.load());
    }

    private static void loadEnvironmentConfig(Activity activity) {

        environmentConfig = new EnvironmentConfig();
        EnvironmentManager env = new EnvironmentManager(activity.getPackageName());
        if (env.load(environmentConfig)) {
            applyEnvironmentConfig(environmentConfig);
        }
    }

    /**
     * Instantiates extClass through its no-argument constructor. Any exception, such as a missing
     * class, a missing constructor or a failing constructor, logs a warning and returns
     * emptyBridge. So the result is never the null from a failed lookup, only one of the two
     * bridges.
     */
    protected static <T extends ServiceBridge> T loadService(final String extClass, final T emptyBridge) {	
        T serviceBridge = emptyBridge;
        try {
            serviceBridge = (T) (Class.forName(extClass).getDeclaredConstructor().newInstance());
        } catch (Exception e) {
            Log.w(TAG, "Service class " + extClass + " could not be created");
        }
        return serviceBridge;
    }

    /**
     * Every bridge sees the result before the date picker and share helpers, whatever the request
     * code.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ServiceBridge serviceBridge : bridges) {
            serviceBridge.onActivityResult(requestCode, resultCode, data);
        }
        DatePickerController.onActivityResult(requestCode, resultCode, data);
        ShareUtils.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * init must come first, since it creates the bridges list that the loop then walks.
     */
    public static void onCreate(ComponentActivity activity, Bundle savedInstanceState) {
        init(activity);
        for (ServiceBridge serviceBridge : bridges) {
            serviceBridge.onCreate(activity, savedInstanceState);
        }
    }

    /**
     * Like the other forwarding methods, this throws if called before onCreate, because bridges is
     * still null.
     */
    public static void onDestroy() {
        for (ServiceBridge serviceBridge : bridges) {
            serviceBridge.onDestroy();
        }
    }

    public static void onNewIntent(Intent intent) {
        for (ServiceBridge serviceBridge : bridges) {
            serviceBridge.onNewIntent(intent);
        }
    }

    public static void onPause() {
        for (ServiceBridge serviceBridge : bridges) {
            serviceBridge.onPause();
        }
    }
    
    public static void onResume() {
        for (ServiceBridge serviceBridge : bridges) {
            serviceBridge.onResume();
        }
    }
    
    public static void onSaveInstanceState(Bundle outState) {
        for (ServiceBridge serviceBridge : bridges) {
            serviceBridge.onSaveInstanceState(outState);
        }
    }

    public static void onStart() {
        for (ServiceBridge serviceBridge : bridges) {
            serviceBridge.onStart();
        }
    }

    public static void onStop() {
        for (ServiceBridge serviceBridge : bridges) {
            serviceBridge.onStop();
        }
    }

    // Logged startActivity wrapper that ignores a null intent
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        // The log line is written even when the intent is null and nothing starts.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
