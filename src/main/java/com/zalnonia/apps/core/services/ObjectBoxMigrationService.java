/*
 * Copies an installed app's data from the older database into the repositories that DataManager
 * hands out. The old database is opened in onCreate and read with Select queries, and each old
 * record is wrapped in the matching entity class through its constructor. onHandleIntent runs the
 * steps in a fixed order on the IntentService worker thread: tests, a server metadata refresh of
 * those tests, practice data, questions and the remaining exam content, and finally the stored
 * db_version. Each table read is wrapped so a NullPointerException only skips that table. A failed
 * metadata refresh is only logged, so neither failure stops the later steps.
 */
package com.zalnonia.apps.core.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.Nullable;

import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Question;
import com.zalnonia.apps.core.exceptions.MigrationException;
import com.zalnonia.apps.core.models.Attempt;
import com.zalnonia.apps.core.models.Event;
import com.zalnonia.apps.core.models.EventV2;
import com.zalnonia.apps.core.models.Format;
import com.zalnonia.apps.core.models.Instructions;
import com.zalnonia.apps.core.models.PDF;
import com.zalnonia.apps.core.models.Practice;
import com.zalnonia.apps.core.models.PushNotification;
import com.zalnonia.apps.core.models.QuestionSetItem;
import com.zalnonia.apps.core.models.Section;
import com.zalnonia.apps.core.models.Study;
import com.zalnonia.apps.core.models.Summary;
import com.zalnonia.apps.core.models.Test;
import com.zalnonia.apps.core.models.TestMetaData;
import com.zalnonia.apps.core.models.Video;
import app.testdata.DataManager;
import com.zalnonia.apps.core.providers.RepoProvider;
import app.testdata.TestDownloader;
import app.prefs.PreferenceStore;
import app.store.ExamRepository;
import app.store.PracticeRepository;
import repository.TestRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import db.Database;
import ollie.query.Select;
import records.ChapterResponse;
import records.ConceptRecord;
import records.GoalPack;
import records.QuestionRecord;

public class ObjectBoxMigrationService extends IntentService
{
    private static final String TAG = ObjectBoxMigrationService.class.getName();

    /**
     * Filled by the inject call in the constructor; every copy step gets its target repository
     * from it.
     */
    DataManager repository;

    /** Set by the core component's injector (ObjectBoxMigrationService_MembersInjector); the service reads DataManager. */

    RepoProvider repoProvider;
    /**
     * Created in onCreate and used only by fetchTestMetadata.
     */
    private TestDownloader testMetaDataSource;


    /**
     * The name passed to super names the IntentService worker thread. Injecting here sets the
     * repository fields before onCreate and onHandleIntent run.
     */
    public ObjectBoxMigrationService()
    {
        super("ObjectBoxMigrationService");
        LibApp.getInstance().getAppComponent().inject(this);
    }


    /**
     * Copies questions and then the other exam content into ExamRepository. Each question record
     * is joined by question code to a question set item, which supplies the section id, sequence
     * number, jumbled sequence and skill type. Records without a matching item are not copied. For
     * example, with records for codes A and B and a set item only for A, only A is stored.
     */
    private void migrateQuestions()
    {
        ExamRepository examRepository = repository.getExamRepository();
        List<QuestionRecord> questionRecords = null;
        try {
            questionRecords = Select.from(QuestionRecord.class).fetch();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        List<QuestionSetItem> questionSetItems = null;
        try {
            questionSetItems = Select.from(QuestionSetItem.class).fetch();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (questionRecords != null && questionSetItems != null) {
            // When several set items share a code, the last one fetched wins, because put replaces
            // the earlier entry.
            Map<String, QuestionSetItem> questionSetItemMap = new HashMap<>();

            for (QuestionSetItem item : questionSetItems) {
                questionSetItemMap.put(item.getQuestionCode(), item);
            }

            for (QuestionRecord questionRecord : questionRecords) {
                if (questionSetItemMap.containsKey(questionRecord.questionCode)) {
                    QuestionSetItem questionSetItem = questionSetItemMap.get(questionRecord.questionCode);

                    Question question = new Question(questionRecord);
                    if (questionSetItem != null) {
                        question.setSectionId(questionSetItem.getSectionId());
                        question.setSequenceNumber(questionSetItem.getSequenceNumber());
                        question.setJumbledSequence(questionSetItem.getJumbledSequence());
                        question.setSkillType(questionSetItem.getSkillType());
                    }

                    examRepository.putQuestion(question);
                }
            }
        }

        // The remaining tables are copied one by one with no joins, each in its own try, so a
        // failing read leaves the others unaffected.
        try {
            for (EventV2 event : Select.from(EventV2.class).fetch())
                examRepository.putEventV2(new com.zalnonia.apps.core.entity.EventV2(event));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        try {
            for (Video video : Select.from(Video.class).fetch())
                examRepository.putVideo(new com.zalnonia.apps.core.entity.Video(video));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        try {
            for (ConceptRecord concept : Select.from(ConceptRecord.class).fetch())
                examRepository.putConcept(new com.zalnonia.apps.core.entity.Concept(concept));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        try {
            for (GoalPack pack : Select.from(GoalPack.class).fetch())
                examRepository.putPack(new com.zalnonia.apps.core.entity.Pack(pack));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        try {
            for (Attempt attempt : Select.from(Attempt.class).fetch())
                examRepository.putAttempt(new com.zalnonia.apps.core.entity.Attempt(attempt));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        try {
            for (PDF pdf : Select.from(PDF.class).fetch())
                examRepository.putPdf(new com.zalnonia.apps.core.entity.PDF(pdf));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        try {
            for (PushNotification notification : Select.from(PushNotification.class).fetch())
                examRepository.putPushNotification(new com.zalnonia.apps.core.entity.PushNotification(notification));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        try {
            for (Section section : Select.from(Section.class).fetch())
                examRepository.putSection(new com.zalnonia.apps.core.entity.Section(section));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        try {
            for (Study study : Select.from(Study.class).fetch())
                examRepository.putStudy(new com.zalnonia.apps.core.entity.Study(study));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        try {
            for (Event event : Select.from(Event.class).fetch())
                examRepository.putEvent(new com.zalnonia.apps.core.entity.Event(event));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        try {
            for (Format format : Select.from(Format.class).fetch())
                examRepository.putFormat(new com.zalnonia.apps.core.entity.Format(format));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies practices and chapters into PracticeRepository, guarding each table separately like
     * the exam content.
     */
    private void migratePracticeData()
    {
        PracticeRepository practiceRepository = repository.getPracticeRepository();

        try {
            for (Practice practice : Select.from(Practice.class).fetch())
                practiceRepository.putPractice(new com.zalnonia.apps.core.entity.Practice(practice));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        try {
            for (ChapterResponse chapter : Select.from(ChapterResponse.class).fetch())
                practiceRepository.putChapter(new com.zalnonia.apps.core.entity.Chapter(chapter));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies tests, summaries and instructions into TestRepository; tests and instructions are
     * saved without any existence check.
     */
    private void migrateTests()
    {
        TestRepository testRepository = repository.getTestRepository();

        List<Test> tests = null;
        try {
            tests = Select.from(Test.class).fetch();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (tests != null) {
            for (Test test : tests) {
                testRepository.saveTest(new com.zalnonia.apps.core.entity.Test(test));
            }
        }


        List<Summary> summaries = null;
        try {
            summaries = Select.from(Summary.class).fetch();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (summaries != null) {
            for (Summary summary : summaries) {
                com.zalnonia.apps.core.entity.Summary summaryRecord = new com.zalnonia.apps.core.entity.Summary(summary);
                // A summary is saved only when the repository has none for its test id. Of two old
                // summaries for one test, only the first is kept, and a summary already in the
                // repository is not overwritten.
                if (testRepository.findSummaryByTestId(summaryRecord.testId) == null)
                    testRepository.saveSummary(summaryRecord);
            }
        }


        List<Instructions> instructions = null;
        try {
            instructions = Select.from(Instructions.class).fetch();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (instructions != null) {
            for (Instructions instruction : instructions) {
                com.zalnonia.apps.core.entity.Instructions instructionsEntity =
                        new com.zalnonia.apps.core.entity.Instructions(instruction);
                testRepository.saveInstructions(instructionsEntity);
            }
        }
    }

    /**
     * Records the database version in preferences once the copy steps are done. The NTA app type
     * takes the value from the db_version app setting; other types store 7.
     */
    private void updateDbVersion()
    {
        if (AppConfig.getAppType() == AppConfig.AppType.NTA) {
            int dbVersion = AppConfig.getIntSetting("db_version");
            PreferenceStore.getInstance(getApplicationContext())
                    .putInt("db_version", dbVersion);
            Log.i(TAG, "old db version updated to: " + dbVersion);
        } else {
            PreferenceStore.getInstance(getApplicationContext())
                    .putInt("db_version", 7);
            Log.i(TAG, "old db version updated to: " + 7);
        }
    }

    /**
     * Refreshes the migrated tests from the server. A null response becomes a MigrationException,
     * which onHandleIntent logs before carrying on.
     */
    private void fetchTestMetadata() throws MigrationException
    {
        TestMetaData testMetaData = testMetaDataSource.fetchTestMetaData();
        if (testMetaData == null) {
            throw new MigrationException("Failed to fetch test metadata");
        }
        updateTests(testMetaData.getTests());
    }

    /**
     * Changes only tests already in the repository, and only their locale, category and exam;
     * server tests with no local copy are ignored. A null or empty map throws before anything is
     * touched.
     */
    private void updateTests(Map<Integer, com.zalnonia.apps.core.entity.Test> tests) throws MigrationException
    {
        if (tests == null || tests.isEmpty())
            throw new MigrationException("Test list is empty");

        Log.i(TAG, "Updating tests");
        for (com.zalnonia.apps.core.entity.Test testFromServer : tests.values()) {
            com.zalnonia.apps.core.entity.Test testInRepository = repository.getTestRepository().findTestById(testFromServer.getTestId());
            if (testInRepository != null) {
                testInRepository.setLocale(testFromServer.getLocale());
                testInRepository.setCategory(testFromServer.getCategory());
                testInRepository.setExam(testFromServer.getExam());
                repository.getTestRepository().updateTest(testInRepository);
            }
        }
    }

    /**
     * The TestDownloader and the database both need getApplicationContext, which a service can
     * answer only after the framework has attached its context, so they are created here rather
     * than in the constructor. IntentService calls onCreate before passing any intent to
     * onHandleIntent.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();
        testMetaDataSource = new TestDownloader(getApplicationContext());
        // The older version's store, which the copy steps read through Ollie.
        Database.open(getApplicationContext());
    }

    /**
     * The intent's contents are not read, so every start runs the whole migration.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent)
    {
        migrateTests();
        // The metadata refresh runs after migrateTests, so the copied tests take the server's
        // locale, category and exam. A failure here does not stop the migration.
        try {
            fetchTestMetadata();
        } catch (MigrationException e) {
            e.printStackTrace();
        }
        migratePracticeData();
        migrateQuestions();
        // Runs last, after every copy step has returned.
        updateDbVersion();
    }
}
