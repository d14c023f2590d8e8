/*
 * Builds a NetworkRepository over the BoxStore it is given.
 */
package modules;

import io.objectbox.BoxStore;

import store.NetworkRepository;

public class AppModule {

    public NetworkRepository provideNetworkRepository(BoxStore store) {
        return new NetworkRepository(store);
    }
}
