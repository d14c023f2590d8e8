package testdata;

import repository.TestRepository;

/**
 * DataManager as TestHomeFragment sees it: the test metadata lookups.
 */
public interface DataProvider {

    TestRepository getMetadataDatabase();
}
