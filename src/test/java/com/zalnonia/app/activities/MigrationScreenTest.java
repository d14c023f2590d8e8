/*
 * Robolectric tests of how an updated install of a signed-in user starts. The setup stores that
 * user's preferences at db_version 6 and makes the package look updated. The first test builds the
 * older SQLite tables and fills them with one test, two questions and one unsynced event. It then
 * launches the app against a local server that answers test metadata, and checks the landing
 * screen, the store's new contents and the path from category to test. The second test starts
 * MigrationActivity with no account fetched and checks for the Retry dialog.
 */
package com.zalnonia.app.activities;

import static com.zalnonia.app.activities.LoginScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.abhyas.nta.com.R;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.EventV2;
import com.zalnonia.apps.core.entity.Question;
import com.zalnonia.apps.core.entity.Test;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import app.prefs.PreferenceStore;
import app.study.TestHomeFragment;
import db.Database;
import ollie.AdapterHolderImpl;
import ollie.internal.ModelAdapter;
import start.LocalServer;

/** The upgrade of an older install: its SQLite store is moved into ObjectBox, and a failed account fetch offers Retry. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoginScreenTest.Installed.class)
public class MigrationScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceStore prefs = PreferenceStore.getInstance(app);

    @Before
    public void updatedAppOfASignedInUser() {
        prefs.putString("language", "en");
        prefs.putBoolean(PreferenceStore.PROFILE_SUBMITTED, true);
        prefs.putString("user_id", "42");
        prefs.putString("login_id", "asha@mail.in");
        prefs.putString("goal", "engineering");
        prefs.putString("exam", "JEE Main");
        prefs.putBoolean("logged_in", true);
        // The launch test expects 7 after startup, so 6 marks the local store as one version
        // behind.
        prefs.putInt("db_version", 6);
        android.content.pm.PackageInfo installed = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName());
        // A lastUpdateTime one day (86,400,000 ms) after firstInstallTime makes the package look
        // updated rather than freshly installed.
        installed.lastUpdateTime = installed.firstInstallTime + 86_400_000L;
    }

    /**
     * Takes alternating column names and values, so the array's length must be even or the last
     * pair throws ArrayIndexOutOfBoundsException; each value is stored as its String.valueOf text,
     * e.g. 42 becomes "42", and insertOrThrow fails the test on a rejected row instead of
     * returning -1.
     */
    private static void row(SQLiteDatabase db, String table, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        }
        db.insertOrThrow(table, null, values);
    }

    /**
     * Idles the main looper first so posted adapter updates have run, then measures and lays out
     * the list so its view holders exist to read and click.
     */
    private static void layOut(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
    }

    @org.junit.Test
    public void anOlderInstallsTestQuestionsAndEventAreMovedAndHomeListsTheTest() throws Exception {
        // The account was fetched on an earlier start.
        prefs.putString("app_data_version", "1");
        // The older version's store, with the tables Ollie made from its models.
        SQLiteDatabase old = app.openOrCreateDatabase(Database.NAME, 0, null);
        // Each adapter contributes its table's schema, so the inserts below find the tests,
        // questions, questionSet and events_v2 tables.
        for (ModelAdapter<?> table : new AdapterHolderImpl().getModelAdapters()) {
            old.execSQL(table.getSchema());
        }
        row(old, "tests", "test_id", 42, "xpath", "engineering/JEE Main/Full Syllabus Test/Mock 1", "test_name", "Mock 1",
                "goal", "engineering", "exam", "JEE Main", "category", "Mock Tests", "subject", "All", "locale", "en",
                "questions", 2, "time", 180, "is_hidden", 0, "finished", 0, "ready_to_open", 1, "signature", "s42");
        // With i running 1 to 2, Q1 gets jumbled_sequence 2 and Q2 gets 1; the later check that
        // the first question's value is 2 relies on Q1 being returned first.
        for (int i = 1; i <= 2; i++) {
            row(old, "questions", "question_code", "Q" + i, "locale", "en", "test_id", 42);
            row(old, "questionSet", "question_code", "Q" + i, "test_id", 42, "section_id", 1, "sequence_number", i,
                    "jumbled_sequence", 3 - i);
        }
        row(old, "events_v2", "user_id", "42", "event_type", "TEST_STARTED", "event_info", "{}", "happened_at", "1700000000",
                "synced", 0);
        // Closed so the app opens the file on its own during the launch.
        old.close();

        // The server's metadata lists no other test. It has moved this one to another category, which
        // the migration takes; Home's sync leaves it, as its signature is unchanged.
        String metadata = "{\"success\":true,\"data\":{\"test_data_array\":[{\"testId\":42,\"locale\":\"en\","
                + "\"category\":\"Full Syllabus Test\",\"exam\":\"JEE Main\",\"signature\":\"s42\"}],\"format_data_array\":[],"
                + "\"section_data_array\":[],\"instruction_data_array\":[]}}";
        try (LocalServer server = new LocalServer().answer("/test_metadata", metadata)) {
            start.Launcher launcher = new start.Launcher();
            // Blocks for up to 8 seconds until an activity is shown.
            Activity shown = launcher.start(Duration.ofSeconds(8));

            assertEquals(HomeActivity.class, shown.getClass());
            assertEquals(7, prefs.getInt("db_version", 0));
            List<Test> tests = LibApp.boxStore.boxFor(Test.class).getAll();
            assertEquals(1, tests.size());
            assertEquals("Mock 1", tests.get(0).getTestName());
            // The category comes from the server's metadata, not the old row's "Mock Tests".
            assertEquals("Full Syllabus Test", tests.get(0).getCategory());
            List<Question> questions = LibApp.boxStore.boxFor(Question.class).getAll();
            assertEquals(2, questions.size());
            assertEquals(Integer.valueOf(2), questions.get(0).getJumbledSequence());
            List<EventV2> events = LibApp.boxStore.boxFor(EventV2.class).getAll();
            assertEquals(1, events.size());
            // The old row's synced 0 arrives as Boolean.FALSE.
            assertEquals(Boolean.FALSE, events.get(0).synced);
            assertEquals("TEST_STARTED", events.get(0).eventType);

            // Home's test tab lists the test's category, and the category opens the list with the test.
            RecyclerView categories = null;
            // Every attached fragment is scanned; if no TestHomeFragment is among them, categories
            // stays null and layOut throws NullPointerException.
            for (Fragment tab : ((HomeActivity) shown).getSupportFragmentManager().getFragments()) {
                if (tab instanceof TestHomeFragment) {
                    categories = tab.getView().findViewById(R.id.recycler_view_categories);
                }
            }
            layOut(categories);
            List<String> listed = start.Launcher.texts(categories);
            assertTrue(listed.toString(), listed.contains("Full Syllabus Test"));
            // Clicks the first category; follow then waits up to 2 seconds for the activity the
            // click starts.
            categories.findViewHolderForAdapterPosition(0).itemView.performClick();
            Activity list = launcher.follow(Duration.ofSeconds(2));
            assertEquals(TestListActivity.class, list.getClass());
            RecyclerView rows = list.findViewById(R.id.recycler_view);
            layOut(rows);
            // Only the first text is compared, since the rows may yield more texts than the
            // titles.
            assertEquals("[Mock 1]", start.Launcher.texts(rows).subList(0, 1).toString());
        }
    }

    @org.junit.Test
    public void aFailedAccountFetchOffersRetry() throws Exception {
        // No account fetched yet (the store of preferences outlives a test in this process).
        prefs.remove("app_data_version");
        try (LocalServer server = new LocalServer()) {
            // setup takes the activity through create, start and resume; the dialog appears later,
            // so waitFor polls for it.
            Robolectric.buildActivity(MigrationActivity.class).setup();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Retry", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            // The dialog's message must equal the migration_failure_message string resource.
            assertEquals(app.getString(R.string.migration_failure_message),
                    ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        }
    }
}
