package com.base.http.callback;

import com.base.http.error.AppException;

import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;

/**
 * Turns a response into T; the task that runs a request reads the answer through it.
 */
public interface ResponseParser<T> {
    void cancel();

    void updateProgress(int currentIndex, int totalIndex, int threshold);

    T handleResponse(HttpURLConnection conn) throws AppException;

    /**
     * RequestTask uses this overload; listener gets byte counts while the body is read.
     */
    T handleResponse(HttpURLConnection conn, ProgressListener listener) throws AppException;

    T handleResponse(HttpResponse response) throws AppException;

    T handleResponse(HttpResponse response, ProgressListener listener) throws AppException;

    /**
     * This is the value that stands for no result of type T.
     */
    T getDefaultResult();
}
