/*
 * Dagger module supplying a single TestRepo per component, with its box store initialized inside
 * the provider before the repo is returned.
 */
package com.zalnonia.apps.core.module;

import com.zalnonia.apps.core.repository.TestRepo;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class TestModule {
    @Singleton
    @Provides
    TestRepo provideTestRepo() {
        TestRepo testRepo = new TestRepo();
        // Initialization happens before the repo is shared, so injected users never call it
        // themselves.
        testRepo.initializeBoxStore();
        return testRepo;
    }
}
