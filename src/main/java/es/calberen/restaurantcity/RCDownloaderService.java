/*
 * Declares an Android Service whose onBind returns null, so no client can bind to it; it does
 * nothing else.
 */
package es.calberen.restaurantcity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The expansion files' download service that DownloaderReceiver asks the downloader to start.
 */
public class RCDownloaderService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
