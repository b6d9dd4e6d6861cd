/*
 * Base for response parsers that read either an HttpURLConnection or an Apache HttpResponse. Each
 * handleResponse variant first checks for cancellation and rejects any status other than 200 with
 * an AppException carrying that status. It then either buffers the body into a string or streams
 * it to outputPath, and hands the result to the subclass's parse followed by postProcess. Because
 * the class is both parser and callback, with empty callback methods, one subclass can be given to
 * a Request as either. Cancellation is a volatile flag, checked before reading and after each
 * chunk of the streaming loops, and is raised as a CANCEL-type AppException.
 */
package com.base.http.handler;

import com.base.http.error.AppException;
import com.base.http.error.AppException.ErrorType;
import com.base.http.callback.ResponseParser;
import com.base.http.callback.ProgressListener;
import com.base.http.callback.RequestCallback;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

public abstract class ResponseHandler<T> implements ResponseParser<T>, RequestCallback<T> {
    /**
     * When null, the body is read into memory and parse receives its text; otherwise the body is
     * written to this file and parse receives the path.
     */
    private String outputPath;
    /**
     * Set by cancel, which Request.cancel calls, and read on the thread running the read loops;
     * volatile so the change is seen there.
     */
    private volatile boolean cancelled;

    protected abstract T parse(String content) throws AppException;

    /**
     * Identity hook run on every parse result; subclasses override it to transform the value.
     */
    @SuppressWarnings({"unchecked"})
    public T postProcess(T t) {
        return t;
    }

    protected void checkCancelled() throws AppException {
        if (cancelled) {
            throw new AppException(ErrorType.CANCEL, "the request has been cancelled");
        }
    }

    /**
     * Returns this so the call can be chained when the handler is built.
     */
    public ResponseHandler<T> setOutputPath(String outputPath) {
        this.outputPath = outputPath;
        return this;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void updateProgress(int currentIndex, int totalIndex, int threshold) {

    }

    @Override
    public T handleResponse(HttpURLConnection conn) throws AppException {
        return handleResponse(conn, null);
    }

    @Override
    public T handleResponse(HttpURLConnection conn, ProgressListener listener) throws AppException {//已经做了compress处理
        try {
            checkCancelled();
            int status = conn.getResponseCode();
            // Only 200 passes; any other code, 204 or 206 included, becomes an AppException with
            // that code.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new AppException(status, conn.getResponseMessage());
            }
            final String encoding = conn.getContentEncoding();
            InputStream in;
            // Decompression is chosen by the Content-Encoding header, compared without case; any
            // other or missing value reads the raw stream.
            if (encoding != null && "gzip".equalsIgnoreCase(encoding)) {//gzip 压缩
                in = new GZIPInputStream(conn.getInputStream());
            } else if (encoding != null && "deflate".equalsIgnoreCase(encoding)) {
                in = new InflaterInputStream(conn.getInputStream());
            } else {
                in = conn.getInputStream();
            }
            if (outputPath == null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[2048];
                int len = 0;
                while ((len = in.read(buffer)) != -1) {
                    checkCancelled();
                    baos.write(buffer, 0, len);
                }
                in.close();
                baos.flush();
                baos.close();
                // new String without a charset decodes with the platform default.
                return postProcess(parse(new String(baos.toByteArray())));
            } else {
                FileOutputStream fos = new FileOutputStream(outputPath);
                int currentSize = 0;
                // getContentLength gives -1 when the length is unknown; the percentage is then
                // negative and progress is never reported.
                int totalSize = conn.getContentLength();
                int currentProgress = 0;
                byte[] buffer = new byte[2048];
                int len = 0;
                while ((len = in.read(buffer)) != -1) {
                    checkCancelled();
                    fos.write(buffer, 0, len);
                    currentSize += len;
                    // The percentage uses long math so currentSize * 100 cannot overflow int. With
                    // totalSize 10000, the first 2048-byte chunk gives 20 > 0 and reports; the
                    // next gives 40 and reports again, so the listener fires each time the whole
                    // percentage rises.
                    if (currentSize * 100L / totalSize > currentProgress) {
                        if (listener != null) {
                            listener.onProgress(currentSize, totalSize);
                        }
                        currentProgress = (int) (currentSize * 100L / totalSize);
                    }
                }
                in.close();
                fos.flush();
                fos.close();
                // Here parse receives the file path, not the content.
                return postProcess(parse(outputPath));
            }

        } catch (IOException e) {
            // I/O failures become SERVER-type errors here, while the HttpResponse variant reports
            // them as IO.
            throw new AppException(ErrorType.SERVER, e.getMessage());
        }

    }

    @Override
    public T handleResponse(HttpResponse response) throws AppException {
        return handleResponse(response, null);
    }

    @Override
    public T handleResponse(HttpResponse response, ProgressListener listener) throws AppException {

        try {
            checkCancelled();
            HttpEntity entity = response.getEntity();
            InputStream in = null;
            int status = response.getStatusLine().getStatusCode();
            if (status != HttpStatus.SC_OK) {
                String errorMessage = response.getStatusLine().getReasonPhrase();
                throw new AppException(status, errorMessage);
            }

            if (outputPath == null) {
                // The in-memory path decodes as UTF-8, unlike the
                // HttpURLConnection path.
                return postProcess(parse(EntityUtils.toString(entity, "UTF-8")));
            } else {
                // Content-Encoding is examined only when writing to a file; the in-memory branch
                // reads the entity as EntityUtils returns it.
                if (entity.getContentEncoding() != null) {// gzip encoding
                    String encoding = entity.getContentEncoding().getValue();
                    if (encoding != null && "gzip".equalsIgnoreCase(encoding)) {
                        in = new GZIPInputStream(entity.getContent());
                    } else if (encoding != null && "deflate".equalsIgnoreCase(encoding)) {
                        in = new InflaterInputStream(entity.getContent());
                    } else {
                        in = entity.getContent();
                    }
                } else {
                    in = entity.getContent();
                }
                FileOutputStream fos = new FileOutputStream(outputPath);
                int currentSize = 0;
                int currentProgress = 0;
                byte[] buffer = new byte[2048];
                int len = 0;
                // The long length is narrowed to int; -1 for an unknown length again suppresses
                // progress.
                int totalSize = (int) entity.getContentLength();
                while ((len = in.read(buffer)) != -1) {
                    checkCancelled();
                    fos.write(buffer, 0, len);
                    currentSize += len;
                    if (currentSize * 100L / totalSize > currentProgress) {
                        if (listener != null) {
                            listener.onProgress(currentSize, totalSize);
                        }
                        currentProgress = (int) (currentSize * 100L / totalSize);
                    }
                }
                in.close();
                fos.flush();
                fos.close();
                // postProcess is applied here as well.
                return postProcess(parse(outputPath));
            }
        } catch (IOException e) {
            throw new AppException(ErrorType.IO, e.getMessage());
        }
    }

    /**
     * Null is the default result; subclasses can supply another.
     */
    @Override
    public T getDefaultResult() {
        return null;
    }

    /**
     * The callback methods are empty, so subclasses override only the ones they need.
     */
    @Override
    public void onSuccess(T result) {
    }

    /**
     * Hands the failure on to onError, which some callers override instead.
     */
    @Override
    public void onFailure(AppException e) {
        onError(e);
    }

    @Override
    public void onError(AppException e) {
    }

    @Override
    public void onProgressUpdated(int state, int curLen, int totalLen) {
    }
}
