/*
 * Sets the DataManager field that TopicsFragment queries for topics.
 */
package app.study;

import app.testdata.DataManager;

public final class TopicsFragmentInjector {
    public static void setStudyRepository(TopicsFragment instance, DataManager studyRepository) {
        instance.studyRepository = studyRepository;
    }
}
