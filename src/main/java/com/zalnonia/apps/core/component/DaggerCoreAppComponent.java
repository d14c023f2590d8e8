/*
 * Sets a RepoProvider on objects of every type that has an inject overload here, except
 * DataProvider, whose overload does nothing. It follows the Dagger library's member-injection
 * pattern. A caller gets an instance through builder(), may supply a TestModule and a
 * CommonModule, and build() fills any module still unset with a default-constructed one. Each
 * public inject overload forwards to a private helper of the same target type. That helper asks
 * getRepoProvider() for a freshly built RepoProvider, assembled from one repository per module,
 * and hands it to the target's MembersInjector. The three modules are the only state held; they
 * are fixed at construction and read on every injection.
 */
package com.zalnonia.apps.core.component;

import com.zalnonia.apps.core.activities.FeedbackActivity;
import com.zalnonia.apps.core.activities.FeedbackActivity_MembersInjector;
import com.zalnonia.apps.core.activities.FeedbackDashboardActivity;
import com.zalnonia.apps.core.activities.FeedbackDashboardActivity_MembersInjector;
import com.zalnonia.apps.core.activities.NotificationsActivity;
import com.zalnonia.apps.core.activities.NotificationsActivity_MembersInjector;
import com.zalnonia.apps.core.activities.PracticeActivity;
import com.zalnonia.apps.core.activities.PracticeActivity_MembersInjector;
import com.zalnonia.apps.core.activities.ProfileActivity;
import com.zalnonia.apps.core.activities.ProfileActivityNTA;
import com.zalnonia.apps.core.activities.ProfileActivityNTA_MembersInjector;
import com.zalnonia.apps.core.activities.ProfileActivity_MembersInjector;
import com.zalnonia.apps.core.activities.TestActivity;
import com.zalnonia.apps.core.activities.TestActivity_MembersInjector;
import com.zalnonia.apps.core.adapters.AssignmentAdapter;
import com.zalnonia.apps.core.adapters.AssignmentAdapter_MembersInjector;
import com.zalnonia.apps.core.adapters.PracticeAdapter;
import com.zalnonia.apps.core.adapters.PracticeAdapter_MembersInjector;
import com.zalnonia.apps.core.asynctask.LaunchPracticeTask;
import com.zalnonia.apps.core.asynctask.LaunchPracticeTask_MembersInjector;
import com.zalnonia.apps.core.asynctask.UploadPendingFeedbackTask;
import com.zalnonia.apps.core.asynctask.UploadPendingFeedbackTask_MembersInjector;
import com.zalnonia.apps.core.fragments.ChapterWiseAnalysisFragment;
import com.zalnonia.apps.core.fragments.ChapterWiseAnalysisFragment_MembersInjector;
import com.zalnonia.apps.core.fragments.FeedbackDashboardFragment;
import com.zalnonia.apps.core.fragments.FeedbackDashboardFragment_MembersInjector;
import com.zalnonia.apps.core.fragments.PracticeDialogFragment;
import com.zalnonia.apps.core.fragments.PracticeDialogFragment_MembersInjector;
import com.zalnonia.apps.core.fragments.PracticeSummaryFragment;
import com.zalnonia.apps.core.fragments.PracticeSummaryFragment_MembersInjector;
import com.zalnonia.apps.core.fragments.QWAFragment;
import com.zalnonia.apps.core.fragments.QWAFragment_MembersInjector;
import com.zalnonia.apps.core.fragments.QuestionsFragment;
import com.zalnonia.apps.core.fragments.QuestionsFragment_MembersInjector;
import com.zalnonia.apps.core.fragments.SolutionFragment;
import com.zalnonia.apps.core.fragments.SolutionFragment_MembersInjector;
import com.zalnonia.apps.core.fragments.TestDialogFragment;
import com.zalnonia.apps.core.fragments.TestDialogFragment_MembersInjector;
import com.zalnonia.apps.core.managers.EventUploadManager;
import com.zalnonia.apps.core.managers.EventUploadManager_MembersInjector;
import com.zalnonia.apps.core.managers.TestManager;
import com.zalnonia.apps.core.managers.TestManager_MembersInjector;
import com.zalnonia.apps.core.module.CommonModule;
import com.zalnonia.apps.core.module.CommonModule_ProvideCommonRepoFactory;
import com.zalnonia.apps.core.module.PracticeModule;
import com.zalnonia.apps.core.module.PracticeModule_ProvidePracticeRepoFactory;
import com.zalnonia.apps.core.module.TestModule;
import com.zalnonia.apps.core.module.TestModule_ProvideTestRepoFactory;
import com.zalnonia.apps.core.providers.DataProvider;
import com.zalnonia.apps.core.providers.InstructionsProvider;
import com.zalnonia.apps.core.providers.InstructionsProvider_MembersInjector;
import com.zalnonia.apps.core.providers.RepoProvider;
import com.zalnonia.apps.core.services.AssignmentFeedbackDownloaderService;
import com.zalnonia.apps.core.services.AssignmentFeedbackDownloaderService_MembersInjector;
import com.zalnonia.apps.core.services.DownloadPracticeJob;
import com.zalnonia.apps.core.services.DownloadPracticeJob_MembersInjector;
import com.zalnonia.apps.core.services.DownloadPracticeService;
import com.zalnonia.apps.core.services.DownloadPracticeService_MembersInjector;
import com.zalnonia.apps.core.services.DownloadTestService;
import com.zalnonia.apps.core.services.DownloadTestService_MembersInjector;
import com.zalnonia.apps.core.services.FeedbackDownloaderService;
import com.zalnonia.apps.core.services.FeedbackDownloaderService_MembersInjector;
import com.zalnonia.apps.core.services.FeedbackUploaderService;
import com.zalnonia.apps.core.services.FeedbackUploaderService_MembersInjector;
import com.zalnonia.apps.core.services.FirebaseMessageService;
import com.zalnonia.apps.core.services.FirebaseMessageService_MembersInjector;
import com.zalnonia.apps.core.services.GetPackDataService;
import com.zalnonia.apps.core.services.GetPackDataService_MembersInjector;
import com.zalnonia.apps.core.services.MDMService;
import com.zalnonia.apps.core.services.MDMService_MembersInjector;
import com.zalnonia.apps.core.services.MigrationService;
import com.zalnonia.apps.core.services.MigrationService_MembersInjector;
import com.zalnonia.apps.core.services.NotificationService;
import com.zalnonia.apps.core.services.NotificationService_MembersInjector;
import com.zalnonia.apps.core.services.ObjectBoxMigrationService;
import com.zalnonia.apps.core.services.ObjectBoxMigrationService_MembersInjector;
import com.zalnonia.apps.core.services.PracticeFeedbackDownloaderService;
import com.zalnonia.apps.core.services.PracticeFeedbackDownloaderService_MembersInjector;
import com.zalnonia.apps.core.services.S3DataSyncService;
import com.zalnonia.apps.core.services.S3DataSyncService_MembersInjector;
import com.zalnonia.apps.core.tasks.ProcessS3DataSync;
import com.zalnonia.apps.core.tasks.ProcessS3DataSync_MembersInjector;
import com.zalnonia.apps.core.utils.NetworkReceiver;
import com.zalnonia.apps.core.utils.NetworkReceiver_MembersInjector;
import com.zalnonia.apps.core.views.LearnWebview;
import com.zalnonia.apps.core.views.LearnWebview_MembersInjector;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.Preconditions;

/**
 * Keeps no RepoProvider of its own. A RepoProvider exists only from the moment a target is
 * injected, so targets injected separately always receive distinct RepoProvider objects, whatever
 * the modules return for the repositories inside them.
 */
public final class DaggerCoreAppComponent implements CoreAppComponent {
  /**
   * Supplies the test repository for every RepoProvider built here; it is set once in the
   * constructor and never reassigned.
   */
  private final TestModule testModule;

  /**
   * Supplies the common repository; it is either the module passed to Builder.commonModule or a
   * default CommonModule created in build().
   */
  private final CommonModule commonModule;

  /**
   * Supplies the practice repository. Builder has no setter for it, so it is always the
   * PracticeModule that build() creates with the no-argument constructor.
   */
  private final PracticeModule practiceModule;

  /**
   * Private, so instances come only through Builder.build(), which ensures none of the three
   * arguments is null. The parameters arrive as test, practice, common, while getRepoProvider
   * reads them as test, common, practice; the field names, not the positions, keep them matched.
   */
  private DaggerCoreAppComponent(
      TestModule testModuleParam,
      PracticeModule practiceModuleParam,
      CommonModule commonModuleParam) {
    this.testModule = testModuleParam;
    this.commonModule = commonModuleParam;
    this.practiceModule = practiceModuleParam;
  }

  /**
   * Returns a new, empty Builder on each call, so modules set on one builder never reach a
   * component built from another.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Called once per injection, so every target gets its own new RepoProvider. Each static factory
   * method takes its module and returns that module's repository. The results go to the
   * RepoProvider constructor in the order test, common, practice, which must match that
   * constructor's parameter order if either side changes.
   */
  private RepoProvider getRepoProvider() {
    return new RepoProvider(
        TestModule_ProvideTestRepoFactory.provideTestRepo(testModule),
        CommonModule_ProvideCommonRepoFactory.provideCommonRepo(commonModule),
        PracticeModule_ProvidePracticeRepoFactory.providePracticeRepo(practiceModule));
  }

  /**
   * Each public overload returns nothing and delegates to a private helper, so callers cannot
   * chain on the injected object. Java picks the overload by the argument's static type. A
   * subclass passed as FeedbackUploaderService therefore receives only what
   * FeedbackUploaderService_MembersInjector sets.
   */
  @Override
  public void inject(FeedbackUploaderService service) {
    injectFeedbackUploaderService(service);
  }

  /**
   * Hands the service a RepoProvider through its MembersInjector and returns the same instance.
   * The annotation tells Error Prone that ignoring this return value, as the public overload does,
   * is intended.
   */
  @CanIgnoreReturnValue
  private FeedbackUploaderService injectFeedbackUploaderService(
      FeedbackUploaderService instance) {
    FeedbackUploaderService_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @Override
  public void inject(FeedbackDashboardActivity activity) {
    injectFeedbackDashboardActivity(activity);
  }

  @CanIgnoreReturnValue
  private FeedbackDashboardActivity injectFeedbackDashboardActivity(
      FeedbackDashboardActivity instance) {
    FeedbackDashboardActivity_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @Override
  public void inject(LearnWebview learnWebview) {
    injectLearnWebview(learnWebview);
  }

  @CanIgnoreReturnValue
  private LearnWebview injectLearnWebview(LearnWebview instance) {
    LearnWebview_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @Override
  public void inject(TestManager manager) {
    injectTestManager(manager);
  }

  @CanIgnoreReturnValue
  private TestManager injectTestManager(TestManager instance) {
    TestManager_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  // DataProvider has no members to inject.
  @Override
  public void inject(DataProvider provider) {

  }

  @Override
  public void inject(FeedbackActivity activity) {
    injectFeedbackActivity(activity);
  }

  @CanIgnoreReturnValue
  private FeedbackActivity injectFeedbackActivity(FeedbackActivity instance) {
    // The RepoProvider is the only value supplied to the activity; every helper in this class
    // makes exactly one injector call.
    FeedbackActivity_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @Override
  public void inject(FeedbackDashboardFragment fragment) {
    injectFeedbackDashboardFragment(fragment);
  }

  @CanIgnoreReturnValue
  private FeedbackDashboardFragment injectFeedbackDashboardFragment(
      FeedbackDashboardFragment instance) {
    FeedbackDashboardFragment_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @Override
  public void inject(DownloadTestService service) {
    injectDownloadTestService(service);
  }

  @CanIgnoreReturnValue
  private DownloadTestService injectDownloadTestService(DownloadTestService instance) {
    // The download services and the job below go through the same single-member injection; none of
    // them receives anything beyond the RepoProvider.
    DownloadTestService_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @Override
  public void inject(DownloadPracticeService service) {
    injectDownloadPracticeService(service);
  }

  @CanIgnoreReturnValue
  private DownloadPracticeService injectDownloadPracticeService(
      DownloadPracticeService instance) {
    DownloadPracticeService_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @Override
  public void inject(DownloadPracticeJob job) {
    injectDownloadPracticeJob(job);
  }

  @CanIgnoreReturnValue
  private DownloadPracticeJob injectDownloadPracticeJob(DownloadPracticeJob instance) {
    DownloadPracticeJob_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @Override
  public void inject(TestActivity activity) {
    injectTestActivity(activity);
  }

  @CanIgnoreReturnValue
  private TestActivity injectTestActivity(TestActivity instance) {
    TestActivity_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @Override
  public void inject(PracticeActivity activity) {
    injectPracticeActivity(activity);
  }

  @CanIgnoreReturnValue
  private PracticeActivity injectPracticeActivity(PracticeActivity instance) {
    PracticeActivity_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @Override
  public void inject(MDMService service) {
    injectMDMService(service);
  }

  @CanIgnoreReturnValue
  private MDMService injectMDMService(MDMService instance) {
    MDMService_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @Override
  public void inject(S3DataSyncService service) {
    injectS3DataSyncService(service);
  }

  @CanIgnoreReturnValue
  private S3DataSyncService injectS3DataSyncService(S3DataSyncService instance) {
    S3DataSyncService_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @Override
  public void inject(FeedbackDownloaderService service) {
    injectFeedbackDownloaderService(service);
  }

  @CanIgnoreReturnValue
  private FeedbackDownloaderService injectFeedbackDownloaderService(
      FeedbackDownloaderService instance) {
    FeedbackDownloaderService_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @Override
  public void inject(MigrationService migrationService) {
    injectMigrationService(migrationService);
  }

  @CanIgnoreReturnValue
  private MigrationService injectMigrationService(MigrationService instance) {
    // Migration services are wired exactly like the screens. Each one gets a RepoProvider built
    // from the same three module instances as every other target of this component.
    MigrationService_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @Override
  public void inject(NotificationService service) {
    injectNotificationService(service);
  }

  @CanIgnoreReturnValue
  private NotificationService injectNotificationService(NotificationService instance) {
    NotificationService_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @Override
  public void inject(QuestionsFragment fragment) {
    injectQuestionsFragment(fragment);
  }

  @CanIgnoreReturnValue
  private QuestionsFragment injectQuestionsFragment(QuestionsFragment instance) {
    QuestionsFragment_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @Override
  public void inject(ChapterWiseAnalysisFragment fragment) {
    injectChapterWiseAnalysisFragment(fragment);
  }

  @CanIgnoreReturnValue
  private ChapterWiseAnalysisFragment injectChapterWiseAnalysisFragment(
      ChapterWiseAnalysisFragment instance) {
    ChapterWiseAnalysisFragment_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @Override
  public void inject(PracticeSummaryFragment fragment) {
    injectPracticeSummaryFragment(fragment);
  }

  @CanIgnoreReturnValue
  private PracticeSummaryFragment injectPracticeSummaryFragment(
      PracticeSummaryFragment instance) {
    PracticeSummaryFragment_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @Override
  public void inject(SolutionFragment fragment) {
    injectSolutionFragment(fragment);
  }

  @CanIgnoreReturnValue
  private SolutionFragment injectSolutionFragment(SolutionFragment instance) {
    SolutionFragment_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @Override
  public void inject(EventUploadManager manager) {
    injectEventUploadManager(manager);
  }

  @CanIgnoreReturnValue
  private EventUploadManager injectEventUploadManager(EventUploadManager instance) {
    EventUploadManager_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @Override
  public void inject(GetPackDataService service) {
    injectGetPackDataService(service);
  }

  @CanIgnoreReturnValue
  private GetPackDataService injectGetPackDataService(GetPackDataService instance) {
    GetPackDataService_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @Override
  public void inject(ProfileActivity profileActivity) {
    injectProfileActivity(profileActivity);
  }

  @CanIgnoreReturnValue
  private ProfileActivity injectProfileActivity(ProfileActivity instance) {
    // ProfileActivity and ProfileActivityNTA each have their own overload and injector, so each
    // receives a RepoProvider here whatever the relation between the two classes.
    ProfileActivity_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @Override
  public void inject(ProfileActivityNTA profileActivityNTA) {
    injectProfileActivityNTA(profileActivityNTA);
  }

  @CanIgnoreReturnValue
  private ProfileActivityNTA injectProfileActivityNTA(ProfileActivityNTA instance) {
    ProfileActivityNTA_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @Override
  public void inject(PracticeAdapter adapter) {
    injectPracticeAdapter(adapter);
  }

  @CanIgnoreReturnValue
  private PracticeAdapter injectPracticeAdapter(PracticeAdapter instance) {
    PracticeAdapter_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @Override
  public void inject(PracticeFeedbackDownloaderService service) {
    injectPracticeFeedbackDownloaderService(service);
  }

  @CanIgnoreReturnValue
  private PracticeFeedbackDownloaderService injectPracticeFeedbackDownloaderService(
      PracticeFeedbackDownloaderService instance) {
    // Like the other helpers, this one creates its RepoProvider at call time, so the cost of the
    // three repository factory calls is paid on every injection.
    PracticeFeedbackDownloaderService_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @Override
  public void inject(InstructionsProvider instructionsProvider) {
    injectInstructionsProvider(instructionsProvider);
  }

  @CanIgnoreReturnValue
  private InstructionsProvider injectInstructionsProvider(InstructionsProvider instance) {
    // InstructionsProvider is injected through its own injector, unlike DataProvider, whose
    // overload sets nothing.
    InstructionsProvider_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @Override
  public void inject(LaunchPracticeTask task) {
    injectLaunchPracticeTask(task);
  }

  @CanIgnoreReturnValue
  private LaunchPracticeTask injectLaunchPracticeTask(LaunchPracticeTask instance) {
    LaunchPracticeTask_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @Override
  public void inject(NetworkReceiver receiver) {
    injectNetworkReceiver(receiver);
  }

  @CanIgnoreReturnValue
  private NetworkReceiver injectNetworkReceiver(NetworkReceiver instance) {
    // The receiver gets a RepoProvider only when something calls inject on it; objects never
    // passed to this component are left as they are.
    NetworkReceiver_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @Override
  public void inject(PracticeDialogFragment fragment) {
    injectPracticeDialogFragment(fragment);
  }

  @CanIgnoreReturnValue
  private PracticeDialogFragment injectPracticeDialogFragment(
      PracticeDialogFragment instance) {
    PracticeDialogFragment_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @Override
  public void inject(FirebaseMessageService service) {
    injectFirebaseMessageService(service);
  }

  @CanIgnoreReturnValue
  private FirebaseMessageService injectFirebaseMessageService(
      FirebaseMessageService instance) {
    FirebaseMessageService_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @Override
  public void inject(NotificationsActivity activity) {
    injectNotificationsActivity(activity);
  }

  @CanIgnoreReturnValue
  private NotificationsActivity injectNotificationsActivity(NotificationsActivity instance) {
    NotificationsActivity_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @Override
  public void inject(TestDialogFragment fragment) {
    injectTestDialogFragment(fragment);
  }

  @CanIgnoreReturnValue
  private TestDialogFragment injectTestDialogFragment(TestDialogFragment instance) {
    TestDialogFragment_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @Override
  public void inject(ObjectBoxMigrationService service) {
    injectObjectBoxMigrationService(service);
  }

  @CanIgnoreReturnValue
  private ObjectBoxMigrationService injectObjectBoxMigrationService(
      ObjectBoxMigrationService instance) {
    // The same injection path is used for ObjectBoxMigrationService as for MigrationService, with
    // a separate RepoProvider for each.
    ObjectBoxMigrationService_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @Override
  public void inject(UploadPendingFeedbackTask task) {
    injectUploadPendingFeedbackTask(task);
  }

  @CanIgnoreReturnValue
  private UploadPendingFeedbackTask injectUploadPendingFeedbackTask(
      UploadPendingFeedbackTask instance) {
    UploadPendingFeedbackTask_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @Override
  public void inject(ProcessS3DataSync task) {
    injectProcessS3DataSync(task);
  }

  @CanIgnoreReturnValue
  private ProcessS3DataSync injectProcessS3DataSync(ProcessS3DataSync instance) {
    // Tasks are handled no differently from services: one injector call, then the instance itself
    // is returned.
    ProcessS3DataSync_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @Override
  public void inject(AssignmentFeedbackDownloaderService service) {
    injectAssignmentFeedbackDownloaderService(service);
  }

  @CanIgnoreReturnValue
  private AssignmentFeedbackDownloaderService injectAssignmentFeedbackDownloaderService(
      AssignmentFeedbackDownloaderService instance) {
    AssignmentFeedbackDownloaderService_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @Override
  public void inject(AssignmentAdapter assignmentAdapter) {
    injectAssignmentAdapter(assignmentAdapter);
  }

  @CanIgnoreReturnValue
  private AssignmentAdapter injectAssignmentAdapter(AssignmentAdapter instance) {
    AssignmentAdapter_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @Override
  public void inject(QWAFragment fragment) {
    injectQWAFragment(fragment);
  }

  @CanIgnoreReturnValue
  private QWAFragment injectQWAFragment(QWAFragment instance) {
    // Last helper; it follows the same single-call shape as all the others in this class.
    QWAFragment_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  /**
   * Collects optional module instances before build(). Only TestModule and CommonModule can be
   * supplied, and each setter returns this so calls can be chained, for example
   * builder().testModule(t).commonModule(c).build().
   */
  public static final class Builder {
    /**
     * A null value means "use a default TestModule" when build() runs.
     */
    private TestModule testModule;

    /**
     * Assigned only inside build(), since no setter exists for it.
     */
    private PracticeModule practiceModule;

    /**
     * A null value means "use a default CommonModule" when build() runs.
     */
    private CommonModule commonModule;

    /**
     * Private, so a Builder can be obtained only through DaggerCoreAppComponent.builder().
     */
    private Builder() {
    }

    /**
     * Replaces each module that is still null with a default instance, then constructs the
     * component. The defaults are written back into this builder's fields. Calling build() twice
     * on one Builder therefore reuses the modules from the first call, and both components share
     * the same module objects.
     */
    public CoreAppComponent build() {
      // Example: builder().commonModule(c).build() reaches here with testModule null, so a new
      // TestModule is created while commonModule stays c.
      if (testModule == null) {
        this.testModule = new TestModule();
      }
      // Always true on the first build() call, because nothing else assigns practiceModule.
      if (practiceModule == null) {
        this.practiceModule = new PracticeModule();
      }
      if (commonModule == null) {
        this.commonModule = new CommonModule();
      }
      // The argument order matches the constructor's test, practice, common parameters.
      return new DaggerCoreAppComponent(testModule, practiceModule, commonModule);
    }

    /**
     * Rejects null through Preconditions.checkNotNull, which throws a NullPointerException, so a
     * null field at build() time can only mean nothing was supplied. A later call replaces a
     * module given earlier.
     */
    public Builder testModule(TestModule testModule) {
      this.testModule = Preconditions.checkNotNull(testModule);
      return this;
    }

    /**
     * Same null check as testModule(). A CommonModule given here is the one whose
     * provideCommonRepo result goes into every RepoProvider the component builds.
     */
    public Builder commonModule(CommonModule commonModule) {
      this.commonModule = Preconditions.checkNotNull(commonModule);
      return this;
    }
  }
}
