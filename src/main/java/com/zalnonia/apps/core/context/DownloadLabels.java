package com.zalnonia.apps.core.context;

/**
 * The tags that the list adapters put on their action buttons to remember the row's state: the
 * action labels of {@link Constants}.
 */
public final class DownloadLabels {

    public static final String cancelLabel = Constants.ACTION_CANCEL;
    public static final String resumeLabel = Constants.ACTION_RESUME;
    public static final String startLabel = Constants.ACTION_START;
    public static final String downloadLabel = Constants.ACTION_DOWNLOAD;
    public static final String downloadMoreLabel = Constants.ACTION_DOWNLOAD_MORE;
    public static final String viewFeedbackLabel = Constants.ACTION_VIEW_FEEDBACK;
    public static final String downloadingLabel = Constants.STATUS_DOWNLOADING;

    private DownloadLabels() {
    }
}
