package notifications;

import android.content.Context;

/**
 * The same helper as notification.NotificationHelper, under the package S3DataSyncService imports.
 */
public class NotificationHelper extends notification.NotificationHelper {

    public NotificationHelper(Context base) {
        super(base);
    }
}
