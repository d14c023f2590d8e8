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
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.abhyas.nta.com.R;
import com.zalnonia.apps.core.activities.ProfileActivityNTA;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Event;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.prefs.PreferenceStore;
import app.study.StudyFragment;
import start.LocalServer;

/** Home after sign-in: tabs, the complete-profile dialog, study subjects, the profile screen and logout (home.md §1 jobs 1-3, 19, 20). */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoginScreenTest.Installed.class)
public class HomeScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceStore prefs = PreferenceStore.getInstance(app);
    private final List<ActivityController<?>> opened = new ArrayList<>();

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @Before
    public void signedIn() {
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
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @org.junit.Test
    public void homeShowsTheTabsAndSendsTheCompletedProfile() throws Exception {
        try (LocalServer server = new LocalServer()
                .answer("/city_info", "{\"cities\":{\"DL\":[{\"name\":\"New Delhi\"},{\"name\":\"Noida\"}]}}")
                .answer("/profile", "{\"success\":true}")) {
            HomeActivity home = open(HomeActivity.class, null);
            com.google.android.material.tabs.TabLayout tabs = home.findViewById(R.id.tabs);
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                titles.add(String.valueOf(tabs.getTabAt(i).getText()));
            }
            assertTrue(titles.toString(), titles.contains("STUDY") && titles.contains("VIDEOS"));

            Dialog profile = ShadowDialog.getLatestDialog();
            View continueButton = profile.findViewById(R.id.button_continue);
            waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith("GET /city_info")));
            click(profile.findViewById(R.id.city_spinner));
            ListView cities = home.profileDialog.findViewById(R.id.city_list);
            shadowOf(cities).populateItems();
            cities.performItemClick(null, 1, 1);
            click(profile.findViewById(R.id.radio_female));
            assertFalse(continueButton.isClickable());
            click(profile.findViewById(R.id.radio_no));
            assertTrue(continueButton.isClickable());
            click(continueButton);
            waitFor(() -> prefs.getBoolean(PreferenceStore.PROFILE_SUBMITTED, false));

            String put = server.requests.stream().filter(r -> r.startsWith("PUT /profile ")).findFirst().get();
            assertTrue(put, put.contains("\"city\":\"Noida\"") && put.contains("\"gender\":\"Female\"")
                    && put.contains("\"enrolled_in_institute\":false"));
            assertEquals(home.getString(R.string.fragment_error_report_submit_successfully), ShadowToast.getTextOfLatestToast());
        }
    }

    @org.junit.Test
    public void aStudyTileOpensTheSubjectsUnits() throws Exception {
        prefs.putBoolean(PreferenceStore.PROFILE_SUBMITTED, true);
        HomeActivity home = open(HomeActivity.class, null);
        View study = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof StudyFragment) {
                study = f.getView();
            }
        }
        List<String> texts = start.Launcher.texts(study);
        assertTrue(texts.toString(), texts.contains("Mathematics") && !texts.contains("Biology"));
        click(study.findViewById(R.id.layoutBio11));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(StudyListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Mathematics", next.getStringExtra("subject"));
        assertEquals("engineering", next.getStringExtra("goal"));
    }

    @org.junit.Test
    public void profileShowsTheAccountAndLogoutEndsTheSession() throws Exception {
        prefs.putBoolean(PreferenceStore.PROFILE_SUBMITTED, true);
        HomeActivity home = open(HomeActivity.class, null);
        shadowOf(home).clickMenuItem(R.id.menu_profile);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ProfileActivityNTA.class.getName(), next.getComponent().getClassName());

        Activity profile = open(ProfileActivityNTA.class, next);
        TextView email = profile.findViewById(R.id.text_email_id);
        waitFor(() -> "asha@mail.in".equals(email.getText().toString()));
        assertEquals("9876543210", ((TextView) profile.findViewById(R.id.text_phone_number)).getText().toString());
        assertEquals("Delhi", ((TextView) profile.findViewById(R.id.edit_city)).getText().toString());

        click(profile.findViewById(R.id.button_logout));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));

        assertFalse(prefs.getBoolean("logged_in", false));
        assertEquals(null, prefs.getString("goal", null));
        Intent logout = shadowOf(app).getNextStartedActivity();
        assertEquals("com.zalnonia.action.LOGOUT", logout.getAction());
        assertTrue(profile.isFinishing());
    }

    @org.junit.Test
    public void logoutIsRefusedWhileATestIsUnsynced() throws Exception {
        Test test = new Test();
        test.testId = 7;
        test.testName = "Mock Test 1";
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
        assertTrue(message.getText().toString().contains("Mock Test 1"));
        assertTrue(prefs.getBoolean("logged_in", false));
    }
}
