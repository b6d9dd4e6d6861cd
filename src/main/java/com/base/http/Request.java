/*
 * Describes one HTTP call together with the object that parses its response and the one that
 * receives the result, and runs it through a RequestTask. execute builds the task and starts it.
 * cancel sets the shared cancelled flag, tells the parser to stop and, when asked to interrupt,
 * cancels the task as well.
 */
package com.base.http;

import android.os.Build;

import com.base.http.handler.RequestTask;
import com.base.http.callback.ResponseParser;
import com.base.http.callback.RequestCallback;
import com.base.http.error.AppException;
import com.base.http.error.AppException.ErrorType;
import com.base.http.model.FormPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Mutable request description, T being what its parser makes; the public fields are read directly
 * by the task that runs it.
 */
public class Request<T> {//执行单元
    public String url;
    public String body;
    public RequestMethod method;
    public String encoding;
    public ResponseParser handler;
    public RequestCallback callback;
    public String tag;
    public boolean silent = false;
    /**
     * Paused requests are passed over by RequestManager.cancelByTag.
     */
    public boolean paused;
    public Map<String, String> headers;
    public int retries = 3;
    public ArrayList<FormPart> interceptors;
    /**
     * Volatile because cancel may run on a different thread from the one calling throwIfCancelled.
     */
    public volatile boolean cancelled;
    public RequestTool tool;
    public int cacheMode;

    /**
     * Null until execute runs, so an earlier cancel only sets the flags and cannot interrupt
     * anything.
     */
    private RequestTask task;

    public Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
        // URLConnection is the transport when none is given.
        tool = RequestTool.URLCONNECTION;
    }

    public Request(String url, RequestMethod method, RequestTool tool) {
        this.url = url;
        this.method = method;
        this.tool = tool;
    }

    /**
     * Lets the running task stop with a CANCEL-type AppException once cancel has been called.
     */
    public void throwIfCancelled() throws AppException {
        if (cancelled) {
            throw new AppException(ErrorType.CANCEL, "the request has been cancelled");
        }
    }

    public void setHandler(ResponseParser handler) {
        this.handler = handler;
    }

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    /**
     * Callers set one parser as either handler or callback; it serves as both.
     */
    public ResponseParser getParser() {
        return handler != null ? handler : (ResponseParser) callback;
    }

    /**
     * Mirror of getParser. A ResponseHandler implements both interfaces, so setting either field
     * is enough; with both null this returns null, and a handler that is not a RequestCallback
     * fails the cast.
     */
    public RequestCallback getCallback() {
        return callback != null ? callback : (RequestCallback) handler;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void addHeader(String name, String value) {
        // The map is created on first use; adding the same name again replaces its earlier value.
        if (headers == null)
            headers = new HashMap<String, String>();
        headers.put(name, value);
    }

    public void execute(Executor executor) {
        task = new RequestTask(this);
        // Above API level 11 the task runs on the given executor; on older versions execute is
        // used and the executor argument is ignored.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(executor, new Void[0]);
        } else {
            task.execute(new Void[0]);
        }
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /**
     * Needs a parser or callback to be set, since the result of getParser is dereferenced. The
     * flag is set before the parser is told, and the task itself is cancelled only when
     * interruption is requested and execute has already run.
     */
    public void cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        getParser().cancel();
        if (mayInterruptIfRunning && task != null) {
            task.cancel(mayInterruptIfRunning);
        }
    }

    public enum RequestMethod {
        GET, POST, PUT, DELETE
    }

    public enum RequestTool {
        OKHTTP, URLCONNECTION, HTTPCLIENT
    }
}
