package start;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The host's job scheduler: Robolectric's drops the work a job is enqueued with; this one keeps
 * each job's work intents, as the system does, for Launcher to hand to the job.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class KeptWorkScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
    static final Map<Integer, Queue<Intent>> WORK = new ConcurrentHashMap<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem work) {
        WORK.computeIfAbsent(job.getId(), id -> new ConcurrentLinkedQueue<>()).add(work.getIntent());
        return super.enqueue(job, work);
    }
}
