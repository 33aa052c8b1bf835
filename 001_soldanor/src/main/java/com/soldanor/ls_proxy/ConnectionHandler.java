/*
 * Opens push-server connections on a background thread within a timeout, and keeps a phase counter
 * that advances each time a connection starts or stops, so events and subscriptions belong to one
 * connection lifetime. prepareConnection waits on an Outcome shared with the opener thread, and
 * giveupConnecting can end that wait early; the new client and listener are kept only when the
 * open succeeded. startConnection then advances the phase, binds a SubscrHandler to the client and
 * releases the listener, so its held-back callbacks reach the PushListener tagged with that phase.
 * stopConnection advances the phase again with a client-less SubscrHandler, and destroyConnection
 * closes the old client on its own thread.
 */
package com.soldanor.ls_proxy;

import com.soldanor.ls_client.ConnectionConstraints;
import com.soldanor.ls_client.ConnectionInfo;
import com.soldanor.ls_client.ConnectionListener;
import com.soldanor.ls_client.LSClient;
import com.soldanor.ls_client.PushConnException;
import com.soldanor.ls_client.PushServerException;
import com.soldanor.ls_client.PushUserException;
import com.soldanor.ls_client.SubscribedTableKey;

import java.util.logging.Logger;

/**
 * Push Interface internal class containing a collection of methods usable to
 * handle connections and data requests.
 * <p>
 * This class keeps track of the "Phase" changes, determined by connection
 * interruptions and reopenings.
 */ 
class ConnectionHandler {
  /**
   * Bounds how long prepareConnection waits for the opener thread; with zero or less the wait loop
   * never runs and the attempt ends as a timeout unless already completed.
   */
  private final long connectionTimeoutMillis;

  private final PushListener eventsListener;

  private boolean connected = false;
  /**
   * Set by giveupConnecting and cleared only by stopConnection; while set, every prepareConnection
   * fails at once with GIVEN_UP.
   */
  private boolean giveupPending = false;
  
  /**
   * The Outcome of the attempt in progress, so giveupConnecting can reach it; null when no attempt
   * is waiting.
   */
  private Outcome monitorPending = null;
  /**
   * Starts at 0 and is incremented by both startConnection and stopConnection, so one connect
   * followed by one disconnect leaves it at 2.
   */
  private int               phase = 0;
  
  private SubscrHandler  subscrHelper;
  private SubscrHandler  batchContext = null;
  
  private ExtendedConnectionListener pushServerListener = null;
  private LSClient                   pushServerClient = null;
  
  private static Logger connLogger = Logger.getLogger("com.soldanor.ls_proxy.connection");

  
  /**
   * Shared between the waiting caller and the opener thread, guarded by its own monitor. consumed
   * means the caller stopped waiting; completed means openConnection returned normally before that.
   */
  private static class Outcome {
    /**
     * Phase current when the attempt was registered; every ConnectException built for the attempt
     * carries it.
     */
    public int refPhase;
    public boolean consumed = false;
    public boolean completed = false;
    public ConnectException error = null;
  }
  
  /**
   * Holds back server callbacks until open or fail is called, so failures and end notices are
   * forwarded with the phase of the connection that startConnection assigned.
   */
  private class ExtendedConnectionListener implements ConnectionListener {
    private int     currPhase;
    private boolean established = false;
    private boolean started = false;
    private boolean polling = true;
    private boolean opened = false;
    private boolean failed = false;

    /**
     * Called only from synchronized methods, so wait() releases this listener's monitor; callbacks
     * arriving before open or fail block here, and forwarding happens only once opened is set.
     */
    private boolean checkForwarding() {
      while (!opened && !failed) {
        try {
          wait();
        }
        catch (InterruptedException ie) {
          // Ignored
        }
      }
      return opened;
    }
    
    /**
     * Waits for onSessionStarted (or fail) before recording the phase; startConnection calls it
     * while holding the handler's lock.
     */
    public synchronized void open(int phase) {
      while (!started && !failed) {
        try {
          wait();
        }
        catch (InterruptedException ie) {
          // Ignored
        }
      }
      
      opened = true;
      currPhase = phase;
      
      notifyAll();
    }
    
    public synchronized void fail() {
      failed = true;
      notifyAll();
    }
    
    public synchronized boolean isEstablished() {
      return established;
    }
    
    public synchronized boolean isPolling() {
      return polling;
    }

    /**
     * prepareConnection reads this on timeout to choose ANSWER_TIMEOUT over SERVER_TIMEOUT.
     */
    public synchronized void onConnectionEstablished() {
      established = true;
    }
    
    public synchronized void onSessionStarted(boolean isPolling) {
      started = true;
      polling = isPolling;
      notifyAll();
    }
    
    /**
     * Byte counts are forwarded straight away, without waiting for open.
     */
    public void onNewBytes(long amount) {
      eventsListener.onNewBytes(amount);
    }
    
    public synchronized void onDataError(PushServerException psee) {
      if (checkForwarding()) {
        eventsListener.onPushFailure(currPhase, new PushException(psee));
      }
    }
    
    public synchronized void onEnd(int cause) {
      if (checkForwarding()) {
        eventsListener.onPushEnd(currPhase, cause);
      }
    }
    
    public synchronized void onActivityWarning(boolean warningOn) {
      if (checkForwarding()) {
        eventsListener.onActivityWarning(currPhase, warningOn);
      }
    }

    public void onClose() {
      // Ignore
    }

    public synchronized void onFailure(PushServerException pse) {
      if (checkForwarding()) {
        eventsListener.onPushFailure(currPhase, new PushException(pse));
      }
    }

    public synchronized void onFailure (PushConnException pcee) {
      if (checkForwarding()) {
        eventsListener.onPushFailure(currPhase, new PushException(pcee));
      }
    }
  }
  
  ConnectionHandler(PushListener eventsListener, long connectionTimeoutMillis) {
    this.eventsListener = eventsListener;
    this.connectionTimeoutMillis = connectionTimeoutMillis;
    
    // The initial handler uses phase 0 and no client.
    subscrHelper = new SubscrHandler(phase, null, this.eventsListener);
  }
  
  final synchronized boolean isConnected() {
    return connected;
  }

  final boolean isPolling() {
    // Reads the listener kept by the last successful prepareConnection, which is where
    // pushServerListener gets assigned.
    return pushServerListener.isPolling();
  }

  final synchronized int getPhase() {
    return phase;
  }  
  
  void prepareConnection(final ConnectionInfo connInfo) throws ConnectException {
    final LSClient                   newPushServerClient = new LSClient();
    final ExtendedConnectionListener newPushServerListener = new ExtendedConnectionListener();
    final Outcome outcome = new Outcome();
    
    synchronized (this) {
      // Checked under the handler lock together with registering monitorPending, so a give-up
      // either precedes this test or finds the new outcome to cancel.
      if (giveupPending) {
        // Already given up
        ConnectionException connExc = 
            new ConnectionException(ConnectionException.GIVEN_UP);
        throw new ConnectException(phase, connExc);
      }
      
      // Register the outcome and start concurrently connecting 
      outcome.refPhase = phase;
      monitorPending = outcome;
    }
    
    new Thread("Background connection opening") {
      public void run() {
        try {
          connLogger.finer("Opening new connection");
          // Blocks this background thread, not the caller, who waits on the outcome with a time
          // limit below.
          newPushServerClient.openConnection(connInfo, newPushServerListener);
          
          synchronized (outcome) {
            // If the caller already timed out or gave up, no one will keep this connection, so it
            // is closed here and not reported as completed.
            if (outcome.consumed) {
              connLogger.finer("Connection no longer required; closing");
              
              newPushServerClient.closeConnection();
            }
            
            // A connection that finishes after the caller stopped waiting is never reported as
            // completed.
            outcome.completed = !outcome.consumed;
            outcome.notify();
          }
        }
        catch (PushConnException pcee) {
          synchronized (outcome) {
            outcome.error = new ConnectException(outcome.refPhase, pcee);
            outcome.notify();
          }
        }
        catch (PushServerException pse) {
          synchronized (outcome) {
            outcome.error = new ConnectException(outcome.refPhase, pse);
            outcome.notify();
          }
        }
        catch (PushUserException pue) {
          synchronized (outcome) {
            outcome.error = new ConnectException(outcome.refPhase, pue);
            outcome.notify();
          }
        }
      }
    }.start();
    
    synchronized (outcome) {
      long begTime = System.currentTimeMillis();
      // For a timeout of 5000 started at time T, the loop waits until T+5000; an early wake-up or
      // an interrupt re-enters the wait with only the remaining time.
      long endTime = begTime + connectionTimeoutMillis;
      long now = begTime;
      while (!outcome.completed && outcome.error == null && now < endTime) {
        try {
          outcome.wait(endTime - now);
        }
        catch (InterruptedException ie) {
          // Ignored
        }
        
        now = System.currentTimeMillis();
      }
      
      // Signal the outcome
      synchronized (this) {
        // The handler lock is taken inside the outcome lock here; giveupConnecting releases the
        // handler lock before locking the outcome, so it never holds both.
        monitorPending = null;
      }
      // Marks the attempt as no longer awaited, so the opener thread closes a connection that
      // opens from now on.
      outcome.consumed = true;
      
      if (!outcome.completed) {
        // Releases any callbacks blocked in checkForwarding on the discarded listener without
        // forwarding them.
        newPushServerListener.fail();
        
        if (outcome.error != null) {
          connLogger.finer("Failed to open new connection");
          
          // Return explicit error
          throw outcome.error;
        }
        else {
          // The server answered, but the session did not complete within the timeout.
          if (newPushServerListener.isEstablished()) {
            connLogger.finer("Timeout while listening to the new connection");
            
            // Timeout occurred but a connection was successfully established
            ConnectionException connExc = 
                new ConnectionException(ConnectionException.ANSWER_TIMEOUT);
            throw new ConnectException(outcome.refPhase, connExc);
          }
          else {
            connLogger.finer("Timeout while opening new connection");
            
            ConnectionException connExc = 
              new ConnectionException(ConnectionException.SERVER_TIMEOUT);
            throw new ConnectException(outcome.refPhase, connExc);
          }
        }
      }
      else {
        connLogger.finer("Opened new connection");
      }
      
      // Keep the new connection
      pushServerClient = newPushServerClient;
      pushServerListener = newPushServerListener;
    }
  }
    
  /**
   * Wakes a waiting prepareConnection with a GIVEN_UP error, and makes later attempts fail until
   * stopConnection clears the flag.
   */
  void giveupConnecting() {
    Outcome currOutcome;
    synchronized (this) {
      giveupPending = true;
      
      currOutcome = monitorPending;
    }
    
    if (currOutcome != null) {
      synchronized (currOutcome) {
        if (!currOutcome.consumed) {
          connLogger.finer("Give up opening a new connection");
        }
        
        currOutcome.consumed = true;
        // Overwrites any error already stored by the opener thread, so the caller sees GIVEN_UP.
        currOutcome.error = new ConnectException(currOutcome.refPhase, 
            new ConnectionException(ConnectionException.GIVEN_UP));
        currOutcome.notify();
      }
    }
  }
  
  /**
   * Needs a prior successful prepareConnection; open blocks until the server signals that the
   * session started.
   */
  synchronized void startConnection() {
    ++phase;
    connected = true;

    subscrHelper = new SubscrHandler(phase, pushServerClient, eventsListener);
    
    pushServerListener.open(phase);
  }
  
  synchronized void stopConnection() {
    connected = false;
    
    ++phase;
    // The new handler has no client and belongs to the next phase, so requests made after
    // disconnection are not bound to the old connection.
    subscrHelper = new SubscrHandler(phase, null, eventsListener);
    
    giveupPending = false;
  }

  /**
   * Closing runs on its own thread so the caller does not block; clearing the field first makes a
   * second call do nothing.
   */
  void destroyConnection() {
    if (pushServerClient != null) {
      final LSClient oldPushServerClient = pushServerClient;
      
      pushServerClient = null;
      
      new Thread("Background connection close") {
        public void run() {
          connLogger.finer("Closing connection");
          
          oldPushServerClient.closeConnection();
        }
      }.start();
    }
  }
  
  synchronized void prepareBatch() {
    subscrHelper.prepareBatch();
    // Remembers the handler the batch started on, so completeBatch finishes that same handler even
    // if a phase change replaced subscrHelper meanwhile.
    batchContext = subscrHelper;
  }
  
  synchronized void doSubscr(Item[] items, String[] fields) {
    if (batchContext != null && batchContext != subscrHelper) {
    }
    
    subscrHelper.doSubscr(items, fields);
  }

  synchronized void doResubscr(Item[] items, SubscribedTableKey[] keys, String[] fields) 
    throws SubscrHandler.TableKeyException
  {
    if (batchContext != null && batchContext != subscrHelper) {
    }
    
    subscrHelper.doResubscr(items, keys, fields);
  }

  synchronized void doDelete(Item[] items, SubscribedTableKey[] keys)
    throws SubscrHandler.TableKeyException
  {
    if (batchContext != null && batchContext != subscrHelper) {
    }
    
    subscrHelper.doDelete(items, keys);
  }
  
  synchronized void doConstrain(ConnectionConstraints constraints) {
    subscrHelper.doConstrain(constraints);
  }
  
  synchronized void completeBatch() {
    // Needs a preceding prepareBatch; batchContext is null otherwise.
    batchContext.completeBatch();
    batchContext = null;
  }
}
