package app.di;

import android.app.Application;

import app.study.GovernmentSignUpFragment;
import app.study.LoginFragment;
import app.study.PdfAndVideosFragment;
import app.study.PracticeHomeFragment;
import app.study.PracticeHomeFragment2;
import app.study.SignUpFragment;
import app.study.SignUpFragment2;
import app.study.StudyUnitsFragment;
import app.study.TestHomeFragment;
import app.study.TestListFragment;
import app.study.TopicsFragment;
import app.study.UnitsFragment;

import com.zalnonia.app.activities.HomeActivity;
import com.zalnonia.app.activities.LoginActivity;
import com.zalnonia.app.activities.MigrationActivity;
import com.zalnonia.app.activities.SplashActivity;
import com.zalnonia.app.receiver.BootCompleteReceiver;
import com.zalnonia.app.services.DataIntegrityChecker;

import base.BaseComponent;

/**
 * The parameter type, not the method name, decides which object gets filled. For example,
 * injectSettings takes a SignUpFragment2 and injectSyncManager takes a LoginFragment. Renaming a
 * method here means renaming its override too.
 */
public interface AppComponent extends BaseComponent {
  void injectLoginActivity(LoginActivity activity);

  void injectHomeActivity(HomeActivity activity);

  void injectSplashActivity(SplashActivity activity);

  void injectSettings(SignUpFragment2 signUpFragment2);

  void injectWorkerHelper(PracticeHomeFragment homeFragment);

  void injectRepository(PracticeHomeFragment2 homeFragment);

  void injectSyncManager(LoginFragment loginFragment);

  void injectTaskRunner(StudyUnitsFragment studyUnitFragment);

  void injectReceiverHelper(UnitsFragment unitsFragment);

  void injectRemoteHelper(TopicsFragment fragment);

  void injectPracticeNotifier(TestHomeFragment homeFragment);

  void injectTestWorker(TestListFragment homeFragment);

  void injectSyncHelper(PdfAndVideosFragment fragment);

  void injectCacheHelper(GovernmentSignUpFragment studyUnitFragment);

  void injectSyncStore(SignUpFragment signUpFragment);

  void injectBootCompleteReceiver(BootCompleteReceiver receiver);

  void injectMigrationActivity(MigrationActivity activity);

  void injectDataIntegrityChecker(DataIntegrityChecker integrityChecker);

  // The names the screens call these by.

  default void inject(LoginActivity activity) {
    injectLoginActivity(activity);
  }

  default void inject(SplashActivity activity) {
    injectSplashActivity(activity);
  }

  default void inject(LoginFragment loginFragment) {
    injectSyncManager(loginFragment);
  }

  default void inject(SignUpFragment signUpFragment) {
    injectSyncStore(signUpFragment);
  }

  default void inject(SignUpFragment2 signUpFragment2) {
    injectSettings(signUpFragment2);
  }

  default void inject(GovernmentSignUpFragment fragment) {
    injectCacheHelper(fragment);
  }

  default void inject(PdfAndVideosFragment fragment) {
    injectSyncHelper(fragment);
  }

  default void inject(TestHomeFragment homeFragment) {
    injectPracticeNotifier(homeFragment);
  }

  default void inject(TestListFragment fragment) {
    injectTestWorker(fragment);
  }

  default void inject(PracticeHomeFragment2 homeFragment) {
    injectRepository(homeFragment);
  }

  default void showChapters(StudyUnitsFragment studyUnitFragment) {
    injectTaskRunner(studyUnitFragment);
  }

  default void injectTopicsFragment(TopicsFragment fragment) {
    injectRemoteHelper(fragment);
  }

  default void injectUnitsFragment(UnitsFragment unitsFragment) {
    injectReceiverHelper(unitsFragment);
  }

  default void injectPracticeHomeFragment(PracticeHomeFragment homeFragment) {
    injectWorkerHelper(homeFragment);
  }

  /**
   * In DaggerAppComponent each build() call makes new modules and providers, so two built
   * components share none of them.
   */
  interface Builder {
    Builder application(Application application);

    AppComponent build();
  }
}
