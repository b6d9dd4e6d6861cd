package com.base.http.callback;

/**
 * Told how many bytes of a download were written so far.
 */
public interface ProgressListener {
    /**
     * RequestTask calls this on the worker thread and forwards it to the main thread.
     */
    void onProgress(int currentBytes, int totalBytes);
}
