package modules;

import android.app.Application;

import com.zalnonia.apps.core.MyObjectBox;
import com.zalnonia.apps.core.context.LibApp;

import io.objectbox.BoxStore;

/**
 * Hands out the app's one BoxStore: the one LibApp opened, or, if LibApp has not opened it yet,
 * one opened here and kept as LibApp's.
 */
public class StoreModule {

    public BoxStore provideBoxStore(Application application) {
        synchronized (LibApp.class) {
            if (LibApp.boxStore == null) {
                LibApp.boxStore = MyObjectBox.builder().androidContext(application).build();
            }
            return LibApp.boxStore;
        }
    }
}
