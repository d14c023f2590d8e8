package listeners;

import com.zalnonia.apps.core.interfaces.OpenLanguagePannelListener;

/** The home screen's language panel, opened from the test home's language button. */
public interface LanguageChangeListener extends OpenLanguagePannelListener {

    default void onLanguageChangeRequested() {
        openLanguagePannel();
    }
}
