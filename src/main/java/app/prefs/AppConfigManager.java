package app.prefs;

import app.testdata.DataManager;

import com.zalnonia.apps.core.entity.EventV2;
import com.zalnonia.apps.core.managers.EventUploadManager;

/**
 * The event queue under the name the app copy uses (LibApp.preferences and LibApp.eventTracker):
 * every event goes to the one EventUploadManager, which uploads them in order when online.
 */
public class AppConfigManager {
    private static AppConfigManager instance;

    /** Set by the DI component (injectAppConfigManagerTarget). */
    public DataManager dataManager;

    private AppConfigManager() {
    }

    public static synchronized AppConfigManager getInstance() {
        if (instance == null) {
            instance = new AppConfigManager();
        }
        return instance;
    }

    public void add(EventV2 event) {
        EventUploadManager.getInstance().add(event);
    }

    public void logEvent(EventV2 event) {
        add(event);
    }

    public void addEvent(EventV2 event) {
        add(event);
    }

    public void track(EventV2 event) {
        add(event);
    }
}
