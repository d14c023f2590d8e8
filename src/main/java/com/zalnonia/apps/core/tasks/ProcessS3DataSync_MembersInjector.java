/*
 * Fills the repoProvider field of ProcessS3DataSync by direct assignment, which works because the
 * field is package-private in this package; injectMembers obtains a new RepoProvider from
 * RepoProvider_Factory on each call.
 */
package com.zalnonia.apps.core.tasks;

import com.zalnonia.apps.core.providers.RepoProvider;
import com.zalnonia.apps.core.providers.RepoProvider_Factory;

import dagger.MembersInjector;

public final class ProcessS3DataSync_MembersInjector implements MembersInjector<ProcessS3DataSync> {
  @Override
  public void injectMembers(ProcessS3DataSync instance) {
    injectRepoProvider(instance, RepoProvider_Factory.newInstance());
  }

  public static void injectRepoProvider(ProcessS3DataSync instance, RepoProvider repoProvider) {
    instance.repoProvider = repoProvider;
  }
}
