package com.zalnonia.apps.core.interfaces;

/**
 * Alert Dialog generic listener interface
 */

public interface OnAlertDialogueCloseListener {
}
