/*
 * Declares how the component fills activities, fragments, a boot receiver and a service with their
 * dependencies, adding to whatever BaseComponent declares. The abstract inject methods are what
 * DaggerAppComponent overrides. Each default method is a single call that forwards to one of them
 * under the name callers use, so the defaults add no logic of their own. A Builder takes the
 * Application and produces the component, and injection can only happen once build() has returned.
 */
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
 * The parameter type, not the method name, decides which object gets filled. Renaming a method
 * here means renaming its override too.
 */
public interface AppComponent extends BaseComponent {
  /**
   * Each abstract method here is overridden in DaggerAppComponent by a one-line call to a private
   * helper, which gives the target a DataManager built for that call alone.
   */
  void injectLoginActivity(LoginActivity activity);

  /**
   * HomeActivity, BootCompleteReceiver, MigrationActivity and DataIntegrityChecker get no
   * forwarding default below, so callers must use these abstract names for them directly.
   */
  void injectHomeActivity(HomeActivity activity);

  void injectSplashActivity(SplashActivity activity);

  void injectSignUpFragment2Target(SignUpFragment2 signUpFragment2);

  void injectPracticeHomeFragmentTarget(PracticeHomeFragment homeFragment);

  void injectPracticeHomeFragment2Target(PracticeHomeFragment2 homeFragment);

  void injectLoginFragmentTarget(LoginFragment loginFragment);

  void injectStudyUnitsFragmentTarget(StudyUnitsFragment studyUnitFragment);

  void injectUnitsFragmentTarget(UnitsFragment unitsFragment);

  void injectTopicsFragmentTarget(TopicsFragment fragment);

  void injectTestHomeFragmentTarget(TestHomeFragment homeFragment);

  void injectTestListFragmentTarget(TestListFragment fragment);

  void injectPdfAndVideosFragmentTarget(PdfAndVideosFragment fragment);

  void injectGovernmentSignUpFragmentTarget(GovernmentSignUpFragment fragment);

  void injectSignUpFragmentTarget(SignUpFragment signUpFragment);

  void injectBootCompleteReceiver(BootCompleteReceiver receiver);

  void injectMigrationActivity(MigrationActivity activity);

  void injectDataIntegrityChecker(DataIntegrityChecker integrityChecker);

  // The names the screens call these by.

  default void inject(LoginActivity activity) {
    // The inject overload is picked at compile time from the argument's declared type, not its
    // runtime class, so the variable passed in must be typed as one of the listed classes.
    injectLoginActivity(activity);
  }

  default void inject(SplashActivity activity) {
    injectSplashActivity(activity);
  }

  default void inject(LoginFragment loginFragment) {
    injectLoginFragmentTarget(loginFragment);
  }

  default void inject(SignUpFragment signUpFragment) {
    injectSignUpFragmentTarget(signUpFragment);
  }

  default void inject(SignUpFragment2 signUpFragment2) {
    injectSignUpFragment2Target(signUpFragment2);
  }

  default void inject(GovernmentSignUpFragment fragment) {
    injectGovernmentSignUpFragmentTarget(fragment);
  }

  default void inject(PdfAndVideosFragment fragment) {
    injectPdfAndVideosFragmentTarget(fragment);
  }

  default void inject(TestHomeFragment homeFragment) {
    injectTestHomeFragmentTarget(homeFragment);
  }

  default void inject(TestListFragment fragment) {
    injectTestListFragmentTarget(fragment);
  }

  default void inject(PracticeHomeFragment2 homeFragment) {
    injectPracticeHomeFragment2Target(homeFragment);
  }

  /**
   * Despite its name, showChapters only injects: it forwards to injectStudyUnitsFragmentTarget and
   * does nothing else.
   */
  default void showChapters(StudyUnitsFragment studyUnitFragment) {
    injectStudyUnitsFragmentTarget(studyUnitFragment);
  }

  /**
   * StudyUnitsFragment, TopicsFragment, UnitsFragment and PracticeHomeFragment are reached through
   * named methods rather than an inject overload, so a call to inject(...) with one of them does
   * not resolve to these.
   */
  default void injectTopicsFragment(TopicsFragment fragment) {
    injectTopicsFragmentTarget(fragment);
  }

  default void injectUnitsFragment(UnitsFragment unitsFragment) {
    injectUnitsFragmentTarget(unitsFragment);
  }

  default void injectPracticeHomeFragment(PracticeHomeFragment homeFragment) {
    injectPracticeHomeFragmentTarget(homeFragment);
  }

  /**
   * application(...) must receive a non-null Application before build(). The implementing builder
   * throws at once on null and throws in build() if application(...) was never called.
   */
  interface Builder {
    Builder application(Application application);

    AppComponent build();
  }
}
