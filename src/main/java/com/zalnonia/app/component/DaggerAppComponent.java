/*
 * Gives each object passed to one of its overloaded inject methods a RepoProvider built from three
 * modules. A Builder creates the component and puts in a default TestModule, PracticeModule and
 * CommonModule for any that was not supplied. The constructor keeps those modules for the
 * component's whole life. Every public inject overload except the DataProvider one forwards to a
 * private helper of the same name. That helper asks getRepoProvider for a new RepoProvider and
 * hands it to the type's matching MembersInjector. Nothing is cached between calls, so no two
 * injected objects, or two injections of one object, share a RepoProvider instance.
 */
package com.zalnonia.app.component;

import com.zalnonia.app.activities.HomeActivity;
import com.zalnonia.app.activities.HomeActivity_MembersInjector;
import com.zalnonia.app.activities.LoginActivity;
import com.zalnonia.app.activities.LoginActivity_MembersInjector;
import com.zalnonia.app.activities.MigrationActivity;
import com.zalnonia.app.activities.MigrationActivity_MembersInjector;
import com.zalnonia.app.activities.SplashActivity;
import com.zalnonia.app.activities.SplashActivity_MembersInjector;
import com.zalnonia.app.fragments.AssignmentHomeFragment;
import com.zalnonia.app.fragments.AssignmentHomeFragment_MembersInjector;
import com.zalnonia.app.fragments.ChapterListFragment;
import com.zalnonia.app.fragments.ChapterListFragment_MembersInjector;
import com.zalnonia.app.fragments.LoginFragment;
import com.zalnonia.app.fragments.LoginFragment_MembersInjector;
import com.zalnonia.app.fragments.PracticeHomeFragment;
import com.zalnonia.app.fragments.PracticeHomeFragment_MembersInjector;
import com.zalnonia.app.fragments.SignUpFragment;
import com.zalnonia.app.fragments.SignUpFragmentB2G;
import com.zalnonia.app.fragments.SignUpFragmentB2G_MembersInjector;
import com.zalnonia.app.fragments.SignUpFragmentNTA;
import com.zalnonia.app.fragments.SignUpFragmentNTA_MembersInjector;
import com.zalnonia.app.fragments.SignUpFragment_MembersInjector;
import com.zalnonia.app.fragments.TestHomeFragment;
import com.zalnonia.app.fragments.TestHomeFragment_MembersInjector;
import com.zalnonia.app.fragments.TestListFragment;
import com.zalnonia.app.fragments.TestListFragment_MembersInjector;
import com.zalnonia.app.fragments.TopicListFragment;
import com.zalnonia.app.fragments.TopicListFragment_MembersInjector;
import com.zalnonia.app.fragments.UnitsFragment;
import com.zalnonia.app.fragments.UnitsFragment_MembersInjector;
import com.zalnonia.app.fragments.VideoListFragment;
import com.zalnonia.app.fragments.VideoListFragment_MembersInjector;
import com.zalnonia.app.receiver.BootCompleteReceiver;
import com.zalnonia.app.receiver.BootCompleteReceiver_MembersInjector;
import com.zalnonia.app.services.DataIntegrityChecker;
import com.zalnonia.app.services.DataIntegrityChecker_MembersInjector;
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
 * Its only state is the three final module references, so after construction the component carries
 * no per-call data. The result of any inject call depends only on those modules and the object
 * passed in.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Passed to the test-repo provide method on every getRepoProvider call. It is set once by the
   * constructor and never reassigned.
   */
  private final TestModule testModule;

  /**
   * Handed to the common-repo provide method each time a RepoProvider is assembled. It comes from
   * the Builder, which creates a default when none was supplied.
   */
  private final CommonModule commonModule;

  /**
   * Feeds the practice-repo provide method. The Builder has no setter for it, so it is always the
   * instance build() created or kept in its own field.
   */
  private final PracticeModule practiceModule;

  /**
   * Private, so builder().build() is the only way in. The parameter order is test, practice,
   * common, and build() passes its fields in that same order. Because build() replaces every null
   * module first, the constructor receives non-null modules when reached that way.
   */
  private DaggerAppComponent(
      TestModule testModuleParam, PracticeModule practiceModuleParam, CommonModule commonModuleParam) {
    // Each field takes the parameter of its own name, so assigning common before practice here,
    // unlike the parameter order, changes nothing.
    this.testModule = testModuleParam;
    this.commonModule = commonModuleParam;
    this.practiceModule = practiceModuleParam;

  }

  /**
   * Each call returns a fresh, empty Builder whose module fields are all null. For example,
   * builder().build() ends up with three default modules.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Unlike every other overload in this class, this one builds no RepoProvider and calls no
   * MembersInjector. A DataProvider passed here keeps whatever field values it already had.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void inject(DataProvider dataProvider) {
    // DataProvider has no injected members.
  }


  /**
   * Java picks the overload from the argument's static type at compile time. An object held in a
   * variable of a parent type therefore gets the parent's injector, not its own.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void inject(QuestionsFragment questionsFragment) {
    injectQuestionsFragment(questionsFragment);
  }

  /**
   * Delegates so that the RepoProvider construction lives in one helper per type. The public
   * method only fixes which helper runs.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void inject(ChapterWiseAnalysisFragment chapterWiseAnalysisFragment) {
    injectChapterWiseAnalysisFragment(chapterWiseAnalysisFragment);
  }

  /**
   * The helper's returned reference is dropped here. The object is changed in place, so the caller
   * already holds the injected instance.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void inject(PracticeSummaryFragment practiceSummaryFragment) {
    injectPracticeSummaryFragment(practiceSummaryFragment);
  }

  /**
   * Running this twice on one SolutionFragment calls getRepoProvider twice. The second
   * RepoProvider replaces the first in whatever field the MembersInjector sets.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void inject(SolutionFragment solutionFragment) {
    injectSolutionFragment(solutionFragment);
  }

  /**
   * A TestManager and a TestActivity injected one after the other each receive their own
   * RepoProvider, because getRepoProvider runs once per inject call.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void inject(TestManager testManager) {
    injectTestManager(testManager);
  }

  /**
   * The service has to exist before this runs, since the component never constructs it. It only
   * fills in the RepoProvider.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void inject(DownloadPracticeService downloadPracticeService) {
    injectDownloadPracticeService(downloadPracticeService);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(DownloadPracticeJob downloadPracticeJob) {
    injectDownloadPracticeJob(downloadPracticeJob);
  }

  /**
   * Has the same shape as the practice and assignment feedback overloads. Each of the three
   * downloader types has its own MembersInjector, so they are injected separately even though they
   * receive the same kind of dependency.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void inject(FeedbackDownloaderService feedbackDownloaderService) {
    injectFeedbackDownloaderService(feedbackDownloaderService);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(EventUploadManager eventUploadManager) {
    injectEventUploadManager(eventUploadManager);
  }

  /**
   * ProfileActivity and ProfileActivityNTA are distinct parameter types, so each resolves to its
   * own helper and injector.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void inject(ProfileActivity profileActivity) {
    injectProfileActivity(profileActivity);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(ProfileActivityNTA profileActivityNTA) {
    injectProfileActivityNTA(profileActivityNTA);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(PracticeAdapter practiceAdapter) {
    injectPracticeAdapter(practiceAdapter);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(PracticeFeedbackDownloaderService practiceFeedbackDownloaderService) {
    injectPracticeFeedbackDownloaderService(practiceFeedbackDownloaderService);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(DownloadTestService downloadTestService) {
    injectDownloadTestService(downloadTestService);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(TestActivity testActivity) {
    injectTestActivity(testActivity);
  }

  /**
   * InstructionsProvider is injected like the other types, unlike DataProvider, which shares its
   * package but receives nothing.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void inject(InstructionsProvider instructionsProvider) {
    injectInstructionsProvider(instructionsProvider);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(PracticeActivity practiceActivity) {
    injectPracticeActivity(practiceActivity);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(LaunchPracticeTask launchPracticeTask) {
    injectLaunchPracticeTask(launchPracticeTask);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(UploadPendingFeedbackTask uploadPendingFeedbackTask) {
    injectUploadPendingFeedbackTask(uploadPendingFeedbackTask);
  }

  /**
   * The parameter is named differently from its type. Only the type decides which overload and
   * helper run.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void inject(LearnWebview webview) {
    injectLearnWebview(webview);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(NetworkReceiver networkReceiver) {
    injectNetworkReceiver(networkReceiver);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(NotificationService notificationService) {
    injectNotificationService(notificationService);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(PracticeDialogFragment practiceDialogFragment) {
    injectPracticeDialogFragment(practiceDialogFragment);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(FirebaseMessageService firebaseMessageService) {
    injectFirebaseMessageService(firebaseMessageService);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(NotificationsActivity notificationsActivity) {
    injectNotificationsActivity(notificationsActivity);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(TestDialogFragment testDialogFragment) {
    injectTestDialogFragment(testDialogFragment);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(FeedbackActivity feedbackActivity) {
    injectFeedbackActivity(feedbackActivity);
  }

  /**
   * Overload resolution here depends only on ObjectBoxMigrationService as the declared type. The
   * MigrationService overload further down is a separate method with its own helper.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void inject(ObjectBoxMigrationService service) {
    injectObjectBoxMigrationService(service);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(ProcessS3DataSync processS3DataSync) {
    injectProcessS3DataSync(processS3DataSync);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(AssignmentFeedbackDownloaderService assignmentFeedbackDownloaderService) {
    injectAssignmentFeedbackDownloaderService(assignmentFeedbackDownloaderService);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(AssignmentAdapter assignmentAdapter) {
    injectAssignmentAdapter(assignmentAdapter);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(QWAFragment qwaFragment) {
    injectQWAFragment(qwaFragment);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(MigrationService service) {
    injectMigrationService(service);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(SplashActivity splashActivity) {
    injectSplashActivity(splashActivity);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(HomeActivity homeActivity) {
    injectHomeActivity(homeActivity);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(DataIntegrityChecker dataIntegrityChecker) {
    injectDataIntegrityChecker(dataIntegrityChecker);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(TestHomeFragment testHomeFragment) {
    injectTestHomeFragment(testHomeFragment);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(FeedbackDashboardFragment feedbackDashboardFragment) {
    injectFeedbackDashboardFragment(feedbackDashboardFragment);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(FeedbackDashboardActivity feedbackDashboardActivity) {
    injectFeedbackDashboardActivity(feedbackDashboardActivity);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(LoginActivity loginActivity) {
    injectLoginActivity(loginActivity);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(LoginFragment loginFragment) {
    injectLoginFragment(loginFragment);
  }

  /**
   * The three sign-up fragment types each need their own overload. Passing a B2G or NTA fragment
   * typed as SignUpFragment would reach this method instead.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void inject(SignUpFragment signUpFragment) {
    injectSignUpFragment(signUpFragment);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(SignUpFragmentB2G signUpFragmentB2G) {
    injectSignUpFragmentB2G(signUpFragmentB2G);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(SignUpFragmentNTA signUpFragmentNTA) {
    injectSignUpFragmentNTA(signUpFragmentNTA);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(MDMService mdmService) {
    injectMDMService(mdmService);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(TestListFragment testListFragment) {
    injectTestListFragment(testListFragment);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(BootCompleteReceiver bootCompleteReceiver) {
    injectBootCompleteReceiver(bootCompleteReceiver);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(VideoListFragment videoListFragment) {
    injectVideoListFragment(videoListFragment);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(ChapterListFragment chapterListFragment) {
    injectChapterListFragment(chapterListFragment);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(TopicListFragment topicListFragment) {
    injectTopicListFragment(topicListFragment);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(UnitsFragment unitsFragment) {
    injectUnitsFragment(unitsFragment);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(PracticeHomeFragment practiceHomeFragment) {
    injectPracticeHomeFragment(practiceHomeFragment);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(MigrationActivity migrationActivity) {
    injectMigrationActivity(migrationActivity);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(FeedbackUploaderService feedbackUploaderService) {
    injectFeedbackUploaderService(feedbackUploaderService);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(AssignmentHomeFragment assignmentHomeFragment) {
    injectAssignmentHomeFragment(assignmentHomeFragment);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void inject(S3DataSyncService s3DataSyncService) {
    injectS3DataSyncService(s3DataSyncService);
  }

  /**
   * Last of the public overloads. Adding a new injectable type means adding both an overload like
   * this and a matching private helper.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void inject(GetPackDataService getPackDataService) {
    injectGetPackDataService(getPackDataService);
  }

  /**
   * Creates a new RepoProvider on every call, with no caching. The repos are passed in the order
   * test, common, practice, and that order must match RepoProvider's constructor. This is the only
   * place the stored modules are read.
   */
  private RepoProvider getRepoProvider() {
    return
        new RepoProvider(
            TestModule_ProvideTestRepoFactory.provideTestRepo(testModule), CommonModule_ProvideCommonRepoFactory.provideCommonRepo(commonModule), PracticeModule_ProvidePracticeRepoFactory.providePracticeRepo(practiceModule));
  }

  /**
   * Sets the RepoProvider through the MembersInjector, then returns the same object so callers
   * could chain the call. CanIgnoreReturnValue lets the public overloads drop that result without
   * a warning from Error Prone.
   */
  @CanIgnoreReturnValue
  private QuestionsFragment injectQuestionsFragment(QuestionsFragment instance) {
    QuestionsFragment_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  /**
   * The RepoProvider is built inside the argument list. If a provide method throws, the injector
   * is never called and the fragment keeps its earlier field value.
   */
  @CanIgnoreReturnValue
  private ChapterWiseAnalysisFragment injectChapterWiseAnalysisFragment(
      ChapterWiseAnalysisFragment instance) {
    ChapterWiseAnalysisFragment_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private PracticeSummaryFragment injectPracticeSummaryFragment(PracticeSummaryFragment instance) {
    PracticeSummaryFragment_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private SolutionFragment injectSolutionFragment(SolutionFragment instance) {
    SolutionFragment_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  /**
   * Returns the argument itself, not a copy. A caller that kept the TestManager reference sees the
   * injected field without using the return value.
   */
  @CanIgnoreReturnValue
  private TestManager injectTestManager(TestManager instance) {
    TestManager_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private DownloadPracticeService injectDownloadPracticeService(DownloadPracticeService instance) {
    DownloadPracticeService_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private DownloadPracticeJob injectDownloadPracticeJob(DownloadPracticeJob instance) {
    DownloadPracticeJob_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  /**
   * The wrapped signature is only line length; the body is the same two steps as the other
   * helpers: inject, then return.
   */
  @CanIgnoreReturnValue
  private FeedbackDownloaderService injectFeedbackDownloaderService(
      FeedbackDownloaderService instance) {
    FeedbackDownloaderService_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private EventUploadManager injectEventUploadManager(EventUploadManager instance) {
    EventUploadManager_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  /**
   * Only one member is set, through injectRepoProvider. Any other fields on ProfileActivity are
   * left exactly as they were.
   */
  @CanIgnoreReturnValue
  private ProfileActivity injectProfileActivity(ProfileActivity instance) {
    ProfileActivity_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private ProfileActivityNTA injectProfileActivityNTA(ProfileActivityNTA instance) {
    ProfileActivityNTA_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  /**
   * An adapter is injected after it has been created by its owner. Until this runs, its repo field
   * stays unset.
   */
  @CanIgnoreReturnValue
  private PracticeAdapter injectPracticeAdapter(PracticeAdapter instance) {
    PracticeAdapter_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private PracticeFeedbackDownloaderService injectPracticeFeedbackDownloaderService(
      PracticeFeedbackDownloaderService instance) {
    PracticeFeedbackDownloaderService_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private DownloadTestService injectDownloadTestService(DownloadTestService instance) {
    DownloadTestService_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private TestActivity injectTestActivity(TestActivity instance) {
    TestActivity_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private InstructionsProvider injectInstructionsProvider(InstructionsProvider instance) {
    InstructionsProvider_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private PracticeActivity injectPracticeActivity(PracticeActivity instance) {
    PracticeActivity_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  /**
   * LaunchPracticeTask gets its RepoProvider here at injection time, not when the task later
   * executes. A task injected once and run twice reuses that same RepoProvider.
   */
  @CanIgnoreReturnValue
  private LaunchPracticeTask injectLaunchPracticeTask(LaunchPracticeTask instance) {
    LaunchPracticeTask_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private UploadPendingFeedbackTask injectUploadPendingFeedbackTask(
      UploadPendingFeedbackTask instance) {
    UploadPendingFeedbackTask_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private LearnWebview injectLearnWebview(LearnWebview instance) {
    LearnWebview_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private NetworkReceiver injectNetworkReceiver(NetworkReceiver instance) {
    NetworkReceiver_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private NotificationService injectNotificationService(NotificationService instance) {
    NotificationService_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private PracticeDialogFragment injectPracticeDialogFragment(PracticeDialogFragment instance) {
    PracticeDialogFragment_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  /**
   * The MembersInjector class name is derived from the target type. Renaming
   * FirebaseMessageService means this call and its import must follow.
   */
  @CanIgnoreReturnValue
  private FirebaseMessageService injectFirebaseMessageService(FirebaseMessageService instance) {
    FirebaseMessageService_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private NotificationsActivity injectNotificationsActivity(NotificationsActivity instance) {
    NotificationsActivity_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private TestDialogFragment injectTestDialogFragment(TestDialogFragment instance) {
    TestDialogFragment_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private FeedbackActivity injectFeedbackActivity(FeedbackActivity instance) {
    FeedbackActivity_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  /**
   * ObjectBoxMigrationService and MigrationService each get an independent RepoProvider even when
   * injected back to back.
   */
  @CanIgnoreReturnValue
  private ObjectBoxMigrationService injectObjectBoxMigrationService(
      ObjectBoxMigrationService instance) {
    ObjectBoxMigrationService_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private ProcessS3DataSync injectProcessS3DataSync(ProcessS3DataSync instance) {
    ProcessS3DataSync_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  /**
   * The longest injector call in the class. The body still only passes a fresh RepoProvider and
   * hands back the same service.
   */
  @CanIgnoreReturnValue
  private AssignmentFeedbackDownloaderService injectAssignmentFeedbackDownloaderService(
      AssignmentFeedbackDownloaderService instance) {
    AssignmentFeedbackDownloaderService_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private AssignmentAdapter injectAssignmentAdapter(AssignmentAdapter instance) {
    AssignmentAdapter_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private QWAFragment injectQWAFragment(QWAFragment instance) {
    QWAFragment_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private MigrationService injectMigrationService(MigrationService instance) {
    MigrationService_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private SplashActivity injectSplashActivity(SplashActivity instance) {
    SplashActivity_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private HomeActivity injectHomeActivity(HomeActivity instance) {
    HomeActivity_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  /**
   * DataIntegrityChecker receives a RepoProvider built from the same three module instances as
   * every other type. Its view of the repos therefore differs from the others only if the provide
   * methods return new repos per call.
   */
  @CanIgnoreReturnValue
  private DataIntegrityChecker injectDataIntegrityChecker(DataIntegrityChecker instance) {
    DataIntegrityChecker_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private TestHomeFragment injectTestHomeFragment(TestHomeFragment instance) {
    TestHomeFragment_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private FeedbackDashboardFragment injectFeedbackDashboardFragment(
      FeedbackDashboardFragment instance) {
    FeedbackDashboardFragment_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private FeedbackDashboardActivity injectFeedbackDashboardActivity(
      FeedbackDashboardActivity instance) {
    FeedbackDashboardActivity_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private LoginActivity injectLoginActivity(LoginActivity instance) {
    LoginActivity_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private LoginFragment injectLoginFragment(LoginFragment instance) {
    LoginFragment_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private SignUpFragment injectSignUpFragment(SignUpFragment instance) {
    SignUpFragment_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  /**
   * Matches SignUpFragmentB2G exactly. A plain SignUpFragment never reaches this helper, even
   * though the names are close.
   */
  @CanIgnoreReturnValue
  private SignUpFragmentB2G injectSignUpFragmentB2G(SignUpFragmentB2G instance) {
    SignUpFragmentB2G_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private SignUpFragmentNTA injectSignUpFragmentNTA(SignUpFragmentNTA instance) {
    SignUpFragmentNTA_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private MDMService injectMDMService(MDMService instance) {
    MDMService_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private TestListFragment injectTestListFragment(TestListFragment instance) {
    TestListFragment_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  /**
   * The receiver is injected through the same path as activities and services. Nothing here checks
   * what kind of object it is.
   */
  @CanIgnoreReturnValue
  private BootCompleteReceiver injectBootCompleteReceiver(BootCompleteReceiver instance) {
    BootCompleteReceiver_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private VideoListFragment injectVideoListFragment(VideoListFragment instance) {
    VideoListFragment_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private ChapterListFragment injectChapterListFragment(ChapterListFragment instance) {
    ChapterListFragment_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private TopicListFragment injectTopicListFragment(TopicListFragment instance) {
    TopicListFragment_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private UnitsFragment injectUnitsFragment(UnitsFragment instance) {
    UnitsFragment_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private PracticeHomeFragment injectPracticeHomeFragment(PracticeHomeFragment instance) {
    PracticeHomeFragment_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private MigrationActivity injectMigrationActivity(MigrationActivity instance) {
    MigrationActivity_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private FeedbackUploaderService injectFeedbackUploaderService(FeedbackUploaderService instance) {
    FeedbackUploaderService_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private AssignmentHomeFragment injectAssignmentHomeFragment(AssignmentHomeFragment instance) {
    AssignmentHomeFragment_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  @CanIgnoreReturnValue
  private S3DataSyncService injectS3DataSyncService(S3DataSyncService instance) {
    S3DataSyncService_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  /**
   * Last helper. Each public overload maps to exactly one of these, except the DataProvider
   * overload, which has none.
   */
  @CanIgnoreReturnValue
  private GetPackDataService injectGetPackDataService(GetPackDataService instance) {
    GetPackDataService_MembersInjector.injectRepoProvider(instance, getRepoProvider());
    return instance;
  }

  /**
   * Collects module instances before the component exists. Only testModule can be supplied from
   * outside, so practice and common modules always come from their no-argument constructors inside
   * build().
   */
  public static final class Builder {
    /**
     * Null until testModule(...) is called. If it is still null when build() runs, build() fills
     * it with a new TestModule.
     */
    private TestModule testModule;

    /**
     * No setter writes this, so on a fresh Builder it is null until build() stores a default into
     * it.
     */
    private PracticeModule practiceModule;

    /**
     * Like practiceModule, this is only ever written by build().
     */
    private CommonModule commonModule;

    /**
     * Private, so the static builder() method is the only way to get a Builder.
     */
    private Builder() {
    }

    /**
     * Writes the defaults into the Builder's own fields, not into locals. For example, calling
     * build() twice on one Builder gives two components that share the same three module
     * instances, because the second call finds the fields already filled.
     */
    public AppComponent build() {
      // A module left null here would reach getRepoProvider and be passed to its provide method.
      // Replacing it first means the component always holds non-null modules.
      if (testModule == null) {
        this.testModule = new TestModule();
      }
      // Always taken on the first build(), since nothing else assigns practiceModule.
      if (practiceModule == null) {
        this.practiceModule = new PracticeModule();
      }
      if (commonModule == null) {
        this.commonModule = new CommonModule();
      }
      // Argument order test, practice, common matches the private constructor. Each build()
      // returns a new component even when the modules are reused.
      return new DaggerAppComponent(testModule, practiceModule, commonModule);
    }

    /**
     * Dagger's Preconditions.checkNotNull throws on null, so a null TestModule is rejected at once
     * instead of being silently replaced in build(). Calling this twice keeps the last module, and
     * returning this allows chaining into build().
     */
    public Builder testModule(TestModule testModule) {
      this.testModule = Preconditions.checkNotNull(testModule);
      return this;
    }
  }
}
