package store;

import io.objectbox.BoxStore;

import repository.TestRepository;

/**
 * The tests, summaries and instructions repository under the name the DI gives it.
 */
public class NetworkRepository extends TestRepository {

    public NetworkRepository(BoxStore store) {
        super(store);
    }
}
