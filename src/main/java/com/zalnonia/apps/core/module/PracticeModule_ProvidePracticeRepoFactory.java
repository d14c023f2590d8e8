/*
 * Lets Dagger obtain a PracticeRepo from a PracticeModule. get() delegates to the static
 * providePracticeRepo, which runs the module's provider and turns a null result into an immediate
 * failure.
 */
package com.zalnonia.apps.core.module;

import com.zalnonia.apps.core.repository.PracticeRepo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PracticeModule_ProvidePracticeRepoFactory implements Factory<PracticeRepo> {
  private final PracticeModule module;

  public PracticeModule_ProvidePracticeRepoFactory(PracticeModule module) {
    this.module = module;
  }

  @Override
  public PracticeRepo get() {
    return providePracticeRepo(module);
  }

  public static PracticeRepo providePracticeRepo(PracticeModule instance) {
    // checkNotNull throws with this message when the module method returns null.
    return Preconditions.checkNotNull(instance.providePracticeRepo(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
