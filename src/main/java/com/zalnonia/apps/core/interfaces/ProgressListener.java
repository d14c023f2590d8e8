/*
 * One callback that receives two strings, conceptCd and chapId.
 */
package com.zalnonia.apps.core.interfaces;

public interface ProgressListener {
    void onProgressChanged(String conceptCd, String chapId);
}
