package app.api;

import android.content.Context;

import app.testdata.DataManager;
import com.zalnonia.apps.core.utils.NetworkReceiver;

/** Service helpers; the app component injects its DataManager. */
public class ServiceUtils {

    public DataManager dataManager;

    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        return NetworkReceiver.isServiceRunning(serviceClass, context);
    }
}
