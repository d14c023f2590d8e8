package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.JobIntentService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * The host's part of a start under Robolectric: opens the launcher activity that the manifest
 * names, lets the main looper run, and does what the system does for the app: it runs the jobs
 * the app schedules, starts the services it starts, opens the activities it starts and destroys
 * those that finish, showing again the one below.
 */
public final class Launcher {
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final Map<Thread, ServiceController<? extends Service>> jobs = new HashMap<>();
    /** The last activity, once it has finished and is destroyed. */
    private Activity last;

    /** Starts the launcher activity and follows the screens it opens for the given time. */
    public Activity start(Duration time) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch);
        return follow(time);
    }

    /** Follows the screens that the app opens for the given time, and returns the last. */
    public Activity follow(Duration time) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (long ms = 0; ms < time.toMillis(); ms += 100) {
            // The main looper's clock is Robolectric's; background work takes real time.
            Thread.sleep(20);
            for (Thread job : jobs.keySet()) {
                job.join(100);
            }
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            runJobs(app);
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                serviceController(service).create().startCommand(0, 1);
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                if (!screens.isEmpty()) {
                    screens.peek().pause().stop();
                }
                open(next);
            }
            closeFinished();
        }
        return screens.isEmpty() ? last : screens.peek().get();
    }

    private void open(Intent intent) throws Exception {
        // An implicit intent opens the activity whose manifest intent filter matches it.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager()
                        .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name;
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        screens.push(Robolectric.buildActivity(type, intent).setup());
    }

    /**
     * Destroys the finished activities; when the top one is gone, the one below shows again, and
     * when it was the last, it is destroyed too.
     */
    private void closeFinished() {
        if (screens.isEmpty()) {
            return;
        }
        ActivityController<? extends Activity> top = screens.pop();
        for (ActivityController<? extends Activity> below : new ArrayList<>(screens)) {
            if (below.get().isFinishing()) {
                below.destroy();
                screens.remove(below);
            }
        }
        if (top.get().isFinishing()) {
            top.pause().stop().destroy();
            if (screens.isEmpty()) {
                last = top.get();
            } else {
                screens.peek().restart().resume();
            }
        } else {
            screens.push(top);
        }
    }

    private static ServiceController<? extends Service> serviceController(Intent intent) throws Exception {
        Class<? extends Service> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        return Robolectric.buildService(type, intent);
    }

    /**
     * Runs each scheduled JobIntentService job as the system does: the service is created, its
     * work is handled on a background thread, and the service is destroyed when it is done.
     */
    private void runJobs(Application app) throws Exception {
        for (Map.Entry<Thread, ServiceController<? extends Service>> job : new ArrayList<>(jobs.entrySet())) {
            if (!job.getKey().isAlive()) {
                jobs.remove(job.getKey());
                job.getValue().destroy();
            }
        }
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        for (JobInfo job : new ArrayList<>(scheduler.getAllPendingJobs())) {
            // Other jobs are a library's, as WorkManager's SystemJobService: while the app runs,
            // WorkManager's in-process scheduler runs that work, as on a phone.
            if (!JobIntentService.class.isAssignableFrom(Class.forName(job.getService().getClassName()))) {
                continue;
            }
            scheduler.cancel(job.getId());
            // The work the job was enqueued with, where the host's scheduler kept it.
            Queue<Intent> kept = KeptWorkScheduler.WORK.remove(job.getId());
            Queue<Intent> work = kept != null ? kept
                    : new ArrayDeque<>(List.of(new Intent().setComponent(job.getService())));
            ServiceController<? extends Service> controller = serviceController(work.peek()).create();
            Method handle = findMethod(controller.get().getClass(), "onHandleWork");
            handle.setAccessible(true);
            Thread worker = new Thread(() -> {
                try {
                    for (Intent item : work) {
                        handle.invoke(controller.get(), item);
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
            jobs.put(worker, controller);
            worker.start();
        }
    }

    private static Method findMethod(Class<?> type, String name) throws NoSuchMethodException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == 1) {
                    return m;
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** The texts of the visible text views on the screen, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
