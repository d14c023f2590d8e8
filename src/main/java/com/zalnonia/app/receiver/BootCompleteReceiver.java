package com.zalnonia.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalnonia.app.App;
import com.zalnonia.apps.core.managers.EventUploadManager;
import com.zalnonia.apps.core.providers.RepoProvider;
import com.zalnonia.apps.core.tasks.ProcessS3DataSync;

import app.api.NetworkUtils;
import app.prefs.PreferenceStore;
import app.testdata.DataManager;

/**
 * After the device restarts, a signed-in user's pending work is taken up again: the events not yet
 * uploaded are sent and the push notifications not yet processed are replayed. Both need a network.
 */
public class BootCompleteReceiver extends BroadcastReceiver {

    private static final String TAG = BootCompleteReceiver.class.getName();

    RepoProvider repoProvider;
    DataManager dataManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            return;
        }
        App.getSharedInstance().getComponent().injectBootCompleteReceiver(this);
        if (!PreferenceStore.getInstance(context).getBoolean("logged_in", false)) {
            return;
        }
        Log.i(TAG, "boot completed, resuming pending work");
        if (NetworkUtils.isNetworkAvailable(context)) {
            EventUploadManager.getInstance().uploadPendingEvents();
            new ProcessS3DataSync(context).execute();
        }
    }
}
