/*
 * Runs one test or practice session at a time from a process-wide singleton. init resets state,
 * then loadTest reads the test or practice, its sections, questions and stored attempts, creating
 * any missing attempts, and groups questions into ActiveSection lists sorted by jumbled sequence.
 * The blocking getters wait on lockObject until that load sets initialized. User actions record
 * Event rows and update Attempt rows, and onSubmit and onClearSelection also keep per-section
 * answer counts that isAttemptAllowed checks. finishTest turns the event log into time spent, look
 * and save times and badges, stores a Summary, marks the test finished and queues
 * FeedbackUploaderService.
 */
package com.zalnonia.apps.core.managers;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;

import com.zalnonia.apps.core.R;
import com.zalnonia.apps.core.component.DaggerCoreAppComponent;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Chapter;
import com.zalnonia.apps.core.entity.Concept;
import com.zalnonia.apps.core.entity.Event;
import com.zalnonia.apps.core.entity.EventV2;
import com.zalnonia.apps.core.entity.Pack;
import com.zalnonia.apps.core.entity.Practice;
import com.zalnonia.apps.core.entity.Question;
import com.zalnonia.apps.core.entity.Section;
import com.zalnonia.apps.core.entity.Summary;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.handlers.QuestionHandler;
import com.zalnonia.apps.core.handlers.QuestionHandlerFactory;
import com.zalnonia.apps.core.models.Category;
import com.zalnonia.apps.core.models.EventInfoV2;
import com.zalnonia.apps.core.models.PracticeSummary;
import com.zalnonia.apps.core.models.QuestionJson;
import com.zalnonia.apps.core.module.TestModule;
import com.zalnonia.apps.core.providers.RepoProvider;
import com.zalnonia.apps.core.services.FeedbackUploaderService;
import com.zalnonia.apps.core.utils.DateTimeUtils;
import com.zalnonia.apps.core.utils.MarksCalculator;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import io.objectbox.exception.DbException;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

/**
 * Session state lives in instance fields, so loading a new test or practice through init replaces
 * whatever was active before.
 */
public class TestManager {
    /**
     * Tag passed to every Log call in this class.
     */
    private static final String TAG_CLASS_NAME = TestManager.class.getCanonicalName();

    /**
     * Created lazily by getInstance under a class-level lock.
     */
    private static TestManager instance;

    /**
     * Set only in mode 1 by loadTest and cleared by reset. Many methods use test != null to decide
     * whether exam-specific rules apply.
     */
    public Test test;

    /**
     * Set only in mode 2 by loadTest and cleared by reset.
     */
    private Practice practice;

    /**
     * Section id to ActiveSection. reset replaces it with an empty SparseArray and loadTest fills
     * it. An assignment uses the single key 0.
     */
    private SparseArray<ActiveSection> sectionMap;

    /**
     * Sections of the format in sequence order. For an assignment, loadTest appends a Section with
     * id 0 named "demo".
     */
    private List<Section> sections;

    /**
     * Question code to Question for the loaded test or practice. Later entries with the same code
     * overwrite earlier ones.
     */
    private Map<String, Question> questions;

    /**
     * Section id to the number of distinct JEE Main "Subjective Numerical" questions given a
     * non-empty answer. onSubmit raises it, onClearSelection lowers it and isAttemptAllowed
     * compares it with 5. reset does not clear it.
     */
    private Map<Integer, Integer> attemptCountMap = new HashMap<>();

    /**
     * Codes already counted in attemptCountMap, so that resubmitting the same question does not
     * count it twice.
     */
    private Map<String, Boolean> questionCodeMap = new HashMap<>();

    /**
     * Section id to the number of NEET "Single Choice" questions answered in sections whose name
     * contains "Section B", checked against a cap of 10.
     */
    private Map<Integer, Integer> neetAttemptCountMap = new HashMap<>();

    /**
     * Codes already counted in neetAttemptCountMap.
     */
    private Map<String, Boolean> neetQuestionCodeMap = new HashMap<>();

    /**
     * Question code to Attempt. These are the same objects that onView, onSubmit and onUnView
     * change and save, and getQuestion hands them to QuestionJson.
     */
    private Map<String, Attempt> attemptMap;

    /**
     * Copied from the test, or from the practice, where null becomes 0. It is stamped on every new
     * attempt and event.
     */
    private long sessionId;

    /**
     * 1 for a test, 2 for a practice, 0 after reset. loadTest loads data only for 1 and 2.
     */
    private int mode;

    /**
     * Becomes true only at the end of loadTest, and only when the question map is non-null. The
     * blocking getters loop on wait until it does.
     */
    private boolean initialized;

    /**
     * Filled by the Dagger injection in getInstance.
     */
    @Inject
    RepoProvider repoProvider;

    /**
     * True when loadTest finds that the practice is an assignment, which puts every question in
     * section 0 instead of the format's sections. loadTest resets it to false first.
     */
    private Boolean isAssignment = false;

    /**
     * Last computed answer permission. It is carried across calls, so isAttemptAllowed returns the
     * previous value when none of its branches applies.
     */
    private Boolean isAttemptAllowed = true;

    /**
     * Double-checked creation of the single instance. The injection runs on every call, so each
     * call builds a new component and sets repoProvider again.
     */
    public static TestManager getInstance() {
        if (instance == null) {
            synchronized (TestManager.class) {
                if (instance == null)
                    instance = new TestManager();
            }
        }

        DaggerCoreAppComponent.builder().testModule(new TestModule()).build().inject(instance);
        return instance;
    }

    /**
     * Monitor shared by loadTest's notifyAll and the wait loops in the blocking getters.
     */
    private final Object lockObject = new Object();

    /**
     * Builds a summary of a stored test from repository attempts rather than from the in-memory
     * session. Each attempt is counted by status, and the stored marks of answered attempts are
     * summed into score. For example, three answered attempts with marks 4, 4 and -1 give a score
     * of 7.
     */
    public Summary getExamSummary(final int testId) {
        Test test = repoProvider.getTestRepo().getTestByTestId(testId);
        int notVisited = 0,
                notAnswered = 0,
                answered = 0,
                markedAnswered = 0,
                markedForReview = 0,
                correctlyAnswered = 0;

        double score = 0, maxScore;

        List<Attempt> attempts = repoProvider.getCommonRepo().getAttemptsByTestId(testId);
        for (Attempt attempt : attempts) {
            // Any status other than "notVisited" or "answered" is counted as notAnswered.
            if (attempt.getStatus().equals("notVisited")) {
                notVisited++;
            } else if (attempt.getStatus().equals("answered")) {
                answered++;
                score += attempt.getMarks();
                if (attempt.getCorrectness() == 1)
                    correctlyAnswered++;
            } else {
                notAnswered++;
            }
            // Marked counts are kept in addition to the status counts, so a marked, answered
            // attempt adds to both answered and markedAnswered.
            if (attempt.getMarkedForReview()) {
                if (attempt.getStatus().equals("answered"))
                    markedAnswered++;
                else
                    markedForReview++;
            }
        }

        // The maximum comes from the test record, not from summing the marks of its questions.
        maxScore = test.getMaxMarks();

        // For these two exams, each section of the test's format takes a deduction that depends on
        // its wrong answers.
        if (test.getExam().equals("AIIMS") || test.getExam().equals("Railway RRB Group D")) {
            List<Section> sections = repoProvider.getCommonRepo().getSectionByFormatId(test.getFormatId());
            for (Section section : sections) {
                score = score - getDeltaForMarks(testId, section.getSectionId());
            }
        }

        // The last three Summary arguments are always the constants "", 0 and "".
        return new Summary(
                test.getTestId(),
                test.getxPath(),
                test.getTestName(),
                test.getQuestions(),
                answered,
                score,
                maxScore,
                markedForReview,
                markedAnswered,
                notAnswered,
                notVisited,
                correctlyAnswered,
                "",
                0,
                ""
        );
    }

    /**
     * Deduction for one section, from the number of attempts with correctness -1. size / 3 is
     * integer division before the multiply, and a remainder of 2 adds one more step. For example,
     * 7 wrong gives 2 * 0.01 = 0.02 (remainder 1 adds nothing), 5 wrong gives 0.01 + 0.01 = 0.02,
     * and 1 wrong gives 0.
     */
    private double getDeltaForMarks(int testId, int sectionId) {
        List<Attempt> attempts = repoProvider.getCommonRepo().
                getAttemptsByTestIdAndSectionIdAndCorrectness(testId, sectionId, -1);
        double delta = attempts.size() / 3 * 0.01;
        if (attempts.size() % 3 == 2) {
            delta += 0.01;
        }

        return delta;
    }

    /**
     * Groups the non-hidden tests for a goal, locale and exam by category. Each category counts
     * its tests and, among them, those not finished. The result follows HashMap order, not the
     * order of the tests.
     */
    public List<Category> getCategories(String goal, String locale, String exam) {
        Map<String, Category> categoryMap = new HashMap<>();
        List<Category> categories = new ArrayList<>();
        List<Test> tests = repoProvider.getTestRepo().getTestByGoalAndLocaleAndExamAndIsHidden(goal, locale, exam, false);
        for (Test test : tests) {
            // The first test of a category creates its Category, and later tests with the same
            // category name reuse it.
            if (!categoryMap.containsKey(test.getCategory())) {
                categoryMap.put(test.getCategory(), new Category(test.getCategory()));
            }
            Category category = categoryMap.get(test.getCategory());
            if (category != null)
                category.testCount++;
            if (!test.finished && category != null)
                category.unattempted++;
        }
        return new ArrayList<>(categoryMap.values());
    }

    /**
     * Builds one summary per section from the live session: sections, sectionMap, attemptMap and
     * test. It returns null when there are no sections, or when any section has no ActiveSection,
     * in which case summaries already built are dropped.
     */
    public List<Summary> getExamSummary() {
        if (sections == null || sections.isEmpty())
            return null;

        List<Summary> summaries = new ArrayList<>();

        for (Section section : sections) {
            int notVisited = 0,
                    notAnswered = 0,
                    answered = 0,
                    markedAnswered = 0,
                    markedForReview = 0,
                    correctlyAnswered = 0,
                    maxScore = 0,
                    cappedMarks = 0;

            double score = 0;

            // Looked up by section id. For an assignment, only the synthetic section 0 has an
            // entry.
            ActiveSection activeSection = sectionMap.get(section.getSectionId());
            if (activeSection == null)
                return null;

            List<Question> questions = activeSection.getQuestions();

            // Computes per-question marks, with the test's partial-marking setting passed on each
            // call.
            MarksCalculator calculator = new MarksCalculator();

            if (attemptMap != null) {
                // Exams other than JEE Main, JEE Main Paper 2 and NEET take the plain path, where
                // maxScore is the sum of every question's positive marks.
                if (!test.getExam().equals("JEE Main") && !test.getExam().equals("JEE Main Paper 2") && !test.getExam().equals("NEET")) {
                    for (Question question : questions) {
                        if (attemptMap != null) {
                            Attempt attempt = attemptMap.get(question.getQuestionCode());
                            // Every question adds its positive marks here, whether or not it has
                            // an attempt.
                            maxScore += question.getPmarks();
                            if (attempt != null) {
                                if (attempt.getStatus().equals("notVisited")) {
                                    notVisited++;
                                } else if (attempt.getStatus().equals("answered")) {
                                    if (test != null) {

                                        // Marks are rounded to two decimals by formatting with
                                        // "##.##" and parsing back. For example, 1.3333 becomes
                                        // "1.33" and then 1.33. The running score is rounded the
                                        // same way after each addition.
                                        double questionMarks = Double.parseDouble(new DecimalFormat("##.##").format(calculator.getMarks(question, attempt, test.getPartialMarking())));
                                        score = score + questionMarks;
                                        score = Double.parseDouble(new DecimalFormat("##.##").format(score));
                                        // Only answers that earn the full positive marks count as
                                        // correct, so partial credit adds to score but not to
                                        // correctlyAnswered.
                                        if (question.getPmarks().doubleValue() == questionMarks) {
                                            correctlyAnswered++;
                                        }
                                        answered++;
                                    }

                                } else {
                                    notAnswered++;
                                }
                            }
                            if (attempt != null && attempt.markedForReview) {
                                if (attempt.getStatus().equals("answered"))
                                    markedAnswered++;
                                else
                                    markedForReview++;
                            }
                        }
                    }
                } else {
                    // JEE Main and NEET path. The counting matches the plain path, but maxScore is
                    // built differently, so that sections with a cap on how many answers count do
                    // not add every question's marks.
                    for (Question question : questions) {
                        Attempt attempt = attemptMap.get(question.getQuestionCode());
                        if (attempt != null) {
                            if (attempt.getStatus().equals("notVisited")) {
                                notVisited++;
                            } else if (attempt.getStatus().equals("answered")) {
                                answered++;
                                double questionMarks = Double.parseDouble(new DecimalFormat("##.##").format(calculator.getMarks(question, attempt, test.getPartialMarking())));
                                score = score + questionMarks;
                                score = Double.parseDouble(new DecimalFormat("##.##").format(score));

                                if (question.getPmarks().doubleValue() == questionMarks) {
                                    correctlyAnswered++;
                                }

                            } else {
                                notAnswered++;
                            }
                        }

                        if (attempt != null && attempt.markedForReview) {
                            if (attempt.getStatus().equals("answered"))
                                markedAnswered++;
                            else
                                markedForReview++;
                        }

                        // Sections with a limited number of allowed attempts count a fixed multiple of the marks
                        if (question.category.equals("Subjective Numerical")) {
                            // cappedMarks is assigned, not added, so one value per section is
                            // added after the loop. For example, 20 single-choice questions at 4
                            // marks and 10 numerical questions at 4 marks give 80 + 20 = 100.
                            cappedMarks = question.getPmarks().intValue() * 5;
                        } else if (question.category.equals("Single Choice")) {
                            if (test.getExam().equals("NEET") && section.sectionName.contains("Section B")) {
                                // A NEET Section B single-choice question contributes 10 times its
                                // marks in total, for example 4 * 10 = 40, instead of each
                                // question adding 4.
                                cappedMarks = question.getPmarks().intValue() * 10;
                            } else {
                                maxScore += question.getPmarks();
                            }
                        } else {
                            maxScore += question.getPmarks();
                        }
                    }
                    // Added once per section, after the loop has settled the capped value.
                    maxScore += cappedMarks;
                }
            }
            // A summary is added only when a test is loaded, so a practice session adds no section
            // summaries.
            if (test != null) {
                if (test.getExam().equals("AIIMS") || test.getExam().equals("Railway RRB Group D")) {
                    // The same deduction as getDeltaForMarks in the stored-test summary, applied
                    // to this section and rounded to two decimals again.
                    score = Double.parseDouble(new DecimalFormat("##.##").format((score - getDeltaForMarks(test.getTestId(), section.sectionId))));
                }
                // The question count is the size of the section's ActiveSection list, and the
                // integer maxScore is widened to double.
                summaries.add(new Summary(
                        test.getTestId(),
                        test.getxPath(),
                        section.getSectionName(),
                        sectionMap.get(section.getSectionId()).getQuestions().size(),
                        answered,
                        score,
                        (double) maxScore,
                        markedForReview,
                        markedAnswered,
                        notAnswered,
                        notVisited,
                        correctlyAnswered,
                        "",
                        0,
                        ""
                ));
            }
        }
        return summaries;
    }

    /**
     * Walks this question's events in happenedAt order and compares each event's global sequence
     * number with the previous one kept in state. An event whose number is exactly one more than
     * state is contiguous, meaning no other question's event came in between. Each non-contiguous
     * view, save or review event starts a new visit in view_count. A save or review records which
     * visit it happened in. The method returns true when, after the last event, view_count is 1,
     * or more than one visit exists and the last save happened on visit 1.
     */
    private boolean isFirstLookAttempt(Attempt attempt) {

        List<Event> events = repoProvider.getCommonRepo().
                getEventByTestIdAndQuestionCodeOrderByHappenedAt(attempt.getTestId()
                        , attempt.getQuestionCode());

        // -1 means no sequenced event has been seen yet for this question.
        int state = -1;
        int view_count = 0;
        int save_view_count = 0;

        if (events != null && !events.isEmpty()) {
            for (Event event : events) {
                if (event != null) {
                    //skip events without a sequence number
                    if (event.getSequenceNumber() != null) {
                        String eventType = event.getEventType();
                        int sequenceNumber = event.getSequenceNumber();
                        // True when this event directly follows the last one kept in state in the
                        // global numbering that updateSequenceNumbers assigned.
                        boolean preState = state + 1 == sequenceNumber;

                        if (eventType.equals("view_question") || eventType.equals("save_attempt") || eventType.equals("review_attempt")) {
                            // The first sequenced event opens visit 1 only if it is a view. A save
                            // or review seen first leaves save_view_count at 0.
                            if (state == -1) {
                                if (eventType.equals("view_question")) {
                                    view_count = 1;
                                }
                            } else {
                                if (!preState) {
                                    view_count += 1;
                                }
                                // Records the visit number current at the time of the save or
                                // review. A later save overwrites it, so the last save decides.
                                if (eventType.equals("save_attempt") || eventType.equals("review_attempt")) {
                                    save_view_count = view_count;
                                }
                            }
                        } else {
                            // A non-contiguous event of another type keeps state where it was. For
                            // example, with state 5, an input_answer numbered 9 leaves state at 5,
                            // so a view numbered 10 then counts as a new visit. A contiguous one,
                            // numbered 6, would advance state to 6.
                            if (!preState) {
                                sequenceNumber = state;
                            }
                        }
                        //set current sequence for next cycle
                        state = sequenceNumber;
                    }
                }
            }
            // For example, view 3, input 4, save 5 gives one visit, so the result is true. View 3
            // then view 10 and save 11 gives two visits with the save on visit 2, so the result is
            // false.
            return view_count == 1 || (view_count > 1 && save_view_count == 1);
        }
        // A question with no events is never a first-look attempt.
        return false;
    }

    /**
     * For each loaded question, fetches the stored attempt for the current test or practice. A
     * missing attempt is created and saved. The parameter hides the field of the same name, and
     * the locale is read from test or practice according to mode.
     */
    private Map<String, Attempt> loadAttempts(Boolean isAssignment) {
        Attempt attempt = null;

        Map<String, Attempt> attemptMap = new HashMap<>();

        // "test" or "practice" is stored on each new attempt as its type.
        String testOrPractice = mode == 1 ? "test" : "practice";
        String locale = mode == 1 ? test.getLocale() : practice.getLocale();

        if (questions != null && questions.size() > 0)
            for (Question question : questions.values()) {
                if (mode == 1) {
                    // In mode 1 with no loaded test, the attempt stays null and a new one is
                    // created below.
                    attempt = (test == null) ? null : repoProvider.getCommonRepo().getTestAttempt(test.getTestId(), question.getQuestionCode());
                } else {
                    attempt = repoProvider.getCommonRepo().getPracticeAttempt(practice.getPracticeId(), question.getQuestionCode());
                }

                if (attempt == null) {
                    // indexOf with a new Section built from just the id relies on Section.equals
                    // to match the loaded section. When it matches, the new attempt takes that
                    // section's name and sequence.
                    if (!isAssignment && sections != null && sections.indexOf(new Section(question.getSectionId())) >= 0) {
                        Section section = sections.get(sections.indexOf(new Section(question.getSectionId())));
                        attempt = new Attempt(testOrPractice, test, practice, question, section.getSectionName(), locale,
                                section.getSequence(), question.getIdealTime(),
                                question.getDifficulty(), sessionId);
                    } else {
                        //Assignment, or the question's section is not loaded
                        attempt = new Attempt(testOrPractice, test, practice, question, "Assignment", locale,
                                1, question.getIdealTime(),
                                question.getDifficulty(), sessionId);
                    }
                    // Saved at once, so later loads and the repository queries in
                    // getAllQuestionAttempts find it.
                    repoProvider.getCommonRepo().saveAttempt(attempt);
                }
                attemptMap.put(question.getQuestionCode(), attempt);
            }
        return attemptMap;
    }

    /**
     * Reads the questions of the current test or practice, picked by mode, keyed by question code.
     */
    private Map<String, Question> loadQuestions() {
        Map<String, Question> questionMap = new HashMap<>();

        List<Question> questionList;

        if (mode == 1)
            questionList = repoProvider.getCommonRepo().getQuestionForTest(test.getTestId());
        else
            questionList = repoProvider.getCommonRepo().getQuestionForPractice(practice.getPracticeId());

        for (Question question : questionList) {
            questionMap.put(question.getQuestionCode(), question);
        }
        return questionMap;
    }

    /**
     * The order matters: sections and the test or practice must be read before loadAttempts, which
     * needs section names and the locale, and questions must be loaded before attempts, because
     * attempts are made per question.
     */
    private void loadTest(final int id, final int mode) {
        isAssignment = false;
        if (mode == 1) {
            test = repoProvider.getTestRepo().getTestByTestId(id);
            sessionId = test.getSessionId();
            sections = repoProvider.getCommonRepo().getSectionByFormatIdOrderBySequence(test.getFormatId());
        } else if (mode == 2) {
            practice = repoProvider.getPracticeRepo().getPracticeByPractiecId(id);
            // A null practice session id is stored as 0.
            sessionId = practice.getSessionId() == null ? 0L : practice.getSessionId();
            sections = repoProvider.getCommonRepo().getSectionByFormatIdOrderBySequence(practice.getFormatId());
            isAssignment = repoProvider.getPracticeRepo().checkAssignmentByPracticeId(practice.practiceId);
        }


        questions = loadQuestions();
        attemptMap = loadAttempts(isAssignment);

        if (!isAssignment) {
            // sectionMap is the fresh SparseArray from reset when loadTest is reached through
            // init.
            if (sectionMap != null) {
                for (Section section : sections) {
                    sectionMap.put(section.getSectionId(), new ActiveSection(section.getSectionId()));
                }
            }
        } else {
            if (sectionMap != null) {
                sectionMap.put(0, new ActiveSection(0));
            }
            // Appended to the list from the repository, so getSections and the summaries also see
            // the synthetic section 0.
            sections.add(new Section(0, "demo", 1, 1));
        }

        if (questions != null) {
            List<Question> list = new ArrayList<>(questions.values());
            try {
                // Sorted by ascending jumbled sequence, so index 1 in each ActiveSection is the
                // question with the lowest jumbled sequence. If sorting throws, the exception is
                // logged and the list may stay in HashMap order.
                Collections.sort(list, (question1, question2) -> question1.getJumbledSequence() - question2.getJumbledSequence());
            } catch (Exception e) {
                Log.e(TAG_CLASS_NAME, e.getMessage());
            }
            for (Question question : list) {
                try {
                    // A question whose section id has no ActiveSection throws here, and the
                    // exception is printed, so that question is left out of every section. In an
                    // assignment, only questions with section id 0 find a bucket.
                    sectionMap.get(question.getSectionId()).addItem(question);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            // Set before notify so waiters that wake see the loaded data. This is reached only
            // when questions is non-null. notifyAll wakes every waiting thread.
            initialized = true;
            synchronized (lockObject) {
                lockObject.notifyAll();
            }
        }
    }

    /**
     * Reads the test record straight from the repository and does not touch session state.
     */
    public Test getTestById(int testId) {
        return repoProvider.getTestRepo().getTestByTestId(testId);
    }

    /**
     * Turns a finished test's event log into per-attempt timing, first-look flags and badges, and
     * saves each attempt. Nothing is computed when the test has no events. Times are in seconds,
     * measured from the test's first event.
     */
    private void updateFeedback(final int testId) {
        Test test = repoProvider.getTestRepo().getTestByTestId(testId);
        if (test == null)
            return;

        Map<String, Attempt> attemptMap = new HashMap<>();
        Map<String, Long> timeSpentMap = new HashMap<>();

        Long firstEventTime;

        List<Event> events = repoProvider.getCommonRepo().getEventIdOrderByHappenedAt(test.getTestId());
        List<Attempt> attemptsList = repoProvider.getCommonRepo().getAttemptsByTestId(testId);

        if (events != null && !events.isEmpty()) {
            // Every fLook, lLook, fSave and lSave below is measured from this first event's
            // timestamp.
            firstEventTime = Long.valueOf(events.get(0).getHappenedAt());

            for (Attempt attempt : attemptsList) {
                attemptMap.put(attempt.getQuestionCode(), attempt);
                timeSpentMap.put(attempt.getQuestionCode(), 0L);
            }

            // Must run before updateFirstLookAttempts, because isFirstLookAttempt reloads events
            // from the repository and reads the sequence numbers saved here.
            updateSequenceNumbers(events);
            updateFirstLookAttempts(attemptMap);

            // We only need to process up to n-1 events.
            Log.d(TAG_CLASS_NAME, "Calculating time spent. Test ID: " + testId);
            for (int i = 0; i < events.size() - 1; i++) {
                Event event = events.get(i);
                String questionCode = event.getQuestionCode();
                // Events without a question code, such as load_paper, add no time of their own.
                // They still end the span of the event before them, because that span runs to the
                // next event.
                if (questionCode == null || questionCode.isEmpty())
                    continue;

                Event eventNext = events.get(i + 1);
                // The gap up to the next event is charged to this event's question. For example,
                // view A at 1000 ms, view B at 4000 ms and save B at 9000 ms give A 3000 ms and B
                // 5000 ms. The last event has no successor, so it adds nothing.
                long timeDiff = Long.valueOf(eventNext.getHappenedAt()) - Long.valueOf(event.getHappenedAt());
                timeSpentMap.put(questionCode, timeSpentMap.get(questionCode) + timeDiff);

                Attempt attempt = attemptMap.get(event.getQuestionCode());
                // fLook is set from the first event of the question and then kept, because any
                // value above 0 is left alone.
                if (attempt != null && (attempt.getfLook() == null || attempt.getfLook() <= 0)) {
                    attempt.setfLook(((Long.valueOf(event.getHappenedAt()) - firstEventTime) / 1000.0));
                }
                if (attempt != null) {
                    // lLook is overwritten on every event of the question, so it ends at the time
                    // of the event after the question's last event.
                    attempt.setlLook(((Long.valueOf(eventNext.getHappenedAt()) - firstEventTime) / 1000.0));
                }

                // First and last save times cover save, review and clear events, the same way
                // fLook and lLook do.
                if (event.getEventType().equals("save_attempt") || event.getEventType().equals("review_attempt") || event.getEventType().equals("clear_attempt")) {
                    if (attempt != null && (attempt.getfSave() == null || attempt.getfSave() <= 0)) {
                        attempt.setfSave(((Long.valueOf(event.getHappenedAt()) - firstEventTime) / 1000.0));
                    }
                    if (attempt != null) {
                        attempt.setlSave(((Long.valueOf(event.getHappenedAt()) - firstEventTime) / 1000.0));
                    }
                }

            }

            for (String key : timeSpentMap.keySet()) {
                Attempt attempt = attemptMap.get(key);
                if (attempt != null) {
                    // Milliseconds become seconds. For example, 5000 ms is stored as 5.0.
                    attempt.setTimeSpent(timeSpentMap.get(key) / 1000.0);
                }
            }

            // Update attempt badges
            Log.d(TAG_CLASS_NAME, "Assigning badges to attempts. Test ID: " + testId);
            for (Attempt attempt : attemptMap.values()) {
                String status = attempt.getStatus();
                // For an answered attempt with an ideal time of 120 s, 25 s gives timeliness 1 and
                // fastness 1, 60 s gives timeliness 1 and fastness -1, and 150 s gives -1 for
                // both. Correct and timely earns "perfect-attempt". Incorrect and fast earns
                // "wasted-attempt". Late with correctness ±1 earns "overtime-attempt". Any other
                // case gets no badge.
                if (status.equals("answered")) {
                    //Update timeliness
                    attempt.setTimeliness(attempt.getTimeSpent() <= attempt.getIdealTime() ? 1 : -1);
                    //Update fastness
                    attempt.setFastness(attempt.getTimeSpent() <= attempt.getIdealTime() * 0.25 ? 1 : -1);
                    // Update badges
                    if (attempt.getCorrectness() == 1 && attempt.getTimeliness() == 1)
                        attempt.setBadge("perfect-attempt");
                    else if (attempt.getCorrectness() == -1 && attempt.getFastness() == 1)
                        attempt.setBadge("wasted-attempt");
                    else if (attempt.getTimeliness() == -1 && (attempt.getCorrectness() == 1 || attempt.getCorrectness() == -1))
                        attempt.setBadge("overtime-attempt");
                    else
                        attempt.setBadge(null);
                } else {
                    // Unanswered attempts are reset to correctness 0 with a "non-attempt" badge,
                    // and their timeliness and fastness are cleared.
                    attempt.setCorrectness(0);
                    attempt.setBadge("non-attempt");
                    attempt.setTimeliness(null);
                    attempt.setFastness(null);
                }

                // Also saves the answeredIn value that updateFirstLookAttempts set on these same
                // objects.
                repoProvider.getCommonRepo().saveAttempt(attempt);
            }
        }

        // When the finished test is the live session, questions and attempts are reloaded so that
        // the in-memory map matches what was just saved.
        if (this.test != null && this.test.getTestId() == testId) {
            this.questions = loadQuestions();
            this.attemptMap = loadAttempts(false);
        }
    }

    /**
     * Sets answeredIn to 1 or 0 on each attempt. Nothing is saved here; updateFeedback saves these
     * objects afterwards.
     */
    private void updateFirstLookAttempts(Map<String, Attempt> attemptMap) {
        for (String key : attemptMap.keySet()) {
            Attempt attempt = attemptMap.get(key);
            if (attempt != null)
                attempt.setAnsweredIn(isFirstLookAttempt(attempt) ? 1 : 0);
        }
    }

    /**
     * Numbers the test's events 0, 1, 2 and so on, in the given happenedAt order, and saves each
     * one. Because the numbering is global, a jump within one question's events means that other
     * questions' events came in between.
     */
    private void updateSequenceNumbers(List<Event> events) {
        int sequenceNumber = -1;
        for (Event event : events) {
            event.setSequenceNumber(++sequenceNumber);
            repoProvider.getCommonRepo().saveEvent(event);
        }
    }

    /**
     * Blocks until loadTest has reached its notifyAll. If the thread is interrupted, the trace is
     * printed and whatever sectionMap holds is returned.
     */
    public SparseArray<ActiveSection> getActiveSections() {
        if (!initialized) {
            try {
                synchronized (lockObject) {
                    while (!initialized) lockObject.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return sectionMap;
    }

    /**
     * questionNumber is 1-based within the section's jumbled order. A number outside 1 to size
     * yields null, and a warning naming the test id, or else the practice id, is logged.
     */
    public QuestionJson getQuestion(int sectionId, int questionNumber) {
        Log.d(TAG_CLASS_NAME, "get question");
        if (!initialized) {
            try {
                synchronized (lockObject) {
                    while (!initialized) lockObject.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        ActiveSection section = sectionMap.get(sectionId);
        Question question = section.getQuestion(questionNumber);

        QuestionJson questionJson;
        if (question != null) {
            // The QuestionJson is built from the question and the live Attempt object from
            // attemptMap.
            Attempt attempt = attemptMap.get(question.getQuestionCode());
            questionJson = new QuestionJson(questionNumber, sectionId, question, attempt);
        } else {
            Log.w(TAG_CLASS_NAME, String.format("Question not found. Mode: %s, Test/Practice ID: %s Section ID: %s Question Number: %s", mode, (test != null ? test.getTestId() : practice.getPracticeId()), sectionId, questionNumber));
            questionJson = null;
        }
        return questionJson;
    }

    /**
     * Waits like getQuestion, then returns the code at the 1-based position. It returns null when
     * sectionMap is null or the position is out of range.
     */
    public String getQuestionCode(int sectionId, int questionNumber) {
        Log.d(TAG_CLASS_NAME, "get question code");
        if (!initialized) {
            try {
                synchronized (lockObject) {
                    while (!initialized) lockObject.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (sectionMap != null) {
            ActiveSection section = sectionMap.get(sectionId);
            Question question = section.getQuestion(questionNumber);
            return question != null ? question.getQuestionCode() : null;
        } else {
            return null;
        }
    }

    /**
     * Waits for loading so that callers see the complete list, including the synthetic section of
     * an assignment.
     */
    public List<Section> getSections() {
        if (!initialized) {
            try {
                synchronized (lockObject) {
                    while (!initialized) lockObject.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return sections;
    }

    /**
     * Collects the sections whose name contains "Section B", in sequence order. With no match it
     * returns an empty list, never null.
     */
    private List<Section> getSectionsFromNeet() {
        List<Section> neetSectionB = new ArrayList<>();
        for (int i = 0; i < sections.size(); i++) {
            if (sections.get(i).sectionName.contains("Section B")) {
                neetSectionB.add(sections.get(i));
            }
        }
        return neetSectionB;
    }

    /**
     * Returns the live map itself, so changes made by callers reach the session.
     */
    public Map<String, Attempt> getAttemptMap() {
        return attemptMap;
    }

    /**
     * Returns a new list of the current attempts, or an empty list before anything is loaded.
     */
    public List<Attempt> getAttempts() {
        List<Attempt> attempts = new ArrayList<>();
        if (attemptMap != null)
            attempts = new ArrayList<>(attemptMap.values());
        return attempts;
    }

    public Attempt getAttempt(String questionCode) {
        Attempt attempt = null;
        if (attemptMap != null) {
            attempt = attemptMap.get(questionCode);
        }
        return attempt;
    }

    /**
     * Resolves a question code to its section name through the question's section id. It returns
     * "" when either lookup fails.
     */
    public String getSectionName(String questionCode) {
        Question question = questions.get(questionCode);
        if (question != null) {
            int sectionId = question.getSectionId();
            if (sections.indexOf(new Section(sectionId)) >= 0) {
                Section section = sections.get(sections.indexOf(new Section(sectionId)));
                return section.getSectionName();
            }
        }
        return "";
    }

    /**
     * Same lookup as the overload above, starting from a section id.
     */
    public String getSectionName(Integer sectionId) {
        if (sections.indexOf(new Section(sectionId)) >= 0) {
            Section section = sections.get(sections.indexOf(new Section(sectionId)));
            return section.getSectionName();
        }
        return "";
    }

    /**
     * For each section with an ActiveSection, reads each question's attempt fresh from the
     * repository by test id and code, in the section's jumbled order. Whatever getTestAttempt
     * returns is added to the list as it is.
     */
    public Map<Integer, List<Attempt>> getAllQuestionAttempts() {
        Map<Integer, List<Attempt>> attemptMap = new HashMap<>();
        for (Section section : sections) {
            ActiveSection activeSection = sectionMap.get(section.getSectionId());
            List<Question> questions = activeSection != null ? activeSection.getQuestions() : null;

            if (questions != null) {
                List<Attempt> attemptList = new ArrayList<>();
                for (Question question : questions) {
                    attemptList.add(repoProvider.getCommonRepo().getTestAttempt(question.getTestId(), question.getQuestionCode()));
                }
                attemptMap.put(section.getSectionId(), attemptList);
            }
        }
        return attemptMap;
    }

    public Map<Integer, List<String>> getAllQuestionCodes() {
        Map<Integer, List<String>> questionCodeMap = new HashMap<>();
        if (sections != null) {
            for (Section section : sections) {
                ActiveSection activeSection = sectionMap.get(section.getSectionId());
                List<Question> questions = activeSection != null ? activeSection.getQuestions() : null;

                if (questions != null) {
                    List<String> questionCodes = new ArrayList<>();
                    for (Question question : questions) {
                        questionCodes.add(question.getQuestionCode());
                    }
                    questionCodeMap.put(section.getSectionId(), questionCodes);
                }
            }
        }
        return questionCodeMap;
    }

    /**
     * Maps the type string to a status code, then asks the repository for each question's attempt
     * in that state. An unknown type leaves the status at -1, so nothing is added, and a section
     * appears in the result only if at least one attempt matched.
     */
    public Map<Integer, List<Attempt>> getQuestionCodesByAttemptType(final String type) {
        Map<Integer, List<Attempt>> attemptMap = new HashMap<>();
        List<Attempt> attempts;
        if (sections != null) {
            for (Section section : sections) {
                ActiveSection activeSection = sectionMap.get(section.getSectionId());
                List<Question> questions = activeSection != null ? activeSection.getQuestions() : null;

                if (questions != null) {
                    attempts = new ArrayList<>();
                    for (Question question : questions) {
                        int status = -1;
                        switch (type) {
                            case "correct_attempts":
                                status = 0;
                                break;
                            case "incorrect_attempts":
                                status = 1;
                                break;
                            case "not_answered":
                                status = 2;
                                break;
                            case "not_visited":
                                status = 3;
                                break;
                            case "marked_for_review":
                                status = 4;
                                break;
                            case "marked_for_review_ans":
                                status = 5;
                                break;
                        }
                        switch (status) {
                            case 0:
                                Attempt correctAttempt = repoProvider.getCommonRepo().getTestCorrectAttempt(question.getTestId(), question.getQuestionCode());
                                if (correctAttempt != null)
                                    attempts.add(correctAttempt);
                                break;
                            case 1:
                                Attempt incorrectAttempt = repoProvider.getCommonRepo().getTestInCorrectAttempt(question.getTestId(), question.getQuestionCode());
                                if (incorrectAttempt != null)
                                    attempts.add(incorrectAttempt);
                                break;
                            case 2:
                                Attempt notAnsweredAttempt = repoProvider.getCommonRepo().getTestNotAnswered(question.getTestId(), question.getQuestionCode());
                                if (notAnsweredAttempt != null)
                                    attempts.add(notAnsweredAttempt);
                                break;
                            case 3:
                                Attempt notVisitedAttempt = repoProvider.getCommonRepo().getTestNotVisited(question.getTestId(), question.getQuestionCode());
                                if (notVisitedAttempt != null)
                                    attempts.add(notVisitedAttempt);
                                break;
                            case 4:
                                Attempt markedForReviewAttempt = repoProvider.getCommonRepo().getTestMarkedForReview(question.getTestId(), question.getQuestionCode());
                                if (markedForReviewAttempt != null)
                                    attempts.add(markedForReviewAttempt);
                                break;
                            case 5:
                                Attempt markedAnsweredAttempt = repoProvider.getCommonRepo().getTestAnsMarkedForReview(question.getTestId(), question.getQuestionCode());
                                if (markedAnsweredAttempt != null)
                                    attempts.add(markedAnsweredAttempt);
                                break;
                        }
                    }
                    if (!attempts.isEmpty())
                        attemptMap.put(section.getSectionId(), attempts);
                }
            }
        }
        return attemptMap;
    }

    /**
     * Waits for loading, then looks the question up by code. It returns null for an unknown code.
     */
    public Question getQuestion(String questionCode) {
        if (!initialized) {
            try {
                synchronized (lockObject) {
                    while (!initialized) lockObject.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return questions.get(questionCode);
    }

    /**
     * Returns the question's jumbled sequence, or 0 for an unknown code. It does not wait for
     * loading.
     */
    public int getQuestionNumber(String questionCode) {
        Question question = questions.get(questionCode);
        if (question != null)
            return question.getJumbledSequence();
        return 0;
    }

    /**
     * JEE Main: a "Subjective Numerical" question is refused once its section's count reaches 5,
     * but a question already counted in questionCodeMap is always allowed, so it can still be
     * edited. For example, with 5 counted in a section, a sixth is refused and any of the five is
     * allowed. NEET applies a cap of 10 to every question by section id. Other exams return the
     * stored value unchanged.
     */
    public Boolean isAttemptAllowed(String questionCode) {
        Question question = questions.get(questionCode);
        if (test != null) {
            if (test.getExam().equals("JEE Main") || test.getExam().equals("JEE Main Paper 2")) {
                if (question.category.equals("Subjective Numerical")) {
                    if (attemptCountMap != null && attemptCountMap.size() > 0 && questionCode != null && question != null) {
                        // On API level N and above, getOrDefault treats a section with no count as
                        // 0. Below that level, a missing count makes the unboxing throw, the
                        // exception is printed and isAttemptAllowed keeps its previous value.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            if (attemptCountMap.getOrDefault(question.sectionId, 0) >= 5) {
                                isAttemptAllowed = false;
                            } else {
                                isAttemptAllowed = true;
                            }
                        } else {
                            try {
                                if ((question.sectionId != null ? attemptCountMap.get(question.sectionId) : attemptCountMap.get(0)) >= 5) {
                                    isAttemptAllowed = false;
                                } else {
                                    isAttemptAllowed = true;
                                }
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (questionCodeMap != null && questionCodeMap.size() > 0 && questionCode != null && questionCodeMap.containsKey(questionCode)) {
                        isAttemptAllowed = true;
                    }
                } else {
                    isAttemptAllowed = true;
                }
            } else if (test.getExam().equals("NEET")) {
                if (neetAttemptCountMap != null && neetAttemptCountMap.size() > 0 && questionCode != null && question != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        if (neetAttemptCountMap.getOrDefault(question.sectionId, 0) >= 10) {
                            isAttemptAllowed = false;
                        } else {
                            isAttemptAllowed = true;
                        }
                    } else {
                        try {
                            if ((question.sectionId != null ? neetAttemptCountMap.get(question.sectionId) : neetAttemptCountMap.get(0)) >= 10) {
                                isAttemptAllowed = false;
                            } else {
                                isAttemptAllowed = true;
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (neetQuestionCodeMap != null && neetQuestionCodeMap.size() > 0 && questionCode != null && neetQuestionCodeMap.containsKey(questionCode)) {
                    isAttemptAllowed = true;
                }
            }
        }
        return isAttemptAllowed;
    }

    /**
     * Sets a null isAdmissionTest to false and writes every test back. A DbException on one test
     * is printed and the loop goes on.
     */
    public void updateAllTestWithIsAdmission() {
        List<Test> tests = repoProvider.getTestRepo().getAllTest();
        for (Test test : tests) {
            if (test.isAdmissionTest == null)
                test.isAdmissionTest = false;
            try {
                repoProvider.getTestRepo().updateTest(test);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True when some test is finished and not synced. Otherwise it depends on unsynced events with
     * practice id 0. For example, a pending test makes noTestPending false, so the result is
     * !false = true. With no pending test, the result is true only if such events exist.
     */
    public boolean getFeedbackUploadPending() {
        boolean noTestPending = repoProvider.getTestRepo().getTestByFinishedAndSynced(true, false).isEmpty();
        return !(noTestPending ? repoProvider.getCommonRepo().getEventByPracticeIdAndSynced(0, false).isEmpty() : noTestPending);
    }

    /**
     * A finished test with a null synced flag counts as pending. A test with a null finished flag,
     * or no stored test at all, does not.
     */
    public boolean getTestUploadPending(int testId) {
        Test test = repoProvider.getTestRepo().getTestByTestId(testId);
        if (test != null) {
            if (test.getFinished() != null && test.getSynced() != null)
                return (test.getFinished() && !test.getSynced());
            else if (test.getFinished() != null && test.getSynced() == null)
                return true;
        }

        return false;
    }

    public Test getTest() {
        return test;
    }

    /**
     * Returns 0 when no test is loaded.
     */
    public int getTestId() {
        return (test != null ? test.getTestId() : 0);
    }

    /**
     * The test duration, which getTimeRemaining multiplies by 60 to get seconds. In practice mode
     * it is 0.
     */
    public int getTime() {
        return mode == 1 ? test.getTime() : 0;
    }

    /**
     * Duration minus the seconds since the load_paper event. For example, 60 minutes gives 3600 s,
     * and a paper loaded 600 s ago leaves 3000 s. Without a load_paper event the full duration is
     * returned, and the result goes negative once time has run out.
     */
    public long getTimeRemaining() {
        long secondsRemaining = 0;
        if (mode == 1 && test != null) {
            secondsRemaining = test.getTime() * 60;
            Event loadPaper = repoProvider.getCommonRepo().getEventByTestIdAndEventType(test.getTestId(), "load_paper");
            if (loadPaper != null) {
                long loadTimeEpoch = Long.parseLong(loadPaper.getHappenedAt()) / 1000;
                long currTimeEpoch = System.currentTimeMillis() / 1000;
                secondsRemaining -= currTimeEpoch - loadTimeEpoch;
            }
        }
        return secondsRemaining;
    }

    /**
     * True once the current second is at or past the load_paper time plus the duration. It is
     * false while there is no load_paper event.
     */
    public boolean isTimeUp() {
        boolean isTimeUp = false;
        if (test != null) {
            Event loadPaper = repoProvider.getCommonRepo().getEventByTestIdAndEventType(test.getTestId(), "load_paper");
            if (loadPaper != null) {
                long timeRemaining = test.getTime() * 60;
                timeRemaining += Long.parseLong(loadPaper.getHappenedAt()) / 1000;
                long currTime = System.currentTimeMillis() / 1000;
                isTimeUp = timeRemaining <= currTime;
            }
        }
        return isTimeUp;
    }

    /**
     * In test mode, a repeat call for the same test id, with a finished flag that compares equal
     * to the stored test's, keeps the current session. Otherwise state is reset and reloaded. A
     * NullPointerException during the load is printed and initialized stays false.
     */
    public void init(final int id, final int mode) {
        if (mode == 1) {
            Test newTest = repoProvider.getTestRepo().getTestByTestId(id);
            if (this.test != null && newTest != null && this.test.getTestId() == id && this.test.getFinished() == newTest.getFinished())
                return;
        }
        reset();
        this.mode = mode;
        try {
            loadTest(id, mode);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records an "input_answer" event only when the question and its section are both known. The
     * attempt itself is not changed.
     */
    public void onInputAnswer(String questionCode, String answerKey) {
        Question question = questions.get(questionCode);
        Section section = null;

        if (question != null && sections.indexOf(new Section(question.getSectionId())) >= 0) {
            section = sections.get(sections.indexOf(new Section(question.getSectionId())));
        }

        if (question != null && section != null) {
            Event event = Event.newInstance(test, practice, sessionId, question, section.getSectionName(), "input_answer", answerKey);
            repoProvider.getCommonRepo().saveEvent(event);
        }
    }

    /**
     * Same pattern as onInputAnswer, with event type "deselect_answer".
     */
    public void onDeselectAnswer(String questionCode, String answerKey) {
        Question question = questions.get(questionCode);
        Section section = null;

        if (question != null && sections.indexOf(new Section(question.getSectionId())) >= 0) {
            section = sections.get(sections.indexOf(new Section(question.getSectionId())));
        }

        if (question != null && section != null) {
            Event event = Event.newInstance(test, practice, sessionId, question, section.getSectionName(), "deselect_answer", answerKey);
            repoProvider.getCommonRepo().saveEvent(event);
        }
    }

    /**
     * Uncounts a previously counted question and lowers its section's count, so that another
     * question in the section can be answered. For example, a count of 5 drops to 4 and
     * isAttemptAllowed allows new numerical questions again. It then submits the question as
     * "notAnswered" with no answer, which onSubmit does not count, and records a "clear_attempt"
     * event.
     */
    public void onClearSelection(String questionCode) {
        String status = "notAnswered";
        Question question = questions.get(questionCode);
        if (questionCodeMap != null && questionCodeMap.containsKey(questionCode)) {
            questionCodeMap.remove(questionCode);
            if (attemptCountMap.containsKey(question.sectionId)) {
                attemptCountMap.put(question.sectionId, attemptCountMap.get(question.sectionId) - 1);
                Log.e(TAG_CLASS_NAME, "onClearSelection: attemptCount " + String.valueOf(attemptCountMap.get(question.sectionId)));
            }
        }
        if (neetQuestionCodeMap != null && neetQuestionCodeMap.containsKey(questionCode)) {
            neetQuestionCodeMap.remove(questionCode);
            if (neetAttemptCountMap.containsKey(question.sectionId)) {
                neetAttemptCountMap.put(question.sectionId, neetAttemptCountMap.get(question.sectionId) - 1);
                Log.e(TAG_CLASS_NAME, "onClearSelection: attemptCount " + String.valueOf(neetAttemptCountMap.get(question.sectionId)));
            }
        }

        String answerKey = null;
        int questionIndex = 0;
        boolean reviewed = false;
        onSubmit(questionCode, answerKey, status, questionIndex, reviewed, false);
        Section section = null;
        if (question != null && sections.indexOf(new Section(question.getSectionId())) >= 0) {
            section = sections.get(sections.indexOf(new Section(question.getSectionId())));
        }

        if (question != null && section != null) {
            Event event = Event.newInstance(test, practice, sessionId, question, section.getSectionName(), "clear_attempt", null);
            repoProvider.getCommonRepo().saveEvent(event);
        }
    }

    /**
     * Records a view. The first view stamps createAt, in test mode a "notVisited" attempt becomes
     * "notAnswered", and visitCount goes up by one. The event and the attempt are saved only when
     * the question has an entry in attemptMap.
     */
    public void onView(String questionCode) {
        Event event = null;
        Attempt attempt = null;
        if (questions != null) {
            Question question = questions.get(questionCode);
            if (sections.indexOf(new Section(question.getSectionId())) >= 0) {
                Section section = sections.get(sections.indexOf(new Section(question.getSectionId())));
                event = Event.newInstance(test, practice, sessionId, question, section.getSectionName(), "view_question", null);
                if (attemptMap != null && attemptMap.containsKey(question.getQuestionCode())) {
                    attempt = attemptMap.get(question.getQuestionCode());
                    if (attempt != null && (attempt.getCreateAt() == null || attempt.getCreateAt().isEmpty())) {
                        // createAt takes the formatted time of this view event, which is how the
                        // first view becomes the attempt's creation time.
                        attempt.setCreateAt(DateTimeUtils.getSimpleDateFormat(Long.valueOf(event.getHappenedAt())));
                    }
                    if (attempt != null && attempt.getStatus().equals("notVisited") && mode == 1)
                        attempt.setStatus("notAnswered");
                    if (attempt != null)
                        attempt.visitCount = attempt.visitCount + 1;
                    repoProvider.getCommonRepo().saveEvent(event);
                    repoProvider.getCommonRepo().saveAttempt(attempt);
                }

            }
        }
    }

    /**
     * Writes the in-memory attempt back to the repository, persisting changes made since the last
     * save.
     */
    public void onUnView(String questionCode) {
        Attempt attempt = attemptMap.get(questionCode);
        repoProvider.getCommonRepo().saveAttempt(attempt);
    }

    public void onSelectAnswer(String questionCode, String answerKey) {
        Question question = questions.get(questionCode);
        Section section = null;

        if (question != null && sections.indexOf(new Section(question.getSectionId())) >= 0) {
            section = sections.get(sections.indexOf(new Section(question.getSectionId())));
        }

        if (question != null && section != null) {
            Event event = Event.newInstance(test, practice, sessionId, question, section.getSectionName(), "select_answer", answerKey);
            repoProvider.getCommonRepo().saveEvent(event);
        }
    }

    /**
     * Updates the answer caps first, then lets the question's handler apply the submission, saves
     * the attempt and records an event. In test mode the event is "review_attempt" when marked for
     * review and "save_attempt" otherwise. In practice mode it is "submit_attempt". getSections
     * here waits for loading to finish.
     */
    public void onSubmit(String questionCode, String answerKey, String status, int questionIndex, boolean markedForReview, boolean isReset) {
        Question question = questions.get(questionCode);
        List<Section> sectionsNew = getSections();
        if (test != null) {
            if (test.getExam().equals("JEE Main") || test.getExam().equals("JEE Main Paper 2")) {
                if (question.category.equals("Subjective Numerical")) {
                    // Only a non-empty answer that is not a reset, for a question not yet in
                    // questionCodeMap, counts. For example, the fourth such answer in a section
                    // leaves the count at 4 and allows attempts, and the fifth brings it to 5 and
                    // sets isAttemptAllowed to false.
                    if (answerKey != null && !answerKey.isEmpty() && !isReset) {
                        if (questionCodeMap != null && !questionCodeMap.containsKey(questionCode)) {
                            // Scans the loaded sections for the question's section id, which
                            // decides the key that the count is kept under.
                            for (int index = 0; index < sectionsNew.size(); index++) {
                                if (sectionsNew.get(index).sectionId.equals(question.getSectionId())) {
                                    questionCodeMap.put(questionCode, true);
                                    if (attemptCountMap.containsKey(sectionsNew.get(index).sectionId)) {
                                        attemptCountMap.put(sectionsNew.get(index).sectionId, attemptCountMap.get(sectionsNew.get(index).sectionId) + 1);
                                    } else {
                                        attemptCountMap.put(sectionsNew.get(index).sectionId, 1);
                                    }
                                    Log.e(TAG_CLASS_NAME, "onInputAnswer: attemptCount " + String.valueOf(attemptCountMap.get(sectionsNew.get(index).sectionId)));
                                    if (attemptCountMap.get(sectionsNew.get(index).sectionId) >= 5) {
                                        isAttemptAllowed = false;
                                    } else {
                                        isAttemptAllowed = true;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    isAttemptAllowed = true;
                }
            } else if (test.getExam().equals("NEET")) {
                List<Section> neetSection = getSectionsFromNeet();
                // NEET counts only non-empty "Single Choice" answers that are not resets, and only
                // in sections whose name contains "Section B", against a cap of 10.
                if (neetSection != null && question.category.equals("Single Choice") && answerKey != null && !answerKey.isEmpty() && !isReset) {
                    if (neetQuestionCodeMap != null && !neetQuestionCodeMap.containsKey(questionCode)) {
                        for (int index = 0; index < neetSection.size(); index++) {
                            if (neetSection.get(index).sectionId.equals(question.sectionId)) {
                                neetQuestionCodeMap.put(questionCode, true);
                                if (neetAttemptCountMap.containsKey(neetSection.get(index).sectionId)) {
                                    neetAttemptCountMap.put(neetSection.get(index).sectionId, neetAttemptCountMap.get(neetSection.get(index).sectionId) + 1);
                                } else {
                                    neetAttemptCountMap.put(neetSection.get(index).sectionId, 1);
                                }
                                Log.e(TAG_CLASS_NAME, "onInputAnswer: attemptCount " + String.valueOf(neetAttemptCountMap.get(neetSection.get(index).sectionId)));
                                if (neetAttemptCountMap.get(neetSection.get(index).sectionId) >= 10) {
                                    isAttemptAllowed = false;
                                } else {
                                    isAttemptAllowed = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        Attempt attempt = null;
        if (attemptMap != null) {
            attempt = attemptMap.get(question != null ? question.getQuestionCode() : null);
        }

        QuestionHandler handler = null;
        if (question != null)
            handler = QuestionHandlerFactory.getHandler(question, attempt);
        if (handler != null)
            handler.onSubmit(sessionId, answerKey, status, questionIndex, markedForReview);
        // Saved after the handler has run, so whatever the handler changed on the attempt is
        // stored.
        repoProvider.getCommonRepo().saveAttempt(attempt);
        String eventType = mode == 1 ? (markedForReview ? "review_attempt" : "save_attempt") :
                ("submit_attempt");
        String sectionName = attempt != null ? attempt.getSectionName() : null;
        // An event is built only when both the question and its attempt are known.
        Event event = question != null && attempt != null ? Event.newInstance(test, practice, sessionId, question, sectionName, eventType, answerKey) : null;

        repoProvider.getCommonRepo().saveEvent(event);
    }

    /**
     * Always submits as marked for review and never as a reset, whatever markedForReview and
     * isReset are passed.
     */
    public void onReviewLater(String questionCode, String answerKey, String status, int questionIndex, boolean markedForReview, boolean isReset) {
        onSubmit(questionCode, answerKey, status, questionIndex, true, false);
    }

    /**
     * Records "load_paper" in test mode or "start_session" in practice mode. getTimeRemaining and
     * isTimeUp take their start time from the load_paper event.
     */
    public void onLoadPaper() {
        String practiceTestEvent = mode == 1 ? "load_paper" : "start_session";
        Event loadPaper = Event.newInstance(test, practice, sessionId, practiceTestEvent);
        repoProvider.getCommonRepo().saveEvent(loadPaper);
    }

    /**
     * Records a "view_paper" event for the current session.
     */
    public void onViewPaper() {
        Event viewPaper = Event.newInstance(test, practice, sessionId, "view_paper");
        repoProvider.getCommonRepo().saveEvent(viewPaper);
    }

    /**
     * Closes a test. A "freeze" event takes the happenedAt of the event that
     * getEventIdOrderByHappenedAtLimit returns and is saved only if one exists. A "submit_test"
     * event follows, then updateFeedback, the stored summary and the finished flag. The analytics
     * events and the upload job run even when repoProvider is null.
     */
    public void finishTest(Test test, Context context, String intentSource, boolean autoSubmit) {
        Log.i(TAG_CLASS_NAME, String.format("Submitting test. Test ID: %s, Auto submitted: %s", test.getTestId(), autoSubmit));
        Event event;
        if (repoProvider != null) {
            Event freezeEvent = repoProvider.getCommonRepo().getEventIdOrderByHappenedAtLimit(test.getTestId());
            event = Event.newInstance(test, practice, sessionId, "freeze");

            if (null != freezeEvent) {
                event.setHappenedAt(freezeEvent.getHappenedAt());
                repoProvider.getCommonRepo().saveEvent(event);

            }
            event = Event.newInstance(test, practice, sessionId, "submit_test");
            repoProvider.getCommonRepo().saveEvent(event);

            // Runs after the submit event is saved, so that event is part of the log used for
            // timing.
            updateFeedback(test.getTestId());


            // A summary is stored only if none exists, so finishing the same test again does not
            // add another.
            if (null == repoProvider.getTestRepo().getSummaryByTestId(test.getTestId())) {
                Summary examSummary = getExamSummary(test.getTestId());
                repoProvider.getTestRepo().addSummary(examSummary);
            }

            // The test is marked finished only after feedback and the summary have been written.
            test.setFinished(true);
            repoProvider.getTestRepo().updateTest(test);
        }

        //Fire auto submit event
        if (autoSubmit)
            LibApp.eventUploadManager.add(new EventV2(LibApp.getContext(), "AUTO_TEST_SUBMIT", new EventInfoV2(test.getxPath(), intentSource)));
        LibApp.eventUploadManager.add(new EventV2(LibApp.getContext(), "TEST_SESSION_FINISH", new EventInfoV2(test.getxPath())));
        Log.d(TAG_CLASS_NAME, "event fired-->TEST_SESSION_FINISH");

        // The uploader job gets mode 1 and the test id.
        Intent intentWork = new Intent(context, FeedbackUploaderService.class);
        intentWork.putExtra("mode", 1);
        // The test id comes from the test argument.
        intentWork.putExtra("test_id", (int) test.getTestId());
        FeedbackUploaderService.enqueueWork(context, intentWork);
    }

    /**
     * Auto-submits the test currently loaded in the session.
     */
    public void autoFinishTest(Context context, String intentSource) {
        finishTest(test, context, intentSource, true);
    }

    /**
     * Auto-submits the given test, which need not be the loaded one.
     */
    public void autoFinishTest(Test test, Context context, String intentSource) {
        finishTest(test, context, intentSource, true);
    }

    /**
     * Manual submit of the loaded test, with autoSubmit set to false.
     */
    public void finishTest(Context context, String intentSource) {
        finishTest(test, context, intentSource, false);
    }

    /**
     * Marks the practice finished and saves it, then records a "freeze" event with the timestamp
     * of the event from getEventByPracticeIdAndOrderByHappenedAtLimit and a "finish_session"
     * event, and queues the uploader in mode 2. Nothing happens when no practice is loaded.
     */
    public void finishPracticeSession(Context context) {
        if (practice != null) {
            practice.setFinished(true);
            repoProvider.getPracticeRepo().addPractice(practice);
            Event freeze = repoProvider.getCommonRepo().getEventByPracticeIdAndOrderByHappenedAtLimit(practice.getPracticeId());
            Event freezeEvent = Event.newInstance(test, practice, sessionId, "freeze");
            freezeEvent.setHappenedAt(freeze.getHappenedAt());
            repoProvider.getCommonRepo().saveEvent(freezeEvent);
            Event event = Event.newInstance(test, practice, sessionId, "finish_session");
            repoProvider.getCommonRepo().saveEvent(event);

            Intent intentWork = new Intent(context, FeedbackUploaderService.class);
            intentWork.putExtra("mode", 2);
            // getInstance returns this same singleton, so this is the current practice's id.
            intentWork.putExtra("practice_id", TestManager.getInstance().getPracticeId());
            FeedbackUploaderService.enqueueWork(context, intentWork);
        }
    }

    public long getSessionID() {
        return sessionId;
    }

    /**
     * Returns the question code of the view_question event that the repository query picks for the
     * current test or practice. In practice mode with no view event, it falls back to the question
     * of the attempt that the attempts query returns. Otherwise it returns null.
     */
    public String getCurrentQuestionCode() {
        if (mode == 1) {
            Event viewQuestion = repoProvider.getCommonRepo().getEventByTestIdAndEventTypeOrderByHappendAt(test.getTestId(), "view_question");
            if (viewQuestion != null)
                return viewQuestion.getQuestionCode();
        } else {
            Event viewQuestion = repoProvider.getCommonRepo().getEventByPracticeIdAndEventTypeOrderByHappendAt(practice.getPracticeId(), "view_question");
            if (viewQuestion != null)
                return viewQuestion.getQuestionCode();
            else {
                Attempt attempt = repoProvider.getCommonRepo().getAttemptsOrderByUpdatedAtByTypeAndPracticeIdAndTimeSpent("practice", practice.getPracticeId());
                if (attempt != null)
                    return attempt.getQuestionCode();
            }
        }

        return null;
    }

    /**
     * Clears the session so that loadTest can start from nothing. The answer-count maps,
     * isAssignment, isAttemptAllowed and sessionId are not touched here.
     */
    public void reset() {
        mode = 0;
        sections = null;
        questions = null;
        attemptMap = null;
        test = null;
        practice = null;

        initialized = false;
        // A fresh map, so that loadTest's null checks on sectionMap pass and its entries are
        // filled in.
        sectionMap = new SparseArray<>();
    }

    /**
     * Holds one section's questions in the jumbled order set by loadTest.
     */
    public class ActiveSection {
        private int sectionId;
        private List<Question> questions;

        public ActiveSection(int sectionId) {
            this.sectionId = sectionId;
            this.questions = new ArrayList<>();
        }

        public void addItem(Question question) {
            questions.add(question);
        }

        /**
         * 1-based access. With 3 questions, index 1 returns element 0 and index 3 returns element
         * 2, while 0 or 4 returns null.
         */
        public Question getQuestion(int index) {
            if (questions != null && index > 0 && questions.size() >= index)
                return questions.get(index - 1);
            return null;
        }

        /**
         * Returns the live list, which the summaries and the code lists iterate directly.
         */
        public List<Question> getQuestions() {
            return questions;
        }

        public int getSectionId() {
            return sectionId;
        }
    }

    public int getMode() {
        return mode;
    }

    /**
     * Never returns null; a null result from the repository becomes an empty list.
     */
    public List<Pack> getOpenPack() {
        List<Pack> pack = repoProvider.getCommonRepo().getpackByIsopen(true);
        if (pack == null) {
            pack = new ArrayList<>();
        }
        return pack;
    }

    /**
     * Same null-to-empty rule as getOpenPack, over all packs.
     */
    public List<Pack> getPacks() {
        List<Pack> pack = repoProvider.getCommonRepo().getAllPack();
        if (pack == null) {
            pack = new ArrayList<>();
        }
        return pack;
    }

    /**
     * Collects the codes of loaded questions in the given chapter, fetches their concepts and
     * merges each concept's data into a set, which removes duplicates, then serializes the set
     * with Gson. At least one question must match, because element 0 of the list is read. A
     * concept whose copy or data fails is printed and skipped.
     */
    public String getChapterJson(String chapter) {
        List<String> questionCodeArrayList = new ArrayList<>();
        for (Question question : questions.values()) {
            if (question.getChapter() != null) {
                if (question.getChapter().equals(chapter))
                    questionCodeArrayList.add(question.getQuestionCode());
            }
        }
        // Builds a quoted, comma-separated list of the codes. For example, codes A and B give
        // "'A', 'B'".
        StringBuilder trimmedString = new StringBuilder("'" + questionCodeArrayList.get(0) + "'");
        for (int i = 1; i < questionCodeArrayList.size(); i++) {
            trimmedString.append(", '").append(questionCodeArrayList.get(i)).append("'");
        }

        List<Concept> concepts = repoProvider.getCommonRepo().
                getConceptInGivenQuestionCode(questionCodeArrayList.toArray(new String[0]));
        Gson gson = new Gson();
        String json = null;
        try {
            Set<Object> conceptDataSet = new HashSet<>();
            for (Concept concept : concepts) {
                try {
                    Concept updatedConcept = new Concept(concept);
                    conceptDataSet.addAll(updatedConcept.getConceptsData());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            json = gson.toJson(conceptDataSet);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }

        Log.i(TAG_CLASS_NAME, json);
        return json;
    }

    /**
     * Six repository counts for the practice: correct, incorrect, perfect, wasted,
     * overtime-correct and overtime-incorrect attempts.
     */
    public PracticeSummary getPracticeSummary(int practiceId) {
        Integer correct = repoProvider.getCommonRepo().getAttemptCountByPracticeIdAndCorrectness(practiceId, 1);
        Integer incorrect = repoProvider.getCommonRepo().getAttemptCountByPracticeIdAndCorrectness(practiceId, -1);
        Integer perfectAttempts = repoProvider.getCommonRepo().getAttemptCountByPracticeIdAndBadge(practiceId, "perfect-attempt");
        Integer wastedAttempts = repoProvider.getCommonRepo().getAttemptCountByPracticeIdAndBadge(practiceId, "wasted-attempt");
        Integer overTimeCorrect = repoProvider.getCommonRepo().getAttemptCountByPracticeIdAndCorrectnessAndBadge(practiceId, 1, "overtime-attempt");
        Integer overTimeIncorrect = repoProvider.getCommonRepo().getAttemptCountByPracticeIdAndCorrectnessAndBadge(practiceId, -1, "overtime-attempt");
        return new PracticeSummary(
                correct,
                incorrect,
                perfectAttempts,
                wastedAttempts,
                overTimeCorrect,
                overTimeIncorrect);
    }

    /**
     * Returns 0 when no practice is loaded.
     */
    public int getPracticeId() {
        return practice != null ? practice.getPracticeId() : 0;
    }

    /**
     * In mode 1, collects the subjects of tests for the goal, locale and exam. In any other mode,
     * it collects the subjects of chapters, passing locale and goal to getChapterByExamAndGoal in
     * that order. The set drops duplicate subjects.
     */
    public Set<String> getSubjects(int mode, String goal, String locale, String baseExam) {
        Set<String> subject = new HashSet<>();
        if (mode == 1) {
            List<Test> tests = repoProvider.getTestRepo().getTestByGoalAndLocaleAndExam(goal, locale, baseExam);
            if (null != tests) {
                for (Test test : tests) {
                    subject.add(test.getSubject());
                }
            }
        } else {
            List<Chapter> chapters = repoProvider.getPracticeRepo().getChapterByExamAndGoal(locale, goal);
            if (chapters != null && !chapters.isEmpty()) {
                for (Chapter chapter : chapters) {
                    subject.add(chapter.getSubject());
                }
            }
        }
        return subject;
    }

    /**
     * Matches the subject name without regard to case. Any other subject gets the general
     * knowledge icon.
     */
    public int getIcon(String subject) {
        if (subject.equalsIgnoreCase("physics")) {
            return R.drawable.ic_phy;
        } else if (subject.equalsIgnoreCase("chemistry")) {
            return R.drawable.ic_che;
        } else if (subject.equalsIgnoreCase("mathematics")) {
            return R.drawable.ic_math;
        } else if (subject.equalsIgnoreCase("biology")) {
            return R.drawable.ic_bio;
        }
        return R.drawable.ic_general_knowledge;
    }

    /**
     * The assignment flag set by the last loadTest. A test load leaves it false.
     */
    public Boolean getIsAssignment() {
        return isAssignment;
    }
}
