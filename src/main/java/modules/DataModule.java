package modules;

import app.store.ExamRepository;

import io.objectbox.BoxStore;

public class DataModule {

    /**
     * The repository's boxes are opened before it is handed out.
     */
    public ExamRepository provideExamRepository(BoxStore store) {
        ExamRepository repository = new ExamRepository(store);
        repository.openBoxes();
        return repository;
    }
}
