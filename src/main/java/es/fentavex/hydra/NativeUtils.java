/*
 * Singleton of Android helpers that the rest of the app uses once init has stored an Activity;
 * nearly every instance method reads mActivity, so calling them before init throws a
 * NullPointerException. It covers app and device queries (version, memory, installed apps), the
 * clipboard, screen-on control, launching other apps, links and the store, downloading and
 * installing packages through a FileProvider URI, and wiping local data. Activity starts go
 * through the two static safedk_ helpers, which log the call and drop a null intent. clearData
 * chains three private deleters that share deleteRecursive and its rule of keeping certain root
 * folders.
 */
package es.fentavex.hydra;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.safedk.android.utils.Logger;

import es.fentavex.hydra.services.StoreServices;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;
import java.util.Objects;

public enum NativeUtils {

    instance;

    static final String TAG = "NativeUtils";
    /**
     * Set only by init. As a field of an enum constant it lives for the whole process, so it keeps
     * a strong reference to the Activity until init replaces it.
     */
    private Activity mActivity;


    public void init(final Activity activity) {
        mActivity = activity;
    }

    private boolean deleteCache() {
        return deleteRecursive(mActivity.getCacheDir());
    }

    /**
     * Depth-first: children are deleted before their parent, and the result is true only if every
     * delete below succeeded. The files dir, cache dir and application support dir are emptied but
     * never removed themselves. Example: for cache/a/b.txt it deletes b.txt, then a, then stops at
     * cache and returns the combined flag.
     */
    private boolean deleteRecursive(File fileOrDirectory) {
        boolean deleted = true;
        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            // listFiles returns null on an I/O error; the children are then skipped and only the
            // entry itself is tried.
            if (files != null) {
                for (File child : files) {
                    deleted &= deleteRecursive(child);
                }
            }
        }
        if (fileOrDirectory.equals(mActivity.getFilesDir())) return deleted; //The root files folder itself is kept, only its content is deleted.
        if (fileOrDirectory.equals(mActivity.getCacheDir()))
            return deleted; //We return before deleting this because we already deleted everything inside.
        if (fileOrDirectory.equals(new File(FileSystem.applicationSupportDirectory())))
            return deleted; //The application support directory itself is kept, only its content is deleted.

        // delete() is evaluated first, so it is still attempted after a child failed; a directory
        // left non-empty by that failure makes this return false.
        return fileOrDirectory.delete() && deleted;
    }

    /**
     * Clears the default file through SharedPreferencesStorage first, which needs its init to have
     * run, and then deletes every file in the app's shared_prefs folder. A missing folder or a
     * null listing counts as success. A file that can't be deleted makes the result false, but the
     * loop still tries the rest.
     */
    private boolean deleteSharedPreferences() {
        boolean errorFound = false;
        SharedPreferencesStorage.instance.clear();
        File sharedPreferences = new File(mActivity.getApplicationInfo().dataDir, "shared_prefs");
        if (sharedPreferences.exists() && sharedPreferences.isDirectory()) {
            String[] xmlList = sharedPreferences.list();
            if (null == xmlList) { return true; }
            for (String filename : xmlList) {
                File xmlFile = new File(sharedPreferences, filename);
                if (!xmlFile.delete()) {
                    errorFound = true;
                }
            }
        }
        return !errorFound;
    }

    private boolean deleteStorage() {
        return this.deleteRecursive(mActivity.getFilesDir());
    }

    private int deprecatedGetAppVersion(PackageInfo packageInfo) {
        return packageInfo.versionCode;
    }

    /**
     * Logs the call through Logger, returns silently on a null intent and otherwise starts it from
     * the given Activity. Any exception from startActivity, such as no matching handler, reaches
     * the caller.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Same log and null check, but it forwards to this class's startActivity, which calls the
     * Activity helper above, so each start through here is logged twice.
     */
    public static void safedk_NativeUtils_startActivity_4a5385e7b1c752be3f4dbc60c4daba1c(NativeUtils utils, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Les/fentavex/hydra/NativeUtils;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        utils.startActivity(intent);
    }

    /**
     * Reads the private field mPM of the PackageManager instance by reflection. It returns false
     * only when that field holds a java.lang.reflect.Proxy instance; a null field value leaves the
     * result true.
     */
    public boolean verifyPackageManager() {
        boolean isValid = true;
        try {
            PackageManager pm = mActivity.getPackageManager();
            Field field = pm.getClass().getDeclaredField("mPM");
            field.setAccessible(true);

            Object o = field.get(pm);
            if (o != null) {
                isValid = !Proxy.isProxyClass(o.getClass());
            }
        } catch (Exception e) {
            Log.d("verifyPackageManager", Objects.requireNonNull(e.getMessage()));
        }
        return isValid;
    }

    public boolean copyToClipboard(final String text) {
        // The text also serves as the clip label; the method always returns true and reports no
        // failure.
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(text, text);
        clipboard.setPrimaryClip(clip);
        return true;
    }

    /**
     * Returns 0 when the package can't be found. On API 28+ the long version code is cast to int,
     * which keeps only its low 32 bits: 0x1_0000_0005 becomes 5.
     */
    public int getAppVersion() {
        final PackageManager packageManager = mActivity.getPackageManager();
        int versionCode = 0;
        try {
            final PackageInfo packageInfo = packageManager.getPackageInfo(mActivity.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = (int) packageInfo.getLongVersionCode();
            } else {
                versionCode = deprecatedGetAppVersion(packageInfo);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    /**
     * Parses only the first line of /proc/meminfo, which is expected to be MemTotal in kB. For
     * "MemTotal:  3855432 kB" the split gives tokens[1] = 3855432, and 3855432 × 1024 = 3947962368
     * bytes. An IOException leaves 0.
     */
    public long getTotalMemory() {
        long result = 0;

        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader reader = new BufferedReader(fr, 8192);
            String load = reader.readLine();
            String[] tokens = load.split("\\s+");
            result = Integer.parseInt(tokens[1]) * 1024L;
            reader.close();
        } catch (IOException e) {
        }

        return result;
    }

    /**
     * Both this and getFreeMemory report the native heap only, not the Java heap.
     */
    public long getUsedMemory() {
        return Debug.getNativeHeapAllocatedSize();
    }

    public long getFreeMemory() {
        return Debug.getNativeHeapFreeSize();
    }

    /**
     * Returns the empty string if the package lookup fails.
     */
    public String getVersionName() {
        String versionName = "";
        try {
            PackageInfo packageInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    public String getPackageName() {
        return mActivity.getPackageName();
    }

    /**
     * Uses the default locale's number conventions with the given currency; for example, 4.99 and
     * "USD" give "$4.99" in en_US. Currency.getInstance throws IllegalArgumentException for an
     * unknown code.
     */
    public String getLocalePrice(float price, String currencyCode) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
        format.setCurrency(Currency.getInstance(currencyCode));
        return format.format(price);
    }

    /**
     * True only when the package resolves to a launcher activity; an installed package without one
     * counts as absent.
     */
    public boolean checkInstalledApp(String bundleIdentifier) {
        return mActivity.getPackageManager().getLaunchIntentForPackage(bundleIdentifier) != null;
    }

    public SharedPreferences getSharedPreferences(String name, int mode) {
        return mActivity.getSharedPreferences(name, mode);
    }

    /**
     * Window flags are changed on the UI thread. true clears FLAG_KEEP_SCREEN_ON so the device may
     * sleep; false sets it to keep the screen on.
     */
    public void setSleepMode(final boolean status) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (status)
                    mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                else
                    mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    /**
     * Does nothing when no launch intent is available.
     */
    public void launchApp(final String applicationId) {
        Intent launchIntent = mActivity.getPackageManager().getLaunchIntentForPackage(applicationId);
        if (launchIntent != null) {
            safedk_NativeUtils_startActivity_4a5385e7b1c752be3f4dbc60c4daba1c(this, launchIntent);
        }
    }

    /**
     * Any string is parsed into a VIEW intent; if no app handles it, the start throws.
     */
    public void openExternalLink(final String link) {
        safedk_NativeUtils_startActivity_4a5385e7b1c752be3f4dbc60c4daba1c(this, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    public void startActivity(final Intent intent) {
        safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(mActivity, intent);
    }

    public void openStore(String androidAppId) {
        StoreServices.openStoreWithApp(androidAppId);
    }

    /**
     * Streams the URL into a new cache file named after the current time in milliseconds, 8 KB at
     * a time. Only after both streams have closed does it pass the file's path to installPackage.
     * Any IOException from opening, reading or writing is logged and returns false. The network
     * read runs on the calling thread.
     */
    public boolean downloadAndInstallPackage(final String url) {
        try {
            URL myUrl = new URL(url);
            File destinationFile = new File(FileSystem.getCacheDir(mActivity), "downloaded_pkg" + System.currentTimeMillis() +".apk");
            try (FileOutputStream fos = new FileOutputStream(destinationFile);
                 InputStream in = myUrl.openConnection().getInputStream()) {
                byte[] data = new byte[8192];
                int count;
                while ((count = in.read(data)) != -1) {
                    fos.write(data, 0, count);
                }
            }
            return installPackage(destinationFile.getAbsolutePath());
        } catch (IOException e) {
            Log.e(TAG, "Could not download for install " + url);
            return false;
        }
    }

    public boolean installPackage(final String pkgPath) {
        File pkgFile = new File(pkgPath);
        if (pkgFile.exists()) {
            // The authority must match a FileProvider declared for this package; getUriForFile
            // throws IllegalArgumentException when the file lies outside that provider's
            // configured paths.
            Uri pkgURI = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".hydra.fileprovider", pkgFile);

            // NEW_TASK starts the installer in its own task, and the read grant lets it open the
            // content URI.
            Intent goToInstall = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(pkgURI, "application/vnd.android.package-archive")
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                // A failed start returns false. true means only that the installer was started,
                // not that installation finished.
                safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(mActivity, goToInstall);
            } catch (Exception e) {
                Log.e(TAG, "Error in opening the file!");
                return false;
            }
            return true;
        }
        // A path that doesn't exist returns false without starting anything.
        return false;
    }

    /**
     * Each deleter call sits before the &&, so all three always run even after one fails; putting
     * deletionSuccess first would skip the rest after the first failure. The order is preferences,
     * then files dir contents, then cache dir contents.
     */
    public boolean clearData() {
        boolean deletionSuccess = true;
        deletionSuccess = this.deleteSharedPreferences() && deletionSuccess;
        deletionSuccess = this.deleteStorage() && deletionSuccess;
        deletionSuccess = this.deleteCache() && deletionSuccess;
        return deletionSuccess;
    }

    /**
     * clearApplicationUserData wipes all of the app's data and stops its process, so nothing after
     * this call can be relied on.
     */
    public boolean clearDataAndKillApp() {
        return ((ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
    }

}
