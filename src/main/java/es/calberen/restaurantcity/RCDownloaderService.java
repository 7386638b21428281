package es.calberen.restaurantcity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import es.calberen.restaurantcity.notification.DownloaderReceiver;

/**
 * The expansion files' download service that DownloaderReceiver asks the downloader to start.
 */
public class RCDownloaderService extends Service {

    public String getAlarmReceiverClassName() {
        return DownloaderReceiver.class.getName();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
