/*
 * Checked exception that carries only a message; callers must catch or declare it.
 */
package com.zalnonia.apps.core.exceptions;

public class ApplicationException extends Exception {
    public ApplicationException(String message) {
        super(message);
    }
}
