package com.zalnonia.app;

import android.Manifest;

import com.segment.analytics.Analytics;

import java.lang.reflect.Field;
import java.util.List;

import org.robolectric.Shadows;

/**
 * App as a device process starts it, for tests under Robolectric: the manifest's INTERNET
 * permission is granted (Robolectric grants none, and Segment's builder requires it), and
 * Segment's one-client-per-process registry is emptied, because Robolectric creates a new App in
 * the same process for every test.
 */
public class InstalledApp extends App {

    @Override
    public void onCreate() {
        Shadows.shadowOf(this).grantPermissions(Manifest.permission.INTERNET);
        try {
            Field instances = Analytics.class.getDeclaredField("INSTANCES");
            instances.setAccessible(true);
            ((List<?>) instances.get(null)).clear();
            Field singleton = Analytics.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
