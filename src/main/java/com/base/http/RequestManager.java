/*
 * Process-wide registry that starts requests on a shared pool and groups them by tag, so a whole
 * group can be cancelled at once. enqueue starts a request and records it under its tag, and
 * finished drops it again. cancelByTag takes a tag's entire list out of the map and cancels each
 * request in it that is neither paused nor already cancelled.
 */
package com.base.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestManager {
    private static RequestManager instance;
    private HashMap<String, ArrayList<Request>> requestsByTag = new HashMap<String, ArrayList<Request>>();
    /**
     * Five threads are shared by every request handed to this pool.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(5);

    public static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    private RequestManager() {

    }

    public void enqueue(Request task) {
        task.execute(executor);
        // Untagged requests run but are not recorded, so no tag can cancel them.
        if (task.tag != null) {
            if (!requestsByTag.containsKey(task.tag)) {
                ArrayList<Request> tasks = new ArrayList<Request>();
                requestsByTag.put(task.tag, tasks);
            }
            requestsByTag.get(task.tag).add(task);
        }
    }

    /**
     * Drops a request that has ended from its tag's list, so the map holds only requests that can
     * still be cancelled.
     */
    public void finished(Request task) {
        ArrayList<Request> tasks = requestsByTag.get(task.tag);
        if (tasks != null && tasks.remove(task) && tasks.isEmpty()) {
            requestsByTag.remove(task.tag);
        }
    }

    public void cancelByTag(String tag, boolean mayInterruptIfRunning) {
        // A null, empty or whitespace-only tag cancels nothing.
        if (tag == null || "".equals(tag.trim())) {
            return;
        }
        if (requestsByTag.containsKey(tag)) {
            // The list is taken out before cancelling, so later finished calls for these requests
            // find no list and do nothing.
            ArrayList<Request> tasks = requestsByTag.remove(tag);
            for (Request task : tasks) {
                if (task.paused || task.cancelled) {
                    continue;
                }
                task.cancel(mayInterruptIfRunning);
            }
        }
    }
}
