package com.abhyas.nta.com;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The build's resources: aapt's R and the resources apk reach the app under Robolectric. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void appNameComesFromTheResourcesApk() {
        assertEquals("Exam Practice", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
