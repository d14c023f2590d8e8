/*
 * Static entry point that asks the given DataModule for an ExamRepository over the given store.
 */
package modules;

import app.store.ExamRepository;

import io.objectbox.BoxStore;

public final class StorageProvider {
    private StorageProvider() {
    }

    public static ExamRepository provide(DataModule module, BoxStore store) {
        return module.provideExamRepository(store);
    }
}
