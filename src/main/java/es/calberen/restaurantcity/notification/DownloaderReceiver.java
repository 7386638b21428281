/*
 * Passes each broadcast to the expansion downloader library, which starts RCDownloaderService only
 * when its files still need downloading.
 */
package es.calberen.restaurantcity.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

import es.calberen.restaurantcity.RCDownloaderService;

public class DownloaderReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {

        try {
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, RCDownloaderService.class);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only printed; the broadcast then ends without starting
            // anything.
            e.printStackTrace();
        }
    }
}
