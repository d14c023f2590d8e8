/*
 * Static entry point that asks the given NetworkModule for a PracticeRepository over the given
 * store.
 */
package modules;

import app.store.PracticeRepository;

import io.objectbox.BoxStore;

public final class CacheProvider {
    private CacheProvider() {
    }

    public static PracticeRepository provide(NetworkModule module, BoxStore store) {
        return module.providePracticeRepository(store);
    }
}
