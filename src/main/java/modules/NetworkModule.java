package modules;

import app.store.PracticeRepository;

import io.objectbox.BoxStore;

public class NetworkModule {

    /**
     * The repository's boxes are opened before it is handed out.
     */
    public PracticeRepository providePracticeRepository(BoxStore store) {
        PracticeRepository repository = new PracticeRepository(store);
        repository.initBoxes();
        return repository;
    }
}
