/*
 * Stores pack records from a JSON response handed over in an intent extra, then announces
 * completion with a local broadcast. onCreate injects the data layer, and onHandleWork passes the
 * response string to savePacks. savePacks creates or updates one Pack row per array entry and
 * marks a pack open when its goal code is listed among the opened goals.
 */
package com.zalnonia.apps.core.services;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import app.testdata.DataManager;
import com.zalnonia.apps.core.providers.RepoProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Pack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPackDataService extends JobIntentService {

    /**
     * Injected in onCreate, so it is set before onHandleWork runs; savePacks reads and writes Pack
     * rows through its content DAO.
     */
    DataManager repository;

    /** Set by the core component's injector (GetPackDataService_MembersInjector); the service reads DataManager. */

    RepoProvider repoProvider;
    /**
     * Kept between jobs: when onHandleWork gets a null intent, the previous response is parsed
     * again.
     */
    private String packResponse;

    public static void enqueue(Context context, Intent intent) {
        enqueueWork(context, GetPackDataService.class, 1006, intent);
    }

    private void savePacks(String response) {
        try {
            // A missing top-level key or malformed JSON ends the whole call in the outer catch, so
            // nothing more is saved and no completion broadcast is sent.
            JSONObject jsonObject = new JSONObject(response);
            JSONArray packArray = jsonObject.getJSONArray("packs");
            JSONArray goalsOpenedArray = jsonObject.getJSONArray("goals_opened");
            // throws when the exam section is missing from the response
            jsonObject.getJSONObject("goal_based_exams");

            for (int index = 0; index < packArray.length(); index++) {
                JSONObject packObject = packArray.getJSONObject(index);
                // Errors inside this block are caught per entry, so a bad pack is skipped and the
                // remaining ones still save.
                try {
                    Pack pack = repository.getContentDao().getPack(packObject.getInt("id"));
                    if (pack == null) {
                        pack = new Pack();
                        pack.setPackId(packObject.getInt("id"));
                    }
                    // Reset first so a pack whose goal is no longer listed becomes closed; it
                    // turns open if any goals_opened entry equals its goal_code, e.g. goal_code
                    // "G1" with goals_opened ["G0","G1"] gives open.
                    pack.setOpen(false);
                    if (goalsOpenedArray != null || goalsOpenedArray.length() != 0) {

                        String goalCode = packObject.getString("goal_code");
                        for (int i = 0; i < goalsOpenedArray.length(); i++) {
                            if (goalCode.equals(goalsOpenedArray.optString(i))) {
                                pack.setOpen(true);
                            }
                        }
                    }
                    pack.setAmount(packObject.getString("amount"));
                    pack.setGoalCode(packObject.getString("goal_code"));
                    pack.setPackType(packObject.getString("pack_type"));
                    repository.getContentDao().savePack(pack);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("goal_upload_completed"));
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (intent != null) {
            packResponse = intent.getStringExtra("pack_response");
        }
        savePacks(packResponse);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LibApp.getInstance().getAppComponent().inject(this);
    }
}
