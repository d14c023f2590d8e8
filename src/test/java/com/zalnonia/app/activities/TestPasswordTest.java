/*
 * Drives a password-protected test through the list screen under Robolectric. A stored test is
 * given a password hash, and tapping its row opens an input dialog. A wrong entry leaves the
 * session unstarted, and the right one starts it. Storing the test and polling both reuse
 * TestJobsTest's static helpers, and the teardown empties the shared store after each test. A
 * second test checks that the input dialog shows even when the activity's window has no focus.
 */
package com.zalnonia.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.abhyas.nta.com.R;
import com.zalnonia.apps.core.activities.TestJobsTest;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Test;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.api.DialogUtils;
import app.prefs.PreferenceStore;
import app.testdata.DataManager;
import start.InstalledApp;

/** A test with a password: a wrong one is refused, the right one (its SHA-1, any case) starts the session. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InstalledApp.class)
// By name, so onlyTheRightPasswordStartsTheTest runs first: the event queue keeps the first store.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TestPasswordTest {

    @After
    public void deleteStore() {
        // Closes the store, deletes its files and nulls the static field, so no later test reaches
        // the closed store through LibApp.
        LibApp.boxStore.close();
        LibApp.boxStore.deleteAllFiles();
        LibApp.boxStore = null;
    }

    @org.junit.Test
    public void onlyTheRightPasswordStartsTheTest() throws Exception {
        // Signs a user in with English as the language before any screen opens, since the list
        // reads these preferences when it is created.
        Application app = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = PreferenceStore.getInstance(app);
        prefs.putString("user_id", "42");
        prefs.putString("language", "en");
        prefs.putBoolean("logged_in", true);
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // storeTest puts test 42 with two questions in the store; the test is then read back,
        // given a hash and saved again, so the list loads it already password-protected.
        DataManager data = TestJobsTest.storeTest();
        Test test = data.getTestDao().getTest(42);
        test.passwordHash = "E5937D08C6B48E1212D1437483308CBA6F117DF9"; // SHA-1 of "secret"
        data.getTestDao().saveTest(test);

        Intent open = new Intent(app, TestListActivity.class).putExtra("category", "Full Syllabus Test")
                .putExtra("section", "All").putExtra("goal", "engineering").putExtra("exam", "JEE Main")
                .putExtra("locale", "en");
        // The list has the window's focus, as on a phone.
        TestListActivity list = Robolectric.buildActivity(TestListActivity.class, open).setup().windowFocusChanged(true).get();
        // Runs two seconds of main-looper time so the list finishes loading its rows before they
        // are laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Without a measure and layout pass the RecyclerView has no child views, so getChildAt(0)
        // would return null.
        rows.measure(1080, 1920);
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(0).findViewById(R.id.actionLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The row's tap has shown the password prompt, which is the latest dialog; the same dialog
        // and field are reused for both entries below.
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        EditText input = prompt.findViewById(R.id.input_text);
        input.setText("guess");
        prompt.findViewById(R.id.input_ok_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A refused password shows the C0 string as a toast.
        assertEquals(app.getString(R.string.C0), ShadowToast.getTextOfLatestToast());
        // The session id stays at the 0 that storeTest saved, so no session began for the wrong
        // entry.
        assertEquals(0L, (long) data.getTestDao().getTest(42).sessionId);

        input.setText("secret");
        prompt.findViewById(R.id.input_ok_button).performClick();
        // Polls until the stored session id is 100001, the value TestJobsTest also expects for a
        // new session. It also waits for the next dialog, the one holding view e, to show.
        TestJobsTest.waitFor(() -> data.getTestDao().getTest(42).sessionId == 100001L
                && ShadowDialog.getLatestDialog().findViewById(R.id.e) != null);
    }

    @org.junit.Test
    public void promptShowsWhileADialogHasTheFocus() {
        // A dialog (e.g. the Learn page's test list) has the focus, not the activity's window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(false).get();
        // The check lambda accepts any input. Only the dialog's appearance is under test here, not
        // its result.
        DialogUtils.showInputDialog("Mock 1", activity, input -> true, "wrong");
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        // The prompt must be shown even though windowFocusChanged(false) left the activity without
        // focus.
        assertTrue(prompt != null && prompt.isShowing());
    }
}
