package com.soldanor.ls_proxy;

import com.soldanor.ls_client.ConnectionInfo;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A "helper" class that manages the connection strategies specified in the
 * ProxyInfo.
 */
class ConnectionStrategyManager {

    /** The reference to the object capable to perform the actions */
    private final LSProxy performer;

    /** The external settings */
    private final ProxyInfo strategyInfo;

    /** The reference to the listener to give feedbacks to */
    private final PushErrorListener errorListener;

    /** The reference to the object managing phases */
    private final ConnectionStateManager connManager;

    static private Logger connLogger
        = Logger.getLogger("com.soldanor.ls_proxy.connection");



    /** Creates a <code>ConnectionStrategyManager</code> object linked
      * to the specified objects */
    ConnectionStrategyManager( LSProxy performer,
                               ProxyInfo strategyInfo,
                               PushErrorListener errorListener,
                               ConnectionStateManager connManager ) {
        this.performer = performer;
        // A clone is kept, so this manager reads its own copy of the settings rather than the
        // caller's instance.
        this.strategyInfo = (ProxyInfo) strategyInfo.clone();
        this.errorListener = errorListener;
        this.connManager = connManager;
    }



    /** The "errorListener" is given a feedback about the conditions.<BR>
     *  A reconnection may be tried inside the call and a feedback
     *  is given anyway about the relative outcome. */
    void onPushFailure( int phase, PushException e ) {
        // Phase check and reaction run under the connManager lock, so a concurrent switch to a new
        // connection cannot interleave with them.
        synchronized (connManager) {
            // please note that if the check fails here, it means that
            // we have already switched to a new connection
            if (! connManager.checkPhase(phase)) {
                return;
            }

            connLogger.warning("Streaming failure");
            connLogger.log(Level.FINER,"Streaming failure",e);

            // The failed connection is stopped before any retry, in both the retry and give-up
            // branches.
            performer.stopPushConnection();

            if (strategyInfo.onFailedConnectionRetry) {

                connLogger.info("Retry on streaming failure");
                errorListener.onConnectionRetry(e);

                try {
                    // An immediate first retry, with no wait. The timed loop below is reached only
                    // if it fails and a positive retry timeout is configured.
                    retryConnection(connManager.getCurrConnInfo());
                    // success
                    errorListener.onReconnection();
                    connLogger.info("Reconnection successful");
                    return;
                } catch (PushException innerE) {
                    connLogger.warning("Reconnection failure");
                    connLogger.log(Level.FINER,"Reconnection failure",
                                                               innerE);
                    // A zero or negative timeout means a single immediate retry and then giving
                    // up.
                    if (strategyInfo.connectionRetryTimeoutMillis <= 0) {
                        connLogger.info("Give up on reconnection failure");
                        errorListener.onFailedReconnection(innerE);
                        return;
                    }
                    // move on
                    phase = connManager.getPhase();
                }

            } else {
                // NOT (onFailedConnectionRetry)
                connLogger.info("Give up on connection failure");
                errorListener.onFailedConnection(e);
                return;
            }
        }

        // need to wait and retry
        while (true) {

            // The wait happens outside the lock, so other threads can change the phase meanwhile.
            // An interrupt only cuts the wait short.
            try {
                // ConnectionRetryTimeoutMillis
                // is positive here
                Thread.sleep(strategyInfo.connectionRetryTimeoutMillis);
            } catch (InterruptedException ie) { }

            synchronized (connManager) {

                // The loop has no attempt limit. It ends only on a successful reconnection or when
                // the phase has moved on, and the listener is told which.
                if (! connManager.checkPhase(phase)) {
                    connLogger.info("Leaving reconnection loop");
                    errorListener.onReconnectionAbandoned();
                    return;
                }

                try {
                    connLogger.info("Retry after reconnection failure");
                    retryConnection(connManager.getCurrConnInfo());
                    // success
                    errorListener.onReconnection();
                    connLogger.info("Reconnection successful");
                    return;
                } catch (PushException e1) {
                    connLogger.warning("Reconnection attempt failure");
                    connLogger.log(Level.FINER,
                                       "Reconnection attempt failure",e1);
                }
            }
        }
    }



    /** The "errorListener" is given a feedback about the conditions */
    void onPushEnd( int phase, int cause ) {

        // A server-side termination is never retried. When the phase still matches, the connection
        // is stopped and reported closed.
        synchronized (connManager) {
            if (! connManager.checkPhase(phase)) {
                return;
            }
            connLogger.warning("Streaming forcibly terminated by the Server");
            connLogger.log(Level.FINER,
                              "Streaming terminated: " + cause);

            performer.stopPushConnection();

            connLogger.info(
                         "Closing on connection forcibly terminated by the Server");
            errorListener.onClosedConnection(cause);
            return;
        }
    }



    /** Rethrows the exception. */
    void onConnectionFailure(ConnectException e, ConnectionInfo ci)
                                                    throws PushException {
        // The initial connection has no retry strategy. The failure goes straight back to the
        // caller, and ci is not used.
        throw e;
    }



    /** Forwards the reconnection command.
      * The eventual exceptions are propagated as <code>PushException</code>s.
      * NOTE: retry interval is ignored because it should be already performed
      * by the caller. */
    private void retryConnection(ConnectionInfo ci)
                                       throws PushException {
        try {
            // The caller holds the connManager lock around this call.
            performer.internalStartPushConnection(ci);
        } catch (PushException se) {
            throw se;
        } catch (Throwable e) {
            // unexpected errors are normalized as PushException
            connLogger.warning(
                                "Unexpected error while reconnecting");
            connLogger.log(Level.FINER,
                                "Unexpected error while reconnecting",e);
            // Any non-PushException failure is reported as a ConnectionException with code 6,
            // keeping the original message.
            ConnectionException ce = new ConnectionException(
                                      ConnectionException.UNEXPECTED_ERROR,
                                      e.getMessage());
            throw new PushException(ce);
        }
    }
    



    /** Tells if the exception is due to a missing answer
      * from the Server. */
    private boolean isAnswerTimeout( PushException e ) {
        try {
            e.rethrow();
        } catch (ConnectionException ce) {
            int errCode = ce.getErrorCode();
            if (errCode == ConnectionException.ANSWER_TIMEOUT) {
                return true;
            }
        } catch (Exception e1) { }

        return false;
    }

    
}
