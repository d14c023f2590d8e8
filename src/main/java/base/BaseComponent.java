/*
 * Declares the injection entry points for services, workers, activities, fragments, adapters and
 * helpers. Each target type has an abstract method under its own name, left for the implementing
 * component, and thirty-six of them also get a default inject overload that only forwards its
 * argument to the matching abstract method. Callers can therefore write inject(x) and let Java
 * pick the overload from the static type of x. The seven targets without an overload here
 * (PaymentTask, ServiceUtils, SyncTask, Tracker, TestDownloadCallback, LibApp and
 * AppConfigManager) are reached through this interface only by their own method names.
 */
package base;

import app.api.ServiceUtils;
import app.practice.PracticeFragment2;
import app.practice.TestAnalysisFragment;
import app.practice.TestListDialog;
import app.practice.ui.PracticeAdapter;
import app.practice.ui.PracticeAdapter2;
import app.prefs.AppConfigManager;
import app.prefs.SessionManager;
import app.testdata.TestDownloader;
import com.zalnonia.apps.core.activities.FeedbackActivity;
import com.zalnonia.apps.core.activities.FeedbackDashboardActivity;
import com.zalnonia.apps.core.activities.NotificationsActivity;
import com.zalnonia.apps.core.activities.PracticeActivity;
import com.zalnonia.apps.core.activities.ProfileActivity;
import com.zalnonia.apps.core.activities.ProfileActivityNTA;
import com.zalnonia.apps.core.activities.TestActivity;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.fragments.ChapterWiseAnalysisFragment;
import com.zalnonia.apps.core.fragments.FeedbackDashboardFragment;
import com.zalnonia.apps.core.fragments.PracticeSummaryFragment;
import com.zalnonia.apps.core.fragments.QuestionsFragment;
import com.zalnonia.apps.core.fragments.SolutionFragment;
import com.zalnonia.apps.core.services.AssignmentFeedbackDownloaderService;
import com.zalnonia.apps.core.services.DownloadPracticeJob;
import com.zalnonia.apps.core.services.DownloadPracticeService;
import com.zalnonia.apps.core.services.DownloadTestService;
import com.zalnonia.apps.core.services.FeedbackDownloaderService;
import com.zalnonia.apps.core.services.FeedbackUploaderService;
import com.zalnonia.apps.core.services.FirebaseMessageService;
import com.zalnonia.apps.core.services.GetPackDataService;
import com.zalnonia.apps.core.services.MDMService;
import com.zalnonia.apps.core.services.MigrationService;
import com.zalnonia.apps.core.services.NotificationService;
import com.zalnonia.apps.core.services.NotificationWorker;
import com.zalnonia.apps.core.services.ObjectBoxMigrationService;
import com.zalnonia.apps.core.services.PracticeFeedbackDownloaderService;
import com.zalnonia.apps.core.services.S3DataSyncService;
import com.zalnonia.apps.core.services.TestPausedListenableWorker;
import com.zalnonia.apps.core.views.LearnWebview;
import tasks.PaymentTask;
import tasks.SyncTask;
import testdata.TestDownloadCallback;
import tracking.Tracker;

/**
 * What the app's component injects besides the screens AppComponent names: one method per
 * target, and the inject overloads its callers use, which hand on to those methods.
 */
public interface BaseComponent {
  /**
   * This name lacks the Target ending of its neighbours; the PracticeFeedbackDownloaderService
   * overload forwards here, so renaming it means changing that default as well.
   */
  void injectPracticeFeedbackService(PracticeFeedbackDownloaderService practiceFeedbackDownloaderService);

  void injectQuestionsFragmentTarget(QuestionsFragment fragment);

  void injectFirebaseTarget(FirebaseMessageService firebaseMessageService);

  /**
   * PaymentTask has no inject overload below, so callers must call this method by name.
   */
  void injectPaymentTarget(PaymentTask task);

  void injectDownloadTestTarget(DownloadTestService service);

  void injectDownloadPracticeTarget(DownloadPracticeService service);

  /**
   * SessionManager is the only target from the prefs package with an overload as well;
   * AppConfigManager, also from prefs, has just its named method.
   */
  void injectSessionManagerTarget(SessionManager sessionManager);

  void injectMdmTarget(MDMService service);

  void injectWebviewTarget(LearnWebview webview);

  void injectServiceUtilsTarget(ServiceUtils utils);

  void injectSolutionTarget(SolutionFragment solutionFragment);

  void injectNotificationTarget(NotificationService service);

  void injectFeedbackDownloaderTarget(FeedbackDownloaderService service);

  /**
   * ProfileActivity and ProfileActivityNTA are separate targets with separate overloads; an object
   * goes through whichever overload its static type picks, never both.
   */
  void injectProfileTarget(ProfileActivity profileActivity);

  /**
   * The dashboard activity and the dashboard fragment further down are distinct targets, so each
   * is injected through its own method.
   */
  void injectFeedbackDashboardTarget(FeedbackDashboardActivity dashboardActivity);

  void injectSyncTaskTarget(SyncTask task);

  void injectMigrationTarget(MigrationService migrationService);

  void injectFeedbackTarget(FeedbackActivity activity);

  void injectTestDownloaderTarget(TestDownloader testDownloader);

  /**
   * The practice download job and the practice download service each have their own target;
   * passing one never reaches the other's method.
   */
  void injectDownloadJobTarget(DownloadPracticeJob job);

  void injectTestTarget(TestActivity testActivity);

  void injectPracticeSummaryTarget(PracticeSummaryFragment summaryFragment);

  void injectProfileNtaTarget(ProfileActivityNTA profileActivityNTA);

  void injectPracticeTarget(PracticeActivity practiceActivity);

  void injectUploaderTarget(FeedbackUploaderService uploaderService);

  void injectNotificationsTarget(NotificationsActivity activity);

  void injectTestListDialogTarget(TestListDialog dialog);

  void injectS3Target(S3DataSyncService service);

  void injectObjectBoxTarget(ObjectBoxMigrationService service);

  void injectFeedbackDashboardFragmentTarget(FeedbackDashboardFragment dashboardFragment);

  void injectTestAnalysisFragmentTarget(TestAnalysisFragment analysisFragment);

  void injectAssignmentTarget(AssignmentFeedbackDownloaderService service);

  void injectPracticeAdapter2Target(PracticeAdapter2 adapter);

  void injectChapterWiseTarget(ChapterWiseAnalysisFragment fragment);

  void injectPackDataTarget(GetPackDataService service);

  void injectPracticeFragment2Target(PracticeFragment2 practiceFragment2);

  void injectTrackerTarget(Tracker tracker);

  /**
   * TestDownloadCallback comes from the testdata package rather than the app's own; with no
   * overload it is injected only by this name.
   */
  void injectCallbackTarget(TestDownloadCallback callback);

  /**
   * There is no inject(LibApp) overload, so inject(libApp) compiles only if LibApp's static type
   * also matches one of the overloads below.
   */
  void injectLibAppTarget(LibApp libApp);

  void injectPracticeAdapterTarget(PracticeAdapter adapter);

  void injectNotificationWorkerTarget(NotificationWorker worker);

  void injectTestPausedTarget(TestPausedListenableWorker listenableWorker);

  /**
   * A new target needs a method here; an inject overload below is optional and only serves callers
   * that use the shared name.
   */
  void injectAppConfigManagerTarget(AppConfigManager manager);

  /**
   * Each default forwards to exactly one abstract method and adds no work of its own, so ordering
   * injection against other setup is left to the caller.
   */
  default void inject(SessionManager sessionManager) {
    injectSessionManagerTarget(sessionManager);
  }

  /**
   * If one listed type ever extended another, Java would choose the most specific overload for a
   * given static type, so the subtype's target would run and the supertype's would not.
   */
  default void inject(PracticeAdapter practiceAdapter) {
    injectPracticeAdapterTarget(practiceAdapter);
  }

  default void inject(PracticeAdapter2 practiceAdapter2) {
    injectPracticeAdapter2Target(practiceAdapter2);
  }

  default void inject(PracticeFragment2 practiceFragment2) {
    injectPracticeFragment2Target(practiceFragment2);
  }

  default void inject(TestAnalysisFragment testAnalysisFragment) {
    injectTestAnalysisFragmentTarget(testAnalysisFragment);
  }

  default void inject(TestListDialog testListDialog) {
    injectTestListDialogTarget(testListDialog);
  }

  /**
   * The one overload whose abstract partner breaks the naming pattern; the parameter type, not the
   * name, is what ties the pair together.
   */
  default void inject(PracticeFeedbackDownloaderService practiceFeedbackDownloaderService) {
    injectPracticeFeedbackService(practiceFeedbackDownloaderService);
  }

  default void inject(FirebaseMessageService firebaseMessageService) {
    injectFirebaseTarget(firebaseMessageService);
  }

  default void inject(ObjectBoxMigrationService objectBoxMigrationService) {
    injectObjectBoxTarget(objectBoxMigrationService);
  }

  default void inject(GetPackDataService getPackDataService) {
    injectPackDataTarget(getPackDataService);
  }

  default void inject(S3DataSyncService s3DataSyncService) {
    injectS3Target(s3DataSyncService);
  }

  default void inject(FeedbackDownloaderService feedbackDownloaderService) {
    injectFeedbackDownloaderTarget(feedbackDownloaderService);
  }

  default void inject(DownloadTestService downloadTestService) {
    injectDownloadTestTarget(downloadTestService);
  }

  default void inject(DownloadPracticeJob downloadPracticeJob) {
    injectDownloadJobTarget(downloadPracticeJob);
  }

  default void inject(FeedbackUploaderService feedbackUploaderService) {
    injectUploaderTarget(feedbackUploaderService);
  }

  default void inject(MigrationService migrationService) {
    injectMigrationTarget(migrationService);
  }

  default void inject(MDMService mDMService) {
    injectMdmTarget(mDMService);
  }

  default void inject(NotificationWorker notificationWorker) {
    injectNotificationWorkerTarget(notificationWorker);
  }

  default void inject(NotificationService notificationService) {
    injectNotificationTarget(notificationService);
  }

  default void inject(DownloadPracticeService downloadPracticeService) {
    injectDownloadPracticeTarget(downloadPracticeService);
  }

  default void inject(TestPausedListenableWorker testPausedListenableWorker) {
    injectTestPausedTarget(testPausedListenableWorker);
  }

  /**
   * The learn web view from the core library is injected here; the app's own LearnJsBridge has no
   * target in this interface.
   */
  default void inject(LearnWebview learnWebview) {
    injectWebviewTarget(learnWebview);
  }

  default void inject(ProfileActivity profileActivity) {
    injectProfileTarget(profileActivity);
  }

  default void inject(ProfileActivityNTA profileActivityNTA) {
    injectProfileNtaTarget(profileActivityNTA);
  }

  /**
   * TestActivity is the screen that TestLauncher's paths lead to; injecting it here is independent
   * of the session SessionManager receives.
   */
  default void inject(TestActivity testActivity) {
    injectTestTarget(testActivity);
  }

  default void inject(NotificationsActivity notificationsActivity) {
    injectNotificationsTarget(notificationsActivity);
  }

  default void inject(FeedbackDashboardFragment feedbackDashboardFragment) {
    injectFeedbackDashboardFragmentTarget(feedbackDashboardFragment);
  }

  default void inject(PracticeSummaryFragment practiceSummaryFragment) {
    injectPracticeSummaryTarget(practiceSummaryFragment);
  }

  default void inject(SolutionFragment solutionFragment) {
    injectSolutionTarget(solutionFragment);
  }

  default void inject(ChapterWiseAnalysisFragment chapterWiseAnalysisFragment) {
    injectChapterWiseTarget(chapterWiseAnalysisFragment);
  }

  default void inject(QuestionsFragment questionsFragment) {
    injectQuestionsFragmentTarget(questionsFragment);
  }

  default void inject(AssignmentFeedbackDownloaderService assignmentFeedbackDownloaderService) {
    injectAssignmentTarget(assignmentFeedbackDownloaderService);
  }

  default void inject(FeedbackActivity feedbackActivity) {
    injectFeedbackTarget(feedbackActivity);
  }

  default void inject(FeedbackDashboardActivity feedbackDashboardActivity) {
    injectFeedbackDashboardTarget(feedbackDashboardActivity);
  }

  default void inject(PracticeActivity practiceActivity) {
    injectPracticeTarget(practiceActivity);
  }

  /**
   * A type that matches none of these overloads, such as a plain Object, makes inject(x) fail to
   * compile, and one matching two unrelated overloads is ambiguous until cast.
   */
  default void inject(TestDownloader testDownloader) {
    injectTestDownloaderTarget(testDownloader);
  }
}
