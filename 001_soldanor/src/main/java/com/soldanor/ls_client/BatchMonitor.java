package com.soldanor.ls_client;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Collects the request lines of one batch. A batch is open while requests are still expected;
 * batching with a size of 0 keeps it open until it is taken.
 */
class BatchMonitor {

    private BatchListener listener;
    private final ArrayList<HashMap<String, String>> lines = new ArrayList<HashMap<String, String>>();
    private int expected = 0;
    private boolean unlimited = false;

    void setListener(BatchListener listener) {
        this.listener = listener;
    }

    synchronized boolean isEmpty() {
        return lines.isEmpty();
    }

    synchronized boolean isBatching() {
        return unlimited || expected > 0;
    }

    /**
     * Expects n more requests, or any number for n = 0.
     */
    synchronized void expand(int n) {
        if (n <= 0) {
            unlimited = true;
        } else {
            expected += n;
        }
    }

    /**
     * Adds the lines of one request; returns true if the batch is then complete.
     */
    boolean add(ArrayList<HashMap<String, String>> requestLines) {
        boolean complete;
        synchronized (this) {
            lines.addAll(requestLines);
            complete = countRequest();
        }
        if (listener != null) {
            listener.onMessageBatched();
        }
        return complete;
    }

    /**
     * Gives back the slot of a request that will not come; returns true if the batch is then
     * complete.
     */
    synchronized boolean countRequest() {
        if (unlimited || expected == 0) {
            return false;
        }
        return --expected == 0;
    }

    /**
     * Takes the lines collected and closes the batch.
     */
    synchronized ArrayList<HashMap<String, String>> take() {
        ArrayList<HashMap<String, String>> taken = new ArrayList<HashMap<String, String>>(lines);
        lines.clear();
        expected = 0;
        unlimited = false;
        return taken;
    }
}
