/*
 * Walks a two-question JEE Main test from the list through the instruction dialogs, the timed
 * question screen, the submit confirmation, the score dashboard and the question-wise analysis.
 * storeTest, waitFor and nextActivity are static so the password and clock-change tests reuse
 * them. storeTest must run before the list opens, and nextActivity removes each started intent as
 * the next screen is built from it. The teardown closes and deletes the store, so each test starts
 * without stored data.
 */
package com.zalnonia.apps.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.abhyas.nta.com.R;
import com.zalnonia.app.activities.TestListActivity;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Answer;
import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Instructions;
import com.zalnonia.apps.core.entity.Question;
import com.zalnonia.apps.core.entity.Section;
import com.zalnonia.apps.core.entity.Summary;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.fragments.TestQuestionFragment;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.prefs.PreferenceStore;
import app.prefs.SessionManager;
import app.testdata.DataManager;
import bridge.CommonAndroidBridge;
import modules.AppModule;
import modules.DataModule;
import modules.NetworkModule;
import start.InstalledApp;

/** Taking a test (#7): start it from the list, read the instructions, answer, submit, see the score. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InstalledApp.class)
public class TestJobsTest {

    @After
    public void deleteStore() {
        LibApp.boxStore.close();
        LibApp.boxStore.deleteAllFiles();
        LibApp.boxStore = null;
    }

    /** A downloaded two-question JEE Main test (Q1 key A, Q2 key B), stored as the download does. */
    public static DataManager storeTest() {
        // Builds the DataManager from three repositories, all backed by LibApp.boxStore. The test,
        // its instructions, section and questions therefore go into the same store the screens
        // read.
        DataManager data = new DataManager(new AppModule().provideNetworkRepository(LibApp.boxStore),
                new DataModule().provideExamRepository(LibApp.boxStore), new NetworkModule().providePracticeRepository(LibApp.boxStore));
        Test test = new Test();
        test.testId = 42;
        test.testName = "Mock 1";
        test.xPath = "engineering/JEE Main/Full Syllabus Test/Mock 1";
        test.goal = "engineering";
        test.exam = "JEE Main";
        test.category = "Full Syllabus Test";
        test.subject = "All";
        test.locale = "en";
        // A timer of 180 makes the title read 02:59: once a few seconds have passed, as the main
        // test checks. maxMarks of 8.0 equals the two questions at 4.0 each and is the total the
        // dashboard shows.
        test.formatId = 3;
        test.questions = 2;
        test.time = 180;
        test.maxMarks = 8.0;
        test.instructionId = 1;
        // A session id of 0 means no session has started; starting the test replaces it with
        // 100001.
        test.sessionId = 0L;
        test.finished = false;
        test.readyToOpen = true;
        test.dataAvailable = true;
        test.isLocked = false;
        test.isLiveTest = false;
        test.isTestHidden = false;
        test.testStatus = 4; // the device was confirmed
        data.getTestDao().saveTest(test);
        data.getTestDao().saveInstructions(new Instructions(1, "General", "<p>Read every question.</p>"));
        data.contentDao().saveSection(new Section(1, "Physics", 3, 1));
        // Each question marks an option right by comparing it with its key: Q1 gets A true and B
        // false, and Q2 gets A false and B true.
        String[] keys = {"A", "B"};
        for (int i = 1; i <= 2; i++) {
            Question q = new Question();
            q.questionCode = "Q" + i;
            q.testId = 42;
            q.category = "Single Choice";
            q.purpose = "Test";
            q.locale = "en";
            q.sectionId = 1;
            q.sequenceNumber = i;
            q.jumbledSequence = i;
            q.difficulty = 1;
            q.idealTime = 60;
            q.pmarks = 4.0;
            q.nmarks = -1.0;
            q.answers.add(new Answer("A", "A".equals(keys[i - 1]), 1, "", ""));
            q.answers.add(new Answer("B", "B".equals(keys[i - 1]), 2, "", ""));
            data.contentDao().saveQuestion(q);
        }
        return data;
    }

    /**
     * Polls up to 200 times. Each round sleeps 50 ms of real time and advances the main-looper
     * clock by 100 ms, so a condition gets about 10 seconds of real time and 20 seconds of looper
     * time before the assert fails.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Waits for a started activity and removes its intent from the queue, so a second call waits
     * for the next one. It also asserts the activity's class.
     */
    static Intent nextActivity(Class<?> expected) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static TestQuestionFragment question(TestActivity activity) {
        // The question on screen is the fragment tagged test_question_fragment_current; the helper
        // returns null before it is added.
        return (TestQuestionFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("test_question_fragment_current");
    }

    /** The question page's bridge, as the template calls it. */
    private static CommonAndroidBridge page(TestActivity activity) {
        WebView web = question(activity).getView().findViewById(R.id.WEB_VIEW);
        return (CommonAndroidBridge) shadowOf(web).getJavascriptInterface("CommonAndroidAPI");
    }

    @org.junit.Test
    public void startAnswerSubmitAndSeeTheScore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = PreferenceStore.getInstance(app);
        prefs.putString("user_id", "42");
        prefs.putString("goal", "engineering");
        prefs.putString("exam", "JEE Main");
        prefs.putString("language", "en");
        prefs.putBoolean("logged_in", true);
        storeTest();
        // Offline, with Wi-Fi and Bluetooth off and airplane mode on, as the test's rules ask.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);

        // The list: the test is ready, its row starts it.
        Intent open = new Intent(app, TestListActivity.class).putExtra("category", "Full Syllabus Test")
                .putExtra("section", "All").putExtra("goal", "engineering").putExtra("exam", "JEE Main")
                .putExtra("locale", "en");
        // The list is created with the same filters the stored test carries, then given two
        // seconds of looper time to load its rows.
        TestListActivity list = Robolectric.buildActivity(TestListActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        rows.measure(1080, 1920);
        rows.layout(0, 0, 1080, 1920);
        assertEquals("Mock 1", ((TextView) rows.getChildAt(0).findViewById(R.id.titleView)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.actionLayout).performClick();

        // Do's and don'ts, then the instructions, then Begin opens the test.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.e) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.e).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog instructions = ShadowDialog.getLatestDialog();
        // The stored instruction HTML renders as its paragraph text, trimmed of surrounding
        // whitespace.
        assertEquals("Read every question.", ((TextView) instructions.findViewById(R.id.F2)).getText().toString().trim());
        instructions.findViewById(R.id.d).performClick();
        Intent testIntent = nextActivity(TestActivity.class);
        // Begin (view d) starts TestActivity and gives the test the session id 100001.
        assertEquals(100001L, (long) LibApp.boxStore.boxFor(Test.class).getAll().get(0).sessionId);

        // The test: the first question loads and the timer runs in the title.
        TestActivity activity = Robolectric.buildActivity(TestActivity.class, testIntent).setup().get();
        waitFor(() -> question(activity) != null && "Q1".equals(question(activity).getQuestionCode()));
        // Half a second of real time for background work, then seven seconds of looper time so the
        // 180 timer has counted down into 02:59:.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertTrue(((TextView) activity.findViewById(R.id.textTitle)).getText().toString().contains("02:59:"));

        // Q1's right answer; Save stores it and moves to Q2.
        page(activity).setAnswer("A");
        activity.findViewById(R.id.textSave).performClick();
        waitFor(() -> "Q2".equals(question(activity).getQuestionCode()));
        // The page gets the question only after its load ends (the user answers what shows).
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Q2's key is B, so answering A here makes it wrong.
        page(activity).setAnswer("A");

        // Submit: confirm, and the result screen follows with the score stored.
        activity.findViewById(R.id.buttonFinish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the submit starts the feedback dashboard for test 42.
        Intent result = nextActivity(FeedbackDashboardActivity.class);
        assertEquals(42, result.getIntExtra("test_id", 0));

        Attempt right = SessionManager.getInstance().getAttempt("Q1");
        Attempt wrong = SessionManager.getInstance().getAttempt("Q2");
        // Q1 scores its pmarks of 4.0 and Q2 its nmarks of -1.0; the stored summary holds their
        // sum, 3.0.
        assertEquals(4.0, right.getMarks(), 0);
        assertEquals(-1.0, wrong.getMarks(), 0);
        Summary summary = LibApp.boxStore.boxFor(Summary.class).getAll().get(0);
        assertEquals(3.0, summary.marks, 0);
        assertTrue(LibApp.boxStore.boxFor(Test.class).getAll().get(0).getFinished());

        FeedbackDashboardActivity dashboard = Robolectric.buildActivity(FeedbackDashboardActivity.class, result).setup().get();
        // The dashboard shows the score as "3/" in l3 and the maximum 8 in V2; the test polls
        // because these views are filled after the screen opens.
        waitFor(() -> dashboard.findViewById(R.id.l3) != null
                && "3/".equals(((TextView) dashboard.findViewById(R.id.l3)).getText().toString()));
        assertEquals("8", ((TextView) dashboard.findViewById(R.id.V2)).getText().toString());

        // Question-wise analysis: the second question's cell opens its solution with the answer given.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        dashboard.findViewById(R.id.e1).performClick();
        Intent analysis = nextActivity(QuestionWiseAnalysisActivity.class);
        QuestionWiseAnalysisActivity grid = Robolectric.buildActivity(QuestionWiseAnalysisActivity.class, analysis).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView sectionRows = grid.findViewById(R.id.recyclerView);
        sectionRows.measure(1080, 1920);
        sectionRows.layout(0, 0, 1080, 1920);
        // The first section row holds a nested grid of question cells; it needs its own measure
        // and layout before its two cells exist.
        RecyclerView cells = sectionRows.getChildAt(0).findViewById(R.id.recyclerView);
        cells.measure(1080, 1920);
        cells.layout(0, 0, 1080, 1920);
        assertEquals(2, cells.getChildCount());
        // Cell 1 is Q2; tapping it shows the solution container, and the solution page's bridge
        // reports the answer given, A.
        cells.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, grid.findViewById(R.id.containerSolution).getVisibility());
        WebView solution = grid.getSupportFragmentManager().findFragmentByTag("solution_fragment").getView()
                .findViewById(R.id.webView);
        assertEquals("A", ((CommonAndroidBridge) shadowOf(solution).getJavascriptInterface("CommonAndroidAPI")).getAnswer());
    }
}
