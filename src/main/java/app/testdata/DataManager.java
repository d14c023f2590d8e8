/*
 * Receives the three repositories once, in the constructor, and hands those same instances back
 * through many getter names, so two callers asking under different names hold one and the same
 * repository object. No getter builds or looks up anything. The cleaner is made from the same
 * three instances straight away, which ties whatever a logout clears to exactly the stores the
 * getters give out.
 */
package app.testdata;

import app.store.ExamRepository;
import app.store.PracticeRepository;

import repository.TestRepository;

import store.NetworkRepository;

import testdata.DataProvider;

/**
 * The app copy's data facade (RepoProvider's counterpart): holds the tests, exam and practice
 * repositories that DaggerAppComponent builds. Its callers know the repositories under many names;
 * each getter hands out one of the three, and the logout paths get a StoreCleaner over all of them.
 */
public class DataManager implements DataProvider {

    /**
     * Typed as NetworkRepository, but each tests getter below returns it as TestRepository, so
     * those callers reach only what TestRepository declares.
     */
    private final NetworkRepository testRepository;
    private final ExamRepository examRepository;
    private final PracticeRepository practiceRepository;
    /**
     * One cleaner for the object's whole life, shared by the five logout getters at the end.
     */
    private final StoreCleaner storeCleaner;

    /**
     * No argument is checked for null; each is stored as given and shared by its group's getters
     * and by the cleaner.
     */
    public DataManager(NetworkRepository testRepository, ExamRepository examRepository,
                       PracticeRepository practiceRepository) {
        this.testRepository = testRepository;
        this.examRepository = examRepository;
        this.practiceRepository = practiceRepository;
        this.storeCleaner = new StoreCleaner(testRepository, examRepository, practiceRepository);
    }

    // Tests, summaries and instructions.

    public TestRepository getTestRepository() { return testRepository; }

    public TestRepository getTestDao() { return testRepository; }

    /**
     * SessionStartTask saves a test through this name right after giving it a new session id, so
     * that id is written to this repository.
     */
    public TestRepository testDao() { return testRepository; }

    public TestRepository testStore() { return testRepository; }

    public TestRepository queries() { return testRepository; }

    /**
     * The DataProvider override returns the same object as the seven other tests getters, so code
     * that holds only the interface reaches the same store.
     */
    @Override
    public TestRepository getMetadataDatabase() { return testRepository; }

    public TestRepository getConfig() { return testRepository; }

    public TestRepository getPackRepository() { return testRepository; }

    // Questions, attempts, events, sections, formats, packs, studies, notifications.

    public ExamRepository getExamRepository() { return examRepository; }

    public ExamRepository getSessionDao() { return examRepository; }

    public ExamRepository getContentDao() { return examRepository; }

    public ExamRepository contentDao() { return examRepository; }

    public ExamRepository contentStore() { return examRepository; }

    public ExamRepository entityStore() { return examRepository; }

    public ExamRepository questionRepository() { return examRepository; }

    public ExamRepository getQuestionStore() { return examRepository; }

    public ExamRepository getRepository() { return examRepository; }

    public ExamRepository getMetadataDao() { return examRepository; }

    /**
     * SessionStartTask reads the load_paper event through this name, and what it finds decides
     * whether a test resumes or opens on its do's and don'ts or instructions.
     */
    public ExamRepository getEventDao() { return examRepository; }

    public ExamRepository getDatabase() { return examRepository; }

    public ExamRepository getUserDao() { return examRepository; }

    public ExamRepository getContentRepository() { return examRepository; }

    public ExamRepository getStudyDao() { return examRepository; }

    public ExamRepository attempts() { return examRepository; }

    // Practices, assignments and chapters.

    public PracticeRepository getPracticeRepository() { return practiceRepository; }

    public PracticeRepository getPracticeDao() { return practiceRepository; }

    public PracticeRepository practiceDao() { return practiceRepository; }

    public PracticeRepository practiceStore() { return practiceRepository; }

    public PracticeRepository practiceQueries() { return practiceRepository; }

    public PracticeRepository practiceRepository() { return practiceRepository; }

    public PracticeRepository getPracticeStore() { return practiceRepository; }

    public PracticeRepository getDao() { return practiceRepository; }

    public PracticeRepository practices() { return practiceRepository; }

    // The stores the sign-in screens clear on logout.

    public StoreCleaner getTestStore() { return storeCleaner; }

    /**
     * Each cleaner getter returns the one instance made in the constructor, so what a logout
     * clears depends on the clear methods it calls, not on which of these names it used.
     */
    public StoreCleaner getPackStore() { return storeCleaner; }

    public StoreCleaner getCacheStore() { return storeCleaner; }

    public StoreCleaner getSectionStore() { return storeCleaner; }

    public StoreCleaner getUserStore() { return storeCleaner; }
}
