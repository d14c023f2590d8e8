package com.zalnonia.apps.core.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalnonia.app.InstalledApp;
import com.zalnonia.apps.core.context.LibApp;

import app.prefs.PreferenceStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** First start copies the question templates, styles and scripts out of the app, notes the assets version and says so (x86 only: App opens the store). */
@RunWith(RobolectricTestRunner.class)
@Config(application = InstalledApp.class)
public class CopyAssetsServiceTest {

    @After
    public void deleteStore() {
        LibApp.boxStore.close();
        LibApp.boxStore.deleteAllFiles();
        LibApp.boxStore = null;
    }

    @Test
    public void copiesTheAssetFoldersAndNotesTheVersion() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceStore.getInstance(app).putInt("assets_version", 0);
        final List<String> said = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                said.add(intent.getAction());
            }
        }, new IntentFilter("assets-copy-completed"));

        ServiceController<CopyAssetsService> service = Robolectric.buildService(CopyAssetsService.class).create();
        service.get().onHandleWork(new Intent());
        service.destroy();

        File assets = new File(app.getFilesDir(), "assets");
        assertTrue(new File(assets, "templates/template_question.html").isFile());
        assertTrue(new File(assets, "css/common.css").isFile());
        assertTrue(new File(assets, "js/common.js").isFile());
        assertEquals(20, PreferenceStore.getInstance(app).getInt("assets_version", 0));
        assertEquals(1, said.size());
    }
}
