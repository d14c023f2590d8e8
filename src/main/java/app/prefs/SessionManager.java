/*
 * Keeps one test or practice session in memory: it loads the record, its format's sections, its
 * questions and one persisted attempt per question, and files the questions into per-section
 * buckets in jumbled order. User actions are then written through dataSource's DAOs as events and
 * attempt updates. On submission the stored event log is replayed to derive time spent,
 * answered-in and badges, and scores are summed per test and per section. Some exams also count
 * answered questions of a capped category per section, which drives allowedState. startSession
 * must run first; the question accessors wait on lock until loading ends.
 */
package app.prefs;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;

import app.api.DateUtils;
import app.api.MarksCalculator;
import com.abhyas.nta.com.R;
import app.scoring.AttemptScorer;
import app.scoring.ScorerFactory;
import app.testdata.DataManager;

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
import com.zalnonia.apps.core.models.Category;
import com.zalnonia.apps.core.models.EventInfoV2;
import com.zalnonia.apps.core.models.PracticeSummary;
import com.zalnonia.apps.core.models.QuestionJson;
import com.zalnonia.apps.core.services.FeedbackUploaderService;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import io.objectbox.exception.DbException;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One shared instance, handed out by getInstance, holds all session state. So only one session is
 * open at a time. startSession calls reset and then openSession, which replaces whatever the
 * previous session left behind.
 */
public class SessionManager {
    private static final String TAG = SessionManager.class.getName();

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static SessionManager instance;

    /**
     * Not assigned anywhere in this class. getInstance passes the instance to the app component's
     * inject method before returning it, and every DAO call goes through this field.
     */
    DataManager dataSource;
    public Test test;
    private Practice practice;

    /**
     * 1 means a test session and 2 a practice session; reset sets it to 0. Most branches check
     * only for 1, so any other value is handled as practice.
     */
    private int mode;
    /**
     * Copied from the test or practice when the session opens. A practice with no session id gives
     * 0. The value is stamped on every attempt and event created here.
     */
    private long sessionId;

    /**
     * The sections of the session's format as the DAO returns them. For a demo practice,
     * openSession appends a synthetic section with id 0 named "demo".
     */
    private List<Section> sections;

    private Set<String> pendingCodes;
    /**
     * Question code to question for the open session. It is null until openSession runs
     * loadQuestions and again after reset.
     */
    private Map<String, Question> questionsByCode;
    /**
     * Question code to attempt. buildAttempts fills it so that each loaded question has an entry.
     * saveAttempt and recordQuestionView change these objects in place and then save them.
     */
    private Map<String, Attempt> attempts;
    /**
     * Section id to the number of distinct "Subjective Numerical" questions in that section that
     * have had a non-empty, non-review answer saved. checkQuestionAllowed and saveAttempt compare
     * this count with 5.
     */
    private Map<Integer, Integer> subjectiveCounts = new HashMap<Integer, Integer>();
;
    /**
     * Codes of the subjective questions already counted in subjectiveCounts. Membership keeps a
     * re-saved answer from being counted twice, and it lets a counted question stay editable after
     * the cap is reached.
     */
    private  Map<String,Boolean> subjectiveSelected = new HashMap<String, Boolean>();
    //for section b(single choice questions)
    private Map<Integer, Integer> singleChoiceCounts = new HashMap<>();
    /**
     * Codes already counted in singleChoiceCounts, which holds per-section counts of answered
     * "Single Choice" questions in sections whose name contains "Section B", capped at 10. Both
     * maps work like their subjective counterparts.
     */
    private Map<String, Boolean> singleChoiceSelected = new HashMap<>();
    private Boolean notAllowedFlag = false;
    /**
     * Result of the latest cap check, returned by checkQuestionAllowed. It starts true and only
     * clearSelections puts it back to true unconditionally. reset leaves it, and the counting
     * maps, untouched.
     */
    private Boolean allowedState = true;

    /**
     * reset sets this false and openSession sets it true under lock once every bucket is filled.
     * Accessors that need the buckets or sections wait on lock while it is false.
     */
    private boolean questionsLoaded;
    /**
     * Monitor used only to wait for and signal questionsLoaded.
     */
    private final Object lock = new Object();

    /**
     * Section id to bucket. reset replaces it with an empty array, so it is non-null after the
     * first startSession. openSession adds one bucket per section, or only bucket 0 for a demo
     * practice.
     */
    private SparseArray<SectionBucket> sectionBuckets;

    /**
     * Picks the sections whose name contains "Section B", in list order. saveAttempt uses the
     * result to limit the NEET single-choice count to those sections. sections must be non-null.
     */
    private List<Section> getSectionBs() {
        List<Section> res = new ArrayList<>();
        for (int i = 0; i < sections.size(); i++)
            if (sections.get(i).sectionName.contains("Section B"))
                res.add(sections.get(i));
        return res;
    }

    /**
     * Derives whether a question was answered in its first visit. It relies on the test-wide
     * sequence numbers set by assignSequenceNumbers. Two events of this question with
     * non-consecutive numbers mean other questions were shown in between, which starts a new
     * visit. look counts visits and save holds the visit of the latest save or review. Example:
     * view 3, select 4, save 5, view 9 give look 2 and save 1, so answeredIn is 1.
     */
    private int computeAnsweredIn(Attempt attempt) {
        int answeredIn = 0;
        // The visit count assumes these events come in sequence order. A gap between the numbers
        // of two consecutive list entries is what marks a new visit.
        List<Event> events = dataSource.getSessionDao().getQuestionEvents(attempt.getTestId(), attempt.getQuestionCode());
        if (events != null && !events.isEmpty()) {
            // -1 means no sequenced event of this question has been seen yet.
            int maxSeen = -1;
            int look = 0;
            int save = 0;

            for (Event event : events) {
                if (event == null)
                    continue;
                if (event.getSequenceNumber() != null) {
                    String eventType = event.getEventType();
                    int sequenceNumber = event.getSequenceNumber();
                    // True when this event does not directly follow the last counted event of this
                    // question, because some event of another question came between them.
                    boolean skipped = maxSeen + 1 != sequenceNumber;
                    if (eventType.equals("view_question") || eventType.equals("save_attempt") || eventType.equals("review_attempt")) {
                        // The first sequenced event opens visit 1 only if it is a view. A save or
                        // review that comes first leaves look at 0, and save is not recorded for
                        // it.
                        if (maxSeen == -1) {
                            if (eventType.equals("view_question"))
                                look = 1;
                        } else {
                            // A gap before a view, save or review starts a new visit. Example:
                            // maxSeen 5 and a view at 9 raise look from 1 to 2.
                            if (skipped)
                                look++;
                            // Remembers the visit in which the question was last saved or marked
                            // for review. A later save in another visit overwrites it.
                            if (eventType.equals("save_attempt") || eventType.equals("review_attempt"))
                                save = look;
                        }
                        // Other event types, such as select_answer, move maxSeen forward only when
                        // they follow directly. Otherwise a later save would still see the gap and
                        // count a new visit.
                        maxSeen = sequenceNumber;
                    } else if (!skipped)
                        maxSeen = sequenceNumber;

                }

                // This is checked after every event, so answeredIn is 1 when the last event leaves
                // look at 1, or save at 1 with look above 1. Example: view 3
                // and save 4 give look 1, save 1, answeredIn 1.
                answeredIn = (look == 1 || (look > 1 && save == 1)) ? 1 : 0;
            }
        }
        return answeredIn;
    }

    /**
     * Orders questions by ascending jumbled sequence and returns a negative value when a comes
     * first. openSession sorts with it, so bucket positions follow the jumbled order.
     */
    private static int compareByJumbledSequence(Question a, Question b) {
        return a.getJumbledSequence() - b.getJumbledSequence();
    }

    /**
     * Builds the question-code-to-attempt map. For each loaded question it reuses the stored test
     * or practice attempt. When none is found, it creates one and saves it at once, so later reads
     * of the DAO find the same attempt. demo must be non-null, because it is unboxed in the check
     * below.
     */
    private Map<String, Attempt> buildAttempts(Boolean demo) {
        Map<String, Attempt> attemptMap = new HashMap<>();
        // Label stored on each new attempt. This local string shadows the int field of the same
        // name.
        String mode = this.mode == 1 ? "test" : "practice";
        // Requires test to be set in mode 1 and practice in any other mode, because the locale is
        // read unconditionally.
        String locale = this.mode == 1 ? test.getLocale() : practice.getLocale();

        if (questionsByCode != null && questionsByCode.size() > 0)
            for (Question question : questionsByCode.values()) {
                Attempt attempt = null;
                // In mode 1 with no test nothing is looked up. attempt stays null, so the code
                // below creates a new attempt with a null test.
                if (this.mode == 1 && test != null)
                    attempt = dataSource.getSessionDao().getTestAttempt(test.getTestId(), question.getQuestionCode());
                else if (this.mode != 1)
                    attempt = dataSource.getSessionDao().getPracticeAttempt(practice.getPracticeId(), question.getQuestionCode());
                if (attempt == null) {
                    // Section lookup goes through sections.indexOf with a Section built from the
                    // question's section id, so it matches whatever Section.equals compares. A
                    // demo practice, or a section id missing from the list, falls back to the name
                    // "Assignment" and sequence 1.
                    if(!demo && sections!=null && sections.indexOf(new Section(question.getSectionId())) >=0){
                        Section section = sections.get(sections.indexOf(new Section(question.getSectionId())));
                        attempt = new Attempt(mode, test, practice, question, section.getSectionName(), locale, section.getSequence(),
                                question.getIdealTime(), question.getDifficulty(), sessionId);
                    }
                    else
                        attempt = new Attempt(mode, test, practice, question, "Assignment", locale, 1,
                                question.getIdealTime(), question.getDifficulty(), sessionId);
                    // Saved right away so the attempt exists in storage before any answer is
                    // given.
                    dataSource.getSessionDao().saveAttempt(attempt);
                }
                attemptMap.put(question.getQuestionCode(), attempt);
            }

        return attemptMap;
    }

    /**
     * Reads the session's questions from the DAO and keys them by question code. If two questions
     * share a code, the one later in the list replaces the earlier one.
     */
    private Map<String, Question> loadQuestions() {
        Map<String, Question> map = new HashMap<>();
        List<Question> list;
        if (mode == 1)
            list = dataSource.getSessionDao().getTestQuestions(test.getTestId());
        else
            list = dataSource.getSessionDao().getPracticeQuestions(practice.getPracticeId());
        for (Question question : list) {
            map.put(question.getQuestionCode(), question);
        }
        return map;
    }

    /**
     * Loads the session: the record, its format sections, the questions, then the attempts, then
     * the buckets, and finally sets questionsLoaded. If getTest or getPractice returns null, the
     * next dereference throws a NullPointerException that startSession catches, and
     * questionsLoaded stays false.
     */
    private void openSession(int id, int mode) {
        Boolean demo = false;
        if (mode == 1) {
            test = dataSource.getTestDao().getTest(id);
            sessionId = test.getSessionId();
            sections = dataSource.getSessionDao().getSections(test.getFormatId());
        } else if (mode == 2) {
            practice = dataSource.getPracticeDao().getPractice(id);
            // A null practice session id is stored as 0.
            sessionId = practice.getSessionId() != null ? practice.getSessionId() : 0L;
            sections = dataSource.getSessionDao().getSections(practice.getFormatId());

            // Only a practice can be a demo. In test mode demo stays false.
            demo = dataSource.getPracticeDao().isDemo(practice.practiceId);
        }

        questionsByCode = loadQuestions();
        // Must come after loadQuestions, because buildAttempts walks questionsByCode.
        attempts = buildAttempts(demo);

        // One bucket per section id in the normal case. A demo practice gets a single bucket 0 and
        // an extra "demo" section appended to the list returned by the DAO, so that getSectionName
        // and the summaries can see it.
        if(!demo) {
            if (sectionBuckets != null) {
                for (Section section : sections) {
                    sectionBuckets.put(section.getSectionId(), new SectionBucket(section.getSectionId()));
                }
            }
        }
        else{
            if(sectionBuckets != null) {
                sectionBuckets.put(0, new SectionBucket(0));
            }
            sections.add(new Section(0,"demo",1,1));
        }
        if (questionsByCode != null) {
            // Sorts a copy of the questions by jumbled sequence so each bucket keeps them in that
            // order. The 1-based questionNumber passed to getQuestionAt then means the position in
            // jumbled order.
            List<Question> list = new ArrayList<Question>(questionsByCode.values());

            try {
                Collections.sort(list, (a, b) -> {
                    return compareByJumbledSequence(a, b);
                });
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
            for (Question question : list) {
                try {
                    // A question whose section id has no bucket makes get return null. The
                    // resulting NullPointerException is caught and the question is left out of
                    // every bucket, though it stays in questionsByCode and attempts.
                    sectionBuckets.get(question.getSectionId()).addQuestion(question);
                }catch (NullPointerException e){e.printStackTrace();}

            }
            // Set and signalled only after every bucket is filled. notifyAll wakes every thread
            // waiting on lock. If questionsByCode is null, the flag stays false.
            synchronized (lock) {
                questionsLoaded = true;
                lock.notifyAll();
            }
        }
    }

    /**
     * Replays the stored event log of a finished test to fill each attempt's time fields,
     * answeredIn, timeliness, fastness and badge, and saves every attempt. Sequence numbers must
     * be assigned before updateAnsweredIn, because computeAnsweredIn reads them. When there are no
     * events nothing is computed. If testId is the open test, the in-memory questions and attempts
     * are reloaded from storage.
     */
    private void computeAttemptStats(int testId) {
        Test test = dataSource.getTestDao().getTest(testId);
        if (test == null)
            return;
        Map<String, Attempt> attemptMap = new HashMap<>();
        Map<String, Long> timeSpentMap = new HashMap<>();

        List<Event> events = dataSource.getSessionDao().getTestEvents(test.getTestId());
        List<Attempt> attempts = dataSource.getSessionDao().getTestAttempts(testId);
        if (events != null && !events.isEmpty()) {
            // happenedAt holds epoch milliseconds as a decimal string. fLook, lLook, fSave and
            // lSave below are seconds since the first event of the test.
            long firstEventTs = Long.valueOf(events.get(0).getHappenedAt());
            for (Attempt attempt : attempts) {
                attemptMap.put(attempt.getQuestionCode(), attempt);
                timeSpentMap.put(attempt.getQuestionCode(), 0L);
            }

            assignSequenceNumbers(events);
            updateAnsweredIn(attemptMap);
            Log.d(TAG, "Calculating time spent. Test ID: " + testId);

            // Each event that has a question code is charged the gap up to the next event, and the
            // last event is charged nothing. Example: view A at 1000, select A at 4000 and view B
            // at 9000 give A 3000 + 5000 = 8000 ms. The event's question code must have an
            // attempt, because the timeSpentMap entry is unboxed.
            for (int k = 0; k < events.size() - 1; k++) {
                Event event1 = events.get(k);
                String questionCode = event1.getQuestionCode();
                if (questionCode != null && !questionCode.isEmpty()) {
                    Event event2 = events.get(k + 1);
                    Long timeDiff = Long.valueOf(event2.getHappenedAt()) - Long.valueOf(event1.getHappenedAt());
                    timeSpentMap.put(questionCode, timeSpentMap.get(questionCode) + timeDiff);
                    Attempt attempt = attemptMap.get(event1.getQuestionCode());
                    if (attempt != null) {
                        // fLook is set only once, by the first event with a positive offset. lLook
                        // takes the time of the event that follows, and the last pair wins.
                        if (attempt.getfLook() == null || attempt.getfLook() <= 0)
                            attempt.setfLook((Long.valueOf(event1.getHappenedAt()) - firstEventTs) / 1000D);
                    }
                    if ((attempt != null) )
                        attempt.setlLook((Long.valueOf(event2.getHappenedAt()) - firstEventTs) / 1000D);
                    // Saves, reviews and clears set the first and last save offsets in the same
                    // way. The first save is kept once it is positive.
                    if (event1.getEventType().equals("save_attempt") || event1.getEventType().equals("review_attempt") || event1.getEventType().equals("clear_attempt")) {
                        if (attempt != null && (attempt.getfSave() == null || attempt.getfSave() <= 0))
                            attempt.setfSave((Long.valueOf(event1.getHappenedAt()) - firstEventTs) / 1000D);
                        if (attempt != null)
                            attempt.setlSave((Long.valueOf(event1.getHappenedAt()) - firstEventTs) / 1000D);
                    }
                }
            }

            for (String qCode : timeSpentMap.keySet()) {
                Attempt attempt = attemptMap.get(qCode);
                if (attempt != null) {
                    // Milliseconds are turned into seconds. Example: 8000 ms becomes 8.0.
                    attempt.setTimeSpent(timeSpentMap.get(qCode) / 1000D);
                }
            }
            Log.d(TAG, "Assigning badges to attempts. Test ID: " + testId);
            for (Attempt attempt : attemptMap.values()) {
                // For an answered attempt, timeliness is 1 when timeSpent is at most idealTime,
                // and fastness is 1 when it is at most a quarter of it. Example: idealTime 120 and
                // 25 s give both as 1, so a correct answer is perfect and a wrong one is wasted.
                // At 150 s, a correct or wrong answer is overtime. An answer with correctness 0
                // that is on time gets no badge.
                if (attempt.getStatus().equals("answered")) {
                    attempt.setTimeliness(attempt.getTimeSpent() <= attempt.getIdealTime() ? 1 : -1);
                    attempt.setFastness(attempt.getTimeSpent() <= attempt.getIdealTime() * 0.25 ? 1 : -1);
                    if (attempt.getCorrectness() == 1 && attempt.getTimeliness() == 1)
                        attempt.setBadge("perfect-attempt");
                    else if (attempt.getCorrectness() == -1 && attempt.getFastness() == 1)
                        attempt.setBadge("wasted-attempt");
                    else if (attempt.getTimeliness() == -1 && (attempt.getCorrectness() == 1 || attempt.getCorrectness() == -1))
                        attempt.setBadge("overtime-attempt");
                    else
                        attempt.setBadge(null);
                } else {
                    // Any status other than "answered" is scored neutral and badged "non-attempt",
                    // with no timeliness or fastness.
                    attempt.setCorrectness(0);//neutral
                    attempt.setBadge("non-attempt");
                    attempt.setTimeliness(null);
                    attempt.setFastness(null);
                }
                dataSource.getSessionDao().saveAttempt(attempt);
            }
        }
        // Reloads the maps only when the replayed test is the one open in memory, so callers see
        // the saved stats. Other tests leave the current session untouched.
        if (this.test != null && this.test.getTestId() == testId) {
            questionsByCode = loadQuestions();
            this.attempts = buildAttempts(false);
        }
    }

    /**
     * Deducts 0.01 for each full group of three wrong attempts (correctness -1) in the section,
     * plus 0.01 more when two are left over. Example: 8 wrong gives 8 / 3 = 2 by integer division,
     * so 0.02, and the remainder of 2 makes it 0.03. 7 wrong gives 0.02.
     */
    private double computeSectionPenalty(int testId, int sectionId) {
        List<Attempt> attempts = dataSource.getSessionDao().getAttemptsByCorrectness(testId, sectionId, -1);
        double penalty = (attempts.size() / 3) * 0.01;
        if (attempts.size() % 3 == 2)
            penalty += 0.01;
        return penalty;
    }

    /**
     * Sets answeredIn on each attempt in place without saving it. computeAttemptStats saves every
     * attempt of the map afterwards in its badge loop.
     */
    private void updateAnsweredIn(Map<String, Attempt> attempts) {
        Set<String> questionCodes = attempts.keySet();
        Iterator<String> iterator = questionCodes.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Attempt attempt = attempts.get(key);
            if (attempt != null) {
                int answeredIn = computeAnsweredIn(attempt);
                attempt.setAnsweredIn(answeredIn);
            }
        }
    }

    /**
     * Numbers the test's events 0, 1, 2… in list order and saves each one. computeAnsweredIn reads
     * these numbers to detect visits.
     */
    private void assignSequenceNumbers(List<Event> events) {
        int counter = -1;
        for (Event event : events) {
            event.setSequenceNumber(++counter);
            dataSource.getSessionDao().saveEvent(event);
        }

    }

    public List<Section> getSectionsForFormat(int formatId) {
        return dataSource.getSessionDao().getSections(formatId);
    }

    /**
     * Creates the instance once, with a synchronized second check. The inject call runs on every
     * call, not only on creation, so injected fields are assigned again each time.
     */
    public static SessionManager getInstance() {
        if(instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        LibApp.getInstance().getAppComponent().inject(instance);
        return instance;
    }

    public Practice getPractice() {
        return practice;
    }

    /**
     * 0 when no practice is loaded.
     */
    public int getPracticeId() {
        if (practice != null) {
            return practice.getPracticeId();
        }

        return 0;
    }

    /**
     * Aggregates one practice's attempts through DAO counts. Overtime badges are counted
     * separately for correct (1) and wrong (-1) answers.
     */
    public PracticeSummary getPracticeSummary(int practiceId) {
        int correctAnswers = dataSource.getSessionDao().countByCorrectness(practiceId, 1);
        int wrongAnswers  = dataSource.getSessionDao().countByCorrectness(practiceId, -1);
        int perfectAttempts = dataSource.getSessionDao().countByBadge(practiceId, "perfect-attempt");
        int wastedAttempts = dataSource.getSessionDao().countByBadge(practiceId, "wasted-attempt");
        int overtimeCorrect = dataSource.getSessionDao().countByCorrectnessAndBadge(practiceId, 1, "overtime-attempt");
        int overtimeIncorrect = dataSource.getSessionDao().countByCorrectnessAndBadge(practiceId, -1, "overtime-attempt");
        return new PracticeSummary(correctAnswers,wrongAnswers,perfectAttempts,wastedAttempts,overtimeCorrect,overtimeIncorrect);
    }

    /**
     * Blocks until openSession has filled the maps. On interrupt it stops waiting and reads
     * questionsByCode as it is.
     */
    public Question getQuestion(String questionCode) {
        if (!questionsLoaded) {
            try {
                synchronized (lock) {
                    while (!questionsLoaded)
                        lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return questionsByCode.get(questionCode);
    }

    /**
     * Returns the question at 1-based position questionNumber of a section together with its
     * attempt, after waiting for loading. An unknown sectionId has no bucket, so the getQuestionAt
     * call throws a NullPointerException. A position outside the bucket logs a warning and returns
     * null.
     */
    public QuestionJson getQuestionJson(int sectionId, int questionNumber) {
        Log.d(TAG, "get question");
        if (!questionsLoaded) {
            try {
                synchronized (lock) {
                    while (!questionsLoaded)
                        lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        Question question = sectionBuckets.get(sectionId).getQuestionAt(questionNumber);
        if (question != null) {
            Attempt attempt = attempts.get(question.getQuestionCode());
            return new QuestionJson(questionNumber, sectionId, question, attempt);
        } else {
            // Names the test id when a test is set, and otherwise the practice id.
            String errStr = String.format("Question not found. Mode: %d, Test/Practice ID: %d " +
                            "Section ID: %d Question Number: %d", mode,
                    test != null ? test.getTestId() : practice.getPracticeId(),
                    sectionId, questionNumber);
            Log.w(TAG, errStr);
        }
        return null;
    }

    /**
     * Same wait and position lookup as getQuestionJson, but returns only the code. It returns null
     * when the position is outside the bucket.
     */
    public String getQuestionCode(int sectionId, int questionNumber) {
        Log.d(TAG, "get question code");
        if (!questionsLoaded) {
            try {
                synchronized (lock) {
                    while (!questionsLoaded)
                        lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (sectionBuckets != null) {
            Question question = sectionBuckets.get(sectionId).getQuestionAt(questionNumber);
            if (question != null)
                return question.getQuestionCode();
        }

        return null;
    }

    /**
     * For each section that has a bucket, it asks the DAO for each question's attempt in the given
     * status, keeping bucket order. Sections with no match are left out. A status string not in
     * the switch matches nothing, so the result is an empty map.
     */
    public Map<Integer, List<Attempt>> getAttemptsByStatus(String status) {
        Map<Integer, List<Attempt>> attemptMap = new HashMap<>();
        if (sections != null) {
            for (Section section : sections) {
                SectionBucket sectionBucket = sectionBuckets.get(section.getSectionId());
                List<Question> questions = sectionBucket != null ? sectionBucket.getQuestions() : null;

                if (questions != null) {
                    List<Attempt> attempts = new ArrayList<>();
                    for (Question question : questions) {
                        switch (status) {
                            case "correct_attempts":
                                Attempt qattempt1 = dataSource.getSessionDao().getCorrectAttempt(question.getTestId(), question.getQuestionCode());
                                if (qattempt1 != null)
                                    attempts.add(qattempt1);
                                break;
                            case "incorrect_attempts":
                                Attempt qattempt2 = dataSource.getSessionDao().getIncorrectAttempt(question.getTestId(), question.getQuestionCode());
                                if (qattempt2 != null)
                                    attempts.add(qattempt2);
                                break;
                            case "not_answered":
                                Attempt qattempt3 = dataSource.getSessionDao().getNotAnsweredAttempt(question.getTestId(), question.getQuestionCode());
                                if (qattempt3 != null)
                                    attempts.add(qattempt3);
                                break;
                            case "not_visited":
                                Attempt qattempt4 = dataSource.getSessionDao().getNotVisitedAttempt(question.getTestId(), question.getQuestionCode());
                                if (qattempt4 != null)
                                    attempts.add(qattempt4);
                                break;
                            case "marked_for_review":
                                Attempt qattempt5 = dataSource.getSessionDao().getMarkedForReviewAttempt(question.getTestId(), question.getQuestionCode());
                                if (qattempt5 != null)
                                    attempts.add(qattempt5);
                                break;
                            case "marked_for_review_ans":
                                Attempt qattempt6 = dataSource.getSessionDao().getMarkedForReviewAnsweredAttempt(question.getTestId(), question.getQuestionCode());
                                if (qattempt6 != null)
                                    attempts.add(qattempt6);
                                break;
                        }
                    }
                    if (!attempts.isEmpty()) {
                        attemptMap.put(section.getSectionId(), attempts);
                    }
                }
            }
        }
        return attemptMap;
    }

    /**
     * 0 when the code is not among the loaded questions.
     */
    public int getJumbledSequence(String questionCode) {
        Question question = questionsByCode.get(questionCode);
        if(question != null)
            return question.getJumbledSequence();
        return 0;
    }

    /**
     * Matches through Section equality on a Section built from the id. It returns an empty string
     * when the section is not in the list.
     */
    public String getSectionName(Integer sectionId) {
        int index = sections.indexOf(new Section(sectionId));
        if (index >= 0) {
            Section section = sections.get(index);
            return section.getSectionName();
        }

        return "";
    }

    /**
     * Goes from the question's section id to its name, and returns an empty string when either the
     * question or the section is missing.
     */
    public String getSectionNameForQuestion(String questionCode) {
        Question question = questionsByCode.get(questionCode);
        if (question != null) {
            int sectionId = question.getSectionId();
            int index = sections.indexOf(new Section(sectionId));
            if (index >= 0) {
                Section section = sections.get(index);
                return section.getSectionName();
            }
        }

        return "";
    }

    /**
     * Waits for loading before returning the list. saveAttempt calls this, so saving an answer
     * also blocks until the session is loaded.
     */
    public List<Section> getSections() {
        if (!questionsLoaded) {
            try {
                synchronized (lock) {
                    while (!questionsLoaded)
                        lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return sections;
    }

    public long getSessionId() {
        return sessionId;
    }

    /**
     * Collects the distinct subjects of the tests (mode 1) or of the chapters (any other mode).
     * The chapter query uses only category and xPath, and exam is ignored there. The set keeps no
     * order.
     */
    public Set<String> getSubjects(int mode, String xPath, String category, String exam) {
        Set<String> subjects = new HashSet<>();
        if (mode == 1) {
            List<Test> tests = dataSource.getTestDao().getTests(xPath, category, exam);
            if (tests != null) {
                for (Test test : tests) {
                    subjects.add(test.getSubject());
                }
            }
        } else {
            List<Chapter> chapters = dataSource.getPracticeDao().getChapters(category, xPath);
            if (chapters != null && !chapters.isEmpty()) {
                for (Chapter chapter : chapters) {
                    subjects.add(chapter.getSubject());
                }
            }
        }
        return subjects;
    }

    public Test getTest() {
        return test;
    }

    public Test getTestById(int testId) {
        return dataSource.getTestDao().getTest(testId);
    }

    public int getTestId() {
        if (test != null) {
            return test.getTestId();
        }
        return 0;
    }

    /**
     * When both flags are set, it is true for a finished test that is not yet synced. When synced
     * is null, only whether finished is set counts, not its value. A test that is not found gives
     * false.
     */
    public boolean isTestPendingSync(int testId) {
        Test test = dataSource.getTestDao().getTest(testId);
        if (test != null) {
            if (test.getFinished() != null && test.getSynced() != null) {
                return test.getFinished() && !test.getSynced();
            } else
                return test.getFinished() != null && test.getSynced() == null;
        }
        return false;
    }

    /**
     * The test's time limit, which getRemainingTime multiplies by 60 to get seconds. It returns 0
     * in practice mode.
     */
    public int getTestTime() {
        if (mode == 1)
            return test.getTime();
        return 0;
    }

    /**
     * Seconds left in the test, counted from the first load_paper event, with both times truncated
     * to whole seconds. Example: a 60-minute test gives 3600. Loaded 4000 s ago, that leaves -400,
     * so the value goes negative once time is over. Before any load_paper event the full limit is
     * returned.
     */
    public long getRemainingTime() {
        if (mode == 1 && test != null) {
            long timeLimit = test.getTime() * 60;
            Event event = dataSource.getSessionDao().getFirstTestEvent(test.getTestId(), "load_paper");
            if (event != null) {
                long timeElapsed = (System.currentTimeMillis() / 1000) - (Long.parseLong(event.getHappenedAt()) / 1000);
                return timeLimit - timeElapsed;
            }
            return timeLimit;
        }
        return 0;
    }

    /**
     * For a test it returns early, keeping everything already loaded, when the same test is open
     * and the getFinished values of the in-memory and stored test match under ==. Otherwise it
     * resets, sets mode, then opens. A NullPointerException from opening is caught and printed.
     */
    public void startSession(int id, int mode) {
        if (mode == 1) {
            Test test_ = dataSource.getTestDao().getTest(id);
            if (this.test != null && test_ != null && this.test.getTestId().intValue() == id && this.test.getFinished() == test_.getFinished())
                return;
        }
        reset();
        this.mode = mode;
        try {
            openSession(id, mode);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    /**
     * Recomputes allowedState for JEE Main exams and NEET and returns it. For other exams, or with
     * no test, it returns the previous value. Example: if section 7 already counts 5 subjective
     * answers, an uncounted subjective question there gives false and a counted one gives true.
     * Non-subjective JEE questions always give true.
     */
    public Boolean checkQuestionAllowed(String questionCode) {
        Question question = questionsByCode.get(questionCode);
        if (test != null) {
            if (test.getExam().equals("JEE Main") || test.getExam().equals("JEE Main Paper 2")) {
                if (question.category.equals("Subjective Numerical")) {
                    if (subjectiveCounts != null && subjectiveCounts.size() > 0 && questionCode != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // With an empty count map this block is skipped and allowedState keeps
                            // its earlier value.
                            int countInThisSection = subjectiveCounts.getOrDefault(question.sectionId, 0);
                            if (countInThisSection >= 5)
                                allowedState = false;
                            else
                                allowedState = true;
                        } else {
                            // getOrDefault needs API level N. Below it, a section missing from the
                            // map unboxes a null, and the NullPointerException is caught, leaving
                            // allowedState unchanged.
                            try {
                                int countInThisSection = 0;
                                if (question.sectionId != null)
                                    countInThisSection = subjectiveCounts.get(question.sectionId);
                                else
                                    countInThisSection = subjectiveCounts.get(0);
                                if (countInThisSection >= 5) {
                                    allowedState = false;
                                } else {
                                    allowedState = true;
                                }
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // A question already counted is allowed again, so a question that used up the
                    // cap can still be changed.
                    if (subjectiveSelected != null && subjectiveSelected.size() > 0 && questionCode != null) {
                        if (subjectiveSelected.containsKey(questionCode))
                            allowedState = true;
                    }
                } else
                    allowedState = true;
            } else if (test.getExam().equals("NEET")) {
                // The NEET check does not look at the question category, so any question in a
                // section whose count reaches 10 is refused unless it was already counted.
                if (singleChoiceCounts != null && singleChoiceCounts.size() > 0 && questionCode != null && question != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        int countInThisSection = singleChoiceCounts.getOrDefault(question.sectionId, 0);
                        if (countInThisSection >= 10)
                            allowedState = false;
                        else
                            allowedState = true;
                    } else {
                        try {
                            int countInThisSection = 0;
                            if (question.sectionId != null)
                                countInThisSection = singleChoiceCounts.get(question.sectionId);
                            else
                                countInThisSection = singleChoiceCounts.get(0);
                            if (countInThisSection >= 10) {
                                allowedState = false;
                            } else {
                                allowedState = true;
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (singleChoiceSelected != null && singleChoiceSelected.size() > 0 && questionCode != null) {
                    if (singleChoiceSelected.containsKey(questionCode))
                        allowedState = true;
                }
            }
        }
        return allowedState;
    }

    /**
     * Same elapsed-time arithmetic as getRemainingTime. It reports time up once the elapsed
     * seconds reach the limit, and gives false before any load_paper event.
     */
    public boolean isTimeUp() {
        if (test != null) {
            Event event = dataSource.getSessionDao().getFirstTestEvent(test.getTestId(), "load_paper");
            if (event != null) {
                long timeLimit = test.getTime() * 60;
                long timeElapsed = (System.currentTimeMillis() / 1000) - (Long.parseLong(event.getHappenedAt()) / 1000);
                return timeElapsed >= timeLimit;
            }
        }
        return false;
    }

    /**
     * Submits the test held in the session, flagged as automatic.
     */
    public void autoSubmit(Context context, String action) {
        finishTest(test, context, action, true);
    }

    /**
     * Submits the given test, also flagged as automatic.
     */
    public void submitTest(Test test, Context context, String action) {
        finishTest(test, context, action, true);
    }

    /**
     * Empties both counting schemes and allows answering again. reset does not do this, so callers
     * clear the counts between sessions.
     */
    public void clearSelections(){
        subjectiveCounts.clear();
        subjectiveSelected.clear();
        singleChoiceSelected.clear();
        singleChoiceCounts.clear();
        allowedState = true;
    }
    /**
     * Undoes the counting for a previously counted question by removing it and decrementing its
     * section count. It then saves the attempt as "notAnswered" with no selection, and logs a
     * clear_attempt event when the question and its section are found. Because the selection
     * passed to saveAttempt is null, nothing is counted again.
     */
    public void clearAnswer(String qCode) {

        Question question = questionsByCode.get(qCode);
        //clear
        if (subjectiveSelected != null && subjectiveSelected.containsKey(qCode)) {
            subjectiveSelected.remove(qCode);
            if (subjectiveCounts.containsKey(question.sectionId)) {
                subjectiveCounts.put(question.sectionId, subjectiveCounts.get(question.sectionId) - 1);
                Log.e(TAG, "onClearSelection: attemptCount " + String.valueOf(subjectiveCounts.get(question.sectionId)));
            }
        }
        if (singleChoiceSelected != null && singleChoiceSelected.containsKey(qCode)) {
            singleChoiceSelected.remove(qCode);
            if (singleChoiceCounts.containsKey(question.sectionId)) {
                singleChoiceCounts.put(question.sectionId, singleChoiceCounts.get(question.sectionId) - 1);
                Log.e(TAG, "onClearSelection: attemptCount " + String.valueOf(singleChoiceCounts.get(question.sectionId)));
            }
        }
        saveAttempt(qCode, null, "notAnswered", 0, false, false);
        Section section = null;
        if (question != null && sections.indexOf(new Section(question.getSectionId())) >= 0) {
            section = sections.get(sections.indexOf(new Section(question.getSectionId())));
        }
        if (question != null && section != null) {
            Event event = Event.newInstance(test, practice,
                    sessionId, question, section.getSectionName(), "clear_attempt", null);
            dataSource.getSessionDao().saveEvent(event);
        }

    }

    /**
     * Marks the practice finished and saves it. A freeze event is stamped with the time of the
     * latest practice event, followed by a finish_session event, and then the feedback upload is
     * queued with mode 2. The practice must already have at least one event, because the latest
     * one is dereferenced.
     */
    public void finishPractice(Context context) {
        if (practice != null) {
            practice.setFinished(true);
            dataSource.getPracticeDao().savePractice(practice);

            Event finish = dataSource.getSessionDao().getLatestPracticeEvent(practice.getPracticeId());
            Event freeze = Event.newInstance(test, practice, sessionId, "freeze");
            freeze.setHappenedAt(finish.getHappenedAt());
            dataSource.getSessionDao().saveEvent(freeze);

            dataSource.getSessionDao().saveEvent(Event.newInstance(test, practice, sessionId, "finish_session"));

            Intent intent = new Intent(context, FeedbackUploaderService.class);
            intent.putExtra("mode", 2);
            intent.putExtra("practice_id", getInstance().getPracticeId());
            FeedbackUploaderService.enqueueWork(context, intent);
        }
    }

    /**
     * Only logs a deselect_answer event. The attempt is left unchanged, and nothing is logged when
     * the question or its section is not found.
     */
    public void deselectAnswer(String questionCode, String option) {
        Question question = questionsByCode.get(questionCode);
        Section section = null;
        if (question != null && sections.indexOf(new Section(question.getSectionId())) >= 0) {
            section = sections.get(sections.indexOf(new Section(question.getSectionId())));
        }
        if (question != null && section != null) {
            Event event = Event.newInstance(test, practice,
                    sessionId, question, section.getSectionName(), "deselect_answer", option);
            dataSource.getSessionDao().saveEvent(event);
        }
    }

    /**
     * Submits the session's test, flagged as not automatic.
     */
    public void submitTestManually(Context context, String action) {
        finishTest(test, context, action, false);
    }

    /**
     * Logs an input_answer event only. Storing the answer is left to saveAttempt.
     */
    public void inputAnswer(String questionCode, String option) {
        Question question = questionsByCode.get(questionCode);
        Section section = null;
        if (question != null && sections.indexOf(new Section(question.getSectionId())) >= 0) {
            section = sections.get(sections.indexOf(new Section(question.getSectionId())));
        }

        if (question != null && section != null) {
            Event event = Event.newInstance(test, practice, sessionId, question,
                    section.getSectionName(), "input_answer", option);
            dataSource.getSessionDao().saveEvent(event);
        }
    }

    /**
     * The steps run in this order: the freeze event copies the latest event's time, then
     * submit_test is logged, and then computeAttemptStats replays the log. The summary is saved
     * only if none exists yet, so a repeated submit keeps the first one. The finished flag is
     * saved last. Analytics events and the upload run even when dataSource is null.
     */
    public void finishTest(Test test, Context context, String action, boolean auto) {

        Log.i(TAG, "Submitting test. Test ID: " + test.getTestId() +
                ", Auto submitted: " + auto);
        if (dataSource != null) {
            Event finish = dataSource.getSessionDao().getLatestTestEvent(test.getTestId());
            Event freeze = Event.newInstance(test, practice, sessionId, "freeze");
            if (finish != null) {
                freeze.setHappenedAt(finish.getHappenedAt());
                dataSource.getSessionDao().saveEvent(freeze);
            }
            dataSource.getSessionDao().saveEvent(Event.newInstance(test, practice, sessionId, "submit_test"));
            computeAttemptStats(test.getTestId());

            if (dataSource.getTestDao().getSummary(test.getTestId()) == null) {
                dataSource.getTestDao().saveSummary(buildSummary(test.getTestId()));
            }

            test.setFinished(true);
            dataSource.getTestDao().saveTest(test);
        }
        if (auto)
            LibApp.preferences.logEvent(new EventV2(LibApp.getAppContext()
                    , "AUTO_TEST_SUBMIT", new EventInfoV2(test.getxPath(), action)));
        LibApp.preferences.logEvent(new EventV2(LibApp.getAppContext()
                , "TEST_SESSION_FINISH", new EventInfoV2(test.getxPath())));
        Log.d(TAG, "event fired-->TEST_SESSION_FINISH");
        Intent intent = new Intent(context, FeedbackUploaderService.class);
        intent.putExtra("mode", 1);
        // The upload is for the test passed in, the one just finished.
        intent.putExtra("test_id", (int) test.getTestId());
        FeedbackUploaderService.enqueueWork(context, intent);
    }

    /**
     * Logs load_paper for a test or start_session for a practice. getRemainingTime and isTimeUp
     * measure from the first load_paper event.
     */
    public void logStartEvent() {
        String type = "";
        if (mode == 1) {
            type = "load_paper";
        } else {
            type = "start_session";
        }
        dataSource.getSessionDao().saveEvent(Event.newInstance(test, practice, sessionId, type));
    }

    /**
     * Waits for openSession before returning the buckets, so callers see them filled.
     */
    public SparseArray<SectionBucket> getSectionBuckets() {
        if (!questionsLoaded) {
            try {
                synchronized (lock) {
                    while (!questionsLoaded)
                        lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return sectionBuckets;
    }

    /**
     * Passes timeSpent and markedForReview on as given.
     */
    public void saveAnswer(String qcode, String selected, String type, int timeSpent,
                           boolean markedForReview, boolean autoTriggered) {
        // review is passed as false, so a non-empty selection can be counted against the
        // per-section caps. autoTriggered is not passed on.
        saveAttempt(qcode, selected, type, timeSpent, markedForReview, false);
    }

    /**
     * Reads each question's test attempt from the DAO again, in bucket order, instead of using the
     * in-memory map. Any null the DAO returns is added as is. sections must be non-null.
     */
    public Map<Integer, List<Attempt>> getAttemptsBySection() {
        Map<Integer, List<Attempt>> attemptMap = new HashMap<Integer, List<Attempt>>();
        for (Section section : sections) {
            SectionBucket sectionBucket = sectionBuckets.get(section.getSectionId());
            List<Question> questions = sectionBucket != null ? sectionBucket.getQuestions() : null;
            if (questions != null) {
                List<Attempt> attempts = new ArrayList<Attempt>();
                for (Question question : questions) {
                    attempts.add(dataSource.getSessionDao().getTestAttempt(question.getTestId(), question.getQuestionCode()));
                }
                attemptMap.put(section.getSectionId(), attempts);
            }
        }
        return attemptMap;
    }

    /**
     * Logs a select_answer event carrying the option. The attempt is updated only through
     * saveAttempt.
     */
    public void selectAnswer(String qcode, String option) {
        Question question = questionsByCode.get(qcode);
        Section section = null;
        if (question != null && sections.indexOf(new Section(question.getSectionId())) >= 0) {
            section = sections.get(sections.indexOf(new Section(question.getSectionId())));
        }
        if (question != null && section != null) {
            Event event = Event.newInstance(test, practice, sessionId,
                    question, section.getSectionName(), "select_answer", option);
            dataSource.getSessionDao().saveEvent(event);
        }
    }

    /**
     * Question codes per section in bucket order, which is jumbled order. Sections without a
     * bucket are left out.
     */
    public Map<Integer, List<String>> getQuestionCodesBySection() {
        Map<Integer, List<String>> questionMap = new HashMap<>();
        if (sections != null) {
            for (Section section : sections) {
                SectionBucket sectionBucket = sectionBuckets.get(section.getSectionId());
                List<Question> questions = sectionBucket != null ? sectionBucket.getQuestions() : null;
                if (questions != null) {
                    List<String> questionCodes = new ArrayList<>();
                    for (Question question : questions) {
                        questionCodes.add(question.getQuestionCode());
                    }
                    questionMap.put(section.getSectionId(), questionCodes);
                }
            }
        }
        return questionMap;
    }
    /**
     * Counts the answer against the exam's per-section cap, then lets the scorer update the
     * in-memory attempt, saves it, and logs an event. Counting happens only for a non-empty
     * selection with review false, on a question's first counted answer. Example: a section at 4
     * subjective answers reaches 5 on the next new one, and allowedState turns false.
     */
    public void saveAttempt(String qCode, String selected, String status, int timeSpent, boolean markedForReview,boolean review) {
        List<Section> sections1 = null;
        Question question = questionsByCode.get(qCode);
        // Blocks until the session is loaded.
        sections1= getSections();
        List<Section> sectionBs;
        if (test != null) {
            if (test.getExam().equals("JEE Main") || test.getExam().equals("JEE Main Paper 2")) {
                if (question.category.equals("Subjective Numerical")) {
                    if (selected != null && !selected.isEmpty() && !review) {
                        if (subjectiveSelected != null && !subjectiveSelected.containsKey(qCode))
                        {
                            // The count goes under the section whose id equals the question's. If
                            // no section in the list matches, nothing is counted or marked.
                            for (int sectionNo = 0; sectionNo < sections1.size(); sectionNo++) {
                                if (sections1.get(sectionNo).sectionId.equals(question.getSectionId())) {
                            subjectiveSelected.put(qCode, true);
                            if (subjectiveCounts.containsKey(sections1.get(sectionNo).sectionId))
                                subjectiveCounts.put(sections1.get(sectionNo).sectionId, subjectiveCounts.get(sections1.get(sectionNo).sectionId) + 1);
                            else
                                subjectiveCounts.put(sections1.get(sectionNo).sectionId, 1);
                            Log.e(TAG, "onInputAnswer: attemptCount " + String.valueOf(subjectiveCounts.get(sections1.get(sectionNo).sectionId)));
                            if (subjectiveCounts.get(sections1.get(sectionNo).sectionId) >= 5)
                                allowedState = false;
                             else
                                allowedState = true;
                        }
                    }
                }
                    }

                } else
                    allowedState = true;
            } else if (test.getExam().equals("NEET")) {
                // NEET counting is limited to "Single Choice" questions in sections named with
                // "Section B", and the cap is 10.
                sectionBs = getSectionBs();
                if (sectionBs != null && question.category.equals("Single Choice") && selected !=null && !selected.isEmpty()&& !review ) {
                    if (singleChoiceSelected != null && !singleChoiceSelected.containsKey(qCode)) {
                        for (int sectionNo = 0; sectionNo < sectionBs.size(); sectionNo++) {
                            if (sectionBs.get(sectionNo).sectionId.equals(question.sectionId)) {
                                singleChoiceSelected.put(qCode, true);
                                if (singleChoiceCounts.containsKey(sectionBs.get(sectionNo).sectionId))
                                    singleChoiceCounts.put(sectionBs.get(sectionNo).sectionId, singleChoiceCounts.get(sectionBs.get(sectionNo).sectionId) + 1);
                                else
                                    singleChoiceCounts.put(sectionBs.get(sectionNo).sectionId, 1);
                                Log.e(TAG, "onInputAnswer: attemptCount " + String.valueOf(singleChoiceCounts.get(sectionBs.get(sectionNo).sectionId)));
                                if (singleChoiceCounts.get(sectionBs.get(sectionNo).sectionId) >= 10)
                                    allowedState = false;
                                else
                                    allowedState = true;
                            }
                        }
                    }
                }
            }
        }
        Attempt attempt = null;
        if(attempts != null)
          attempt = attempts.get(question != null? question.getQuestionCode() : null);
        AttemptScorer scorer = null;
        if(question != null)
            scorer = ScorerFactory.create(question, attempt);
        if (scorer != null)
            scorer.updateAttempt(sessionId, selected, status, timeSpent, markedForReview);
        dataSource.getSessionDao().saveAttempt(attempt);

        String eventName = null;
        // Tests log review_attempt or save_attempt depending on markedForReview. computeAnsweredIn
        // counts both as saves. Practice logs submit_attempt.
        if (mode == 1) {
            eventName = markedForReview ? "review_attempt" : "save_attempt";
        } else {
            eventName = "submit_attempt";
        }
        Event event = null;
        if (question != null && attempt != null)
            event = Event.newInstance(test, practice, sessionId, question, attempt.getSectionName(), eventName, selected);
        dataSource.getSessionDao().saveEvent(event);
    }

    public Attempt getAttempt(String qCode) {
        return attempts != null ? attempts.get(qCode) : null;
    }

    /**
     * Saves the in-memory attempt for the code as it is now, for callers that changed it directly.
     */
    public void persistAttempt(String code) {
        Attempt attempt = attempts.get(code);
        dataSource.getSessionDao().saveAttempt(attempt);
    }

    public Map<String, Attempt> getAttempts() {
        return attempts;
    }

    /**
     * Logs a view_question event and updates the attempt on each view: createAt is set from the
     * first view's time, a test attempt moves from notVisited to notAnswered, and visitCount goes
     * up. The event and attempt are saved only when the question has an attempt entry and its
     * section is found.
     */
    public void recordQuestionView(String qCode) {
        if (questionsByCode != null) {
            Question question = questionsByCode.get(qCode);
            if (sections.indexOf(new Section(question.getSectionId())) >= 0) {
                Section section = sections.get(sections.indexOf(new Section(question.getSectionId())));
                Event event = Event.newInstance(test, practice, sessionId, question, section.getSectionName(), "view_question", null);

                if (attempts != null && attempts.containsKey(question.getQuestionCode())) {
                    Attempt attempt = attempts.get(question.getQuestionCode());
                    if (attempt != null && (attempt.getCreateAt() == null || attempt.getCreateAt().isEmpty()))
                        attempt.setCreateAt(DateUtils.formatTimestamp(Long.valueOf(event.getHappenedAt())));
                    if (attempt != null && attempt.getStatus().equals("notVisited") && mode == 1) {
                        attempt.setStatus("notAnswered");
                    }
                    if (attempt != null)
                        attempt.visitCount++;
                    dataSource.getSessionDao().saveEvent(event);
                    dataSource.getSessionDao().saveAttempt(attempt);
                }
            }
        }
    }

    /**
     * A copy of the attempt values, or an empty list when no session is loaded.
     */
    public List<Attempt> getAttemptList() {
        List<Attempt> list = new ArrayList<>();
        if ( attempts != null)
            list = new ArrayList<>(attempts.values());
        return list;
    }

    /**
     * Logs a view_paper event with no question attached.
     */
    public void recordPaperView() {
        dataSource.getSessionDao().saveEvent(Event.newInstance(test, practice, sessionId, "view_paper"));
    }

    /**
     * Groups the matching tests by category. Each test adds to testCount, and each test not
     * finished adds to unattempted. The result has no set order.
     */
    public List<Category> getCategories(String xPath, String groupBy, String filterBy) {
        Map<String, Category> map = new HashMap<String, Category>();
        List<Category> categories = new ArrayList<Category>();
        List<Test> allTests = dataSource.getTestDao().findTests(xPath, groupBy, filterBy, false);
        for (Test test : allTests) {
            if (!map.containsKey(test.getCategory()))
                map.put(test.getCategory(), new Category(test.getCategory()));
            Category category = map.get(test.getCategory());
            if(category != null)
                category.testCount++;
            if (!test.finished && category != null)
                category.unattempted++;
        }
        categories.addAll(map.values());
        return categories;
    }

    /**
     * Holds one section's questions in insertion order, which openSession makes the jumbled order.
     * As an inner class, each bucket is tied to the instance.
     */
    public class SectionBucket {
        private int sectionId;
        private List<Question> questions;

        public SectionBucket(int sectionId) {
            this.sectionId = sectionId;
            questions = new ArrayList<Question>();
        }

        public void addQuestion(Question question) {
            questions.add(question);
        }

        /**
         * questionNumber is 1-based. Example: with 3 questions, 3 returns index 2, while 0 and 4
         * return null.
         */
        public Question getQuestionAt(int questionNumber) {
            if (questions != null && questionNumber > 0 && questions.size() >= questionNumber) {
                return questions.get(questionNumber - 1);
            }

            return null;
        }

        public List<Question> getQuestions() {
            return questions;
        }

        public int getSectionId() {
            return sectionId;
        }
    }

    /**
     * Clears the session so openSession can start fresh, with a new empty bucket array so its null
     * checks pass. sessionId, allowedState and the counting maps are not touched, and
     * clearSelections handles the latter two.
     */
    public void reset() {
        mode = 0;
        sections = null;
        questionsByCode = null;
        pendingCodes = null;
        attempts = null;
        test = null;
        practice = null;
        questionsLoaded = false;
        sectionBuckets = new SparseArray<SectionBucket>();
    }

    /**
     * Gathers the codes of the loaded questions in the given chapter, fetches their concepts,
     * merges each concept's data into a set so duplicates collapse, and serialises the set with
     * Gson. A concept whose data fails is skipped. With no question in the chapter, codes.get(0)
     * throws IndexOutOfBoundsException.
     */
    public String getConceptsJson(String chapter) {
        List<String> codes = new ArrayList<>();
        for (Question question : questionsByCode.values()) {
            if (question.getChapter() != null && question.getChapter().equals(chapter))
                codes.add(question.getQuestionCode());
        }

        StringBuilder stringBuilder = new StringBuilder("'" + codes.get(0) + "'");
        for (int i = 1; i < codes.size(); i++) {
            String code = codes.get(i);
        }
        List<Concept> concepts = dataSource.getSessionDao().getConcepts(codes.toArray(new String[0]));
        Gson gson = new Gson();
        String conceptJson = null;
        try {
            Set<Object> set = new HashSet<Object>();
            for (Concept concept : concepts)
                try {
                    set.addAll(new Concept(concept).getConceptsData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            conceptJson = gson.toJson(set);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        Log.i(TAG, conceptJson);
        return conceptJson;
    }

    /**
     * Turns a null isAdmissionTest into false on every stored test and saves each one. A
     * DbException on one test is printed and the loop goes on.
     */
    public void fixAdmissionTests() {
        List<Test> tests = dataSource.getTestDao().getAllTests();
        for (Test test : tests) {
            if (test.isAdmissionTest == null)
                test.isAdmissionTest = false;
            try {
                dataSource.getTestDao().saveTest(test);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Test mode returns the code of the last view_question event. Practice mode falls back to the
     * last practice attempt when no view was logged. It returns null when nothing is found.
     */
    public String getLastViewedQuestionCode() {
        if (mode == 1) {
            Event event = dataSource.getSessionDao().getLastTestEvent(test.getTestId(), "view_question");
            if (event != null)
                return event.getQuestionCode();
        } else {
            Event event = dataSource.getSessionDao().getLastPracticeEvent(practice.getPracticeId(), "view_question");
            if (event != null)
                return event.getQuestionCode();
            else {
                Attempt attempt = dataSource.getSessionDao().getLastAttempt("practice", practice.getPracticeId());
                if (attempt != null)
                    return attempt.getQuestionCode();
            }
        }
        return null;
    }

    /**
     * Builds a whole-test summary from stored attempts. Only "answered" attempts add their marks
     * and count as correct when correctness is 1. Review flags are counted in addition to status.
     * AIIMS and Railway RRB Group D then subtract each format section's penalty. Example: marks 4,
     * -1 and 4 give 7, and 8 wrong answers in one section take off 0.03, leaving 6.97.
     */
    public Summary buildSummary(int testId) {
        Test test = dataSource.getTestDao().getTest(testId);
        List<Attempt> attempts = dataSource.getSessionDao().getTestAttempts(testId);
        int notVisited = 0;
        int unanswered = 0;
        int correct = 0;
        int answered = 0;
        int markedForReviewUnanswered = 0;
        int markedForReviewAnswered = 0;
        double maxMarks = test.getMaxMarks();
        double score = 0;
        for (Attempt attempt : attempts) {
            if (attempt.getStatus().equals("notVisited")) {
                notVisited++;
            } else if (attempt.getStatus().equals("answered")) {
                score += attempt.getMarks();
                if (attempt.getCorrectness() == 1)
                    correct++;
                answered++;
            } else
                unanswered++;
            if (attempt.getMarkedForReview()) {
                if (attempt.getStatus().equals("answered"))
                    markedForReviewAnswered++;
                else
                    markedForReviewUnanswered++;
            }
        }

        // These exams subtract the section penalty for every section of the format.
        if (test.getExam().equals("AIIMS") || test.getExam().equals("Railway RRB Group D")) {
            List<Section> sections = dataSource.getSessionDao().getFormatSections(test.getFormatId());
            for (Section section : sections) {
                score -= computeSectionPenalty(testId, section.getSectionId());
            }
        }

        return new Summary(test.getTestId(), test.getxPath(), test.getTestName(),
                test.getQuestions(), answered, score, maxMarks, markedForReviewUnanswered, markedForReviewAnswered,
                unanswered, notVisited, correct, "",0,"");
    }

    /**
     * Builds one summary per section of the open session. It returns null when there are no
     * sections or any section lacks a bucket. In a demo practice only bucket 0 exists, so any
     * other section in the list gives null.
     */
    public List<Summary> getSummaries() {
        if (sections == null || sections.isEmpty())
            return null;
        List<Summary> summaries = new ArrayList<Summary>();
        for (Section section : sections) {
            SectionBucket sectionBucket = sectionBuckets.get(section.getSectionId());
            if (sectionBucket == null)
                return null;
            List<Question> questions = sectionBucket.getQuestions();

            double totalMarks = 0;
            int answeredQuestions = 0;
            int markedForReviewAnswered = 0;
            int markedForReviewUnanswered = 0;
            int unanswered = 0;
            int notVisited = 0;
            int correctMarked = 0;
            int totalQuestionMarksPerSection = 0;
            MarksCalculator marksCalculator = new MarksCalculator();

            if (attempts != null) {
                // For these exams only a fixed number of the capped questions count toward the
                // maximum. mainSections is reassigned, not summed, so a section adds one block of
                // the last capped question's pmarks times the cap. Example: 20 single choice at 4
                // and 10 subjective at 4 give 80 + 4 × 5 = 100.
                if (test.getExam().equals("JEE Main") || test.getExam().equals("JEE Main Paper 2") || test.getExam().equals("NEET")) {
                    // marks of the questions with a limited number of allowed answers
                    int mainSections = 0;
                    for (Question question : questions) {
                        Attempt attempt = attempts.get(question.getQuestionCode());
                        if (attempt != null) {
                            if (attempt.getStatus().equals("notVisited")) {
                                notVisited++;
                            } else if (attempt.getStatus().equals("answered")) {
                                double questionScore = marksCalculator.calculateMarks(question, attempt, test.getPartialMarking());
                                // Each question's score is rounded to two decimals with "##.##",
                                // and the running total is rounded again. correctMarked counts
                                // answers whose rounded score equals the question's full positive
                                // marks.
                                double tempScore = Double.parseDouble(new DecimalFormat("##.##").format(questionScore));
                                totalMarks = Double.parseDouble(new DecimalFormat("##.##").format(totalMarks + tempScore));
                                if (question.getPmarks() == tempScore)
                                    correctMarked++;
                                answeredQuestions++;
                            } else
                                unanswered++;
                        }
                        if (attempt != null && attempt.getMarkedForReview()) {
                            if (attempt.getStatus().equals("answered"))
                                markedForReviewAnswered++;
                            else
                                markedForReviewUnanswered++;
                        }
                        if (question.category.equals("Subjective Numerical")) {
                            mainSections = question.getPmarks().intValue() * 5;
                        } else if (question.category.equals("Single Choice") && test.getExam().equals("NEET")
                                && section.sectionName.contains("Section B")) {
                            mainSections = question.getPmarks().intValue() * 10;
                        } else {
                            totalQuestionMarksPerSection += question.getPmarks();
                        }
                    }
                    totalQuestionMarksPerSection += mainSections;
                } else {
                    // Other exams count every question's marks toward the maximum and score each
                    // answered attempt in full.
                    for (Question question : questions) {
                        Attempt attempt = attempts.get(question.getQuestionCode());
                        totalQuestionMarksPerSection += question.getPmarks();
                        if (attempt != null) {
                            if (attempt.getStatus().equals("notVisited")) {
                                notVisited++;
                            } else if (attempt.getStatus().equals("answered")) {
                                if (test != null) {
                                    double questionScore = marksCalculator.calculateMarks(question, attempt, test.getPartialMarking());
                                    double tempScore = Double.parseDouble(new DecimalFormat("##.##").format(questionScore));
                                    totalMarks = Double.parseDouble(new DecimalFormat("##.##").format(totalMarks + tempScore));
                                    if (question.getPmarks() == tempScore)
                                        correctMarked++;
                                    answeredQuestions++;
                                }
                            } else
                                unanswered++;
                        }
                        if (attempt != null && attempt.getMarkedForReview()) {
                            if (attempt.getStatus().equals("answered"))
                                markedForReviewAnswered++;
                            else
                                markedForReviewUnanswered++;
                        }
                    }
                }

            }
            if (test != null) {

                // The same per-section penalty as in buildSummary, applied to this section's total
                // and rounded to two decimals.
                if (test.getExam().equals("AIIMS") || test.getExam().equals("Railway RRB Group D")) {
                    double penalty = computeSectionPenalty(test.getTestId(), section.sectionId);
                    totalMarks -= penalty;
                    totalMarks = Double.parseDouble(new DecimalFormat("##.##").format(totalMarks));
                }

                // The question count is the bucket size, so questions left out of the buckets do
                // not appear.
                summaries.add(new Summary(test.getTestId(), test.getxPath(), section.getSectionName(), sectionBucket.getQuestions().size(),
                        answeredQuestions, totalMarks, Double.valueOf(totalQuestionMarksPerSection), markedForReviewUnanswered, markedForReviewAnswered,
                        unanswered, notVisited, correctMarked, "",0,""));

            }
        }

        return summaries;
    }

    /**
     * True when the first test-state query returns any test. The unsynced-records query is checked
     * only when that list is empty.
     */
    public boolean hasAttempts() {
        boolean empty = dataSource.getTestDao().getTestsByState(true, false).isEmpty();
        if (empty)
            empty = dataSource.getSessionDao().getUnsyncedRecords(0, false).isEmpty();
        return !empty;
    }

    /**
     * Case-insensitive match on the four subject names; any other subject gets the general icon.
     */
    public int getSectionIcon(String subject) {

        if (subject.equalsIgnoreCase("physics"))
            return R.drawable.physics;
        else if (subject.equalsIgnoreCase("chemistry"))
            return R.drawable.chemistry;
        else if (subject.equalsIgnoreCase("mathematics"))
            return R.drawable.mathematics;
        else if (subject.equalsIgnoreCase("biology"))
            return R.drawable.biology;
        else
            return R.drawable.general;

    }

    public Boolean getNotAllowedFlag() {
        return notAllowedFlag;
    }

    public int getMode() {
        return mode;
    }
    /**
     * Returns an empty list instead of null when the DAO has no packs.
     */
    public List<Pack> getPracticePacks(){
       List<Pack> practicePacks = dataSource.getSessionDao().getPacks(true);
       if(practicePacks == null){
           return new ArrayList<>();
       }
       return practicePacks;
    }
    /**
     * Same null-to-empty rule as getPracticePacks, over all packs.
     */
    public List<Pack> getPacks(){
        List<Pack> packList = dataSource.getSessionDao().getAllPacks();
        if(packList ==null){
            return new ArrayList<>();
        }
        return packList;
    }
    // The names the fragments and services call these by.

    /** The subjects (section chips) of the tests of this goal, exam and language. */
    public Set<String> getSections(int mode, String goal, String exam, String language) {
        // Passes goal as xPath, exam as category and language as exam to getSubjects.
        return getSubjects(mode, goal, exam, language);
    }

    /**
     * Same as getAttemptsBySection.
     */
    public Map<Integer, List<Attempt>> getAllAttempts() {
        return getAttemptsBySection();
    }

    /**
     * Same as getQuestionCodesBySection.
     */
    public Map<Integer, List<String>> getQuestionCodes() {
        return getQuestionCodesBySection();
    }

    /**
     * Same as getAttemptsByStatus, with the same status strings.
     */
    public Map<Integer, List<Attempt>> getAttempts(String status) {
        return getAttemptsByStatus(status);
    }

    /**
     * Builds a fresh summary each time and does not save it.
     */
    public Summary summaryFor(Integer testId) {
        return buildSummary(testId);
    }

    /** The id of the test in session, 0 when none. */
    public int getActiveTestId() {
        // Delegates to getTestId.
        return getTestId();
    }
}
