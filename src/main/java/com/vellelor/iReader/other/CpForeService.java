/*
 * On every start command, the service makes sure its notification channel exists, builds a
 * notification with a small icon and a running title, and moves itself to the foreground with it.
 * START_STICKY asks the system to restart it after it is killed, and onBind returning null means
 * it cannot be bound.
 */
package com.vellelor.iReader.other;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.vellelor.iReader.widget.R;

/**
 * The foreground service that CpDataManager starts; it goes to the foreground with a notification.
 */
public class CpForeService extends Service {
    private static final String CHANNEL_ID = "cp_fore_service";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = getSystemService(NotificationManager.class);
        // The channel has to exist before startForeground posts a notification on it. Creating a
        // channel with the same id again on a later start keeps the existing channel.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                getString(R.string.service_channel), NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.service_running))
                .build();
        startForeground(1, notification);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
