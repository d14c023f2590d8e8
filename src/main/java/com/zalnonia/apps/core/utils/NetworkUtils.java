package com.zalnonia.apps.core.utils;

/** The core package's name for app.api.NetworkUtils (same checks). */
public class NetworkUtils extends app.api.NetworkUtils {
}
