package com.soldanor.ls_proxy;

import com.soldanor.ls_client.ConnectionConstraints;
import com.soldanor.ls_client.ConnectionInfo;
import com.soldanor.ls_client.SubscribedTableKey;

/**
 * Facade to the underlying library.
 * <p>
 * Keeps a push connection to a server and manages the subscriptions of
 * items by listeners, the bandwidth listeners and the notification of
 * connection status and errors.
 */

public final class LSProxy {
  private final PushStateManager pushManager;
  private final ConnectionStateManager connManager;
  private final ConnectionStrategyManager strategyManager;
  private final BWMonitor bwMonitor;
  
  /**
   * Creates a LSProxy object.
   * @param info connection properties of the proxy.
   * @param pushErrorReceiver notified of connection errors.
   * @param pushStatusReceiver notified of connection status changes.
   */
  public LSProxy(ProxyInfo info, 
      PushErrorListener pushErrorReceiver, 
      PushStatusListener pushStatusReceiver) {
    
    // These callbacks read pushManager, connManager, strategyManager and bwMonitor when they are
    // called, not when the listener is built. That is why the listener can be created before those
    // fields are assigned.
    PushListener pushListener = new PushListener() {
      public void onSubscr(int phase, Item[] items, 
          SubscribedTableKey[] subscrKeys) {
        pushManager.notifySubscr(phase, items, subscrKeys);
      }

      public void onSubscrError(int phase, Item[] items, PushException e) {
        pushManager.notifySubscrError(phase, items, e);
      }

      public void onValues(int phase, PushEvent itemEvent) {
        pushManager.sendValues(phase, itemEvent);
      }

      public void onSnapshotEnd(int phase, PushEvent eosEvent) {
        pushManager.notifySnapshotEnd(phase, eosEvent);
      }

      public void onUpdatesLost(int phase, PushEvent lostUpdatesEvent) {
        pushManager.notifyUpdatesLost(phase, lostUpdatesEvent);
      }

      public void onDelete(int phase, Item[] items) {
        pushManager.notifyDelete(phase, items);
      }

      public void onNewBytes(long bytes) {
        bwMonitor.addBytes(bytes);
      }

      public void onActivityWarning(int phase, boolean warningOn) {
        // Uses the same lock as connect and disconnect, so the phase check and the status
        // notification cannot interleave with a connection change. Events from an older phase are
        // dropped.
        synchronized (connManager) {
          if (! connManager.checkPhase(phase)) {
            return;
          }
          try {
            // Stalled takes precedence; otherwise the state reported is polling or streaming
            // according to the connection.
            if (warningOn) {
              pushStatusReceiver.onStalled();
            }
            else if (connManager.isPolling()) {
              pushStatusReceiver.onPolling();
            }
            else {
              pushStatusReceiver.onStreaming();
            }
          }
          catch (Throwable t) {
          }
        }
      }

      public void onPushEnd(int phase, int cause) {
        strategyManager.onPushEnd(phase, cause);
      }

      public void onPushFailure(int phase, PushException e) {
        strategyManager.onPushFailure(phase, e);
      }
    };
    
  	// connHandler is built first because connManager, itemsManager and bwMonitor all share it.
  	// strategyManager receives this proxy so it can call back into it.
  	ConnectionHandler connHandler = new ConnectionHandler(pushListener, 
        info.connectionTimeoutMillis);
    this.connManager = 
      new ConnectionStateManager(connHandler, pushStatusReceiver);
    ItemsManager itemsManager = new ItemsManager(connHandler);
    this.pushManager = new PushStateManager(connManager, itemsManager);
    bwMonitor = new BWMonitor(info.bwMonitorTimeoutMillis, connHandler);
    strategyManager = new ConnectionStrategyManager(this, 
        info, pushErrorReceiver, connManager);
  }

  /**
   * Requests a push connection with the given connection information.<BR>
   * A connection failure is handed to the connection strategy.
   * @param strategyInfo the connection information.
   */
  public void startPushConnection(ConnectionInfo strategyInfo) 
      throws PushException {
    
    // if not running start the bandwidth monitor
    bwMonitor.ensureRunning();

    try {
      // A ConnectException is handed to the strategy manager instead of reaching the caller.
      internalStartPushConnection(strategyInfo);
    }
    catch (ConnectException e) {
      strategyManager.onConnectionFailure(e, strategyInfo);
    }
  }

  void internalStartPushConnection(final ConnectionInfo strategyInfo) 
      throws ConnectException {
	  	  
    // Set from inside connManager.connect. It records whether a new connection was opened and
    // suspends the pending transactions at that moment, so they can be resumed after the push
    // manager has been notified.
    class MyConnectionListener 
        implements ConnectionStateManager.ConnectionListener {
      public boolean newConnection = false;
      public PushStateManager.TransStatus transPending = null;
      
      public void onNewConnection() {
        newConnection = true;
        transPending = pushManager.suspendTrans();
      }      
    }
    MyConnectionListener listener = new MyConnectionListener();
    
    synchronized (connManager) {
      // Disconnect and reconnect happen under one lock, so no other connection change can slip in
      // between.
      if (! connManager.allowsConnection(strategyInfo)) {
        // this connection is not allowed along with the current one,
        // so disconnect first
        stopPushConnection();
      }

      // ask the connection
      connManager.connect(strategyInfo, listener);
      
      // evaluate its effect
      if (listener.newConnection) {
        // there is something new, notify it to the push manager 
        // and restore possible pending transactions
        pushManager.notifyNewConnection();
        // transPending is set together with newConnection, so it is not null here.
        listener.transPending.resumeTrans();
      }
    }
  }
  
  /**
   * Closes the current push connection and notifies the disconnection.
   */
  public void stopPushConnection() {
    synchronized (connManager) {
      // Transactions are suspended before disconnecting and left afterwards, so the disconnection
      // is handled outside any open transaction.
      PushStateManager.TransStatus transStatus = pushManager.suspendTrans();

      connManager.disconnect();
      pushManager.notifyNewDisconnection();
      
      transStatus.leaveTrans();
    }
  }
    
  /**
   * Closes the current push connection, as in stopPushConnection, then
   * clears the information about the items.
   * @see LSProxy#stopPushConnection()
   */
  public void clearConnection() {
    synchronized (connManager) {
      PushStateManager.TransStatus transStatus = pushManager.suspendTrans();

      connManager.disconnect();
      // Same sequence as stopPushConnection, but the item information is cleared instead of a
      // disconnection being notified.
      pushManager.clearItems();
      
      transStatus.leaveTrans();
    }
  }
  
  /**
   * Used to check if there is a connection to the server.
   * @return true if connected.
   */
  public boolean isPushing() {
    synchronized (connManager) {
      return connManager.isConnected();
    }
  }
  
  /**
   * Changes the constraints of the connection.
   * @param cc the new connection constraints.
   */
  public void setConnectionConstraints(ConnectionConstraints cc) {
    connManager.changeConnectionConstraints(cc);
  }
  
  /**
   * Returns a copy of the constraints of the current connection.
   * @return null if there is no current connection information.
   */
  public ConnectionConstraints getConnectionConstraints() {
    ConnectionInfo strategyInfo = connManager.getCurrConnInfo();
    if (strategyInfo != null) {
      // Returns a clone rather than the object held in the current connection info.
      return (ConnectionConstraints)strategyInfo
        .constraints.clone();
    }
    // no connection
    return null;
  }

  /**
   * Adds a bandwidth listener.
   * @param bwListener the listener to add.
   */
  public void subscribeBandwidth(BandwidthListener bwListener) {
    bwMonitor.addListener(bwListener);
  }
  
  /**
   * Removes a formerly added bandwidth listener.
   * @see LSProxy#subscribeBandwidth(BandwidthListener)
   * @param bwListener a formerly added bandwidth listener.
   */
  public void unsubscribeBandwidth(BandwidthListener bwListener) {
    bwMonitor.removeListener(bwListener);
  }

  /**
   * Starts a transaction, so that the subscription changes are applied
   * together.<BR>
   * Such transactions may nest.
   *
   * @see LSProxy#endTran()
   */
  public void startTran() {
    pushManager.startTran();
  }

  /**
   * Completes a transaction started with startTran.
   * 
   * @see LSProxy#startTran()
   */
  public void endTran() {
    pushManager.endTran();
  }
  
  /**
   * Adds a listener to the pushed updates of some fields of one item.
   */
  public void subscribeItem(UpdateListener itemListener, Item item, 
      String[] schema) {
    // A single item goes through the same path as subscribeItems, as a one-element array.
    pushManager.addItems(itemListener, new Item[] {item}, schema);
  }

  /**
   * Removes a listener from the pushed updates of some fields of one item.
   */
  public void unsubscribeItem(UpdateListener itemListener, Item item, 
      String[] schema) {
    pushManager.removeItems(itemListener, new Item[] {item}, schema);
  }

  /**
   * Adds a listener to the pushed updates of some fields of each of the
   * given items.
   */
  public void subscribeItems(UpdateListener itemListener, Item[] items, 
      String[] schema) {
    pushManager.addItems(itemListener, items, schema);
  }

  /**
   * Removes a listener from the pushed updates of some fields of each of
   * the given items.
   * @see #unsubscribeItem(UpdateListener, Item, String[])
   */
  public void unsubscribeItems(UpdateListener itemListener, 
      Item[] items, String[] schema) {
    pushManager.removeItems(itemListener, items, schema);
  }
}
