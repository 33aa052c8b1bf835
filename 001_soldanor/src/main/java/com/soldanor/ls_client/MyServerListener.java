package com.soldanor.ls_client;

/**
 * Hands the events of one ServerManager to the listener that the client holds for the phase of
 * its open call, so a session that was closed or superseded goes quiet.
 */
class MyServerListener {

    private final LSClient client;
    private final int phase;

    MyServerListener(LSClient client, ConnectionListener listener, int phase) {
        this.client = client;
        this.phase = phase;
    }

    private ConnectionListener getListener() {
        return client.getActiveListener(phase);
    }

    void onConnectionEstablished() {
        ConnectionListener l = getListener();
        if (l != null) {
            l.onConnectionEstablished();
        }
    }

    void onSessionStarted(boolean isPolling) {
        ConnectionListener l = getListener();
        if (l != null) {
            l.onSessionStarted(isPolling);
        }
    }

    void onNewBytes(long bytes) {
        ConnectionListener l = getListener();
        if (l != null) {
            l.onNewBytes(bytes);
        }
    }

    void onDataError(PushServerException e) {
        ConnectionListener l = getListener();
        if (l != null) {
            l.onDataError(e);
        }
    }

    void onActivityWarning(boolean warningOn) {
        ConnectionListener l = getListener();
        if (l != null) {
            l.onActivityWarning(warningOn);
        }
    }

    void onEnd(int cause) {
        ConnectionListener l = getListener();
        if (l != null) {
            l.onEnd(cause);
        }
    }

    void onFailure(PushServerException e) {
        ConnectionListener l = getListener();
        if (l != null) {
            l.onFailure(e);
        }
    }

    void onFailure(PushConnException e) {
        ConnectionListener l = getListener();
        if (l != null) {
            l.onFailure(e);
        }
    }

    /**
     * The session is over: the given listener, if any, hears onClose.
     */
    void onClosed(ConnectionListener closedListener) {
        if (closedListener != null) {
            closedListener.onClose();
        }
    }
}
