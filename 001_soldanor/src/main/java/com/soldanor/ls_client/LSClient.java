package com.soldanor.ls_client;

import java.util.logging.Logger;

/**
 * A connection may be held directly through connManager or, after stream-sense, through subClient,
 * to which every operation is then delegated. phase decides whether a slow open may still install
 * its result.
 */
public class LSClient {

    private final Object stateMutex = new Object();
    /**
     * Incremented by every open and close. An open captures its value and installs its result only
     * if the value is still unchanged.
     */
    private int phase = 0;
    private ServerManager connManager;
    private ConnectionListener connListener;
    private MyServerListener asyncListener;
    private LSClient subClient = null;

    /**
     * open a new connection, closing the current one if any
     *
     * @param info connection parameters
     * @param listener connection events listener
     * @throws PushConnException connection level errors
     * @throws PushServerException server level errors
     * @throws PushUserException user level errors
     */
      public void openConnection(final ConnectionInfo info, final ConnectionListener listener) throws PushConnException,
            PushServerException, PushUserException {
        int currPhase;

        // closeConnection takes stateMutex again, which is fine because Java monitors are
        // reentrant. Closing the previous connection and notifying its listener therefore happen
        // while the lock is held.
        synchronized (stateMutex) {
            closeConnection();
            currPhase = ++phase;
        }

        // The flags changed below are set on the clones, never on the caller's info.
        ConnectionInfo myInfo = (ConnectionInfo) info.clone();
        // Stream-sense: a test client tries streaming on another thread. If the listener reports a
        // streaming timeout, a new client is opened in polling mode instead.
        if (myInfo.enableStreamSense && !myInfo.isPolling) {
            final LSClient testClient = new LSClient();
            final ExtConnectionListener myListener = new ExtConnectionListener(listener);
            final ConnectionInfo mySubInfo = (ConnectionInfo) myInfo.clone();
            // The test client has stream-sense off, so it opens plain streaming instead of
            // recursing.
            mySubInfo.enableStreamSense = false;

            Thread connector = new Thread() {

                public void run() {
                    try {
                        testClient.openConnection(mySubInfo, myListener);
                    } catch (Exception e) {
                        // errors are communicated through the listener
                    }
                }
            };
            connector.start();

            // Blocks this caller until the test connection reports whether streaming timed out.
            boolean streamTimeout = myListener.waitStreamingTimeoutAnswer();

            if (streamTimeout) {
                // Closed on another thread so this caller does not wait for the test connection to
                // shut down.
                myListener.abort();
                asynchCloseConnection(testClient);

                synchronized (stateMutex) {
                    // A close or another open happened meanwhile; this open is abandoned without
                    // notice.
                    if (currPhase != phase) {
                        return;
                    }
                }

                LSClient pollClient = new LSClient();
                myInfo.isPolling = true;
                // Synchronous and may throw. The phase is checked again afterwards because a close
                // may arrive while it runs.
                pollClient.openConnection(myInfo, listener);

                synchronized (stateMutex) {
                    if (currPhase == phase) {
                        subClient = pollClient;
                    } else {
                        asynchCloseConnection(pollClient);
                    }
                }
            } else {
                synchronized (stateMutex) {
                    if (currPhase != phase) {
                        // Superseded while waiting, so the working test connection is discarded.
                        myListener.abort();
                        asynchCloseConnection(testClient);
                        return;
                    }
                    subClient = testClient;
                }
                // Called outside stateMutex and only after subClient is set.
                myListener.flushAndStart();
            }
        } else {
            MyServerListener serverListener = new MyServerListener(this, listener, currPhase);

            // If constructing or connecting throws, the finally block reports onClosed(null) and
            // the exception propagates. ok is set before start(), so a failure there does not
            // trigger it.
            boolean ok = false;
            try {
                ServerManager newManager = new ServerManager(myInfo, serverListener);
                newManager.connect();
                ok = true;

                synchronized (stateMutex) {
                    if (currPhase != phase) {
                        // Superseded during connect: the new manager is closed and its listener
                        // notified, and nothing is installed.
                        closeFlushing(newManager, serverListener, listener);
                        return;
                    }

                    connListener = listener;
                    asyncListener = serverListener;
                    connManager = newManager;
                }

                // Started outside the lock, after the fields are published.
                newManager.start();
            } finally {
                if (!ok) {
                    serverListener.onClosed(null);
                }
            }
        }
    }

    /**
     * asks to close the current connection if any
     */
    public void closeConnection() {
        ConnectionListener activeListener = null;
        ServerManager closingManager = null;
        MyServerListener closeListener = null;

        LSClient closingSubClient = null;
        synchronized (stateMutex) {
            // Incremented even when nothing is open, so that an open still in progress is
            // invalidated.
            phase++;
            if (subClient != null) {
                closingSubClient = subClient;
                subClient = null;
            } else if (connManager == null) {
                return;
            } else {
                closingManager = connManager;
                activeListener = connListener;
                closeListener = asyncListener;

                connManager = null;
                connListener = null;
                asyncListener = null;
            }
        }

        // The actual close runs outside stateMutex; a sub-client closes through its own
        // closeConnection.
        if (closingSubClient != null) {
            closingSubClient.closeConnection();
        } else {
            closeFlushing(closingManager, closeListener, activeListener);
        }
    }

    private static void asynchCloseConnection(final LSClient testClient) {
        Thread closer = new Thread() {

            public void run() {
                testClient.closeConnection();
            }
        };

        closer.start();
    }

    private static void closeFlushing(ServerManager closingManager, 
                        MyServerListener closeListener, 
                        ConnectionListener activeListener) {
                        
        // Tables still subscribed at close get notifyUnsub before the connection listener gets
        // onClosed.
        TableManager[] zombieTables = closingManager.close();
        for (int i = 0; i < zombieTables.length; i++) {
            TableManager info = zombieTables[i];
            info.notifyUnsub();
        }
        closeListener.onClosed(activeListener);
    }

    /**
     * Follows the subClient chain. Throws when no connection is open.
     */
    private ServerManager getConnManager() throws SubscrException {
        synchronized (stateMutex) {
            if (subClient != null) {
                return subClient.getConnManager();
            } else if (connManager == null) {
                throw new SubscrException("Connection closed");
            } else {
                return connManager;
            }
        }
    }

    /**
     * Returns null for a stale phase. With a sub-client, the given phase is compared with the
     * sub-client's own counter.
     */
    ConnectionListener getActiveListener(int currPhase) {
        synchronized (stateMutex) {
            if (subClient != null) {
                return subClient.getActiveListener(currPhase);
            } else if (currPhase == phase) {
                return connListener;
            } else {
                return null;
            }
        }
    }

    /**
     * sends a message to the server.
     *
     * <p>
     * Nothing is sent if no connection is open.</p>
     *
     * @param message the message content
     * @throws PushConnException connection level errors
     * @throws PushServerException server level errors
     * @throws PushUserException user level errors
     */
   public void sendMessage(String message) throws PushConnException, PushServerException, PushUserException {
        ServerManager currConnManager;
        try {
            currConnManager = getConnManager();
        } catch (SubscrException e) {
            return;
        }

        try {
            currConnManager.sendMessage(message);
        } catch (PhaseException e) {
            // connection closed meanwhile: ignored
        }
    }

    /**
     * sends a message to the server and receives notification about its
     * progress.
     *
     * <p>
     * Nothing is sent if no connection is open.</p>
     *
     * @param message the message content and main properties
     * @param listener the listener of the message events
     * @return the progressive that will identify this message, or 0 if it was
     * not sent
     * @throws PushConnException connection level errors
     * @throws PushServerException server level errors
     * @throws PushUserException user level errors
     */
    public int sendMessage(MessageInfo message, SendMessageListener listener) throws PushConnException,
            PushServerException, PushUserException {
                
        ServerManager currConnManager;
        try {
            currConnManager = getConnManager();
        } catch (SubscrException e) {
            // no open connection
            return 0;
        }

        try {
            // sendMessageAutoBatchingEnabled is true and is never reassigned in this class.
            return currConnManager.sendMessage(new MessageManager(message, listener), sendMessageAutoBatchingEnabled);
        } catch (PhaseException e) {
            // connection closed meanwhile: ignored
            return 0;
        } catch (SubscrException e) {
            // connection closed meanwhile: ignored
            return 0;
        }
    }
    private boolean sendMessageAutoBatchingEnabled = true;

    /**
     * asks to change some constraints on this connection
     *
     * @param constraints required constraints
     * @throws PushConnException connection level errors
     * @throws PushServerException server level errors
     */
    public void changeConstraints(ConnectionConstraints constraints) throws PushConnException, PushServerException {
        ServerManager currConnManager;
        try {
            currConnManager = getConnManager();
        } catch (SubscrException e) {
            return;
        }
        try {
            currConnManager.changeConstraints(constraints);
        } catch (PhaseException e) {
            // connection closed meanwhile: ignored
        }
    }

    /**
     * creates a new subscription on the server for a given item list.
     *
     * <p>
     * The operation shall be successful only if the connection is open.</p>
     *
     * @param table the table subscription parameters
     * @param listener the listener of the table events
     * @param commandLogic true means interpret the "key" and "command" fields
     * @return the key associated to the new table
     * @throws SubscrException subscription level errors
     * @throws PushServerException server level errors
     * @throws PushUserException user level errors
     * @throws PushConnException connection level errors
     */
    public SubscribedTableKey subscribeTable(SimpleTableInfo table, HandyTableListener listener, boolean commandLogic)
            throws SubscrException, PushServerException, PushUserException, PushConnException {
        ServerManager currConnManager = getConnManager();

        TableManager tableInfo = new FullTableManager(table, listener, commandLogic);

        try {
            return currConnManager.subscrTable(tableInfo, true);
        } catch (PhaseException e) {
            throw new SubscrException("Connection closed");
        }
    }

    /**
     * creates a new extended subscription on the server. Identical to
     * subscribeTable(SimpleTableInfo table, HandyTableListener listener,
     * boolean commandLogic).
     *
     * @param table the table subscription parameters
     * @param listener the listener of the table events
     * @param commandLogic true means interpret the "key" and "command" fields
     * @return the key associated to the new table
     * @throws SubscrException subscription level errors
     * @throws PushServerException server level errors
     * @throws PushUserException user level errors
     * @throws PushConnException connection level errors
     */
    public SubscribedTableKey subscribeTable(ExtendedTableInfo table, HandyTableListener listener, boolean commandLogic)
            throws SubscrException, PushServerException, PushUserException, PushConnException {
        ServerManager currConnManager = getConnManager();

        TableManager tableInfo = new FullTableManager(table, listener, commandLogic);

        try {
            return currConnManager.subscrTable(tableInfo, true);
        } catch (PhaseException e) {
            throw new SubscrException("Connection closed");
        }
    }

    /**
     * creates new subscriptions on the server, one for each item.
     *
     * <p>
     * The operation shall be successful only if the connection is open.</p>
     *
     * @param items a table subscription-like structure which gives the
     * subject items
     * @param listener the listener of the table events
     * @return the keys associated to the new items.
     * @throws SubscrException subscription level errors
     * @throws PushServerException server level errors
     * @throws PushUserException user level errors
     * @throws PushConnException connection level errors
     */
    public SubscribedTableKey[] subscribeItems(ExtendedTableInfo items, HandyTableListener listener)
            throws SubscrException, PushServerException, PushUserException, PushConnException {
        ServerManager currConnManager = getConnManager();

        VirtualTableManager tableInfo = new VirtualTableManager(items, listener);

        try {
            return currConnManager.subscrItems(tableInfo, true);
        } catch (PhaseException e) {
            throw new SubscrException("Connection closed");
        }
    }

    /**
     * unsubscribes a table, notifying its listener.
     *
     * <p>
     * The operation shall be successful only if the connection is open and the
     * table was subscribed.</p>
     *
     * @param tableKey the key of the table to be closed
     * @throws SubscrException subscription level errors
     * @throws PushServerException server level errors
     * @throws PushConnException connection level errors
     */
    public void unsubscribeTable(SubscribedTableKey tableKey) throws SubscrException, PushServerException,
            PushConnException {
        ServerManager currConnManager = getConnManager();

        // A key with a null value makes this a no-op with no error.
        if (tableKey.getKeyValue() == null)
        {
            return;
        }

        SubscribedTableKey[] tableKeys = {tableKey};

        TableManager[] infos = currConnManager.detachTables(tableKeys);

        // Not subscribed: an unsubscription with an empty key array is still issued before the
        // error is thrown.
        if (infos[0] == null) {
            try {
                currConnManager.unsubscrTables(new SubscribedTableKey[0], true);
            } catch (PhaseException e) {
                // connection closed meanwhile: ignored
            }

            throw new SubscrException("Table not found");
        }

        // The listener is notified before the server request, so a failing request still leaves
        // the table detached and notified.
        infos[0].notifyUnsub();

        try {
            currConnManager.unsubscrTables(tableKeys, true);
        } catch (PhaseException e) {
            throw new SubscrException("Connection closed");
        }
    }

    /**
     * unsubscribes a set of tables, notifying their listeners.
     *
     * <p>
     * Only the tables that are found subscribed are unsubscribed.</p>
     *
     * @param tableKeys the keys of the tables to be closed
     * @throws SubscrException subscription level errors
     * @throws PushServerException server level errors
     * @throws PushConnException connection level errors
     */
    public void unsubscribeTables(SubscribedTableKey[] tableKeys) throws SubscrException, PushServerException,
            PushConnException {
        ServerManager currConnManager = getConnManager();

        TableManager[] infos = currConnManager.detachTables(tableKeys);
        int found = 0;

        for (int i = 0; i < infos.length; i++) {
            if (infos[i] != null) {
                infos[i].notifyUnsub();
                found++;
            }
        }

        // Keeps the found keys in order, e.g. keys [a,b,c] with infos [x,null,z] give [a,c]. If
        // none are found, an empty array is still sent.
        SubscribedTableKey[] foundTableKeys = new SubscribedTableKey[found];
        int curr = 0;
        for (int i = 0; i < infos.length; i++) {
            if (infos[i] != null) {
                foundTableKeys[curr] = tableKeys[i];
                curr++;
            }
        }

        try {
            currConnManager.unsubscrTables(foundTableKeys, true);
        } catch (PhaseException e) {
            throw new SubscrException("Connection closed");
        }
    }

    /**
     * unsubscribes a table without detaching and notifying its listener.
     *
     * <p>
     * The operation shall be successful only if the connection is open.</p>
     *
     * @param tableKey the key of the table to be closed
     * @throws SubscrException subscription level errors
     * @throws PushServerException server level errors
     * @throws PushConnException connection level errors
     */
    public void forceUnsubscribeTable(SubscribedTableKey tableKey) throws SubscrException, PushServerException,
            PushConnException {
        // Neither detaches nor notifies, so the table stays registered locally.
        ServerManager currConnManager = getConnManager();

        if (tableKey.getKeyValue() == null)
        {
            return;
        }

        SubscribedTableKey[] tableKeys = {tableKey};

        try {
            currConnManager.unsubscrTables(tableKeys, false);
        } catch (PhaseException e) {
            throw new SubscrException("Connection closed");
        }
    }

    /**
     * asks to combine the following requests in batches of the provided size.
     *
     * <p>
     * The operation shall be successful only if the connection is open.</p>
     *
     * @param batchSize the batch size
     * @throws SubscrException subscription level errors
     */
    public void batchRequests(int batchSize) throws SubscrException {
        ServerManager currConnManager = getConnManager();

        try {
            currConnManager.batchRequests(batchSize);
        } catch (PhaseException e) {
            throw new SubscrException("Connection closed");
        }
    }

      private static Logger actionsLogger = Logger.getLogger("com.soldanor.ls_client.actions");

    /**
     * removes a request from the current batch, if a session is open.
     */
    public void unbatchRequest() {
        try {
            ServerManager currConnManager = getConnManager();

            currConnManager.unbatchRequest();
        } catch (SubscrException e) {
            actionsLogger.finer("Unbatch request received with no open session");
        }
    }

    /**
     * closes the current batch, if a session is open.
     */
    public void closeBatch() {
        try {
            ServerManager currConnManager = getConnManager();

            currConnManager.closeBatch();
        } catch (SubscrException e) {
            actionsLogger.finer("Unbatch request received with no open session");
        }
    }
}
