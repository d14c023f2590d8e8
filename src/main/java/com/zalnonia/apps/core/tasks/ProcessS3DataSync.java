/*
 * Turns stored push notifications into background sync jobs. Run as an AsyncTask, it reads the
 * database version, and when that is at least 2 it asks DataProvider for unprocessed notifications
 * through the injected RepoProvider. It then reads four keyed values from each notification's data
 * list and enqueues one S3DataSyncService job for each notification with a non-empty id list.
 */
package com.zalnonia.apps.core.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.zalnonia.apps.core.component.DaggerCoreAppComponent;
import com.zalnonia.apps.core.entity.PushNotification;
import com.zalnonia.apps.core.entity.PushNotificationData;
import com.zalnonia.apps.core.managers.PreferenceManager;
import com.zalnonia.apps.core.module.TestModule;
import com.zalnonia.apps.core.providers.DataProvider;
import com.zalnonia.apps.core.providers.RepoProvider;
import com.zalnonia.apps.core.services.S3DataSyncService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class ProcessS3DataSync extends AsyncTask<Void, Void, Void> {

    /**
     * Set during the constructor by the component's inject call; the notification query depends on
     * it.
     */
    @Inject
    RepoProvider repoProvider;
    private Context context;

    public ProcessS3DataSync(Context context){
        this.context = context;
        // Builds a fresh component on every construction; injection has to be done here, before
        // execute, because doInBackground uses repoProvider.
        DaggerCoreAppComponent.builder().testModule(new TestModule()).build().inject(this);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // A missing db_version reads as 0, so a device with no stored version skips the whole
        // check; 1 also skips, and 2 or higher proceeds.
        int dbVersion = PreferenceManager.getInstance(context).getInt("db_version", 0);
        if (dbVersion >= 2) {
            checkForUnprocessedNotifications();
        }
        return null;
    }

    private void checkForUnprocessedNotifications(){
        // A failure skips only that notification, which stays unprocessed for a later run.
        // Failures include a missing key (getKey returns null), a non-numeric value or malformed
        // ids.
        try {
            List<PushNotification> unprocessedNotifications = DataProvider.getUnProcessedNotifications(repoProvider);
            for (PushNotification notification : unprocessedNotifications) {
                try {
                    List<PushNotificationData> data = notification.getData();
                    if(data!=null && data.size()>0){
                        // Example: entries action "1", ids "[3,7]", data_type "2" and mode "0"
                        // give action 1, idList [3, 7], dataType 2 and mode 0, and then one
                        // enqueued job.
                        int action = Integer.parseInt(getKey(data,"action").value);
                        String ids = getKey(data,"ids").value;
                        int dataType = Integer.parseInt(getKey(data,"data_type").value);
                        int mode = Integer.parseInt(getKey(data,"mode").value);
                        ArrayList<Integer> idList = new Gson().fromJson(ids, new TypeToken<ArrayList<Integer>>() {
                        }.getType());
                        // An empty array such as "[]" parses to an empty list, and no job is
                        // enqueued for that notification.
                        if(idList.size()>0){
                            startS3DataSyncService(idList,action,dataType,mode,notification.id);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
        // A failure while fetching the list lands here, so no notification is handled in this run.
        e.printStackTrace();
        }
    }

    /**
     * Rebuilds the key map on every call, so each of the four lookups per notification scans the
     * whole list. With duplicate keys the last entry wins, and an absent key gives null.
     */
    private PushNotificationData getKey(List<PushNotificationData> data, String key){
        Map<String, PushNotificationData> hashMap = new HashMap<>();
        for (PushNotificationData d:data) {
            hashMap.put(d.key, d);
        }
        return hashMap.get(key);
    }

    private void startS3DataSyncService(ArrayList<Integer> idList,int action,int dataType,int mode,Long notificationId) {
        Intent intent = new Intent(context, S3DataSyncService.class);
        intent.putExtra("action", action);
        intent.putExtra("ids", idList);
        intent.putExtra("data_type", dataType);
        intent.putExtra("mode", mode);
        // The other extras reuse the notification's own key names; the id is added under
        // notification-id, tying the job to its notification.
        intent.putExtra("notification-id", notificationId);
        S3DataSyncService.enqueueWork(context, intent);
    }
}
