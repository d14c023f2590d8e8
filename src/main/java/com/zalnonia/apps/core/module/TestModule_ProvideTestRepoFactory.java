/*
 * Wraps TestModule as a Dagger Factory. get() uses the static provideTestRepo, which calls the
 * module's provider and refuses a null repo through checkNotNull.
 */
package com.zalnonia.apps.core.module;

import com.zalnonia.apps.core.repository.TestRepo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TestModule_ProvideTestRepoFactory implements Factory<TestRepo> {
  private final TestModule module;

  public TestModule_ProvideTestRepoFactory(TestModule module) {
    this.module = module;
  }

  @Override
  public TestRepo get() {
    return provideTestRepo(module);
  }

  public static TestRepo provideTestRepo(TestModule instance) {
    // A null TestRepo from the module stops here with this message.
    return Preconditions.checkNotNull(instance.provideTestRepo(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
