/*
 * Wraps a context to manage the app's notification channels and to hand out notification builders
 * tied to them. On API 26 and later, constructing the helper registers five channels. Each getter
 * returns an unbuilt NotificationCompat.Builder on one of those channel IDs, left for the caller
 * to complete and post through getNotificationManager.
 */
package com.zalnonia.apps.core.helpers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.zalnonia.apps.core.context.LibApp;

public class NotificationHelper extends ContextWrapper {
    private NotificationManager notificationManager;

    public NotificationHelper(Context base) {
        super(base);

        // Channels exist only from API 26, so older versions skip creation, and the channel IDs
        // given to builders are ignored there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            createChannels();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    protected void createChannels() {
        NotificationChannel pushNotificationPracticeChannel = new NotificationChannel("channel_1", "DOWNLOAD PRACTICE", NotificationManager.IMPORTANCE_LOW);
        getNotificationManager().createNotificationChannel(pushNotificationPracticeChannel);

        NotificationChannel pushNotificationTestChannel = new NotificationChannel("channel_2", "DOWNLOAD TEST", NotificationManager.IMPORTANCE_LOW);
        getNotificationManager().createNotificationChannel(pushNotificationTestChannel);

        NotificationChannel pushNotificationFeedChannel = new NotificationChannel("channel_3", "DOWNLOAD FEEDBACK", NotificationManager.IMPORTANCE_LOW);
        getNotificationManager().createNotificationChannel(pushNotificationFeedChannel);

        NotificationChannel notificationMDMChannel = new NotificationChannel("channel_4", "TEST", NotificationManager.IMPORTANCE_DEFAULT);
        getNotificationManager().createNotificationChannel(notificationMDMChannel);

        NotificationChannel notificationEventUploadChannel = new NotificationChannel("channel_5", "EVENT UPLOAD", NotificationManager.IMPORTANCE_LOW);
        getNotificationManager().createNotificationChannel(notificationEventUploadChannel);
    }

    public NotificationCompat.Builder getChannelFeedbackNotification(String title, String message) {
        // Builders use the LibApp context rather than this wrapper's base. The channel ID must
        // match one registered in createChannels.
        return new NotificationCompat.Builder(LibApp.getContext(), "channel_3")
                .setContentTitle(title)
                .setContentText(message);
    }

    public NotificationCompat.Builder getChannelForegroundServiceNotification() {
        return new NotificationCompat.Builder(LibApp.getContext(), "channel_5");
    }

    public NotificationCompat.Builder getChannelMDMNotification() {
        return new NotificationCompat.Builder(LibApp.getContext(), "channel_4");
    }

    public NotificationCompat.Builder getChannelPracticeNotification(String title, String message) {
        if (message != null)
            message = message.replace("/null", "");
        return new NotificationCompat.Builder(LibApp.getContext(), "channel_1")
                .setContentTitle(title)
                .setContentText(message);
    }

    public NotificationCompat.Builder getChannelTestNotification(String title, String message) {
        return new NotificationCompat.Builder(LibApp.getContext(), "channel_2")
                .setContentTitle(title)
                .setContentText(message);
    }

    public NotificationManager getNotificationManager() {
        // The system service is looked up once and cached for later calls.
        if (notificationManager == null)
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        return notificationManager;
    }
}
