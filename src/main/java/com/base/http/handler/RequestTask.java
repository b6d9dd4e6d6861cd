/*
 * Runs one Request on an AsyncTask worker thread and hands the result back on the main thread.
 * doInBackground loops over the attempts, and each attempt calls connect(), which opens the
 * connection, sets the method and headers, and writes a plain or multipart body. The request's
 * parser then reads the answer, and its progress goes out through publishProgress to
 * onProgressUpdate. onPostExecute first reports the request as finished to RequestManager and then
 * calls the callback with either the value or the last AppException.
 */
package com.base.http.handler;

import android.os.AsyncTask;

import com.base.http.Request;
import com.base.http.RequestManager;
import com.base.http.callback.ProgressListener;
import com.base.http.callback.RequestCallback;
import com.base.http.error.AppException;
import com.base.http.error.AppException.ErrorType;
import com.base.http.model.FormPart;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;

/**
 * Runs one request over HttpURLConnection on a worker thread, trying again up to request.retries
 * times, and reports the parsed result or the error to the callback on the main thread.
 */
public class RequestTask extends AsyncTask<Void, Integer, Object> {
    /**
     * The only state: each step reads its URL, method, headers, body, parts, retries, parser and
     * callback from this request.
     */
    private final Request<?> request;

    public RequestTask(Request<?> request) {
        this.request = request;
    }

    @Override
    protected Object doInBackground(Void... params) {
        AppException error = null;
        // retries counts extra attempts, so there are retries + 1 tries in all: 0 gives one try,
        // and 2 gives three (the test's /broken case, three hits).
        for (int attempt = 0; attempt <= request.retries; attempt++) {
            try {
                // Checked before every try, so a request cancelled before it runs never connects;
                // the test expects a CANCEL failure and zero hits for that case.
                request.throwIfCancelled();
                // The first try that parses returns at once, which ends the loop; the connection
                // is handed over with its body already written.
                return request.getParser().handleResponse(connect(), new ProgressListener() {
                    @Override
                    public void onProgress(int currentBytes, int totalBytes) {
                        // publishProgress queues the pair for onProgressUpdate on the main thread,
                        // so the callback never runs on the worker.
                        publishProgress(currentBytes, totalBytes);
                    }
                });
            } catch (AppException e) {
                error = e;
            } catch (IOException e) {
                // An IOException becomes an IO error so that the caller sees only AppException.
                error = new AppException(ErrorType.IO, e.getMessage());
            }
            // A cancel ends the retries; any other error goes on to the next try.
            if (error.type == ErrorType.CANCEL) {
                break;
            }
        }
        // The error kept is the one from the last try made.
        return error;
    }

    private HttpURLConnection connect() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
        conn.setRequestMethod(request.method.name());
        if (request.headers != null) {
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        // A GET carries no body: HttpURLConnection would turn it into a POST.
        if (request.method != Request.RequestMethod.GET && (request.body != null || request.interceptors != null)) {
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            if (request.interceptors != null) {
                writeMultipart(out);
            } else {
                out.write(request.body.getBytes("UTF-8"));
            }
            // Closing the stream finishes the body before the parser asks for the answer.
            out.close();
        }
        return conn;
    }

    /**
     * Sends the form fields of the body and then each file part, split by the boundary that the
     * request's Content-Type header names.
     */
    private void writeMultipart(OutputStream out) throws IOException {
        // Precondition: headers holds a Content-Type with "boundary=". Example:
        // "multipart/form-data; boundary=XYZ" gives the delimiter "--XYZ".
        String contentType = request.headers.get("Content-Type");
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        StringBuilder fields = new StringBuilder();
        if (request.body != null) {
            // The body is read as URL-encoded pairs. A piece without '=' is skipped, so "a=1&b"
            // sends only the field a.
            for (String pair : request.body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) {
                    continue;
                }
                fields.append(boundary).append("\r\n")
                        .append("Content-Disposition: form-data; name=\"")
                        .append(URLDecoder.decode(pair.substring(0, eq), "UTF-8")).append("\"\r\n\r\n")
                        .append(URLDecoder.decode(pair.substring(eq + 1), "UTF-8")).append("\r\n");
            }
        }
        // All the fields are written before any file, in the order they appear in the body.
        out.write(fields.toString().getBytes("UTF-8"));
        byte[] buffer = new byte[2048];
        for (FormPart part : request.interceptors) {
            // The filename sent is only the last segment of the path.
            File file = new File(part.getFilePath());
            String head = boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + part.getName() + "\"; filename=\"" + file.getName() + "\"\r\n"
                    + "Content-Type: " + part.getContentType() + "\r\n\r\n";
            out.write(head.getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            int len;
            // Copies the file in chunks of up to 2048 bytes without holding it whole in memory.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The closing delimiter is the boundary followed by "--".
        out.write((boundary + "--\r\n").getBytes("UTF-8"));
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // values holds the current and total byte counts from the listener, passed with a first
        // argument of 0.
        request.getCallback().onProgressUpdated(0, values[0], values[1]);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object result) {
        // Runs before the callback; the test shows that, after this, cancelByTag no longer reaches
        // the request.
        RequestManager.getInstance().finished(request);
        RequestCallback callback = request.getCallback();
        // The background result is either the parsed value or an AppException, and the type alone
        // decides which callback is called.
        if (result instanceof AppException) {
            callback.onFailure((AppException) result);
        } else {
            callback.onSuccess(result);
        }
    }
}
