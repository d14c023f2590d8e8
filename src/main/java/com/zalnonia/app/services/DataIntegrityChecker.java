package com.zalnonia.app.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalnonia.app.App;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.providers.RepoProvider;

import java.util.List;

import app.api.TestIntegrityChecker;
import app.testdata.DataManager;

/**
 * Runs the metadata integrity check over every stored test whose data has been downloaded. It is
 * started when the app has been updated, the moment stored data from an older version may no
 * longer match. Problems are only logged, as TestIntegrityChecker does.
 */
public class DataIntegrityChecker extends BroadcastReceiver {

    private static final String TAG = DataIntegrityChecker.class.getName();

    RepoProvider repoProvider;
    DataManager dataManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        App.getSharedInstance().getComponent().injectDataIntegrityChecker(this);
        final PendingResult pendingResult = goAsync();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    checkAll();
                } finally {
                    pendingResult.finish();
                }
            }
        }).start();
    }

    void checkAll() {
        List<Test> tests = dataManager.getTestDao().getAllTest();
        if (tests == null) {
            return;
        }
        Log.i(TAG, "checking " + tests.size() + " tests");
        for (Test test : tests) {
            if (Boolean.TRUE.equals(test.getDataAvailable())) {
                TestIntegrityChecker.checkIntegrity(test, dataManager);
            }
        }
    }
}
