package com.zalnonia.apps.core.utils.actionsheet;

import app.dialog.LanguageItem;

/**
 * One choice of an ActionSheet: its label, the key handed back when chosen, and whether it is the
 * current choice. The same thing as the app's LanguageItem.
 */
public class ActionItem extends LanguageItem {

    public ActionItem(String label, String key, boolean checked) {
        super(label, key, checked);
    }
}
