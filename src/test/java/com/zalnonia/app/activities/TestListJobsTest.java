/*
 * Robolectric tests of the test list and its downloads. The first test runs the download service's
 * metadata job against a local server listing two tests, one open and one locked until tomorrow.
 * It then opens the list and checks the Active and Upcoming tabs, the single row, and what a tap
 * on download does. The second stores one test twice and expects a single row, and the third
 * unzips an archive whose file lies in a folder with no entry of its own. Each test writes to the
 * static store, which deleteStore closes, wipes and clears after every test.
 */
package com.zalnonia.app.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.abhyas.nta.com.R;
import com.google.android.material.tabs.TabLayout;
import com.zalnonia.apps.core.context.DownloadLabels;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.services.DownloadTestService;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.prefs.PreferenceStore;
import app.testdata.TestDownloader;
import start.InstalledApp;
import start.LocalServer;

/** The test list (#7): the server's tests are synced, sorted into tabs, and a tap starts a download. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InstalledApp.class)
public class TestListJobsTest {

    @After
    public void deleteStore() {
        // The store is closed before its files are deleted, and the static field is cleared so the
        // closed store is not reused.
        LibApp.boxStore.close();
        LibApp.boxStore.deleteAllFiles();
        LibApp.boxStore = null;
    }

    /**
     * Builds one test's metadata JSON: the signature is "s" plus the id (42 gives "s42"), startsAt
     * is in epoch seconds and locked sets is_locked; every other field is fixed, so each test
     * lands in Full Syllabus Test for JEE Main.
     */
    private static String test(int id, String name, long startsAt, boolean locked) {
        return "{\"testId\":" + id + ",\"xpath\":\"engineering/JEE Main/Full Syllabus Test/" + name + "\",\"testName\":\""
                + name + "\",\"goal\":\"engineering\",\"formatId\":3,\"locale\":\"en\",\"category\":\"Full Syllabus Test\","
                + "\"subject\":\"All\",\"questions\":2,\"time\":180,\"max_marks\":8,\"instructionId\":1,\"relativePath\":\"tests\","
                + "\"exam\":\"JEE Main\",\"is_locked\":" + locked + ",\"starts_at\":" + startsAt + ",\"locks_at\":0,"
                + "\"is_live_test\":false,\"is_hidden\":false,\"test_status\":4,\"signature\":\"s" + id + "\"}";
    }

    /** Stores user 42, signed in for engineering / JEE Main in English. */
    private static PreferenceStore signIn(Application app) {
        PreferenceStore prefs = PreferenceStore.getInstance(app);
        prefs.putString("user_id", "42");
        prefs.putString("goal", "engineering");
        prefs.putString("exam", "JEE Main");
        prefs.putString("language", "en");
        prefs.putBoolean("logged_in", true);
        return prefs;
    }

    /** Opens the test list of the "Full Syllabus Test" category, all sections, as Home does. */
    private static TestListActivity openFullSyllabusList(Application app) {
        // These extras pick the category, section, goal, exam and locale whose tests the list
        // shows.
        Intent open = new Intent(app, TestListActivity.class).putExtra("category", "Full Syllabus Test")
                .putExtra("section", "All").putExtra("goal", "engineering").putExtra("exam", "JEE Main")
                .putExtra("locale", "en");
        TestListActivity list = Robolectric.buildActivity(TestListActivity.class, open).setup().get();
        // Advances the main looper two seconds of virtual time so delayed work posted while the
        // activity starts runs before the caller inspects it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return list;
    }

    /** The list's rows, laid out on a 1080x1920 screen so that its children exist. */
    private static RecyclerView laidOutRows(TestListActivity list) {
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Without a measure and layout pass a RecyclerView creates no children, so getChildAt and
        // getChildCount would find none.
        rows.measure(1080, 1920);
        rows.layout(0, 0, 1080, 1920);
        return rows;
    }

    /**
     * Runs one work item of a JobIntentService as the system does: on a worker thread, with the
     * main looper running. Returns the service, which the system destroys once its work is done.
     */
    static ServiceController<? extends Service> runJob(Class<? extends Service> type, Intent work) throws Exception {
        ServiceController<? extends Service> service = Robolectric.buildService(type).create();
        // onHandleWork is not public, so it is found by reflection and opened with setAccessible.
        Method handle = type.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        Thread worker = new Thread(() -> {
            try {
                // A failure inside the job arrives as InvocationTargetException and is rethrown on
                // the worker thread, where it ends only that thread.
                handle.invoke(service.get(), work);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        worker.start();
        // Up to 200 joins of 50 ms, about 10 seconds, idling the main looper between them so work
        // the job posts to the main thread runs while it is still going.
        for (int i = 0; i < 200 && worker.isAlive(); i++) {
            worker.join(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the job did not end", !worker.isAlive());
        return service;
    }

    @org.junit.Test
    public void syncedTestsShowInTabsAndATapStartsTheDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = signIn(app);
        prefs.putString("app_data_version", "1");
        // Now in epoch seconds plus 86,400, i.e. one day ahead, so test 43 is locked until
        // tomorrow.
        long tomorrow = System.currentTimeMillis() / 1000 + 86400;
        String metadata = "{\"success\":true,\"data\":{\"test_data_array\":[" + test(42, "Mock 1", 0, false) + ","
                + test(43, "Mock 2", tomorrow, true) + "],"
                + "\"format_data_array\":[{\"formatId\":3,\"formatName\":\"JEE Main\"}],"
                + "\"section_data_array\":[{\"sectionId\":1,\"sectionName\":\"Physics\",\"formatId\":3,\"sequence\":1}],"
                + "\"instruction_data_array\":[{\"instructions_id\":1,\"name\":\"General\",\"instructions\":\"<p>Read</p>\"}]}}";

        try (LocalServer server = new LocalServer().answer("/test_metadata", metadata)) {
            // The metadata sync the home starts (a work item without a test id).
            runJob(DownloadTestService.class, new Intent());
            // The first request must carry user 42 from signIn.
            assertTrue(server.requests.get(0).startsWith("GET /test_metadata?app_id=nta&app_version=1&user_id=42"));
        }
        // find returns every stored test and only the first is checked; its finished and
        // readyToOpen flags show how the sync saved it.
        Test stored = LibApp.boxStore.boxFor(Test.class).query().build().find().get(0);
        assertEquals(Boolean.FALSE, stored.getFinished());
        assertEquals(Boolean.TRUE, stored.getReadyToOpen());

        TestListActivity list = openFullSyllabusList(app);

        // Started and not locked: Active; locked until tomorrow: Upcoming.
        TabLayout tabs = list.findViewById(R.id.tabLayout);
        // Test 42 has started and is unlocked, and test 43 is locked until tomorrow, so there is
        // one tab for each state.
        assertEquals(2, tabs.getTabCount());
        assertEquals(app.getString(R.string.active_tab), tabs.getTabAt(0).getText().toString());
        assertEquals(app.getString(R.string.upcoming_tab), tabs.getTabAt(1).getText().toString());

        RecyclerView rows = laidOutRows(list);
        View row = rows.getChildAt(0);
        // The first tab is Active, and only Mock 1 belongs there, so one child.
        assertEquals(1, rows.getChildCount());
        assertEquals("Mock 1", ((TextView) row.findViewById(R.id.titleView)).getText().toString());
        View download = row.findViewById(R.id.actionButton);
        // The button's tag, not its text, is compared with DownloadLabels.downloadLabel.
        assertEquals(DownloadLabels.downloadLabel, download.getTag());

        // Tapping download queues the test's download and the row shows its progress.
        download.performClick();
        // Runs the work the click posted to the main looper before the row is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // LibApp's containsEnabled is asked about test id 42, the one just tapped.
        assertTrue(((LibApp) LibApp.getAppContext()).containsEnabled(42));
        // The progress layout is shown and the start layout hidden.
        assertEquals(View.VISIBLE, row.findViewById(R.id.statusLayout).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.startLayout).getVisibility());
    }

    @org.junit.Test
    public void aTestStoredTwiceIsListedOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(app);
        // Two rows of one test, as two metadata syncs that overlap both save it.
        for (int i = 0; i < 2; i++) {
            // The JSON carries none of the four flags below, so they are set by hand as a sync
            // would.
            Test test = new com.google.gson.Gson().fromJson(test(42, "Mock 1", 0, false), Test.class);
            test.setFinished(false);
            test.setReadyToOpen(true);
            test.setDataAvailable(false);
            test.setSynced(false);
            // Both puts go through the same box, and the list must still show one row for them.
            LibApp.boxStore.boxFor(Test.class).put(test);
        }

        TestListActivity list = openFullSyllabusList(app);

        RecyclerView rows = laidOutRows(list);
        // Two stored rows of test 42 yield one child.
        assertEquals(1, rows.getChildCount());
    }

    @org.junit.Test
    public void aTestZipWhoseFilesSitInAFolderWithNoEntryOfItsOwnUnzipsWhole() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Only the file entry images/q1.png is written, with no entry for images/, so unzip must
        // create that folder itself.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("images/q1.png"));
            zip.write(new byte[] {1, 2, 3});
            zip.closeEntry();
        }
        // The target path ends with a slash and lies under the app's files directory.
        String to = RuntimeEnvironment.getApplication().getFilesDir().getPath() + "/test-42/";

        // unzip returns true when it succeeds, and the file's three bytes must come back
        // unchanged.
        assertTrue(TestDownloader.unzip(to, new ByteArrayInputStream(bytes.toByteArray())));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(Paths.get(to, "images", "q1.png")));
    }
}
