package start;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.provider.Settings;

import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import com.segment.analytics.Analytics;
import com.zalnonia.app.App;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The app as a phone installs and starts it: the installer grants the permissions that the
 * manifest asks for; the phone has its ANDROID_ID and is online on a validated internet network;
 * each start is a new process, so no analytics client, startup initializer or WorkManager is left
 * over from an earlier test in the same JVM; and the system creates the manifest's content
 * providers (androidx.startup's, which initialises WorkManager) before the application's onCreate.
 * Robolectric does none of these by itself.
 */
public class InstalledApp extends App {

    @Override
    public void onCreate() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PERMISSIONS | PackageManager.GET_PROVIDERS);
            shadowOf(this).grantPermissions(info.requestedPermissions);
            Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d4068");
            ConnectivityManager connectivity = getSystemService(ConnectivityManager.class);
            NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
            shadowOf(online).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
            ((List<?>) field(Analytics.class, "INSTANCES").get(null)).clear();
            field(Analytics.class, "singleton").set(null, null);
            field(AppInitializer.class, "sInstance").set(null, null);
            field(WorkManagerImpl.class, "sDelegatedInstance").set(null, null);
            field(WorkManagerImpl.class, "sDefaultInstance").set(null, null);
            for (ProviderInfo provider : info.providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                        .create(provider);
            }
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
