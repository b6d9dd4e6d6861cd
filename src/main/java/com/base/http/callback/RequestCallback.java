package com.base.http.callback;

import com.base.http.error.AppException;

/**
 * Told on the main thread how a request ended, and how a download goes.
 */
public interface RequestCallback<T> {
    void onSuccess(T result);

    /**
     * The AppException's type tells a cancel from a server, IO or JSON failure.
     */
    void onFailure(AppException e);

    void onError(AppException e);

    /**
     * state is 0 while the body is being written to its file.
     */
    void onProgressUpdated(int state, int curLen, int totalLen);
}
