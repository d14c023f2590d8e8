/*
 * Dagger module that supplies one shared CommonRepo per component, with its box store set up in
 * the provider before the repo is returned.
 */
package com.zalnonia.apps.core.module;

import com.zalnonia.apps.core.repository.CommonRepo;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class CommonModule {
    @Singleton
    @Provides
    CommonRepo provideCommonRepo() {
        CommonRepo commonRepo = new CommonRepo();
        // The box store is initialized here, so no injected user has to call initializeBoxStore
        // itself.
        commonRepo.initializeBoxStore();
        return commonRepo;
    }
}
