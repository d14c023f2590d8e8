/*
 * Checked exception with only a message; it has to be caught or declared.
 */
package com.zalnonia.apps.core.exceptions;

public class IntegrityViolationException extends Exception {
    public IntegrityViolationException(String message) {
        super(message);
    }
}
