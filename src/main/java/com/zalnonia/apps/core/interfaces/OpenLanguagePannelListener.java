/*
 * Declares a single no-argument callback; its implementer decides what it does.
 */
package com.zalnonia.apps.core.interfaces;

public interface OpenLanguagePannelListener {
    void openLanguagePannel();
}
