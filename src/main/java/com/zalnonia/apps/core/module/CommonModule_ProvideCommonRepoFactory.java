/*
 * Adapts CommonModule to Dagger's Factory interface. get() forwards to the static
 * provideCommonRepo, which calls the module method and rejects a null result through
 * Preconditions.checkNotNull.
 */
package com.zalnonia.apps.core.module;

import com.zalnonia.apps.core.repository.CommonRepo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonModule_ProvideCommonRepoFactory implements Factory<CommonRepo> {
  private final CommonModule module;

  public CommonModule_ProvideCommonRepoFactory(CommonModule module) {
    this.module = module;
  }

  @Override
  public CommonRepo get() {
    return provideCommonRepo(module);
  }

  public static CommonRepo provideCommonRepo(CommonModule instance) {
    // A null from the module method fails here with the given message instead of reaching the
    // injection site.
    return Preconditions.checkNotNull(instance.provideCommonRepo(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
