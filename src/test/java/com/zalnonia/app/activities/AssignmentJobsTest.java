/*
 * Drives the assignment screen and DownloadPracticeService under Robolectric, using the
 * InstalledApp application with its shared store and a LocalServer that answers chosen paths.
 * openList seeds preferences, turns on the assignment feature in remote config, stores one
 * practice with its Assignment row and opens AssignmentHomeActivity. The tests check that Download
 * queues the service, that running that work stores the questions and turns the button into Start,
 * that a metadata sync stores assignments and sets a flag, that a failed sync leaves the flag off,
 * and that an offline tap only shows a toast.
 */
package com.zalnonia.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.abhyas.nta.com.R;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Assignment;
import com.zalnonia.apps.core.entity.Practice;
import com.zalnonia.apps.core.entity.Question;
import com.zalnonia.apps.core.entity.Section;
import com.zalnonia.apps.core.services.DownloadPracticeService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zalnonia.apps.core.context.Configuration;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.Map;
import java.time.Duration;

import app.prefs.PreferenceStore;
import start.InstalledApp;
import start.LocalServer;

/** Assignments (#8): the list shows the given practice, and its Download fetches its questions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InstalledApp.class)
public class AssignmentJobsTest {

    /**
     * Reply for /practice_next_question: two multiple-choice questions, AS1 and AS2, in section 1,
     * their questionset order, and no concepts or images.
     */
    private static final String QUESTIONS = "{\"questions\":["
            + question("AS1") + "," + question("AS2") + "],"
            + "\"concepts\":[],"
            + "\"questionset\":[{\"questionCode\":\"AS1\",\"sectionId\":1,\"sequenceNumber\":1,\"jumbledSequence\":1},"
            + "{\"questionCode\":\"AS2\",\"sectionId\":1,\"sequenceNumber\":2,\"jumbledSequence\":2}],"
            + "\"images\":[]}";

    /**
     * Question JSON that differs only in its code, with A the single right answer.
     */
    private static String question(String code) {
        return "{\"id\":1,\"question_code\":\"" + code + "\",\"locale\":\"en\",\"version\":1,\"category\":\"Multiple Choice\","
                + "\"purpose\":\"Practice\",\"difficulty\":1,\"ideal_time\":120,\"chapter\":\"Kinematics\",\"body\":\"?\","
                + "\"pmarks\":4,\"nmarks\":-1,\"answers\":[{\"code\":\"A\",\"body\":\"a\",\"correct\":true,\"position\":1},"
                + "{\"code\":\"B\",\"body\":\"b\",\"correct\":false,\"position\":2}],\"hints\":[]}";
    }

    /** The app keeps one store a process (its repositories hold it): each test empties it. */
    @After
    public void emptyStore() {
        // removeAllObjects empties every box while leaving the store open for the next test.
        LibApp.boxStore.removeAllObjects();
    }

    /** The remote config of an app that offers assignments (the shipped defaults don't). */
    @SuppressWarnings("unchecked")
    private static void enableAssignments() throws Exception {
        // Reflection edits Remote Config's private values map and Configuration's static
        // configJson, so the raw Full_config string and the parsed JSON both include the feature.
        FirebaseRemoteConfig remote = FirebaseRemoteConfig.getInstance();
        JSONObject config = new JSONObject(remote.getString("Full_config"));
        // Appends assignment to home_config.features.
        config.getJSONObject("home_config").getJSONArray("features").put("assignment");
        Field values = FirebaseRemoteConfig.class.getDeclaredField("values");
        values.setAccessible(true);
        ((Map<String, String>) values.get(remote)).put("Full_config", config.toString());
        // The static parsed copy is overwritten too, so reads through Configuration see the edited
        // JSON.
        Field cached = Configuration.class.getDeclaredField("configJson");
        cached.setAccessible(true);
        cached.set(null, config);
        // Confirms the edit took effect: checkassignment now reads true.
        assertTrue(Configuration.getPropertyBoolean("checkassignment"));
    }

    /** The assignment list with one assignment, as the metadata download leaves it. */
    private static RecyclerView openList() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = PreferenceStore.getInstance(app);
        // A signed-in user whose goal and exam match the practice stored below.
        prefs.putString("user_id", "42");
        prefs.putString("goal", "engineering");
        prefs.putString("exam", "JEE MAIN");
        prefs.putBoolean("logged_in", true);
        enableAssignments();
        // The assignment as the metadata download leaves it: its practice and the Assignment row.
        Practice practice = new Practice();
        practice.practiceId = 21;
        practice.practiceName = "Vectors";
        // The Assignment repeats this xPath and names practice 21 by typeId.
        practice.xPath = "engineering/JEE MAIN/Physics/Mechanics/Vectors";
        practice.formatId = 9;
        practice.locale = "en";
        practice.goal = "engineering";
        practice.exam = "JEE MAIN";
        practice.sequence = 1;
        // questionCount 2 is what the download later sends as count=2.
        practice.questionCount = 2;
        practice.finished = false;
        practice.isPracticeHidden = false;
        LibApp.boxStore.boxFor(Practice.class).put(practice);
        // The section's third argument matches the practice's formatId 9, as the other tests pair
        // it.
        LibApp.boxStore.boxFor(Section.class).put(new Section(1, "Physics", 9, 1));
        Assignment assignment = new Assignment();
        assignment.assignmentId = 21;
        assignment.typeId = 21;
        assignment.type = "practice";
        assignment.xPath = practice.xPath;
        LibApp.boxStore.boxFor(Assignment.class).put(assignment);

        // setup() takes the activity through create, start and resume.
        AssignmentHomeActivity screen = Robolectric.buildActivity(AssignmentHomeActivity.class).setup().get();
        // Advances the main looper six seconds so work the screen posts with a delay has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        RecyclerView list = screen.findViewById(R.id.recycler_view_practices);
        // Measuring and laying out makes the RecyclerView create its rows, so getChildAt(0) has a
        // view.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void downloadingAnAssignmentStoresItsQuestionsAndOffersStart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        RecyclerView list = openList();
        assertEquals(1, list.getAdapter().getItemCount());
        TextView action = list.getChildAt(0).findViewById(R.id.actionButton);
        assertEquals(app.getString(R.string.action_download), action.getText().toString());
        // Tapping Download while online queues the service as a JobScheduler job rather than
        // running it.
        action.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Only the queued job's service class is checked; the work's extras are rebuilt below.
        assertTrue(jobs.getAllPendingJobs().stream().anyMatch(
                job -> job.getService().getClassName().equals(DownloadPracticeService.class.getName())));

        // The system runs the queued work: the intent the row's action enqueued.
        Intent work = new Intent(app, DownloadPracticeService.class)
                .putExtra("practice_id", 21).putExtra("section", (String) null).putExtra("isAssignment", true);
        // LocalServer answers that path with QUESTIONS and records each request;
        // try-with-resources shuts it down.
        try (LocalServer server = new LocalServer().answer("/practice_next_question", QUESTIONS)) {
            // TestListJobsTest.runJob runs the service on the intent, and the returned service is
            // destroyed right after.
            TestListJobsTest.runJob(DownloadPracticeService.class, work).destroy();
            // The request must carry the practice id, the practice's questionCount as count, and a
            // session id starting android_.
            String request = server.requests.get(0);
            assertTrue(request, request.contains("practice_id=21") && request.contains("count=2")
                    && request.contains("session_id=android_"));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Both questions from the reply are now stored.
        assertEquals(2, LibApp.boxStore.boxFor(Question.class).count());
        // The list is laid out again so the row shows its state after the download.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        assertEquals(app.getString(R.string.action_start),
                ((TextView) list.getChildAt(0).findViewById(R.id.actionButton)).getText().toString());
    }

    /** The first sync after sign-in: its practice item has just set practice_sitemap_available. */
    @Test
    public void theFirstSyncsAssignmentItemFetchesTheAssignments() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = PreferenceStore.getInstance(app);
        prefs.putString("user_id", "42");
        prefs.putString("s3_base_path", "data/42");
        // Set as the practice item of the first sync leaves it.
        prefs.putBoolean("practice_sitemap_available", true);
        syncAssignments(ASSIGNMENTS);
        // One Assignment row for the one practice in ASSIGNMENTS, and the metadata flag now set.
        assertEquals(1, LibApp.boxStore.boxFor(Assignment.class).count());
        assertTrue(prefs.getBoolean("assignment_metadata_available", false));
    }

    /** A sync whose assignment fetch fails (the server answers 404) leaves the next sync to fetch them. */
    @Test
    public void aFailedAssignmentFetchIsTriedAgainByTheNextSync() throws Exception {
        PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        prefs.putString("user_id", "42");
        prefs.putString("s3_base_path", "data/42");
        // The flag starts off, as if no fetch had succeeded yet.
        prefs.putBoolean("assignment_metadata_available", false);
        // With no answer registered, the metadata path gets a 404.
        syncAssignments(null);
        // The failed fetch leaves the flag off.
        assertTrue(!prefs.getBoolean("assignment_metadata_available", false));
        // The next sync, now answered, stores the assignment.
        syncAssignments(ASSIGNMENTS);
        assertEquals(1, LibApp.boxStore.boxFor(Assignment.class).count());
    }

    /**
     * Metadata reply with success true and one practice, id 31, under an assignment xpath with
     * question_count 2.
     */
    private static final String ASSIGNMENTS = "{\"success\":true,\"data\":{\"practice_data_array\":[{\"practiceId\":31,"
            + "\"xpath\":\"engineering/JEE MAIN/assignment/Motion\",\"practiceName\":\"Motion\",\"formatId\":9,"
            + "\"locale\":\"en\",\"goal\":\"engineering\",\"exam\":\"JEE MAIN\",\"sequence\":1,\"question_count\":2}]}}";

    /** Runs the assignment item that DownloadMetaData enqueues; the server answers its fetch with the given body, or 404 for null. */
    private static void syncAssignments(String answer) throws Exception {
        // The extras with which the sync queues its assignment item.
        Intent work = new Intent(RuntimeEnvironment.getApplication(), DownloadPracticeService.class)
                .putExtra("forceLoadMeta", false).putExtra("isAssignment", true);
        try (LocalServer server = new LocalServer()) {
            // Unregistered, the path answers 404.
            if (answer != null) {
                server.answer("/content_ms/v1/mobile-application/get_practice_metadata", answer);
            }
            TestListJobsTest.runJob(DownloadPracticeService.class, work).destroy();
        }
    }

    @Test
    public void offlineDownloadOnlySaysSo() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        RecyclerView list = openList();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(network).setActiveNetworkInfo(null);

        list.getChildAt(0).findViewById(R.id.actionButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The latest toast shows the no_internet string.
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // No job for the service was queued.
        assertTrue(jobs.getAllPendingJobs().stream().noneMatch(
                job -> job.getService().getClassName().equals(DownloadPracticeService.class.getName())));
    }
}
