/*
 * Groups the test, common and practice repositories behind one object. They are supplied once
 * through the constructor and exposed only through getters, so callers such as
 * InstructionsProvider reach every repo through this holder.
 */
package com.zalnonia.apps.core.providers;

import com.zalnonia.apps.core.repository.CommonRepo;
import com.zalnonia.apps.core.repository.PracticeRepo;
import com.zalnonia.apps.core.repository.TestRepo;

public class RepoProvider {

    private TestRepo testRepo;
    private CommonRepo commonRepo;
    private PracticeRepo practiceRepo;

    /**
     * The references are stored as given, with no null checks.
     */
    public RepoProvider(TestRepo testRepo, CommonRepo commonRepo, PracticeRepo practiceRepo) {
        this.testRepo = testRepo;
        this.commonRepo = commonRepo;
        this.practiceRepo = practiceRepo;
    }

    public CommonRepo getCommonRepo() {
        return commonRepo;
    }

    public PracticeRepo getPracticeRepo() {
        return practiceRepo;
    }

    public TestRepo getTestRepo() {
        return testRepo;
    }
}
