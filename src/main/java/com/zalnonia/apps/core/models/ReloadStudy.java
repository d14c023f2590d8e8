/*
 * Declares an empty class with no fields or methods, so an instance carries nothing beyond its
 * type.
 */
package com.zalnonia.apps.core.models;

public class ReloadStudy {
}
