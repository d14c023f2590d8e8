/*
 * Dagger component interface that extends CoreAppComponent and uses TestModule for its bindings.
 * Each inject overload fills the @Inject fields of one activity, fragment, receiver or service.
 * Callers build it through the generated DaggerAppComponent builder and then call inject(this).
 */
package com.zalnonia.app.component;

import com.zalnonia.app.activities.HomeActivity;
import com.zalnonia.app.activities.LoginActivity;
import com.zalnonia.app.activities.MigrationActivity;
import com.zalnonia.app.activities.SplashActivity;
import com.zalnonia.app.fragments.AssignmentHomeFragment;
import com.zalnonia.app.fragments.ChapterListFragment;
import com.zalnonia.app.fragments.LoginFragment;
import com.zalnonia.app.fragments.PracticeHomeFragment;
import com.zalnonia.app.fragments.SignUpFragment;
import com.zalnonia.app.fragments.SignUpFragmentB2G;
import com.zalnonia.app.fragments.SignUpFragmentNTA;
import com.zalnonia.app.fragments.TestHomeFragment;
import com.zalnonia.app.fragments.TestListFragment;
import com.zalnonia.app.fragments.TopicListFragment;
import com.zalnonia.app.fragments.UnitsFragment;
import com.zalnonia.app.fragments.VideoListFragment;
import com.zalnonia.app.receiver.BootCompleteReceiver;
import com.zalnonia.app.services.DataIntegrityChecker;
import com.zalnonia.apps.core.component.CoreAppComponent;
import com.zalnonia.apps.core.module.TestModule;

import dagger.Component;

import javax.inject.Singleton;

/**
 * Singleton-scoped bindings are shared only within one built component, so each separate
 * builder().build() call gets its own singletons.
 */
@Singleton
@Component(modules = {TestModule.class})
public interface AppComponent extends CoreAppComponent {
  // Overloads are chosen by the argument's static type, so an object passed as a supertype only
  // gets that supertype's fields injected.
  void inject(VideoListFragment videoListFragment);

  void inject(LoginActivity loginActivity);

  void inject(SplashActivity splashActivity);

  void inject(MigrationActivity migrationActivity);

  void inject(BootCompleteReceiver bootCompleteReceiver);

  void inject(PracticeHomeFragment practiceHomeFragment);

  void inject(LoginFragment loginFragment);

  void inject(ChapterListFragment chapterListFragment);

  void inject(TopicListFragment topicListFragment);

  void inject(AssignmentHomeFragment assignmentHomeFragment);

  void inject(SignUpFragment signUpFragment);

  void inject(SignUpFragmentB2G signUpFragment);

  void inject(SignUpFragmentNTA signUpFragment);

  void inject(TestListFragment testListFragment);

  void inject(TestHomeFragment testHomeFragment);

  void inject(HomeActivity homeActivity);

  void inject(UnitsFragment unitsFragment);

  void inject(DataIntegrityChecker dataIntegrityChecker);
}
