/*
 * Reads the application's manifest meta-data and treats every key whose string value is
 * "androidx.startup" as an Initializer class name. Each one goes through run, which first runs its
 * declared dependencies depth-first. The static initialized set, guarded by the class lock, makes
 * each class run at most once per process, even if several initializers name it or initialize is
 * called again.
 */
package startup;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.startup.Initializer;

import java.util.HashSet;
import java.util.Set;

/**
 * Runs the app.startup.Initializer classes that the manifest names as application meta-data with
 * the value "androidx.startup", each once and after its dependencies.
 */
public final class AppInitializer {
    private static final Set<Class<?>> initialized = new HashSet<>();

    private AppInitializer() {
    }

    public static synchronized void initialize(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) {
                return;
            }
            for (String key : metaData.keySet()) {
                if ("androidx.startup".equals(metaData.getString(key))) {
                    run(Class.forName(key), context);
                }
            }
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            // A key that names no loadable class, or a class without a no-argument constructor,
            // stops startup with this exception.
            throw new IllegalStateException(e);
        }
    }

    private static void run(Class<?> type, Context context) throws ReflectiveOperationException {
        // The class is marked before its dependencies run, so a dependency cycle ends instead of
        // recursing forever.
        if (!initialized.add(type)) {
            return;
        }
        Initializer<?> initializer = (Initializer<?>) type.getDeclaredConstructor().newInstance();
        for (Class<? extends Initializer<?>> dependency : initializer.dependencies()) {
            run(dependency, context);
        }
        initializer.create(context);
    }
}
