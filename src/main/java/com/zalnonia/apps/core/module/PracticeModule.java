/*
 * Dagger module that builds the shared PracticeRepo and initializes its box store before handing
 * it out, so each injection within one component receives that same instance.
 */
package com.zalnonia.apps.core.module;

import com.zalnonia.apps.core.repository.PracticeRepo;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class PracticeModule {
    @Singleton
    @Provides
    PracticeRepo providePracticeRepo() {
        PracticeRepo practiceRepo = new PracticeRepo();
        // initializeBoxStore runs before return, so injected users never see an uninitialized
        // store.
        practiceRepo.initializeBoxStore();
        return practiceRepo;
    }
}
