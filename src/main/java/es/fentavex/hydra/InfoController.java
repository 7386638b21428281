/*
 * A single-instance enum that reports the installer package and the device's Android ID, both read
 * through the Activity stored by init.
 */
package es.fentavex.hydra;

import android.app.Activity;
import android.provider.Settings;

public enum InfoController {

    instance;

    private Activity mActivity;

    public void init(final Activity activity) {
        mActivity = activity;
    }

    // The package that installed the app, null when unknown
    public String getInstaller() {
        try {
            return mActivity.getPackageManager().getInstallerPackageName(mActivity.getPackageName());
        } catch (IllegalArgumentException e) {
            // The package manager throws this when it doesn't know the package name, and that case
            // counts as an unknown installer.
            return null;
        }
    }

    public String getDeviceAndroidId() {
        // Like getInstaller, this reads mActivity and so needs init first.
        return Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
