package com.soldanor.ls_client;

/**
 * Receives the events of a connection opened by LSClient.
 */
public interface ConnectionListener {

    /**
     * The server answered the session request.
     */
    void onConnectionEstablished();

    /**
     * The session is open and its data start flowing.
     */
    void onSessionStarted(boolean isPolling);

    /**
     * Bytes received from the server.
     */
    void onNewBytes(long bytes);

    /**
     * The server sent data that could not be understood.
     */
    void onDataError(PushServerException e);

    /**
     * warningOn is true when no data arrived for twice the keepalive time, false when data arrive
     * again.
     */
    void onActivityWarning(boolean warningOn);

    /**
     * The connection was closed by the client.
     */
    void onClose();

    /**
     * The server ended the session, with the cause it gave.
     */
    void onEnd(int cause);

    /**
     * The server refused to go on with the session.
     */
    void onFailure(PushServerException e);

    /**
     * The connection to the server was lost.
     */
    void onFailure(PushConnException e);
}
