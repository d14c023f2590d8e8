/*
 * Holds display labels for download and test actions as public static strings. They are not final,
 * so any code can reassign them.
 */
package com.zalnonia.apps.core.context;

public class Constants {
    public static String ACTION_CANCEL = "Cancel";
    public static String ACTION_RESUME = "Resume";
    public static String ACTION_START = "Start";
    public static String ACTION_DOWNLOAD = "Download";
    public static String ACTION_DOWNLOAD_MORE = "Download More";
    public static String ACTION_VIEW_FEEDBACK = "View Feedback";
    public static String STATUS_DOWNLOADING = "Downloading...";
}
