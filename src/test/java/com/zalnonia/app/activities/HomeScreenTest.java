/*
 * Robolectric tests of the signed-in app. Each test seeds PreferenceStore and the LibApp object
 * store, opens activities or services through Robolectric, and checks views, dialogs, started
 * intents, notifications and the requests a LocalServer recorded. signedIn runs before every test
 * and stores an English-language session for user 42 with PROFILE_SUBMITTED false, so tests that
 * need Home without the complete-profile dialog set that flag to true first. Each activity opened
 * here is kept so closeScreens can tear it down. Answers from the server arrive off the main
 * thread, so the tests poll with LoginScreenTest.waitFor instead of idling the looper only once.
 */
package com.zalnonia.app.activities;

import static com.zalnonia.app.activities.LoginScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.abhyas.nta.com.R;
import com.google.firebase.messaging.RemoteMessage;
import com.zalnonia.apps.core.activities.NotificationsActivity;
import com.zalnonia.apps.core.activities.ProfileActivityNTA;
import com.zalnonia.apps.core.services.FirebaseMessageService;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Event;
import com.zalnonia.apps.core.entity.Study;
import com.zalnonia.apps.core.entity.Test;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.prefs.PreferenceStore;
import app.study.StudyFragment;
import start.LocalServer;

/** Home after sign-in: tabs, the complete-profile dialog, study subjects, the profile screen and logout, the upgrade of an updated app and the event queue. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoginScreenTest.Installed.class)
public class HomeScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceStore prefs = PreferenceStore.getInstance(app);
    /**
     * Holds the controller of every activity that open built, so the After hook can destroy each
     * one even when the test fails.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // inflated and laid out before the test looks them up.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @Before
    public void signedIn() {
        // The user id 42 is what the push-token and event tests expect in their requests, and the
        // goal and exam are what the seeded tests and studies match.
        prefs.putString("language", "en");
        // False makes Home show the complete-profile dialog as soon as it opens, which only the
        // first test wants.
        prefs.putBoolean(PreferenceStore.PROFILE_SUBMITTED, false);
        prefs.putString("user_id", "42");
        prefs.putString("login_id", "asha@mail.in");
        prefs.putString("email", "asha@mail.in");
        prefs.putString("mobile", "9876543210");
        prefs.putString("goal", "engineering");
        prefs.putString("exam", "JEE MAIN");
        prefs.putString(PreferenceStore.CITY, "Delhi");
        prefs.putString(PreferenceStore.GENDER, "Female");
        prefs.putBoolean("logged_in", true);
    }

    @After
    public void closeScreens() {
        // Pausing, stopping and destroying each controller releases its activity before the next
        // test builds a new application.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    private static void click(View view) {
        // performClick runs the listener at once, and idling the main looper then runs whatever
        // that listener posted, such as showing a dialog or committing a fragment.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @org.junit.Test
    public void homeShowsTheTabsAndSendsTheCompletedProfile() throws Exception {
        // The city answer holds two cities under one key, so position 1 in the list is the second
        // one and the PUT must carry that name.
        try (LocalServer server = new LocalServer()
                .answer("/city_info", "{\"cities\":{\"DL\":[{\"name\":\"New Delhi\"},{\"name\":\"Noida\"}]}}")
                .answer("/profile", "{\"success\":true}")) {
            HomeActivity home = open(HomeActivity.class, null);
            com.google.android.material.tabs.TabLayout tabs = home.findViewById(R.id.tabs);
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                titles.add(String.valueOf(tabs.getTabAt(i).getText()));
            }
            // Both the tab texts and their order must match exactly, because the list is compared
            // through its string form.
            assertEquals("[Test, Practice, Videos, Study, LEARN]", titles.toString());

            // Because PROFILE_SUBMITTED is false, the latest dialog is the complete-profile form
            // that Home shows on opening.
            Dialog profile = ShadowDialog.getLatestDialog();
            View continueButton = profile.findViewById(R.id.button_continue);
            // Continue stays unclickable until a city, a gender and the institute answer are all
            // chosen; the check after the gender alone confirms that two answers are not enough.
            assertFalse(continueButton.isClickable());
            // The spinner can only list cities once the city request has been answered, so the
            // test waits for it before opening the spinner.
            waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith("GET /city_info")));
            click(profile.findViewById(R.id.city_spinner));
            ListView cities = home.profileDialog.findViewById(R.id.city_list);
            // populateItems makes the ListView create its rows from the adapter, so the click at
            // position 1 has a row to land on.
            shadowOf(cities).populateItems();
            cities.performItemClick(null, 1, 1);
            click(profile.findViewById(R.id.radio_female));
            assertFalse(continueButton.isClickable());
            click(profile.findViewById(R.id.radio_no));
            assertTrue(continueButton.isClickable());
            click(continueButton);
            // The flag turning true is the sign that the PUT was answered.
            waitFor(() -> prefs.getBoolean(PreferenceStore.PROFILE_SUBMITTED, false));

            // Recorded requests begin with the method and the path, and the space after the path
            // keeps other paths that start the same way from matching; get() fails the test if no
            // such request was sent.
            String put = server.requests.stream().filter(r -> r.startsWith("PUT /profile ")).findFirst().get();
            assertTrue(put, put.contains("\"city\":\"Noida\"") && put.contains("\"gender\":\"Female\"")
                    && put.contains("\"enrolled_in_institute\":false"));
            assertEquals(home.getString(R.string.fragment_error_report_submit_successfully), ShadowToast.getTextOfLatestToast());
        }
    }

    @org.junit.Test
    public void homeOpensAfterASignInAndOffersTheChosenExamForPractice() throws Exception {
        // True skips the complete-profile dialog, so Home's lists are reachable without it.
        prefs.putBoolean(PreferenceStore.PROFILE_SUBMITTED, true);
        // The pack the login's pack job stores: its response names no exam for it.
        LibApp.boxStore.boxFor(com.zalnonia.apps.core.entity.Pack.class)
                .put(new com.zalnonia.apps.core.entity.Pack(1, true, "0", "nta", "engineering", null));
        HomeActivity home = open(HomeActivity.class, null);
        // The stored pack carries no exam, so the expected first exam is the one signedIn put in
        // the preferences.
        assertEquals("JEE MAIN", home.getExamList().get(0).getExamName());
    }

    @org.junit.Test
    public void theTestTabListsTheCategoriesOnceTheFirstSyncHasStoredTheTests() throws Exception {
        prefs.putBoolean(PreferenceStore.PROFILE_SUBMITTED, true);
        // Home is opened before any test exists, so the tab must pick up rows that are written
        // later.
        HomeActivity home = open(HomeActivity.class, null);
        View testTab = testTab(home);
        // What the first, unforced metadata sync stores, its flag last; it sends no broadcast.
        Test test = new Test();
        // The goal, exam and language match what signedIn stored, and the test is neither hidden
        // nor finished.
        test.testId = 42;
        test.testName = "Mock 1";
        test.goal = "engineering";
        test.exam = "JEE MAIN";
        test.locale = "en";
        test.category = "Full Syllabus Test";
        test.subject = "All";
        test.isTestHidden = false;
        test.finished = false;
        LibApp.boxStore.boxFor(Test.class).put(test);
        // The flag is written last, after the row, in the same order the sync writes them; rows()
        // then idles the looper so the tab can react.
        prefs.putBoolean("test_metadata_available", true);
        List<String> categories = rows(testTab.findViewById(R.id.recycler_view_categories));
        assertTrue(categories.toString(), categories.contains("Full Syllabus Test"));
    }

    @org.junit.Test
    public void theTestTabListsTheChosenSectionsCategoriesWhenTheLastSectionHasNone() throws Exception {
        prefs.putBoolean(PreferenceStore.PROFILE_SUBMITTED, true);
        // Chemistry, the first section, has a part test; Physics, the last, only a full test.
        String[][] rows = {{"51", "Part Test", "Chemistry"}, {"52", "Full Test", "Physics"}};
        for (String[] row : rows) {
            Test test = new Test();
            test.testId = Integer.parseInt(row[0]);
            // The test names come out as, for example, "Part Test 1".
            test.testName = row[1] + " 1";
            test.goal = "engineering";
            test.exam = "JEE MAIN";
            test.locale = "en";
            test.category = row[1];
            test.subject = row[2];
            test.isTestHidden = false;
            test.finished = false;
            LibApp.boxStore.boxFor(Test.class).put(test);
        }
        HomeActivity home = open(HomeActivity.class, null);
        List<String> categories = rows(testTab(home).findViewById(R.id.recycler_view_categories));
        // The stored category is "Part Test" but the expected row text is "Part test", so this
        // check depends on how the tab writes category names.
        assertTrue(categories.toString(), categories.contains("Part test"));
    }

    /** Lays the list out as the screen does and returns the texts of its rows. */
    private static View testTab(HomeActivity home) {
        // Returns the view of the first TestHomeFragment among Home's fragments; if none is found
        // the AssertionError fails the test at once, rather than later with a null view.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof app.study.TestHomeFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no test tab");
    }

    private static List<String> rows(RecyclerView list) {
        // Idling first applies pending adapter updates; measuring at exactly 1080 by 1920 and
        // laying out then makes the RecyclerView bind the rows that fit in that area, so rows
        // beyond that height would not appear in the result.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return start.Launcher.texts(list);
    }

    private static RecyclerView shownList(Activity activity) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // The list shown is the one held by the fragment in the R.id.fragment container; it is
        // looked up again after each tap because each tap changes what that container shows.
        View shown = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
        RecyclerView list = shown.findViewById(R.id.recyclerView);
        // Waits until the adapter holds at least one item, since the rows are loaded after the
        // fragment appears.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    private static void tapRow(RecyclerView list, int position) {
        // A view holder exists only for a position that has been laid out, so rows() must have run
        // on the list before this is called; otherwise the lookup gives null.
        click(list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.layoutContainer));
    }

    @org.junit.Test
    public void studyGoesFromASubjectTileToTheTopicsOfAChapter() throws Exception {
        prefs.putBoolean(PreferenceStore.PROFILE_SUBMITTED, true);
        // Columns are unit, chapter and topic. Algebra has the chapters Sets (two topics) and
        // Relations, while Calculus has only Limits, so the expected lists show each name once, in
        // the order it was first stored.
        String[][] rows = {{"Algebra", "Sets", "Venn Diagrams"}, {"Algebra", "Sets", "Intervals"},
                {"Algebra", "Relations", "Functions"}, {"Calculus", "Limits", "Continuity"}};
        for (String[] row : rows) {
            Study study = new Study();
            study.goal = "engineering";
            // The exam here differs from the one stored in the preferences, yet the study tab
            // still lists the subject.
            study.exam = "11th Class";
            study.subject = "Mathematics";
            study.unit = row[0];
            study.chapterName = row[1];
            study.topicName = row[2];
            LibApp.boxStore.boxFor(Study.class).put(study);
        }
        HomeActivity home = open(HomeActivity.class, null);
        View studyTab = null;
        // If more than one StudyFragment is present, the last one found is used.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof StudyFragment) {
                studyTab = f.getView();
            }
        }
        List<String> tiles = start.Launcher.texts(studyTab);
        assertTrue(tiles.toString(), tiles.contains("Mathematics") && !tiles.contains("Biology"));
        // The tile with the id layoutBio11 is the one expected to start StudyListActivity for
        // Mathematics.
        click(studyTab.findViewById(R.id.layoutBio11));
        // getNextStartedActivity removes the intent from the queue, so a second call returns the
        // next start or null.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(StudyListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Mathematics", next.getStringExtra("subject"));

        Activity list = open(StudyListActivity.class, next);
        RecyclerView units = shownList(list);
        // Tapping row 0 of the units opens the chapters of Algebra, and tapping row 0 of those
        // opens the topics of Sets.
        assertEquals("[Algebra, Calculus]", rows(units).toString());
        tapRow(units, 0);
        RecyclerView chapters = shownList(list);
        assertEquals("[Sets, Relations]", rows(chapters).toString());
        tapRow(chapters, 0);
        RecyclerView topics = shownList(list);
        assertEquals("[Venn Diagrams, Intervals]", rows(topics).toString());
    }

    @org.junit.Test
    public void profileShowsTheAccountAndLogoutEndsTheSession() throws Exception {
        prefs.putBoolean(PreferenceStore.PROFILE_SUBMITTED, true);
        // What the first sign-in's loads stored, and the flags that say so.
        List<String> loaded = List.of("test_metadata_available", "sections_available", "formats_available",
                "instructions_available", "practice_sitemap_available", "practice_metadata_available",
                "practice_sections_available", "practice_feedback_downloaded_" + prefs.getString("goal"));
        for (String flag : loaded) {
            prefs.putBoolean(flag, true);
        }
        // A per-goal count of 3, which the test checks is back to 0 after logout.
        prefs.putInt("count_" + prefs.getString("goal"), 3);
        HomeActivity home = open(HomeActivity.class, null);
        shadowOf(home).clickMenuItem(R.id.menu_profile);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ProfileActivityNTA.class.getName(), next.getComponent().getClassName());

        Activity profile = open(ProfileActivityNTA.class, next);
        TextView email = profile.findViewById(R.id.text_email_id);
        // The profile screen fills the email field after it opens, so the test polls for the text
        // instead of reading it at once.
        waitFor(() -> "asha@mail.in".equals(email.getText().toString()));
        assertEquals("9876543210", ((TextView) profile.findViewById(R.id.text_phone_number)).getText().toString());
        assertEquals("Delhi", ((TextView) profile.findViewById(R.id.edit_city)).getText().toString());

        click(profile.findViewById(R.id.button_logout));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Logout waits for the positive button of the confirmation dialog.
        click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));

        assertFalse(prefs.getBoolean("logged_in", false));
        // The goal key is removed, not just cleared, so the read falls back to the default null.
        assertEquals(null, prefs.getString("goal", null));
        // The store is cleared, so the next sign-in loads the tests and practices again.
        for (String flag : loaded) {
            assertFalse(flag, prefs.getBoolean(flag, false));
        }
        assertEquals(0, prefs.getInt("count_engineering", 0));
        // The logout start is matched by its action; resolveActivity then checks that the manifest
        // routes that action to LoginActivity.
        Intent logout = shadowOf(app).getNextStartedActivity();
        assertEquals("com.zalnonia.action.LOGOUT", logout.getAction());
        assertEquals(LoginActivity.class.getName(),
                app.getPackageManager().resolveActivity(logout, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        assertTrue(profile.isFinishing());
    }

    @org.junit.Test
    public void logoutIsRefusedWhileATestIsUnsynced() throws Exception {
        // No PROFILE_SUBMITTED change is needed, because Home is not opened; the profile screen is
        // started directly.
        Test test = new Test();
        test.testId = 7;
        test.testName = "Mock Test 1";
        // An unsynced test and an unsynced load_paper event with the same test id 7 are what make
        // logout refuse.
        test.synced = false;
        LibApp.boxStore.boxFor(Test.class).put(test);
        Event event = new Event();
        event.eventType = "load_paper";
        event.testId = 7;
        event.setSynced(false);
        LibApp.boxStore.boxFor(Event.class).put(event);

        Activity profile = open(ProfileActivityNTA.class, new Intent(app, ProfileActivityNTA.class));
        click(profile.findViewById(R.id.button_logout));
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = warning.findViewById(android.R.id.message);
        // The warning names the unsynced test, and the session stays signed in because logout was
        // refused.
        assertTrue(message.getText().toString().contains("Mock Test 1"));
        assertTrue(prefs.getBoolean("logged_in", false));
    }

    @org.junit.Test
    public void anUpdatedAppFetchesTheAccountAndMigratesBeforeHome() throws Exception {
        prefs.putBoolean(PreferenceStore.PROFILE_SUBMITTED, true);
        // A stored version of 6 is expected to become 7 after the migration runs.
        prefs.putInt("db_version", 6);
        android.content.pm.PackageInfo installed = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName());
        // Moving the last update to one day after the first install (86,400,000 ms) makes the
        // package look updated instead of freshly installed.
        installed.lastUpdateTime = installed.firstInstallTime + 86_400_000L;
        try (LocalServer server = new LocalServer().answer("/user_credentials", LoginScreenTest.CREDENTIALS)) {
            // Launcher.start returns the activity that is on screen once start-up settles, and
            // waits up to 8 seconds for it.
            Activity shown = new start.Launcher().start(java.time.Duration.ofSeconds(8));

            assertEquals(HomeActivity.class, shown.getClass());
            assertTrue(shown.getIntent().getBooleanExtra("from_migration", false));
            assertEquals(7, prefs.getInt("db_version", 0));
            assertEquals("1", prefs.getString("institute_id"));
            // CREDENTIALS sends "/data/42", so the stored value has lost its leading slash.
            assertEquals("data/42", prefs.getString("s3_base_path"));
        }
    }

    /** Hands a push with this title and message, and any further key-value pairs, to the app's messaging service. */
    private static void push(String id, String title, String message, String... more) {
        // Each call builds and creates its own service instance, so no state is carried over
        // between pushes apart from what the app itself stores.
        FirebaseMessageService service = Robolectric.buildService(FirebaseMessageService.class).create().get();
        java.util.Map<String, String> data = new java.util.HashMap<>();
        data.put("title", title);
        data.put("message", message);
        // The extra arguments are read in pairs as key then value, so an odd count would index
        // past the end of the array.
        for (int i = 0; i < more.length; i += 2) {
            data.put(more[i], more[i + 1]);
        }
        // The message is given to onMessageReceived directly, the same way a delivered push would
        // be.
        service.onMessageReceived(new RemoteMessage(id, data, null));
    }

    @org.junit.Test
    public void aPushIsPostedOnAChannelStoredAndListedInTheUsersLanguage() throws Exception {
        // Title and message are JSON objects keyed by language code; with the language set to
        // "en", the English text is what the list must show.
        push("m1", "{\"en\":\"New test\",\"hi\":\"\u0928\u092f\u093e\"}", "{\"en\":\"Mock 2 is out\",\"hi\":\"\u0928\u092f\u093e\"}");
        // Android 8 and later show only a notification on a channel the app has made.
        android.app.NotificationManager manager = app.getSystemService(android.app.NotificationManager.class);
        // Notification 0 is the first one posted; its channel must be set and must exist in the
        // manager.
        String channel = shadowOf(manager).getNotification(0).getChannelId();
        assertTrue(channel, channel != null && manager.getNotificationChannel(channel) != null);

        Activity list = open(NotificationsActivity.class, new Intent(app, NotificationsActivity.class));
        RecyclerView rows = list.findViewById(R.id.rvNotifications);
        // The notifications screen reads the pushes that were stored, so the list shows the pushed
        // texts without any server.
        List<String> texts = rows(rows);
        assertTrue(texts.toString(), texts.contains("New test") && texts.contains("Mock 2 is out"));
    }

    @org.junit.Test
    public void anUpgradePushOnADeviceWithoutAStoreAppOpensTheWebListing() throws Exception {
        push("m4", "{\"en\":\"Update\"}", "{\"en\":\"A new version is out\"}", "upgrade", "true");
        android.app.NotificationManager manager = app.getSystemService(android.app.NotificationManager.class);
        // The notification's content intent is unwrapped to the intent it would start, and that
        // intent's data must be the store's web page for this package.
        Intent tap = shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), tap.getDataString());
    }

    @org.junit.Test
    public void aPushWhoseIconHasNoExtensionIsListed() throws Exception {
        // The icon value has no file extension, and the push must still be stored and listed.
        push("m2", "{\"en\":\"New test\"}", "{\"en\":\"Mock 3 is out\"}", "icon", "icon");

        Activity list = open(NotificationsActivity.class, new Intent(app, NotificationsActivity.class));
        List<String> texts = rows(list.findViewById(R.id.rvNotifications));
        assertTrue(texts.toString(), texts.contains("Mock 3 is out"));
    }

    @org.junit.Test
    public void aNewPushTokenIsSentForTheSignedInUser() throws Exception {
        // The device id is set first so the token request can carry it.
        android.provider.Settings.Secure.putString(app.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "device-1");
        try (LocalServer server = new LocalServer().answer("/firebase_key", "{\"success\":true}")) {
            Robolectric.buildService(FirebaseMessageService.class).create().get().onNewToken("token-1");
            waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith("POST /firebase_key ")));
            String sent = server.requests.stream().filter(r -> r.startsWith("POST /firebase_key ")).findFirst().get();
            // The body is form-encoded and must hold the new token, the stored user id and the
            // device id; the token is then kept under FIREBASE_KEY_PREF.
            assertTrue(sent, sent.contains("key=token-1") && sent.contains("user_id=42") && sent.contains("device_id=device-1"));
            assertEquals("token-1", prefs.getString(PreferenceStore.FIREBASE_KEY_PREF));
        }
    }

    @org.junit.Test
    public void theTestTabsLanguageButtonSwitchesHomeToHindi() throws Exception {
        prefs.putBoolean(PreferenceStore.PROFILE_SUBMITTED, true);
        HomeActivity home = open(HomeActivity.class, null);
        View testTab = testTab(home);
        click(testTab.findViewById(R.id.btn_change_language));
        // The language dialog's list must be laid out by rows() before a row can be clicked.
        RecyclerView languages = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview_langugae);
        List<String> names = rows(languages);
        // If Hindi is not listed, indexOf gives -1 and the view holder lookup that follows has no
        // row to click.
        int hindi = names.indexOf("Hindi");
        click(languages.findViewHolderForAdapterPosition(hindi).itemView.findViewById(R.id.layoutMain));

        assertEquals("hi", prefs.getString("language"));
        assertTrue(home.isFinishing());
        // Switching the language finishes Home and starts it again, so the new language takes
        // effect.
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Hands the uploader one unsynced download event of user 42, as the app does. */
    private static com.zalnonia.apps.core.entity.EventV2 queueEvent() {
        // The event is a TEST_DOWNLOAD_START for user 42 with a small JSON payload, not yet
        // synced.
        com.zalnonia.apps.core.entity.EventV2 event = new com.zalnonia.apps.core.entity.EventV2();
        event.userId = "42";
        event.eventType = "TEST_DOWNLOAD_START";
        event.happenedAt = "1700000000";
        event.eventInfo = "{\"xpath\":\"t/1\"}";
        event.synced = false;
        // The same object is handed to the upload manager and returned, so the test can poll its
        // synced field as the manager updates it.
        com.zalnonia.apps.core.managers.EventUploadManager.getInstance().add(event);
        return event;
    }

    @org.junit.Test
    public void anEventIsUploadedAndThenStoredAsSynced() throws Exception {
        try (LocalServer server = new LocalServer().answer("/events", "{\"success\":true}")) {
            com.zalnonia.apps.core.entity.EventV2 event = queueEvent();

            // Waits on the object itself, and then checks the stored copy; get(0) relies on the
            // store holding only this event, which Installed's clearing ensures.
            waitFor(() -> Boolean.TRUE.equals(event.synced));
            String sent = server.requests.stream().filter(r -> r.startsWith("POST /events ")).findFirst().get();
            assertTrue(sent, sent.contains("\"eventType\":\"TEST_DOWNLOAD_START\"") && sent.contains("\"userId\":\"42\""));
            assertEquals(Boolean.TRUE, LibApp.boxStore.boxFor(com.zalnonia.apps.core.entity.EventV2.class).getAll().get(0).synced);
        }
    }

    @org.junit.Test
    public void anEventTheServerRejectsIsSentAgainOnTheNextRunAndThenStoredAsSynced() throws Exception {
        // The first answer rejects the upload, so the event stays unsynced.
        try (LocalServer server = new LocalServer().answer("/events", "{\"success\":false}")) {
            queueEvent();

            waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith("POST /events ")));
            // Twenty rounds of 50 ms of looper time and 20 ms of real sleep give the uploader
            // about 1.4 seconds in which to send again if it would.
            for (int i = 0; i < 20; i++) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            // The run moves on and does not send it again at once; the next run, as Home's start or
            // a network change begins it, does.
            assertEquals(1, server.requests.stream().filter(r -> r.startsWith("POST /events ")).count());
            // Changing the answer on the same server makes the next run succeed.
            server.answer("/events", "{\"success\":true}");
            com.zalnonia.apps.core.managers.EventUploadManager manager = com.zalnonia.apps.core.managers.EventUploadManager.getInstance();
            waitFor(() -> {
                // Each poll starts a new upload run, so the wait ends as soon as one run has
                // stored the event as synced.
                manager.uploadPendingEvents();
                return LibApp.boxStore.boxFor(com.zalnonia.apps.core.entity.EventV2.class).getAll().get(0).synced;
            });
        }
    }
}
