package com.soldanor.ls_client;

import java.util.ArrayList;

/**
 * Listener of a stream-sense test connection. It tells whether the stream got through in time
 * and holds the events back until the connection is kept (flushAndStart) or dropped (abort).
 */
class ExtConnectionListener implements ConnectionListener {

    /**
     * Time the stream has to start before polling is tried instead.
     */
    static final long STREAMING_TIMEOUT_MILLIS = 4000;

    private final ConnectionListener listener;
    private final ArrayList<Runnable> held = new ArrayList<Runnable>();
    private boolean started = false;
    private boolean flushed = false;
    private boolean aborted = false;

    ExtConnectionListener(ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * Waits for the stream to start; returns true if it did not start in time.
     */
    synchronized boolean waitStreamingTimeoutAnswer() {
        long end = System.currentTimeMillis() + STREAMING_TIMEOUT_MILLIS;
        long left;
        while (!started && (left = end - System.currentTimeMillis()) > 0) {
            try {
                wait(left);
            } catch (InterruptedException e) {
                // keeps waiting until the timeout
            }
        }
        return !started;
    }

    synchronized void abort() {
        aborted = true;
        held.clear();
    }

    /**
     * Hands on the events held so far, then every later one.
     */
    void flushAndStart() {
        while (true) {
            Runnable[] events;
            synchronized (this) {
                if (held.isEmpty()) {
                    flushed = true;
                    return;
                }
                events = held.toArray(new Runnable[0]);
                held.clear();
            }
            for (int i = 0; i < events.length; i++) {
                events[i].run();
            }
        }
    }

    private void forward(Runnable event) {
        synchronized (this) {
            if (aborted) {
                return;
            }
            if (!flushed) {
                held.add(event);
                return;
            }
        }
        event.run();
    }

    public void onSessionStarted(final boolean isPolling) {
        synchronized (this) {
            started = true;
            notifyAll();
        }
        forward(() -> listener.onSessionStarted(isPolling));
    }

    public void onConnectionEstablished() {
        forward(() -> listener.onConnectionEstablished());
    }

    public void onNewBytes(final long bytes) {
        forward(() -> listener.onNewBytes(bytes));
    }

    public void onDataError(final PushServerException e) {
        forward(() -> listener.onDataError(e));
    }

    public void onActivityWarning(final boolean warningOn) {
        forward(() -> listener.onActivityWarning(warningOn));
    }

    public void onClose() {
        forward(() -> listener.onClose());
    }

    public void onEnd(final int cause) {
        forward(() -> listener.onEnd(cause));
    }

    public void onFailure(final PushServerException e) {
        forward(() -> listener.onFailure(e));
    }

    public void onFailure(final PushConnException e) {
        forward(() -> listener.onFailure(e));
    }
}
