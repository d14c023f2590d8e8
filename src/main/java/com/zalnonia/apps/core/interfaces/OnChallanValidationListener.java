/*
 * Declares one no-argument callback, with no failure counterpart.
 */
package com.zalnonia.apps.core.interfaces;

public interface OnChallanValidationListener {
    void onChallanSuccess();
}
