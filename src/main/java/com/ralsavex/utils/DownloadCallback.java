/*
 * Receives the outcome of an APK download: the result string or the failure.
 */
package com.ralsavex.utils;

import com.base.http.error.AppException;

public interface DownloadCallback {
    void onSuccess(String file);
    void onError(AppException e);
}
