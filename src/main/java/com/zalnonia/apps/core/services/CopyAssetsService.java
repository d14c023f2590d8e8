/*
 * Unpacks MathJax and copies the css, js and templates asset folders into the app's files
 * directory, once per asset version. The work runs in onHandleWork. extractMathJax reports failure
 * through the static copySucceeded field, which copyAssets also sets, and onDestroy turns that
 * field into a completed or failed local broadcast.
 */
package com.zalnonia.apps.core.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import app.api.AssetUtils;
import app.prefs.PreferenceStore;
import app.testdata.TestDownloader;
import com.zalnonia.apps.core.context.LibApp;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class CopyAssetsService extends JobIntentService {
    private static final String logTag = CopyAssetsService.class.getName();
    /**
     * Static, so it keeps its value across service instances; onDestroy reads whatever the last
     * copyAssets run left.
     */
    private static boolean copySucceeded;

    public static void enqueue(Context context, Intent intent) {
        // Job id 1005 identifies this service's work and must stay the same for every enqueue.
        JobIntentService.enqueueWork(context, CopyAssetsService.class, 1005, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        copyAssets();
    }

    @Override
    public void onDestroy() {
        Log.i(logTag, "Destroyed");
        Intent intentBroadcast;
        // Reflects the outcome of the last copyAssets call, where the already-copied case counts
        // as success.
        if (copySucceeded) {
            intentBroadcast = new Intent("assets-copy-completed");
        } else {
            intentBroadcast = new Intent("assets-copy-failed");
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intentBroadcast);
        super.onDestroy();
    }

    /**
     * An IOException here is printed. A failed MathJax open or extraction clears
     * copySucceeded.
     */
    private void extractMathJax(String targetPath) {
        try {
            InputStream inputStream = LibApp.getAppContext().getResources().getAssets().open("MathJax.zip");
            if (!TestDownloader.unzip(targetPath, inputStream))
                copySucceeded = false;
        } catch (IOException e) {
            copySucceeded = false;
            e.printStackTrace();
        }
    }

    private void copyAssets() {
        // Copies only when the stored version is below 20, and a missing key reads as 0. After a
        // full copy 20 is written, so a stored 19 copies again while a stored 20 takes the else
        // branch.
        if (PreferenceStore.getInstance(this).getInt("assets_version", 0) < 20) {
            Long start_time = System.currentTimeMillis();
            Log.i(logTag, "Copying Assets starts");
            Log.i(logTag, "start time: " + start_time);
            try {
                String basePath = getApplicationContext().getFilesDir().getPath() + "/assets/";
                // Removes any earlier copy first so files from an older asset set don't remain
                // beside the new ones.
                AssetUtils.deleteRecursively(new File(basePath));
                // Must be true before extraction because extractMathJax can only clear it.
                copySucceeded = true;
                extractMathJax(basePath);
                if (!copySucceeded) {
                    // Jumps to the catch, so the folders are not copied and the version is not
                    // written, leaving the next run to retry from scratch.
                    throw new IOException("MathJax extraction failed");
                }
                AssetUtils.copyAssetDir(getApplicationContext().getAssets(), "css", basePath + "css");
                Log.d(logTag, "CSS COPIED");
                AssetUtils.copyAssetDir(getApplicationContext().getAssets(), "js", basePath + "js");
                Log.d(logTag, "JS COPIED");
                AssetUtils.copyAssetDir(getApplicationContext().getAssets(), "templates", basePath + "templates");
                Log.d(logTag, "TEMPLATES COPIED");
                // Written only after all three folders copied without an IOException.
                PreferenceStore.getInstance(this).putInt("assets_version", 20);
                Log.i(logTag, "Assets Copied Successfully");

                Long end_time = System.currentTimeMillis();
                Log.i(logTag, "end time: " + end_time);
                Long duration = end_time - start_time;
                // toSeconds truncates, so 2999 ms logs as 2 sec.
                String time_taken = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(duration));
                Log.i(logTag, "Time Taken: " + time_taken + " sec");
                copySucceeded = true;
            } catch (IOException e) {
                Log.e(logTag, "Error while copying assets." + e.getMessage());
                copySucceeded = false;
                e.printStackTrace();
            }

        } else {
            copySucceeded = true;
        }
        Log.i(logTag, "Assets already copied");
    }
}
