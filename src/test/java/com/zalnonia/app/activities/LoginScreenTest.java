/*
 * Robolectric tests of the login screen, run against a LocalServer that answers each path with
 * fixed JSON. Each test types into and clicks the pages of LoginActivity's fragments, then checks
 * the shown error text, the stored preferences, the activities started and the requests that were
 * recorded. Installed stands in for the application in both test classes and resets process-wide
 * state before the app's own onCreate. signedOut clears the preferences before each test; waitFor,
 * which HomeScreenTest shares, polls a condition while moving the main looper and real time
 * forward, because network answers are handled on other threads. runPackJob and homeOpensOnce
 * finish a sign-in the way the system would after the login.
 */
package com.zalnonia.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.JobIntentService;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.abhyas.nta.com.R;
import com.google.android.material.tabs.TabLayout;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.services.GetPackDataService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.prefs.PreferenceStore;
import app.study.LoginFragment;
import app.study.OtpVerificationFragment;
import app.study.SignUpFragment2;
import start.LocalServer;

/** The login screen against the test server: sign in, first password and OTP, NTA sign-up, language. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoginScreenTest.Installed.class)
public class LoginScreenTest {

    /**
     * A successful login answer for user 42 with one open goal and one exam under it. Tests derive
     * variants with replace: an empty goals_opened list turns it into a refused login, and
     * SIGNED_UP adds the name and profile fields.
     */
    static final String LOGIN = "{\"success\":true,\"user_id\":\"42\",\"email\":\"a@b.cd\",\"mobile\":\"9999999999\","
            + "\"goals_opened\":[\"engineering\"],\"goal_based_exams\":{\"engineering\":[\"JEE MAIN\"]},"
            + "\"packs\":[{\"id\":1,\"name\":\"engineering\",\"goal_code\":\"engineering\",\"amount\":\"0\",\"pack_type\":\"nta\"}],"
            + "\"account_type\":\"student\",\"state\":\"Delhi\",\"district\":\"X\",\"is_verified\":true,\"city\":\"Delhi\"}";
    /**
     * The account details fetched after sign-in; s3_base_path is sent as "/data/42" and is
     * expected to be stored as "data/42".
     */
    static final String CREDENTIALS = "{\"success\":true,\"user_id\":\"42\",\"email\":\"a@b.cd\",\"mobile\":\"9999999999\","
            + "\"institute_id\":\"1\",\"branch_id\":\"2\",\"group_id\":\"3\",\"batch_id\":\"4\","
            + "\"s3_base_path\":\"/data/42\",\"app_data_version\":\"1\"}";
    /** The challan check (on in the settings) before each password login: nothing to verify. */
    static final String NO_CHALLAN = "{\"success\":true,\"verify_challan\":false}";

    /**
     * start.InstalledApp in a fresh process: Robolectric makes a new App per test in one JVM, so the
     * per-process registry of JobIntentService (one scheduler) is emptied (InstalledApp empties
     * Segment's), and the database that LibApp keeps open for the process starts empty.
     */
    public static class Installed extends start.InstalledApp {
        @Override
        public void onCreate() {
            try {
                // sClassWorkEnqueuer is a private static map inside JobIntentService, so it
                // outlives each application; clearing it by reflection stops a new application
                // from reusing enqueuers built for the previous one.
                Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
                enqueuers.setAccessible(true);
                ((Map<?, ?>) enqueuers.get(null)).clear();
                // On the first test in the JVM nothing has opened the store yet, so it is null;
                // later, removeAllObjects empties every box while leaving the store open.
                if (LibApp.boxStore != null) {
                    LibApp.boxStore.removeAllObjects();
                }
            } catch (ReflectiveOperationException e) {
                // A missing field or denied access stops the application from starting, so every
                // test fails with the cause attached.
                throw new IllegalStateException(e);
            }
            // The clearing must run before super.onCreate, which starts the app with the emptied
            // state.
            super.onCreate();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Same as in HomeScreenTest: setup() brings the activity to resumed and visible, and the
     * controller is kept so it can be destroyed after the test.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** PreferenceStore is one per process: each test starts signed out, in English. */
    @Before
    public void signedOut() {
        // commit() writes at once, so the clearing is complete before the test starts; the
        // language is written again because the clear removed it too.
        prefs.preferences.edit().clear().commit();
        prefs.putString("language", "en");
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            // Each opened activity is paused, stopped and destroyed after the test.
            controller.pause().stop().destroy();
        }
    }
    /**
     * Field initializers run in the order they are written, and app is declared earlier in the
     * class, so it is already set when getInstance is called here.
     */
    private final PreferenceStore prefs = PreferenceStore.getInstance(app);

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds, each advancing the main looper by 50 ms and sleeping 20 ms, which
        // gives background threads about 6 seconds of real time in total.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // A last idle runs anything posted in the final round, so a condition that only becomes
        // true after it still passes.
        shadowOf(Looper.getMainLooper()).idle();
        // If the condition is still false, the test fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static View loginPage(FragmentActivity activity) {
        return page(activity, LoginFragment.class);
    }

    private static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        // Returns the view of the first fragment of the given type, or fails the test with the
        // type named in the message.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type);
    }

    private static String error(View page) {
        // Hidden text counts as no error, so callers can compare against "" or poll until the
        // result is not empty.
        TextView error = page.findViewById(R.id.textError);
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : "";
    }

    /**
     * setText fires the field's text watchers, which is how typing a pin code starts the lookup on
     * the server.
     */
    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private static void click(View page, int id) {
        // The click runs synchronously, and the idle then applies whatever the listener posted to
        // the main looper.
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the pack job the login enqueued, as the system does, with the work the app handed it. */
    private void runPackJob(String response) throws Exception {
        // The login is expected to have enqueued job 1006; cancelling it keeps the scheduler from
        // running it a second time.
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertTrue(scheduler.getPendingJob(1006) != null);
        scheduler.cancel(1006);
        ServiceController<GetPackDataService> service = Robolectric.buildService(GetPackDataService.class).create();
        // onHandleWork is protected, so it is reached by reflection and given the same answer the
        // login received, under the pack_response extra.
        Method handle = GetPackDataService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service.get(), new Intent().putExtra("pack_response", response));
        // Destroying the service ends it, just as the system would once the work is done.
        service.destroy();
    }

    /** Home opens once, after one fetch of the account's details, whichever page signed in. */
    private void homeOpensOnce(LocalServer server) throws InterruptedException {
        // peek keeps the started intent in the queue, so the get on the next line can read it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Half a second of real time, followed by an idle, gives a second start of Home the chance
        // to show up before the test checks that none did.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // Exactly one account fetch must have been made, whichever page completed the sign-in.
        assertEquals(1, server.requests.stream().filter(r -> r.startsWith("GET /user_credentials")).count());
    }

    @Test
    public void twoStepLoginStoresTheSessionAndOpensHome() throws Exception {
        try (LocalServer server = new LocalServer()
                .answer("/check_new_user", "{\"success\":true,\"message\":\"ok\"}")
                .answer("/challan_user_check", NO_CHALLAN)
                .answer("/login", LOGIN)
                .answer("/user_credentials", CREDENTIALS)) {
            LoginActivity activity = open(LoginActivity.class, null);
            View page = loginPage(activity);
            type(page, R.id.editLoginId, "a@b.cd");
            click(page, R.id.buttonNext);
            // The password field and the login button appear only after the server has answered
            // the id check.
            waitFor(() -> page.findViewById(R.id.buttonLogin).getVisibility() == View.VISIBLE);

            type(page, R.id.editPassword, "Secret123");
            click(page, R.id.buttonLogin);
            waitFor(() -> prefs.getBoolean("logged_in", false));
            // The session is stored before Home opens; the pack job is what finishes the sign-in.
            runPackJob(LOGIN);
            homeOpensOnce(server);
            assertEquals("42", prefs.getString("user_id"));
            assertEquals("engineering", prefs.getString("goal"));
            assertEquals("JEE MAIN", prefs.getString("exam"));
            assertEquals("1", prefs.getString("institute_id"));
            assertEquals("data/42", prefs.getString("s3_base_path"));
            // The login body is form-encoded, so the brackets of user[login] and the @ of the id
            // appear percent-encoded.
            assertTrue(server.requests.toString(), server.requests.stream().anyMatch(
                    r -> r.startsWith("POST /login ") && r.contains("user%5Blogin%5D=a%40b.cd")));
        }
    }

    /** Opens the password step for an id the server knows. */
    private View passwordStep(LocalServer server) throws Exception {
        // Answers are added to the caller's server, so its own answers for other paths stay in
        // place.
        server.answer("/check_new_user", "{\"success\":true,\"message\":\"ok\"}").answer("/challan_user_check", NO_CHALLAN);
        LoginActivity activity = open(LoginActivity.class, null);
        View page = loginPage(activity);
        // Clicking Next with the id field empty must show the empty-id error without waiting for
        // the server.
        click(page, R.id.buttonNext);
        assertEquals(activity.getString(R.string.error_user_id_cannot_be_empty), error(page));
        type(page, R.id.editLoginId, "a@b.cd");
        click(page, R.id.buttonNext);
        waitFor(() -> page.findViewById(R.id.buttonLogin).getVisibility() == View.VISIBLE);
        return page;
    }

    @Test
    public void anotherAccountIsWipedOnlyAfterTheUserConfirms() throws Exception {
        // A different id was used before, and its institute id and stored test must survive until
        // the user confirms.
        prefs.putString("login_id", "old@mail.in");
        prefs.putString("institute_id", "9");
        com.zalnonia.apps.core.entity.Test oldTest = new com.zalnonia.apps.core.entity.Test();
        oldTest.testId = 5;
        LibApp.boxStore.boxFor(com.zalnonia.apps.core.entity.Test.class).put(oldTest);
        // The login answer lists no open goals, so this test checks only the wipe, not a completed
        // sign-in.
        try (LocalServer server = new LocalServer().answer("/login", LOGIN.replace("[\"engineering\"]", "[]"))) {
            View page = passwordStep(server);
            type(page, R.id.editPassword, "Secret123");
            click(page, R.id.buttonLogin);
            android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(page.getContext().getString(R.string.are_you_sure_want_to_login),
                    ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
            // The dialog is shown before anything is removed: the old institute id is still there.
            assertEquals("9", prefs.getString("institute_id"));

            confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith("POST /login ")));
            // After confirming, the old account's data is gone; the language survives, and the
            // store holds no tests.
            assertEquals(null, prefs.getString("institute_id", null));
            assertEquals("en", prefs.getString("language"));
            assertEquals(0, LibApp.boxStore.boxFor(com.zalnonia.apps.core.entity.Test.class).count());
        }
    }

    @Test
    public void forgotPasswordForAnotherIdStillOffersTheWipeAtLogin() throws Exception {
        prefs.putString("login_id", "old@mail.in");
        try (LocalServer server = new LocalServer().answer("/user_credentials", CREDENTIALS)) {
            View page = passwordStep(server);
            click(page, R.id.btForgotPassword);
            // Forgot password starts another activity; the test waits for it and then keeps using
            // the same page.
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            type(page, R.id.editPassword, "Secret123");
            click(page, R.id.buttonLogin);
            android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(confirm != null && confirm.isShowing());
            assertEquals(page.getContext().getString(R.string.are_you_sure_want_to_login),
                    ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
            // The wipe dialog still comes first, and no login request has been sent.
            assertEquals(0, logins(server));
        }
    }

    @Test
    public void loginRefusesBadInputBeforeAnyRequest() throws Exception {
        try (LocalServer server = new LocalServer()) {
            View page = passwordStep(server);
            Context c = page.getContext();
            // Each case gives the id, the password and the error expected; both fields are set on
            // every round, so each case stands alone.
            String[][] cases = {
                    {"", "Secret123", c.getString(R.string.email_phone_cannot_be_empty)},
                    {"a b@c.de", "Secret123", c.getString(R.string.no_space_allowed)},
                    {"abc", "Secret123", c.getString(R.string.invalid_email_id)},
                    {"a@b.cd", "", c.getString(R.string.password_cannot_be_empty)},
            };
            for (String[] input : cases) {
                type(page, R.id.editLoginId, input[0]);
                type(page, R.id.editPassword, input[1]);
                click(page, R.id.buttonLogin);
                assertEquals(input[0], input[2], error(page));
            }
            // Every bad input is refused on the device, without a request being sent.
            assertTrue(server.requests.stream().noneMatch(r -> r.startsWith("POST /login")));
        }
    }

    /** The login requests so far (each comes after its challan check). */
    private static long logins(LocalServer server) {
        // Counts the login POSTs recorded so far, matched with a trailing space so that only the
        // exact path counts.
        return server.requests.stream().filter(r -> r.startsWith("POST /login ")).count();
    }

    @Test
    public void loginShowsTheServersRefusalAndStoresNothing() throws Exception {
        try (LocalServer server = new LocalServer()) {
            View page = passwordStep(server);
            Context c = page.getContext();
            // Known server messages map to local strings; an unknown message such as "account
            // inactive" is shown as it was sent, and a successful answer with no open goals counts
            // as a refusal.
            String[][] cases = {
                    {"{\"success\":false,\"message\":\"not_paid_user\"}", c.getString(R.string.login_error)},
                    {"{\"success\":false,\"message\":\"user does not exist\"}", c.getString(R.string.error_login_id_does_not_exist)},
                    {"{\"success\":false,\"message\":\"Invalid password\"}", c.getString(R.string.invalid_password)},
                    {"{\"success\":false,\"message\":\"account inactive\"}", "account inactive"},
                    {LOGIN.replace("[\"engineering\"]", "[]"), c.getString(R.string.login_error)},
            };
            type(page, R.id.editPassword, "Secret123");
            for (String[] answer : cases) {
                server.answer("/login", answer[0]);
                // The count is taken before the click, so the wait only ends on this click's
                // request, once the button can be clicked again.
                long sent = logins(server);
                click(page, R.id.buttonLogin);
                waitFor(() -> logins(server) > sent && page.findViewById(R.id.buttonLogin).isClickable());
                // The error can appear after the button is enabled again, so it gets its own wait.
                waitFor(() -> !error(page).isEmpty());
                assertEquals(answer[1], error(page));
            }
            assertTrue(!prefs.getBoolean("logged_in", false));
            // None of the refusals stored a session or a user id.
            assertEquals(null, prefs.getString("user_id", null));
        }
    }

    @Test
    public void theChallanDialogsCloseReturnsToLogin() throws Exception {
        try (LocalServer server = new LocalServer().answer("/pack_details", "{\"packs\":[]}")) {
            View page = passwordStep(server);
            // The challan check now asks for verification, so the login opens the OTP dialog
            // fragment instead of posting.
            server.answer("/challan_user_check", "{\"success\":true,\"verify_challan\":true}");
            type(page, R.id.editPassword, "Secret123");
            click(page, R.id.buttonLogin);
            FragmentActivity login = (FragmentActivity) page.getContext();
            waitFor(() -> login.getSupportFragmentManager().findFragmentByTag(OtpVerificationFragment.TAG) != null);
            DialogFragment challan = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag(OtpVerificationFragment.TAG);

            // The close icon removes the dialog fragment and leaves the login page on screen, and
            // no login is sent.
            challan.getDialog().findViewById(R.id.imagePopUpClose).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(null, login.getSupportFragmentManager().findFragmentByTag(OtpVerificationFragment.TAG));
            assertTrue(page.isShown());
            assertEquals(0, logins(server));
        }
    }

    @Test
    public void firstPasswordIsSetAfterTheOtpIsVerified() throws Exception {
        try (LocalServer server = new LocalServer()
                .answer("/check_new_user", "{\"success\":false,\"message\":\"no password\"}")
                .answer("/user_credentials", CREDENTIALS)
                .answer("/otp/request", "{\"success\":true}")
                .answer("/otp/verify", "{\"success\":true}")
                .answer("/set_password", "{\"success\":true,\"message\":\"ok\"}")) {
            LoginActivity login = open(LoginActivity.class, null);
            View page = loginPage(login);
            type(page, R.id.editLoginId, "a@b.cd");
            click(page, R.id.buttonNext);
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent otpIntent = shadowOf(app).getNextStartedActivity();
            assertEquals(OTPVerificationActivityNTA.class.getName(), otpIntent.getComponent().getClassName());

            Activity otp = open(OTPVerificationActivityNTA.class, otpIntent);
            // The OTP request carries the login and app_id in its query string.
            waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith("POST /otp/request?login=a@b.cd&app_id=nta")));
            otp.findViewById(R.id.buttonContinue).performClick();
            // With no OTP typed, continuing shows invalid_otp at once, before any request.
            assertEquals(otp.getString(R.string.invalid_otp), ((TextView) otp.findViewById(R.id.textLabelError)).getText().toString());
            ((EditText) otp.findViewById(R.id.editOtp)).setText("1234");
            otp.findViewById(R.id.buttonContinue).performClick();
            // A verified OTP finishes the OTP activity and returns to the login page, which is
            // then in set-password mode.
            waitFor(otp::isFinishing);
            assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("POST /otp/verify")
                    && r.contains("\"otp\":\"1234\"") && r.contains("\"login\":\"a@b.cd\"")));

            // The login page is now in set-password mode.
            assertEquals(login.getString(R.string.set_password), ((TextView) page.findViewById(R.id.buttonLogin)).getText().toString());
            // A lowercase password without digits fails the rule check, and two passwords that
            // differ fail the match check, each before any request.
            String[][] cases = {
                    {"secret", "secret", login.getString(R.string.password_validation_message)},
                    {"Secret123", "Secret124", login.getString(R.string.password_does_not_match)},
            };
            for (String[] input : cases) {
                type(page, R.id.editPassword, input[0]);
                type(page, R.id.editConfirmPassword, input[1]);
                click(page, R.id.buttonLogin);
                assertEquals(input[2], error(page));
            }
            type(page, R.id.editPassword, "Secret123");
            type(page, R.id.editConfirmPassword, "Secret123");
            click(page, R.id.buttonLogin);
            // Once the password is set, the button's text changes back to login, which is how the
            // test knows the request was answered.
            waitFor(() -> login.getString(R.string.login).equals(((TextView) page.findViewById(R.id.buttonLogin)).getText().toString()));
            assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("POST /set_password ")
                    && r.contains("email=a%40b.cd") && r.contains("password=Secret123")));
            assertEquals(login.getString(R.string.password_set_successfully), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void generatePasswordSendsAnOtpAndThenAsksForTheNewPassword() throws Exception {
        try (LocalServer server = new LocalServer()
                .answer("/user_credentials", CREDENTIALS)
                .answer("/otp/request", "{\"success\":true}")
                .answer("/otp/verify", "{\"success\":true}")) {
            LoginActivity login = open(LoginActivity.class, null);
            View page = loginPage(login);
            type(page, R.id.editLoginId, "a@b.cd");
            // The generate-password button (its id is spelled as in the layout) sends an OTP for
            // the typed id.
            click(page, R.id.buttonGeneratePassowrd);
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            Activity otp = open(OTPVerificationActivityNTA.class, shadowOf(app).getNextStartedActivity());
            ((EditText) otp.findViewById(R.id.editOtp)).setText("1234");
            otp.findViewById(R.id.buttonContinue).performClick();
            waitFor(otp::isFinishing);

            // After the OTP is verified, the password field, the confirm field and the
            // set-password button are all shown.
            assertEquals(View.VISIBLE, page.findViewById(R.id.textInputEditPassword).getVisibility());
            assertEquals(View.VISIBLE, page.findViewById(R.id.editConfirmPassword).getVisibility());
            TextView button = page.findViewById(R.id.buttonLogin);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertEquals(login.getString(R.string.set_password), button.getText().toString());
        }
    }

    @Test
    public void choosingALanguageStoresItAndRestartsTheScreen() throws Exception {
        LoginActivity activity = open(LoginActivity.class, null);
        activity.findViewById(R.id.image_selected_langugae).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the language list is expected to store "hi".
        dialog.getListView().performItemClick(null, 1, 1);
        // 600 ms of looper time lets the delayed restart run, so the screen finishes and
        // LoginActivity starts again.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

        assertEquals("hi", prefs.getString("language"));
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Replacing the account_type key with the new fields followed by the same key places the
     * fields just before it, giving a signed-up login with first and last name, avatar, profile
     * state and enrollment id.
     */
    static final String SIGNED_UP = LOGIN.replace("\"account_type\"", "\"first_name\":\"Asha\",\"last_name\":\"Rao\","
            + "\"avatar_url\":\"\",\"profile_complete\":false,\"enrollment_id\":\"E1\",\"account_type\"");

    /** Fills the NTA sign-up page with a valid form; the pin code is looked up on the server. */
    private View signUpForm(LocalServer server) throws Exception {
        // The pin code answer gives the district and state that the form fills into the city and
        // state.
        server.answer("/pin_code_info", "{\"data\":[{\"district\":\"New Delhi\",\"state\":\"Delhi\"}]}");
        LoginActivity activity = open(LoginActivity.class, null);
        ((TabLayout) activity.findViewById(R.id.htab_tabs)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        View page = page(activity, SignUpFragment2.class);
        type(page, R.id.editName, "Asha Rao");
        type(page, R.id.editPhoneNumber, "9876543210");
        type(page, R.id.editPassword, "Secret123");
        type(page, R.id.editConfirmPassword, "Secret123");
        click(page, R.id.radio_female);
        click(page, R.id.radio_no);
        // With every field filled except the pin code, sign-up stays unclickable.
        assertTrue(!page.findViewById(R.id.buttonSignUp).isClickable());
        type(page, R.id.et_pincode, "110001");
        // The button becomes clickable only once the pin code lookup has been answered and the
        // city filled in.
        waitFor(() -> page.findViewById(R.id.buttonSignUp).isClickable());
        assertEquals("New Delhi", ((TextView) page.findViewById(R.id.et_city)).getText().toString());
        return page;
    }

    @Test
    public void signUpCreatesTheAccountAndSignsIn() throws Exception {
        try (LocalServer server = new LocalServer()
                .answer("/signup", "{\"success\":true}")
                .answer("/login", SIGNED_UP)
                .answer("/user_credentials", CREDENTIALS)) {
            View page = signUpForm(server);
            click(page, R.id.buttonSignUp);
            waitFor(() -> prefs.getBoolean("logged_in", false));
            // The sign-up logs in with the SIGNED_UP answer, so the pack job is given that same
            // answer.
            runPackJob(SIGNED_UP);
            homeOpensOnce(server);
            String signUp = server.requests.stream().filter(r -> r.startsWith("POST /signup ")).findFirst().get();
            // The sign-up body is JSON holding the phone number as the login, the name, goal,
            // gender, institute answer, the city and state from the pin lookup, the pin code and
            // an org_id of 961.
            for (String field : new String[] {"\"login\":\"9876543210\"", "\"name\":\"Asha Rao\"", "\"goal_code\":\"engineering\"",
                    "\"gender\":\"Female\"", "\"enrolled_in_institute\":false", "\"city\":\"New Delhi\"",
                    "\"state\":\"Delhi\"", "\"pincode\":\"110001\"", "\"org_id\":961"}) {
                assertTrue(signUp, signUp.contains(field));
            }
            assertEquals("Asha", prefs.getString(PreferenceStore.KEY_FIRST_NAME));
            assertEquals("42", prefs.getString("user_id"));
            assertEquals("JEE MAIN", prefs.getString("exam"));
        }
    }

    @Test
    public void signUpRefusesBadInputAndATakenId() throws Exception {
        try (LocalServer server = new LocalServer().answer("/signup", "{\"success\":false}")) {
            View page = signUpForm(server);
            Context c = page.getContext();
            // Each case sets one field to a bad value, expects the given error, and then puts the
            // valid value back, so only one field is wrong at a time.
            Object[][] cases = {
                    {R.id.editName, "Asha 2", c.getString(R.string.invalid_name)},
                    {R.id.editPhoneNumber, "98765", c.getString(R.string.invalid_phone_number)},
                    {R.id.editPhoneNumber, "asha@mail", c.getString(R.string.invalid_email_id)},
                    {R.id.editPassword, "secret123", c.getString(R.string.password_validation_message)},
                    {R.id.editConfirmPassword, "Secret124", c.getString(R.string.password_mismatch)},
            };
            for (Object[] input : cases) {
                EditText field = page.findViewById((Integer) input[0]);
                String good = field.getText().toString();
                field.setText((String) input[1]);
                click(page, R.id.buttonSignUp);
                assertEquals((String) input[1], input[2], error(page));
                field.setText(good);
            }
            // None of the bad forms reached the server.
            assertTrue(server.requests.stream().noneMatch(r -> r.startsWith("POST /signup")));

            click(page, R.id.buttonSignUp);
            waitFor(() -> !error(page).isEmpty());
            // With a valid form, the server's refusal shows failed_to_sign_up and signin_error
            // joined by a space, and no session is stored.
            assertEquals(c.getString(R.string.failed_to_sign_up) + " " + c.getString(R.string.signin_error), error(page));
            assertTrue(!prefs.getBoolean("logged_in", false));
        }
    }
}
