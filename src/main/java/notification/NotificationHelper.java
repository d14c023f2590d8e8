/*
 * Adds alias methods to the core NotificationHelper, each returning the base class's builder for
 * one channel: test, practice, feedback, foreground service, or the getChannelMDMNotification
 * channel. Several aliases return the same builder, so createTestNotification and createBuilder
 * are interchangeable, as are the two foreground methods and the two no-argument builder methods.
 * testResumed is static and shared by all instances.
 */
package notification;

import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * The core NotificationHelper under the names the download services and workers call: the same
 * channels and builders.
 */
public class NotificationHelper extends com.zalnonia.apps.core.helpers.NotificationHelper {

    /**
     * Set while a paused test has been resumed, so the pause countdown stops without notifying.
     */
    public static boolean testResumed;

    public NotificationHelper(Context base) {
        super(base);
    }

    /**
     * Notification channels exist only from Android O (API 26), so on older releases this does
     * nothing.
     */
    public void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            createChannels();
    }

    public NotificationCompat.Builder createTestNotification(String title, String message) {
        return getChannelTestNotification(title, message);
    }

    public NotificationCompat.Builder createBuilder(String title, String message) {
        return getChannelTestNotification(title, message);
    }

    public NotificationCompat.Builder createPracticeNotification(String title, String message) {
        return getChannelPracticeNotification(title, message);
    }

    public NotificationCompat.Builder createFeedbackNotification(String title, String message) {
        return getChannelFeedbackNotification(title, message);
    }

    public NotificationCompat.Builder createForegroundNotification() {
        return getChannelForegroundServiceNotification();
    }

    public NotificationCompat.Builder getForegroundNotificationBuilder() {
        return getChannelForegroundServiceNotification();
    }

    public NotificationCompat.Builder getNotificationBuilder() {
        return getChannelMDMNotification();
    }

    public NotificationCompat.Builder createNotificationBuilder() {
        return getChannelMDMNotification();
    }

    /**
     * Returns the manager the base class holds, under another name.
     */
    public android.app.NotificationManager getManager() {
        return getNotificationManager();
    }
}
