/*
 * Checked exception holding just a message text; callers must catch or declare it.
 */
package com.zalnonia.apps.core.exceptions;

public class DataSyncException extends Exception {
    public DataSyncException(String message) {
        super(message);
    }
}
