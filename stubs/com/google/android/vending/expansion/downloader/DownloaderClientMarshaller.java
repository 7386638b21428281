// Stand-in for the APK expansion downloader library: starts the download service when the app's
// OBB folder holds no expansion file. It downloads nothing itself.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.io.File;

public class DownloaderClientMarshaller {
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int DOWNLOAD_REQUIRED = 2;

    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient, Class<?> serviceClass)
            throws PackageManager.NameNotFoundException {
        File[] files = context.getObbDir().listFiles();
        if (files != null) {
            for (File file : files) {
                // Any OBB file named for this package counts, and the notification intent goes
                // unused.
                if (file.getName().endsWith("." + context.getPackageName() + ".obb")) {
                    return NO_DOWNLOAD_REQUIRED;
                }
            }
        }
        context.startService(new Intent(context, serviceClass));
        return DOWNLOAD_REQUIRED;
    }
}
