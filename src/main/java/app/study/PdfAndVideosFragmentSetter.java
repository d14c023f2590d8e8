/*
 * Lets code outside the fragment set its package-private content service.
 */
package app.study;

import app.testdata.DataManager;

public final class PdfAndVideosFragmentSetter {
    public static void setContentService(PdfAndVideosFragment instance, DataManager value) {
        instance.contentService = value;
    }
}
