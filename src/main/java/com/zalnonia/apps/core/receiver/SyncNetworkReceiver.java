/*
 * Listens for connectivity-change broadcasts through one shared receiver and starts background
 * sync work whenever a network is available. registerReceiver and unregisterReceiver pass the same
 * instance, so they must be paired on the same context. A pending feedback upload runs only when
 * TestManager flags it, while ProcessS3DataSync runs on every broadcast with a network.
 */
package com.zalnonia.apps.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.annotation.NonNull;

import com.zalnonia.apps.core.asynctask.UploadPendingFeedbackTask;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.managers.TestManager;
import com.zalnonia.apps.core.tasks.ProcessS3DataSync;
import com.zalnonia.apps.core.utils.NetworkUtils;

public class SyncNetworkReceiver extends BroadcastReceiver {

    /**
     * Holder idiom: the JVM creates INSTANCE only when this class is first touched, on the first
     * register or unregister call, and class initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder {

        private static final SyncNetworkReceiver INSTANCE = new SyncNetworkReceiver();
    }

    public static void registerReceiver(@NonNull Context context) {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(InstanceHolder.INSTANCE, filter);
    }

    public static void unregisterReceiver(@NonNull Context context) {
        context.unregisterReceiver(InstanceHolder.INSTANCE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.isNetworkAvailable(LibApp.getContext())) {
            if (TestManager.getInstance().getFeedbackUploadPending()){
                UploadPendingFeedbackTask uploadPendingFeedbackTask = new UploadPendingFeedbackTask(context);
                uploadPendingFeedbackTask.execute();
            }
            ProcessS3DataSync processS3DataSync = new ProcessS3DataSync(context);
            processS3DataSync.execute();
        }
    }
}
