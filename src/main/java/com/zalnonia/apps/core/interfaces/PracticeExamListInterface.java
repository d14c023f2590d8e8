package com.zalnonia.apps.core.interfaces;

/**
 * Declares no methods yet; it is only a type to implement.
 */
public interface PracticeExamListInterface {
    // to handle event for practice exam list
}
