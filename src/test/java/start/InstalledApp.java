package start;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.segment.analytics.Analytics;
import com.zalnonia.app.App;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The app as a phone installs and starts it: the installer grants the permissions that the
 * manifest asks for, and each start is a new process, so no analytics client is left over from
 * an earlier test in the same JVM. Robolectric does neither by itself.
 */
public class InstalledApp extends App {

    @Override
    public void onCreate() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            shadowOf(this).grantPermissions(info.requestedPermissions);
            Field clients = Analytics.class.getDeclaredField("INSTANCES");
            clients.setAccessible(true);
            ((List<?>) clients.get(null)).clear();
            Field singleton = Analytics.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
