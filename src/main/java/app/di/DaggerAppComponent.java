/*
 * Implements AppComponent by giving each target object either a DataManager or, for LibApp, a
 * BoxStore. The public overrides forward to private helpers, and every helper except the LibApp
 * one calls createDependencies. That method assembles a new DataManager from three repositories
 * made by the provider classes. The three repositories and LibApp all draw on one BoxStore, which
 * initialize wraps in DoubleCheck, so it is created on first use and reused for the life of the
 * component. Construction goes only through builder(): application must be set, then build() makes
 * fresh modules and runs initialize before any injection can happen.
 */
package app.di;

import android.app.Application;

import app.api.ServiceUtils;
import api.ServiceUtilsInjector;
import app.practice.AnalysisDataSetter;
import app.practice.PracticeFragment2;
import app.practice.PracticeFragmentUtil;
import app.practice.TestAnalysisFragment;
import app.practice.TestListDialog;
import app.practice.TestListDialogSetter;
import app.practice.ui.PracticeAdapter;
import app.practice.ui.PracticeAdapter2;
import app.practice.ui.PracticeAdapterBinder;
import app.practice.ui.PracticeAdapterBinder2;
import app.prefs.AppConfigManager;
import app.prefs.AppConfigManagerInjector;
import app.prefs.SessionManager;
import app.prefs.SessionManagerInjector;
import app.store.ExamRepository;
import store.NetworkRepository;
import app.store.PracticeRepository;
import app.testdata.DataManager;
import testdata.TestDownloadCallback;
import testdata.TestDownloadCallbackInjector;
import app.testdata.TestDownloader;
import app.study.ContentHolderSetter;
import app.study.GovernmentSignUpFragment;
import app.study.LoaderRepositoryInjector;
import app.study.LoginFragment;
import app.study.PdfAndVideosFragment;
import app.study.PdfAndVideosFragmentSetter;
import app.study.PracticeHomeFragment;
import app.study.PracticeHomeFragment2;
import app.study.PracticeHomeFragmentInjector;
import app.study.PracticeHomeInjector;
import app.study.PracticeRepositoryInjector;
import app.study.RepositoryInjector;
import app.study.SectionRepositoryInjector;
import app.study.SignUpFragment;
import app.study.SignUpFragment2;
import app.study.StudyRepositoryInjector;
import app.study.StudyUnitsFragment;
import app.study.TestHomeFragment;
import app.study.TestHomeInjector;
import app.study.TestListFragment;
import app.study.TestListWiring;
import app.study.TopicsFragment;
import app.study.TopicsFragmentInjector;
import app.study.UnitsFragment;

import com.zalnonia.app.activities.HomeActivity;
import com.zalnonia.app.activities.HomeActivityInjector;
import com.zalnonia.app.activities.LoginActivity;
import com.zalnonia.app.activities.LoginActivityInjector;
import com.zalnonia.app.activities.MigrationActivity;
import com.zalnonia.app.activities.MigrationActivityInjector;
import com.zalnonia.app.activities.SplashActivity;
import com.zalnonia.app.activities.SplashActivityInjector;
import com.zalnonia.app.receiver.BootCompleteReceiver;
import com.zalnonia.app.receiver.BootCompleteReceiverInjector;
import com.zalnonia.app.services.DataIntegrityChecker;
import com.zalnonia.app.services.DataIntegrityCheckerInjector;
import com.zalnonia.apps.core.activities.FeedbackActivity;
import com.zalnonia.apps.core.activities.FeedbackActivityInjector;
import com.zalnonia.apps.core.activities.FeedbackDashboardActivity;
import com.zalnonia.apps.core.activities.FeedbackDashboardActivityInjector;
import com.zalnonia.apps.core.activities.NotificationsActivity;
import com.zalnonia.apps.core.activities.NotificationsActivityInjector;
import com.zalnonia.apps.core.activities.PracticeActivity;
import com.zalnonia.apps.core.activities.PracticeActivityInjector;
import com.zalnonia.apps.core.activities.ProfileActivity;
import com.zalnonia.apps.core.activities.ProfileActivityInjector;
import com.zalnonia.apps.core.activities.ProfileActivityNTA;
import com.zalnonia.apps.core.activities.ProfileActivityNtaInjector;
import com.zalnonia.apps.core.activities.TestActivity;
import com.zalnonia.apps.core.activities.TestActivityInjector;
import com.zalnonia.apps.core.context.BoxStoreBinder;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.fragments.ChapterWiseAnalysisFragment;
import com.zalnonia.apps.core.fragments.ChapterWiseAnalysisFragmentSetter;
import com.zalnonia.apps.core.fragments.FeedbackDashboardFragment;
import com.zalnonia.apps.core.fragments.FeedbackDashboardFragmentSetter;
import com.zalnonia.apps.core.fragments.PracticeSummaryFragment;
import com.zalnonia.apps.core.fragments.PracticeSummaryFragmentSetter;
import com.zalnonia.apps.core.fragments.QuestionsFragment;
import com.zalnonia.apps.core.fragments.QuestionsFragmentSetter;
import com.zalnonia.apps.core.fragments.SolutionFragment;
import com.zalnonia.apps.core.fragments.SolutionFragmentSetter;
import com.zalnonia.apps.core.services.AssignmentFeedbackDownloaderService;
import com.zalnonia.apps.core.services.AssignmentFeedbackDownloaderServiceInjector;
import com.zalnonia.apps.core.services.DownloadPracticeJob;
import com.zalnonia.apps.core.services.DownloadPracticeJobInjector;
import com.zalnonia.apps.core.services.DownloadPracticeService;
import com.zalnonia.apps.core.services.DownloadPracticeServiceInjector;
import com.zalnonia.apps.core.services.DownloadTestService;
import com.zalnonia.apps.core.services.DownloadTestServiceInjector;
import com.zalnonia.apps.core.services.FeedbackDownloaderService;
import com.zalnonia.apps.core.services.FeedbackDownloaderServiceInjector;
import com.zalnonia.apps.core.services.FeedbackUploaderService;
import com.zalnonia.apps.core.services.FeedbackUploaderServiceInjector;
import com.zalnonia.apps.core.services.FirebaseMessageService;
import com.zalnonia.apps.core.services.FirebaseMessageServiceInjector;
import com.zalnonia.apps.core.services.GetPackDataService;
import com.zalnonia.apps.core.services.GetPackDataServiceInjector;
import com.zalnonia.apps.core.services.MDMService;
import com.zalnonia.apps.core.services.MDMServiceInjector;
import com.zalnonia.apps.core.services.MigrationService;
import com.zalnonia.apps.core.services.MigrationServiceInjector;
import com.zalnonia.apps.core.services.NotificationService;
import com.zalnonia.apps.core.services.NotificationServiceInjector;
import com.zalnonia.apps.core.services.NotificationWorker;
import com.zalnonia.apps.core.services.NotificationWorkerInjector;
import com.zalnonia.apps.core.services.ObjectBoxMigrationService;
import com.zalnonia.apps.core.services.ObjectBoxMigrationServiceInjector;
import com.zalnonia.apps.core.services.PracticeFeedbackDownloaderService;
import com.zalnonia.apps.core.services.PracticeFeedbackDownloaderServiceInjector;
import com.zalnonia.apps.core.services.S3DataSyncService;
import com.zalnonia.apps.core.services.S3DataSyncServiceInjector;
import com.zalnonia.apps.core.services.TestPausedListenableWorker;
import com.zalnonia.apps.core.services.TestPausedListenableWorkerInjector;
import com.zalnonia.apps.core.views.LearnWebview;
import com.zalnonia.apps.core.views.LearnWebviewBinder;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import tracking.Tracker;
import tracking.TrackerInjector;

import io.objectbox.BoxStore;

import tasks.PaymentTask;
import tasks.PaymentTaskInjector;
import tasks.SyncTask;
import tasks.SyncTaskInjector;

import modules.AppModule;
import modules.CacheProvider;
import modules.DataModule;
import modules.NetworkModule;
import modules.NetworkProvider;
import modules.StorageProvider;
import modules.StoreModule;
import modules.StoreProvider;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Passed to NetworkProvider each time provideNetwork runs. It is kept as a field because the
   * repositories are rebuilt on every injection, not once at construction.
   */
  private final AppModule appModule;

  /**
   * Passed to StorageProvider in provideStorage, which yields the ExamRepository.
   */
  private final DataModule dataModule;

  /**
   * Passed to CacheProvider in provideCache, which yields the PracticeRepository.
   */
  private final NetworkModule networkModule;

  /**
   * Wraps the Application given to the builder. Only the BoxStore provider set up in initialize
   * reads it.
   */
  private Provider<Application> applicationProvider;

  /**
   * Null until initialize runs, so no helper can work before the constructor finishes. After that,
   * every get() returns the same BoxStore.
   */
  private Provider<BoxStore> boxStoreProvider;

  /**
   * The StoreModule is used only inside initialize and is not kept, because boxStoreProvider holds
   * what it produced.
   */
  private DaggerAppComponent(StoreModule storeModuleParam, AppModule appModuleParam,
      NetworkModule networkModuleParam, DataModule dataModuleParam,
      Application applicationParam) {
    this.appModule = appModuleParam;
    this.dataModule = dataModuleParam;
    this.networkModule = networkModuleParam;
    // Must run after the three module fields are set and before any injection, since every helper
    // below reads boxStoreProvider, which is assigned only here.
    initialize(storeModuleParam, appModuleParam, networkModuleParam, dataModuleParam, applicationParam);
  }

  /**
   * Each helper returns its argument so calls can be chained, and the mark allows callers to
   * ignore that value, as every public override does. The helper builds a fresh DataManager and
   * hands it to the target's injector class.
   */
  @CanIgnoreReturnValue
  private FeedbackActivity injectFeedbackActivity(FeedbackActivity instance) {
    FeedbackActivityInjector.inject(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private FeedbackDashboardActivity injectFeedbackDashboardActivity(
      FeedbackDashboardActivity instance) {
    // Because createDependencies uses new, two objects injected one after the other, such as this
    // dashboard and a FeedbackActivity, hold two distinct DataManager objects, though both sit on
    // the same BoxStore.
    FeedbackDashboardActivityInjector.inject(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private FeedbackDashboardFragment injectFeedbackDashboardFragment(
      FeedbackDashboardFragment instance) {
    // A setter class is used here instead of an injector class, but the argument is still the
    // whole DataManager, not a single repository.
    FeedbackDashboardFragmentSetter.setFeedbackData(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private FeedbackDownloaderService injectFeedbackDownloaderService(
      FeedbackDownloaderService instance) {
    FeedbackDownloaderServiceInjector.injectDataManager(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private FeedbackUploaderService injectFeedbackUploaderService(FeedbackUploaderService instance) {
    FeedbackUploaderServiceInjector.injectDataManager(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private FirebaseMessageService injectFirebaseMessageService(FirebaseMessageService instance) {
    FirebaseMessageServiceInjector.injectDataManager(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private GetPackDataService injectGetPackDataService(GetPackDataService instance) {
    GetPackDataServiceInjector.injectDataManager(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private HomeActivity injectHomeActivityMembers(HomeActivity instance) {
    // HomeActivity, LoginActivity, MigrationActivity and SplashActivity go through setDependency,
    // and each receives a DataManager made for this call only.
    HomeActivityInjector.setDependency(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private TestDownloadCallback injectTestDownloadCallback(TestDownloadCallback instance) {
    TestDownloadCallbackInjector.injectDataManager(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private PaymentTask injectPaymentTask(PaymentTask instance) {
    PaymentTaskInjector.injectDataManager(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private LearnWebview injectLearnWebview(LearnWebview instance) {
    LearnWebviewBinder.bindRepository(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private LibApp injectLibApp(LibApp instance) {
    // This is the only helper that skips createDependencies: LibApp receives the shared BoxStore
    // itself. If LibApp is injected before anything else, this get() is the one that creates the
    // BoxStore through the wrapped provider.
    BoxStoreBinder.setBoxStore(instance, boxStoreProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private LoginActivity injectLoginActivityMembers(LoginActivity instance) {
    LoginActivityInjector.setDependency(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private LoginFragment injectLoginFragment(LoginFragment instance) {
    // LoginFragment and PdfAndVideosFragment both use a setContentService call, but on different
    // setter classes, so each must be changed separately.
    ContentHolderSetter.setContentService(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private MDMService injectMDMService(MDMService instance) {
    MDMServiceInjector.injectDataManager(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private MigrationActivity injectMigrationActivityMembers(MigrationActivity instance) {
    MigrationActivityInjector.setDependency(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private MigrationService injectMigrationService(MigrationService instance) {
    MigrationServiceInjector.injectDataManager(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private ServiceUtils injectServiceUtils(ServiceUtils instance) {
    ServiceUtilsInjector.injectDataManager(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private NotificationService injectNotificationService(NotificationService instance) {
    NotificationServiceInjector.injectDataManager(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private NotificationWorker injectNotificationWorker(NotificationWorker instance) {
    NotificationWorkerInjector.injectDataManager(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private NotificationsActivity injectNotificationsActivity(NotificationsActivity instance) {
    NotificationsActivityInjector.inject(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private ObjectBoxMigrationService injectObjectBoxMigrationService(
      ObjectBoxMigrationService instance) {
    ObjectBoxMigrationServiceInjector.injectDataManager(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private PracticeActivity injectPracticeActivity(PracticeActivity instance) {
    PracticeActivityInjector.inject(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private PracticeAdapter2 injectPracticeAdapter2(PracticeAdapter2 instance) {
    // PracticeAdapter2 uses attachController on its own binder class, while PracticeAdapter below
    // uses bindRepository on another. The two adapters are not filled through shared code.
    PracticeAdapterBinder2.attachController(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private PracticeFragment2 injectPracticeFragment2(PracticeFragment2 instance) {
    PracticeFragmentUtil.setService(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private PracticeFeedbackDownloaderService injectPracticeFeedbackDownloaderService(
      PracticeFeedbackDownloaderService instance) {
    PracticeFeedbackDownloaderServiceInjector.injectDataManager(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private PracticeHomeFragment2 injectPracticeHomeFragment2(PracticeHomeFragment2 instance) {
    PracticeHomeInjector.injectRepository(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private PracticeSummaryFragment injectPracticeSummaryFragment(PracticeSummaryFragment instance) {
    PracticeSummaryFragmentSetter.setSummaryData(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private Tracker injectTrackerMembers(Tracker instance) {
    TrackerInjector.injectDataManager(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private ProfileActivity injectProfileActivity(ProfileActivity instance) {
    ProfileActivityInjector.inject(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private ProfileActivityNTA injectProfileActivityNTA(ProfileActivityNTA instance) {
    ProfileActivityNtaInjector.inject(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private TestAnalysisFragment injectTestAnalysisFragment(TestAnalysisFragment instance) {
    AnalysisDataSetter.setAnalysisData(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private QuestionsFragment injectQuestionsFragment(QuestionsFragment instance) {
    QuestionsFragmentSetter.setQuestionsData(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private S3DataSyncService injectS3DataSyncService(S3DataSyncService instance) {
    S3DataSyncServiceInjector.injectDataManager(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private SignUpFragment injectSignUpFragment(SignUpFragment instance) {
    // The three sign-up fragments each use a different injector class (loader, section and
    // practice repository), so changing how one is filled means editing only its matching line
    // here.
    LoaderRepositoryInjector.injectRepository(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private GovernmentSignUpFragment injectGovernmentSignUpFragment(
      GovernmentSignUpFragment instance) {
    SectionRepositoryInjector.injectRepository(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private SignUpFragment2 injectSignUpFragment2(SignUpFragment2 instance) {
    PracticeRepositoryInjector.injectRepository(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private SolutionFragment injectSolutionFragment(SolutionFragment instance) {
    SolutionFragmentSetter.setSolutionData(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private SplashActivity injectSplashActivityMembers(SplashActivity instance) {
    SplashActivityInjector.setDependency(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private TestActivity injectTestActivity(TestActivity instance) {
    TestActivityInjector.inject(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private TestListDialog injectTestListDialog(TestListDialog instance) {
    TestListDialogSetter.setTestRepository(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private TestHomeFragment injectTestHomeFragment(TestHomeFragment instance) {
    TestHomeInjector.injectTestDataProvider(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private TestListFragment injectTestListFragment(TestListFragment instance) {
    TestListWiring.setRepository(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private PracticeHomeFragment injectPracticeHomeFragmentMembers(PracticeHomeFragment instance) {
    PracticeHomeFragmentInjector.setPracticeRepository(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private SessionManager injectSessionManager(SessionManager instance) {
    // Each call builds three repositories and a DataManager, so injecting the same SessionManager
    // or AppConfigManager again repeats that work and hands over a different DataManager.
    SessionManagerInjector.injectDataManager(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private AppConfigManager injectAppConfigManager(AppConfigManager instance) {
    AppConfigManagerInjector.injectDataManager(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private StudyUnitsFragment injectStudyUnitsFragment(StudyUnitsFragment instance) {
    StudyRepositoryInjector.setRepository(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private TopicsFragment injectTopicsFragmentMembers(TopicsFragment instance) {
    TopicsFragmentInjector.setStudyRepository(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private UnitsFragment injectUnitsFragmentMembers(UnitsFragment instance) {
    RepositoryInjector.setRepository(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private SyncTask injectSyncTask(SyncTask instance) {
    SyncTaskInjector.injectDataManager(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private PdfAndVideosFragment injectPdfAndVideosFragment(PdfAndVideosFragment instance) {
    PdfAndVideosFragmentSetter.setContentService(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private DataIntegrityChecker injectDataIntegrityCheckerMembers(DataIntegrityChecker instance) {
    // The integrity checker gets its own DataManager like any service. It shares only the
    // BoxStore, not the repository objects, with whatever it checks.
    DataIntegrityCheckerInjector.injectDataManager(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private DownloadPracticeJob injectDownloadPracticeJob(DownloadPracticeJob instance) {
    DownloadPracticeJobInjector.injectDataManager(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private DownloadPracticeService injectDownloadPracticeService(
      DownloadPracticeService instance) {
    DownloadPracticeServiceInjector.injectDataManager(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private DownloadTestService injectDownloadTestService(DownloadTestService instance) {
    DownloadTestServiceInjector.injectDataManager(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private PracticeAdapter injectPracticeAdapter(PracticeAdapter instance) {
    PracticeAdapterBinder.bindRepository(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private AssignmentFeedbackDownloaderService injectAssignmentFeedbackDownloaderService(
      AssignmentFeedbackDownloaderService instance) {
    AssignmentFeedbackDownloaderServiceInjector.injectDataManager(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private BootCompleteReceiver injectBootCompleteReceiverMembers(BootCompleteReceiver instance) {
    BootCompleteReceiverInjector.injectDataManager(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private TestPausedListenableWorker injectTestPausedListenableWorker(
      TestPausedListenableWorker instance) {
    // Workers and jobs are filled the same way as screens. Each new worker instance injected
    // builds its own repositories on top of the cached BoxStore.
    TestPausedListenableWorkerInjector.injectDataManager(instance, createDependencies());
    return instance;
  }

  @CanIgnoreReturnValue
  private ChapterWiseAnalysisFragment injectChapterWiseAnalysisFragment(
      ChapterWiseAnalysisFragment instance) {
    ChapterWiseAnalysisFragmentSetter.setAnalysisData(instance, createDependencies());
    return instance;
  }

  public static Builder builder() {
    // Returns a new builder on every call. Nothing is shared between builders or between the
    // components they produce.
    return new ComponentBuilder();
  }

  private ExamRepository provideStorage() {
    // Calls StorageProvider again on every use with dataModule and the cached BoxStore, so the
    // component itself never holds an ExamRepository.
    return StorageProvider.provide(dataModule, boxStoreProvider.get());
  }

  private PracticeRepository provideCache() {
    // Built the same way from networkModule and the shared BoxStore, again on every call.
    return CacheProvider.provide(networkModule, boxStoreProvider.get());
  }

  private DataManager createDependencies() {
    // Java evaluates these arguments left to right, so on the first injection the network
    // repository's boxStoreProvider.get() is the call that creates the BoxStore, unless LibApp was
    // injected earlier; the storage and cache calls then reuse it. Because of the new here, no two
    // injected objects share a DataManager.
    return new DataManager(provideNetwork(), provideStorage(), provideCache());
  }

  private NetworkRepository provideNetwork() {
    // Builds the NetworkRepository from appModule and the same BoxStore the other two repositories
    // get.
    return NetworkProvider.provide(appModule, boxStoreProvider.get());
  }

  @Override
  public void injectPracticeFeedbackService(
      PracticeFeedbackDownloaderService practiceFeedbackDownloaderService) {
    injectPracticeFeedbackDownloaderService(practiceFeedbackDownloaderService);
  }

  @Override
  public void injectQuestionsFragmentTarget(QuestionsFragment fragment) {
    injectQuestionsFragment(fragment);
  }

  @Override
  public void injectFirebaseTarget(FirebaseMessageService firebaseMessageService) {
    injectFirebaseMessageService(firebaseMessageService);
  }

  @Override
  public void injectPaymentTarget(PaymentTask task) {
    injectPaymentTask(task);
  }

  @Override
  public void injectDownloadTestTarget(DownloadTestService service) {
    injectDownloadTestService(service);
  }

  @Override
  public void injectPdfAndVideosFragmentTarget(PdfAndVideosFragment fragment) {
    injectPdfAndVideosFragment(fragment);
  }

  @Override
  public void injectDownloadPracticeTarget(DownloadPracticeService service) {
    injectDownloadPracticeService(service);
  }

  @Override
  public void injectTopicsFragmentTarget(TopicsFragment fragment) {
    injectTopicsFragmentMembers(fragment);
  }

  @Override
  public void injectMigrationActivity(MigrationActivity activity) {
    injectMigrationActivityMembers(activity);
  }

  @Override
  public void injectSessionManagerTarget(SessionManager sessionManager) {
    injectSessionManager(sessionManager);
  }

  @Override
  public void injectMdmTarget(MDMService service) {
    injectMDMService(service);
  }

  @Override
  public void injectWebviewTarget(LearnWebview webview) {
    injectLearnWebview(webview);
  }

  @Override
  public void injectServiceUtilsTarget(ServiceUtils utils) {
    injectServiceUtils(utils);
  }

  @Override
  public void injectTestHomeFragmentTarget(TestHomeFragment homeFragment) {
    injectTestHomeFragment(homeFragment);
  }

  @Override
  public void injectTestListFragmentTarget(TestListFragment fragment) {
    injectTestListFragment(fragment);
  }

  @Override
  public void injectSolutionTarget(SolutionFragment solutionFragment) {
    injectSolutionFragment(solutionFragment);
  }

  @Override
  public void injectNotificationTarget(NotificationService service) {
    injectNotificationService(service);
  }

  @Override
  public void injectFeedbackDownloaderTarget(FeedbackDownloaderService service) {
    injectFeedbackDownloaderService(service);
  }

  @Override
  public void injectProfileTarget(ProfileActivity profileActivity) {
    injectProfileActivity(profileActivity);
  }

  @Override
  public void injectFeedbackDashboardTarget(FeedbackDashboardActivity dashboardActivity) {
    injectFeedbackDashboardActivity(dashboardActivity);
  }

  @Override
  public void injectSyncTaskTarget(SyncTask task) {
    injectSyncTask(task);
  }

  @Override
  public void injectMigrationTarget(MigrationService migrationService) {
    injectMigrationService(migrationService);
  }

  @Override
  public void injectFeedbackTarget(FeedbackActivity activity) {
    injectFeedbackActivity(activity);
  }

  /**
   * Nothing is built here: no DataManager is created and the BoxStore is not touched, so this call
   * can never trigger BoxStore creation.
   */
  @Override
  public void injectTestDownloaderTarget(TestDownloader testDownloader) {
    // No members to inject.
  }

  @Override
  public void injectDownloadJobTarget(DownloadPracticeJob job) {
    injectDownloadPracticeJob(job);
  }

  @Override
  public void injectTestTarget(TestActivity testActivity) {
    injectTestActivity(testActivity);
  }

  @Override
  public void injectPracticeSummaryTarget(PracticeSummaryFragment summaryFragment) {
    injectPracticeSummaryFragment(summaryFragment);
  }

  /**
   * HomeActivity has no shorter alias in AppComponent, so callers reach this override only by this
   * name.
   */
  @Override
  public void injectHomeActivity(HomeActivity homeActivity) {
    injectHomeActivityMembers(homeActivity);
  }

  @Override
  public void injectProfileNtaTarget(ProfileActivityNTA profileActivityNTA) {
    injectProfileActivityNTA(profileActivityNTA);
  }

  @Override
  public void injectPracticeTarget(PracticeActivity practiceActivity) {
    injectPracticeActivity(practiceActivity);
  }

  @Override
  public void injectUploaderTarget(FeedbackUploaderService uploaderService) {
    injectFeedbackUploaderService(uploaderService);
  }

  @Override
  public void injectStudyUnitsFragmentTarget(StudyUnitsFragment fragment) {
    injectStudyUnitsFragment(fragment);
  }

  @Override
  public void injectNotificationsTarget(NotificationsActivity activity) {
    injectNotificationsActivity(activity);
  }

  @Override
  public void injectGovernmentSignUpFragmentTarget(GovernmentSignUpFragment fragment) {
    injectGovernmentSignUpFragment(fragment);
  }

  @Override
  public void injectSignUpFragmentTarget(SignUpFragment signUpFragment) {
    injectSignUpFragment(signUpFragment);
  }

  @Override
  public void injectTestListDialogTarget(TestListDialog dialog) {
    injectTestListDialog(dialog);
  }

  @Override
  public void injectS3Target(S3DataSyncService service) {
    injectS3DataSyncService(service);
  }

  @Override
  public void injectObjectBoxTarget(ObjectBoxMigrationService service) {
    injectObjectBoxMigrationService(service);
  }

  @Override
  public void injectFeedbackDashboardFragmentTarget(FeedbackDashboardFragment dashboardFragment) {
    injectFeedbackDashboardFragment(dashboardFragment);
  }

  @Override
  public void injectSignUpFragment2Target(SignUpFragment2 signUpFragment2) {
    injectSignUpFragment2(signUpFragment2);
  }

  @Override
  public void injectSplashActivity(SplashActivity splashActivity) {
    injectSplashActivityMembers(splashActivity);
  }

  @Override
  public void injectBootCompleteReceiver(BootCompleteReceiver receiver) {
    // A boot receiver can run before any screen, so its injection may be the one that first
    // creates the BoxStore.
    injectBootCompleteReceiverMembers(receiver);
  }

  @Override
  public void injectPracticeHomeFragment2Target(PracticeHomeFragment2 homeFragment) {
    injectPracticeHomeFragment2(homeFragment);
  }

  @Override
  public void injectDataIntegrityChecker(DataIntegrityChecker integrityChecker) {
    injectDataIntegrityCheckerMembers(integrityChecker);
  }

  @Override
  public void injectTestAnalysisFragmentTarget(TestAnalysisFragment analysisFragment) {
    injectTestAnalysisFragment(analysisFragment);
  }

  @Override
  public void injectAssignmentTarget(AssignmentFeedbackDownloaderService service) {
    injectAssignmentFeedbackDownloaderService(service);
  }

  @Override
  public void injectPracticeHomeFragmentTarget(PracticeHomeFragment practiceHomeFragment) {
    injectPracticeHomeFragmentMembers(practiceHomeFragment);
  }

  @Override
  public void injectPracticeAdapter2Target(PracticeAdapter2 adapter) {
    injectPracticeAdapter2(adapter);
  }

  @Override
  public void injectChapterWiseTarget(ChapterWiseAnalysisFragment fragment) {
    injectChapterWiseAnalysisFragment(fragment);
  }

  @Override
  public void injectPackDataTarget(GetPackDataService service) {
    injectGetPackDataService(service);
  }

  @Override
  public void injectPracticeFragment2Target(PracticeFragment2 practiceFragment2) {
    injectPracticeFragment2(practiceFragment2);
  }

  @Override
  public void injectTrackerTarget(Tracker tracker) {
    injectTrackerMembers(tracker);
  }

  @Override
  public void injectCallbackTarget(TestDownloadCallback callback) {
    injectTestDownloadCallback(callback);
  }

  /**
   * This is the only public entry point whose target ends up holding the BoxStore directly rather
   * than through repositories.
   */
  @Override
  public void injectLibAppTarget(LibApp libApp) {
    injectLibApp(libApp);
  }

  @Override
  public void injectPracticeAdapterTarget(PracticeAdapter adapter) {
    injectPracticeAdapter(adapter);
  }

  @Override
  public void injectNotificationWorkerTarget(NotificationWorker worker) {
    injectNotificationWorker(worker);
  }

  @Override
  public void injectTestPausedTarget(TestPausedListenableWorker listenableWorker) {
    injectTestPausedListenableWorker(listenableWorker);
  }

  @Override
  public void injectAppConfigManagerTarget(AppConfigManager manager) {
    injectAppConfigManager(manager);
  }

  @Override
  public void injectUnitsFragmentTarget(UnitsFragment unitsFragment) {
    injectUnitsFragmentMembers(unitsFragment);
  }

  @Override
  public void injectLoginActivity(LoginActivity loginActivity) {
    injectLoginActivityMembers(loginActivity);
  }

  @Override
  public void injectLoginFragmentTarget(LoginFragment loginFragment) {
    injectLoginFragment(loginFragment);
  }

  /**
   * Called once, from the constructor. It sets up only the BoxStore chain, because every other
   * dependency is built per injection in createDependencies.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final StoreModule storeModuleParam, final AppModule appModuleParam,
      final NetworkModule networkModuleParam, final DataModule dataModuleParam,
      final Application applicationParam) {
    // InstanceFactory returns the same Application object on every get().
    this.applicationProvider = InstanceFactory.create(applicationParam);
    // DoubleCheck memoizes: the first get() calls the provider made by StoreProvider, and later
    // calls return that same result, with locking so two threads cannot build two BoxStores. It is
    // lazy, so building the component does not create the BoxStore by itself.
    this.boxStoreProvider = DoubleCheck.provider(StoreProvider.provide(storeModuleParam, applicationProvider));
  }

  /**
   * Collects the single required input. The modules cannot be configured here and are always
   * created fresh in build().
   */
  private static final class ComponentBuilder implements Builder {
    private Application application;

    @Override
    public ComponentBuilder application(Application application) {
      // Throws NullPointerException at once on null, so a missing Application fails at this call
      // rather than later.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public AppComponent build() {
      // Throws IllegalStateException naming Application if application(...) was never called on
      // this builder.
      Preconditions.checkBuilderRequirement(application, Application.class);
      // A new set of modules on every build means two components never share a BoxStore provider.
      // The argument order must match the constructor's: store, app, network, data.
      return new DaggerAppComponent(new StoreModule(), new AppModule(), new NetworkModule(), new DataModule(), application);
    }
  }
}
