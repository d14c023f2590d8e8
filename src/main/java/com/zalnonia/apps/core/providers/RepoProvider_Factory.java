/*
 * Supplies RepoProvider instances to Dagger. create() returns one shared factory, and each get()
 * builds a new RepoProvider. It does so from fresh test, common and practice repositories, each
 * obtained by constructing its module and asking that module's provide method for the repository.
 */
package com.zalnonia.apps.core.providers;

import com.zalnonia.apps.core.module.CommonModule;
import com.zalnonia.apps.core.module.CommonModule_ProvideCommonRepoFactory;
import com.zalnonia.apps.core.module.PracticeModule;
import com.zalnonia.apps.core.module.PracticeModule_ProvidePracticeRepoFactory;
import com.zalnonia.apps.core.module.TestModule;
import com.zalnonia.apps.core.module.TestModule_ProvideTestRepoFactory;

import dagger.internal.Factory;

/**
 * Builds a RepoProvider from the three core modules, as DaggerCoreAppComponent does.
 */
public final class RepoProvider_Factory implements Factory<RepoProvider> {
  private static final RepoProvider_Factory INSTANCE = new RepoProvider_Factory();

  /**
   * No caching happens here: two calls return two separate RepoProvider objects, so any sharing
   * must come from whatever wraps this factory.
   */
  @Override
  public RepoProvider get() {
    return newInstance();
  }

  public static RepoProvider_Factory create() {
    return INSTANCE;
  }

  public static RepoProvider newInstance() {
    // The repositories are passed in RepoProvider's constructor order: test, common, practice.
    return new RepoProvider(
        TestModule_ProvideTestRepoFactory.provideTestRepo(new TestModule()),
        CommonModule_ProvideCommonRepoFactory.provideCommonRepo(new CommonModule()),
        PracticeModule_ProvidePracticeRepoFactory.providePracticeRepo(new PracticeModule()));
  }
}
