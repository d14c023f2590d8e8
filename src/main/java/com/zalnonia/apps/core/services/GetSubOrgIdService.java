/*
 * Downloads a map of sub-organisation codes in the background and stores it in preferences under
 * "subOrgIdMap".
 */
package com.zalnonia.apps.core.services;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import app.prefs.PreferenceStore;
import app.testdata.TestDownloader;

import java.util.HashMap;

public class GetSubOrgIdService extends JobIntentService {
    private static final String TAG = GetSubOrgIdService.class.getName();

    /**
     * Created in onCreate, which runs before onHandleWork uses it.
     */
    private TestDownloader orgIdProvider;
    /**
     * Enqueues this service
     */
    public static void enqueue(Context context, Intent intent) {
        // 1508 is this service's fixed JobIntentService job id and must stay unique among
        // services.
        enqueueWork(context, GetSubOrgIdService.class, 1508, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        HashMap<String, String> subOrgIdMap = orgIdProvider.loadSchoolCodes();
        // An empty result leaves any previously stored map as it was.
        if (!subOrgIdMap.isEmpty()) {
            PreferenceStore.saveMap("subOrgIdMap", subOrgIdMap);
        }
    }

    /**
     * Create the service, initializing the sub-org id provider
     */
    @Override
    public void onCreate() {
        super.onCreate();
        orgIdProvider = new TestDownloader(this, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
