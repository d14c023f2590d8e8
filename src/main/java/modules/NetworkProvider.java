/*
 * Static entry point that asks the given AppModule for a NetworkRepository over the given store.
 */
package modules;

import io.objectbox.BoxStore;

import store.NetworkRepository;

public final class NetworkProvider {
    private NetworkProvider() {
    }

    public static NetworkRepository provide(AppModule module, BoxStore store) {
        return module.provideNetworkRepository(store);
    }
}
