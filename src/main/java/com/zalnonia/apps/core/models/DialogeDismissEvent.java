/*
 * Empty class with no fields or methods; only its type carries meaning where instances are passed.
 */
package com.zalnonia.apps.core.models;

public class DialogeDismissEvent {
}
