/*
 * Checked exception carrying only its message; it must be caught or declared.
 */
package com.zalnonia.apps.core.exceptions;

public class MigrationException extends Exception {
    public MigrationException(String message) {
        super(message);
    }
}
