package com.zalnonia.apps.core.interfaces;

/**
 * Declares no methods; implementers share only the type.
 */
public interface TestStore {
}
