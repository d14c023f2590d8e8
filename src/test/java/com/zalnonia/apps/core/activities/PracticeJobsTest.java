/*
 * Exercises the practice flow end to end under Robolectric. The flow starts on the home screen's
 * practice tab, then opens the practice player from a row's action button, answers through the
 * page's JavaScript bridge, finishes, and opens the summary. storePractice writes one practice
 * with two questions straight into the process-wide store. home, tapFirstRow and tapRow rebuild
 * the home screen and follow the activity a tap starts. current and page find the visible question
 * fragment and its bridge. Teardown empties the store and destroys any player a test started, so
 * every test begins from an empty store.
 */
package com.zalnonia.apps.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.abhyas.nta.com.R;
import com.zalnonia.apps.core.context.LibApp;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnonia.app.activities.HomeActivity;
import com.zalnonia.apps.core.entity.Answer;
import com.zalnonia.apps.core.entity.Chapter;
import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Practice;
import com.zalnonia.apps.core.entity.Question;
import com.zalnonia.apps.core.entity.Section;
import com.zalnonia.apps.core.fragments.PracticeQuestionFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.view.View;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.prefs.PreferenceStore;
import app.prefs.SessionManager;
import app.study.PracticeHomeFragment2;

import bridge.CommonAndroidBridge;
import start.InstalledApp;

/** Practice jobs (#8): start a practice, answer and check questions, finish, see the summary. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InstalledApp.class)
public class PracticeJobsTest {

    /** The app keeps one store a process (its repositories hold it): each test empties it. */
    @After
    public void emptyStore() {
        // The store stays open here; only its objects are removed, unlike the test-taking classes
        // that close and delete it.
        LibApp.boxStore.removeAllObjects();
    }

    /** The system destroys the player once it has gone. */
    @After
    public void closePlayer() {
        // The player is null in tests that never call start(), and a player already destroyed is
        // left alone. Otherwise it goes through pause, stop and destroy in lifecycle order.
        if (player != null && !player.get().isDestroyed()) {
            player.pause().stop().destroy();
        }
    }

    /**
     * Set only by start(), so the teardown can find the player that was opened.
     */
    private ActivityController<PracticeActivity> player;

    /** A downloaded practice of two multiple-choice questions (A right), as the download stores it. */
    private static Practice storePractice() {
        // Practice 11 with formatId 9 and two questions. Its xPath is repeated in the Chapter
        // below, which ties the practice to Physics/Mechanics.
        Practice practice = new Practice();
        practice.practiceId = 11;
        practice.practiceName = "Kinematics";
        practice.xPath = "engineering/JEE MAIN/Physics/Mechanics/Kinematics";
        practice.formatId = 9;
        practice.locale = "en";
        practice.goal = "engineering";
        practice.exam = "JEE MAIN";
        practice.sequence = 1;
        practice.questionCount = 2;
        practice.finished = false;
        practice.isPracticeHidden = false;
        LibApp.boxStore.boxFor(Practice.class).put(practice);
        LibApp.boxStore.boxFor(Section.class).put(new Section(1, "Physics", 9, 1));
        LibApp.boxStore.boxFor(Chapter.class).put(new Chapter("engineering", "JEE MAIN", "Physics", "Mechanics", 3L,
                "Kinematics", practice.xPath));
        // Builds K1 and K2 with jumbledSequence 1 and 2, so K1 is the first question shown and K2
        // is the last.
        for (int i = 1; i <= 2; i++) {
            Question q = new Question();
            q.questionCode = "K" + i;
            q.practiceId = 11;
            q.category = "Multiple Choice";
            q.purpose = "Practice";
            q.sectionId = 1;
            q.jumbledSequence = i;
            q.idealTime = 120;
            q.difficulty = 1;
            q.pmarks = 4.0;
            q.nmarks = -1.0;
            // Option A is the only one marked right, so "A" scores and "B" is wrong.
            q.answers.add(new Answer("A", true, 1, "", ""));
            q.answers.add(new Answer("B", false, 2, "", ""));
            LibApp.boxStore.boxFor(Question.class).put(q);
        }
        return practice;
    }

    /**
     * Polls up to 100 times. Each round sleeps 50 ms of real time and runs only the main-looper
     * tasks already due, without moving the looper clock. The condition therefore gets about five
     * seconds of real time before the final assert fails with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The signed-in home with its practice tab, as the start leaves the user. */
    private static HomeActivity home() {
        // Each call writes the signed-in user, goal and exam again, then builds a new
        // HomeActivity.
        PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        prefs.putString("user_id", "42");
        prefs.putString("goal", "engineering");
        prefs.putString("exam", "JEE MAIN");
        prefs.putBoolean("logged_in", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The phone has been on for a while: the list's 5-s tap guard counts from boot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return home;
    }

    /** The practices grid of the home's practice tab. */
    private static RecyclerView practiceList(HomeActivity home) {
        // Only the fragment that is a PracticeHomeFragment2 holds the practices grid. If that tab
        // is not among the attached fragments, the lookup fails with an AssertionError.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof PracticeHomeFragment2) {
                return f.getView().findViewById(R.id.recycler_view_practices);
            }
        }
        throw new AssertionError("no practice tab");
    }

    /** Taps the row's action button and follows the screen it opens. */
    private static <T extends Activity> ActivityController<T> tapRow(HomeActivity home, Class<T> next) throws Exception {
        // Builds the activity from the intent the tap started and runs setup on it, which moves it
        // through create, start and resume.
        return Robolectric.buildActivity(next, tapFirstRow(home, next)).setup();
    }

    /** Taps the first row's action button and returns the screen it starts. */
    private static Intent tapFirstRow(HomeActivity home, Class<?> next) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RecyclerView list = practiceList(home);
        // A measure and layout pass is needed before getChildAt(0) returns a row.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.action_button).performClick();
        // peekNextStartedActivity leaves the intent queued, and getNextStartedActivity then
        // removes it. The next tap's wait therefore sees only the activity that tap starts.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(next.getName(), opened.getComponent().getClassName());
        return opened;
    }

    /** The row's Start: the launch task gives a new session and opens the player. */
    private ActivityController<PracticeActivity> start() throws Exception {
        // A fresh home screen is built every time; the returned controller is kept in player so
        // the teardown can destroy it.
        player = tapRow(home(), PracticeActivity.class);
        // The player is ready once the visible question fragment reports a question code.
        waitFor(() -> current(player.get()).getQuestionCode() != null);
        return player;
    }

    /** The question on screen: the one of the three slots whose container shows. */
    private static PracticeQuestionFragment current(PracticeActivity activity) {
        // Child fragments of each top fragment are checked before the top fragment itself. A slot
        // counts only when the view that contains it is VISIBLE, which tells the shown question
        // apart from the other slots.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment slot : f.getChildFragmentManager().getFragments()) {
                if (slot instanceof PracticeQuestionFragment && ((View) slot.getView().getParent()).getVisibility() == View.VISIBLE) {
                    return (PracticeQuestionFragment) slot;
                }
            }
            if (f instanceof PracticeQuestionFragment && ((View) f.getView().getParent()).getVisibility() == View.VISIBLE) {
                return (PracticeQuestionFragment) f;
            }
        }
        throw new AssertionError("no question shown");
    }

    /** The page's bridge of the current question, as the template calls it. */
    private static CommonAndroidBridge page(PracticeActivity activity) {
        // The bridge is the object the WebView exposes to its page as "CommonAndroidAPI". Calling
        // setAnswer on it acts as the page reporting an answer.
        WebView web = current(activity).getView().findViewById(R.id.WEB_VIEW);
        return (CommonAndroidBridge) shadowOf(web).getJavascriptInterface("CommonAndroidAPI");
    }

    @Test
    public void startAnswerFinishAndViewTheSummary() throws Exception {
        storePractice();
        PracticeActivity activity = start().get();
        // Starting the practice has stored the session id 100001 on the only practice.
        assertEquals(100001L, (long) LibApp.boxStore.boxFor(Practice.class).getAll().get(0).sessionId);
        assertEquals("Kinematics", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());

        // The right option at once: perfect. Then a wrong one at once: wasted.
        page(activity).setAnswer("A");
        activity.findViewById(R.id.buttonSubmit).performClick();
        activity.findViewById(R.id.buttonNext).performClick();
        waitFor(() -> "K2".equals(current(activity).getQuestionCode()));
        page(activity).setAnswer("B");
        activity.findViewById(R.id.buttonSubmit).performClick();
        // Submitting K2's wrong option is followed by an idle, so the session's attempts are
        // updated before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        SessionManager session = SessionManager.getInstance();
        assertEquals(Integer.valueOf(1), session.getAttempt("K1").getCorrectness());
        assertEquals("perfect-attempt", session.getAttempt("K1").getBadge());
        assertEquals(Integer.valueOf(-1), session.getAttempt("K2").getCorrectness());
        assertEquals("wasted-attempt", session.getAttempt("K2").getBadge());

        // Finish opens a dialog whose six counts come from the two attempts. K1 gives correct and
        // perfect 1, K2 gives incorrect and wasted 1, and neither is overtime, so both overtime
        // counts are 0.
        activity.findViewById(R.id.button_finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("1", "1", "1", "1", "0", "0"), texts(dialog.getWindow().getDecorView(),
                R.id.text_correct, R.id.text_incorrect, R.id.text_perfect, R.id.text_wasted,
                R.id.text_overtime_correct, R.id.text_overtime_incorrect));
        dialog.findViewById(R.id.button_dialog_finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's finish button closes the player and marks the stored practice finished.
        assertTrue(activity.isFinishing());
        assertTrue(LibApp.boxStore.boxFor(Practice.class).getAll().get(0).getFinished());

        // All questions answered: the row offers the feedback, which opens the summary.
        PracticeSummaryActivity summary = tapRow(home(), PracticeSummaryActivity.class).get();
        // The summary fills its counts after it opens, so the test polls until wasted shows 1 and
        // then checks all six against the finish dialog's values.
        waitFor(() -> "1".equals(((TextView) summary.findViewById(R.id.wasted_value)).getText().toString()));
        assertEquals(Arrays.asList("1", "1", "1", "1", "0", "0"), texts(summary.getWindow().getDecorView(),
                R.id.correct_value, R.id.incorrect_value, R.id.perfect_value, R.id.wasted_value,
                R.id.overtime_correct_value, R.id.overtime_incorrect_value));
        RecyclerView grid = summary.findViewById(R.id.summary_recycler_view);
        // The summary grid has one item for each of the two questions.
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void thePlayerRefusesCheckWithoutAnswerNextAfterTheLastAndAMissingHint() throws Exception {
        storePractice();
        PracticeActivity activity = start().get();

        // Submit with no answer set is refused with a snackbar. K1 stays notVisited, so a refused
        // check changes no attempt.
        activity.findViewById(R.id.buttonSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.invalid_answer), snackbarText(activity));
        assertEquals("notVisited", SessionManager.getInstance().getAttempt("K1").getStatus());

        // None of the stored questions has a hint, so the hint button only shows a toast.
        activity.findViewById(R.id.buttonViewHint).performClick();
        assertEquals(activity.getString(R.string.hint_not_available), ShadowToast.getTextOfLatestToast());

        // An unknown question code leaves the player where it is and shows the not-found toast.
        activity.selectPractice("NOPE");
        assertEquals(activity.getString(R.string.message_question_not_found), ShadowToast.getTextOfLatestToast());

        // Jumps to K2, the last question; pressing Next there shows a toast instead of moving on.
        activity.selectPractice("K2");
        waitFor(() -> "K2".equals(current(activity).getQuestionCode()));
        activity.findViewById(R.id.buttonNext).performClick();
        assertEquals(activity.getString(R.string.no_more_questions_please_submit), ShadowToast.getTextOfLatestToast());
    }

    /** The clock changed during the practice: each resume asks to submit, but only once at a time. */
    @Test
    public void aChangedClockAsksOnceToSubmitHoweverOftenThePlayerResumes() throws Exception {
        // The flag is set after the player is already open, so only the two pause and resume
        // cycles below can react to it.
        storePractice();
        ActivityController<PracticeActivity> controller = start();
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putBoolean("date_time_changed", true);
        controller.pause().resume();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // After two resumes with the flag set, exactly one AlertDialog is showing, so a resume
        // does not add a second prompt.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog && d.isShowing()).count());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog && d.isShowing()).count());
    }

    @Test
    public void thePracticeTabListsThePracticesOnceTheFirstSyncHasStoredThem() throws Exception {
        HomeActivity home = home();
        // Before any practice is stored the grid has no rows.
        assertEquals(Arrays.asList(), titles(practiceList(home)));
        // What the first, unforced metadata sync stores, its sitemap flag last; it sends no broadcast.
        storePractice();
        // No broadcast announces the sync, so setting this flag followed by an idle is all that
        // makes the open tab reload.
        PreferenceStore.getInstance(home).putBoolean("practice_sitemap_available", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Kinematics"), titles(practiceList(home)));
    }

    @Test
    public void thePracticeTabListsTheSectionInSequenceAndSearchesIt() throws Exception {
        storePractice();
        Practice friction = new Practice();
        friction.practiceId = 12;
        friction.practiceName = "Friction";
        friction.xPath = "engineering/JEE MAIN/Physics/Mechanics/Friction";
        friction.goal = "engineering";
        friction.exam = "JEE MAIN";
        // Friction has sequence 0 and Kinematics has 1, so Friction is listed first.
        friction.sequence = 0;
        friction.questionCount = 25;
        friction.isPracticeHidden = false;
        LibApp.boxStore.boxFor(Practice.class).put(friction);
        LibApp.boxStore.boxFor(Chapter.class).put(new Chapter("engineering", "JEE MAIN", "Physics", "Mechanics", 4L,
                "Friction", friction.xPath));

        HomeActivity home = home();
        RecyclerView list = practiceList(home);
        assertEquals(Arrays.asList("Friction", "Kinematics"), titles(list));

        View tab = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof PracticeHomeFragment2) {
                tab = f.getView();
            }
        }
        // The search field is used only after the floating search button has been tapped.
        tab.findViewById(R.id.floating_search_btn).performClick();
        SearchView search = tab.findViewById(R.id.search_exam);
        // "KINE" matches Kinematics but not Friction, so the search ignores case.
        search.setQuery("KINE", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Kinematics"), titles(list));

        // A query with no match hides the grid and shows the no-results placeholder instead.
        search.setQuery("optics", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab.findViewById(R.id.text_placeholer).isShown());
        assertEquals(home.getString(R.string.home_no_results_found),
                ((TextView) tab.findViewById(R.id.text_placeholer)).getText().toString());
        assertEquals(View.GONE, list.getVisibility());

        // A query of only spaces brings back the full list in sequence order.
        search.setQuery("  ", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Friction", "Kinematics"), titles(list));
    }

    @Test
    public void eachSubjectsPracticesAreReachedByItsChip() throws Exception {
        storePractice();
        Practice moles = new Practice();
        moles.practiceId = 21;
        moles.practiceName = "Mole Concept";
        moles.xPath = "engineering/JEE MAIN/Chemistry/Physical/Mole Concept";
        moles.goal = "engineering";
        moles.exam = "JEE MAIN";
        moles.formatId = 9;
        moles.sequence = 1;
        moles.questionCount = 25;
        moles.isPracticeHidden = false;
        LibApp.boxStore.boxFor(Practice.class).put(moles);
        LibApp.boxStore.boxFor(Chapter.class).put(new Chapter("engineering", "JEE MAIN", "Chemistry", "Physical", 5L,
                "Mole Concept", moles.xPath));
        // One question, M1, is stored for practice 21.
        Question question = new Question();
        question.questionCode = "M1";
        question.practiceId = 21;
        LibApp.boxStore.boxFor(Question.class).put(question);

        HomeActivity home = home();
        RecyclerView list = practiceList(home);
        assertEquals(Arrays.asList("Mole Concept"), titles(list));
        // With Chemistry as the first subject, the grid shows only Mole Concept, and its row opens
        // the player for practice 21.
        assertEquals(21, tapFirstRow(home, PracticeActivity.class).getIntExtra("practice_id", 0));

        // The subjects' chips, in name order: Chemistry, Physics.
        RecyclerView chips = ((View) list.getParent().getParent()).findViewById(R.id.recycler_view_sections);
        assertTrue(chips.isShown());
        chips.measure(1080, 1920);
        chips.layout(0, 0, 1080, 1920);
        // Child 1 is Physics, the second chip in name order; after the tap the grid lists only
        // Kinematics, whose row opens practice 11.
        chips.getChildAt(1).performClick();
        // Past the list's 5-s guard between two taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(Arrays.asList("Kinematics"), titles(list));
        assertEquals(11, tapFirstRow(home, PracticeActivity.class).getIntExtra("practice_id", 0));
    }

    private static List<String> titles(RecyclerView list) {
        // Only the rows laid out within the 1080 by 1920 box are read, in their on-screen order.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.practice_name)).getText().toString());
        }
        return titles;
    }

    /**
     * The texts come back in the order the ids are given. An id missing from root makes
     * findViewById return null, and the getText call then throws.
     */
    private static List<String> texts(View root, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(((TextView) root.findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static String snackbarText(Activity activity) {
        // Returns null when no snackbar's text view is attached to the activity.
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
