/*
 * Queues upload jobs for feedback that is not yet synced: one FeedbackUploaderService job per
 * finished test and one per practice. The constructor injects repoProvider through a Dagger
 * component built with TestModule. The task has no UI callbacks and returns nothing. Each job goes
 * to the service through enqueueWork, so the uploads themselves happen outside this task.
 */
package com.zalnonia.apps.core.asynctask;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.zalnonia.apps.core.component.DaggerCoreAppComponent;
import com.zalnonia.apps.core.entity.Event;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.module.TestModule;
import com.zalnonia.apps.core.providers.RepoProvider;
import com.zalnonia.apps.core.services.FeedbackUploaderService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class UploadPendingFeedbackTask extends AsyncTask<Void, Void, Void> {

    @Inject
    RepoProvider repoProvider;
    private Context context;

    public UploadPendingFeedbackTask(Context context) {
        this.context = context;
        DaggerCoreAppComponent.Builder builder = DaggerCoreAppComponent.builder();
        builder.testModule(new TestModule());
        builder.build().inject(this);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Selects tests that are finished but not yet synced; a null or empty list skips the test
        // loop.
        List<Test> testsToBeSynced = repoProvider.getTestRepo().getTestByFinishedAndSynced(true, false);
        if (testsToBeSynced != null && !testsToBeSynced.isEmpty()) {
            for (Test test : testsToBeSynced) {
                Intent intent = new Intent(context, FeedbackUploaderService.class);
                // mode 1 = test feedback
                intent.putExtra("mode", 1);
                intent.putExtra("test_id", test.getTestId());
                FeedbackUploaderService.enqueueWork(context, intent);
            }
        }

        List<Event> practicesToBeSynced = repoProvider.getCommonRepo().getEventByPracticeIdAndSynced(0, false);
        // Events are grouped by practice id so each practice is queued only once; events for
        // practices 7, 7 and 9 yield two jobs.
        Set<Integer> practiceSet = new HashSet<>();
        // A null list leaves the set empty, and no practice jobs are queued.
        if (practicesToBeSynced != null) {
            for (Event event : practicesToBeSynced) {
                practiceSet.add(event.getPracticeId());
            }
        }

        if (!practiceSet.isEmpty()) {
            for (Integer practiceId : practiceSet) {
                Intent intent = new Intent(context, FeedbackUploaderService.class);
                // mode 2 = practice feedback
                intent.putExtra("mode", 2);
                intent.putExtra("practice_id", practiceId);
                FeedbackUploaderService.enqueueWork(context, intent);
            }
        }

        return null;
    }
}
