package com.soldanor.ls_proxy;

import com.soldanor.ls_client.ConnectionConstraints;
import com.soldanor.ls_client.ConnectionInfo;

import java.util.logging.Logger;

/**
 * Push Interface internal class containing a collection of methods usable to
 * handle connections and data requests.
 * <p>
 * This class enforces a specific connection usage and manages some 
 * synchronization aspects.
 * Each time either the push capability should be turned on or changed,
 * or the push capability should be turned off,
 * the ConnectionStateManager is signalled with a new connection request or
 * a disconnect request. 
 * <p>
 * Only one connection can be established at a time,
 * by calling the {@link ConnectionHandler#prepareConnection(ConnectionInfo)
 * connection initialization phase}.
 * A further connection request while a connection is established or pending
 * is accepted only if its connection info equals the current one.
 * There is an exception for the {@link ConnectionInfo#constraints constraints } field
 * describing possible connection limitations, that can be actually changed by
 * just requesting a different one to the existing connection:
 * {@link ConnectionStateManager#changeConnectionConstraints changeConnectionConstraints}
 * handles this case.
 */ 
class ConnectionStateManager {
  /**
   * OFF to CONNECTING in connect; CONNECTING to ON or OFF in startConnection; back to OFF in
   * disconnect. Guarded by this monitor; waiters are woken with notifyAll.
   */
  private final int OFF = -1;
  private final int CONNECTING = 0;
  private final int ON = 1; 

  private int                state = OFF;
  private ConnectException   lastConnectionException;
  private ConnectionInfo     currConnectionInfo;
  
  /**
   * Held by the background opener for the whole attempt, so stopConnection and destroyConnection
   * in disconnect wait for it. It tracks no owner: it is acquired on the caller's thread and
   * released on the opener thread.
   */
  private final Mutex            handlerMutex = new Mutex();
  private final ConnectionHandler connHandler;
  private final PushStatusListener statusListener;
  
  private static Logger connLogger = Logger.getLogger("com.soldanor.ls_proxy.connection");

  
  ConnectionStateManager(ConnectionHandler connHandler, PushStatusListener statusListener) {
    this.connHandler = connHandler;
    this.statusListener = statusListener;
  }
  
  final boolean isConnected() {
    return connHandler.isConnected();
  }

  final boolean isPolling() {
    return connHandler.isPolling();
  }

  final boolean checkPhase(int phaseToCheck) {
    return phaseToCheck == connHandler.getPhase();
  }
  
  final int getPhase() {
    return connHandler.getPhase();
  }
  
  final synchronized ConnectionInfo getCurrConnInfo() {
    return currConnectionInfo;
  }
  
  synchronized boolean allowsConnection(ConnectionInfo connInfo) {
    // currConnectionInfo is non-null whenever state is not OFF.
    if (state == OFF || currConnectionInfo.equals(connInfo)) {
      return true;
    }
    else {
      connLogger.fine("Disconnection of previous connection needed for " + connInfo);
      return false;
    }
  }
  
  synchronized boolean connect(final ConnectionInfo connInfo, final ConnectionListener connListener) 
    throws ConnectException 
  {
    connLogger.fine("Connection attempt for " + connInfo);
    
    if (state != OFF && !currConnectionInfo.equals(connInfo)) {
      // Operation not allowed in the current state
      ConnectionException connExc = 
          new ConnectionException(ConnectionException.INCOMPATIBLE_REQUEST);
      throw new ConnectException(getPhase(), connExc);
    }
    if (state == ON) {
      // Nothing to do since already connected with the same connection info
      connLogger.fine("Already connected for " + connInfo);
      // connect returns true only for the caller that started the attempt. Callers that join or
      // find it already ON get false.
      return false;
    }
    else if (state == CONNECTING) {
      // Join on-going connection attempt
      connLogger.fine("Joining current connection attempt for " + currConnectionInfo);
      
      waitCurrentConnectionAttempt();
      return false;
    }
    else if (state == OFF) {
      // Start connecting in the background
      handlerMutex.acquire();
      // The copy decouples the attempt from later changes to the caller's object.
      final ConnectionInfo newInfo = (ConnectionInfo) connInfo.clone();
      new Thread() {
        public void run() {
          try {
            startConnection(newInfo, connListener);             
          } finally {
            handlerMutex.release();
          }
        }
      }.start();
      // Setting the state after start is fine: the new thread needs this monitor to change state,
      // and the monitor is held until the wait below.
      state = CONNECTING;
      try {
        statusListener.onConnecting();
      } catch (Throwable t) {
        // Ignore
      }
      // Assigned before waiting, so joining callers and changeConnectionConstraints see the info
      // of this attempt; a copy, so constraints changed meanwhile differ from the attempt's own.
      currConnectionInfo = (ConnectionInfo) newInfo.clone();
      
      // Wait for connection attempt result
      waitCurrentConnectionAttempt();
      return true;
    }
    return false; // dead code
  }
  
  synchronized void changeConnectionConstraints(ConnectionConstraints constraints) {
    connLogger.fine("Changing constraints for " + currConnectionInfo + " to " + constraints);
    
    if (currConnectionInfo == null) {
      connLogger.fine("Connection not initialized; no constraints changes applied");
      return;
    }
    else if (currConnectionInfo.constraints.equals(constraints)) {
      connLogger.fine("No constraints changes needed");
      return;
    }
    
    // Stored as a copy. While CONNECTING the new value is only recorded here.
    currConnectionInfo.constraints = (ConnectionConstraints) constraints.clone();
    
    // Change constraints immediately if connected
    if (state == ON) {
      connLogger.fine("Constraints change needed");
      connHandler.doConstrain(currConnectionInfo.constraints);
    }
  }
  
  synchronized void disconnect() {
    connLogger.fine("Disconnection attempt for " + currConnectionInfo);
    
    // Loops because giving up may race with the attempt finishing. wait releases the monitor so
    // startConnection can set the final state.
    while (state == CONNECTING) {
      // Give up connecting
      connHandler.giveupConnecting();
      // Wait for connection attempt (any result)
      try {
        wait();
      }
      catch (InterruptedException ie) {
        // Ignored
      }
    }
    
    if (state == OFF) {
    }
    
    // Disconnect immediately
    handlerMutex.acquire();
    try {
      connHandler.stopConnection();
      connHandler.destroyConnection();
    } finally {
      handlerMutex.release();
    }
    
    state = OFF;
    try {
      statusListener.onDisconnected();
    } catch (Throwable t) {
      // Ignore
    }
    // A caller still waiting in connect that reacquires the monitor after this point throws this
    // exception instead of the attempt's own error.
    ConnectionException connExc = new ConnectionException(ConnectionException.OBSOLETE_REQUEST);
    lastConnectionException = new ConnectException(getPhase(), connExc);
    
    notifyAll();
  }

  /**
   * Runs on the opener thread with handlerMutex held. prepareConnection runs outside this monitor,
   * so disconnect can call giveupConnecting meanwhile.
   */
  private void startConnection(final ConnectionInfo connInfo, final ConnectionListener connListener) {
    try {
      // Initialize connection
      connHandler.prepareConnection(connInfo);
      
      // Set state ON
      synchronized (this) {
        // Start using connection
        connListener.onNewConnection();
        connHandler.startConnection();
        
        state = ON;
        try {
          if (isPolling()) {
            statusListener.onPolling();
          } else {
            statusListener.onStreaming();
          }
        } catch (Throwable t) {
          // Ignore
        }
        
        // Check if constraints were changed while connecting  
        if (!currConnectionInfo.constraints.equals(connInfo.constraints)) {
          connLogger.fine("Constraints update needed");
          
          connHandler.doConstrain(currConnectionInfo.constraints);
        }
        
        // Signal connection opened to concurrent threads
        notifyAll();
      }
    }
    catch (ConnectException ce) {
      // Notify connection error to concurrent threads
      synchronized (this) {
        state = OFF;
        try {
          statusListener.onDisconnected();
        } catch (Throwable t) {
          // Ignore
        }
        lastConnectionException = ce;
        notifyAll();
      }
    }
    catch (Throwable t) {
      // Notify connection error to concurrent threads
      synchronized (this) {
        state = OFF;
        try {
          statusListener.onDisconnected();
        } catch (Throwable t1) {
          // Ignore
        }
        ConnectionException connExc = 
            new ConnectionException(ConnectionException.UNEXPECTED_ERROR, t.getMessage());
        lastConnectionException = new ConnectException(getPhase(), connExc);
        notifyAll();
      }
    }
  }
  
  /**
   * The caller must hold this monitor. It returns only when the state is ON; when OFF it throws
   * lastConnectionException.
   */
  private void waitCurrentConnectionAttempt() throws ConnectException {
    while (state == CONNECTING) {
      // Wait for connection attempt result
      try {
        wait();
      }
      catch (InterruptedException ie) {
        // Ignored
      }
    }
    if (state == ON) {
      connLogger.fine("Connection attempt successful for " + currConnectionInfo);
      
      return;
    }
    else if (state == OFF) {
      connLogger.fine("Connection attempt unsuccessful for " + currConnectionInfo);
      
      throw lastConnectionException;
    }
  }
  
  /**
   * Not reentrant and not owner-tracked: a second acquire on the same thread blocks, and any
   * thread may release.
   */
  private static class Mutex {
    private boolean used = false;
    
    public synchronized void acquire() {
      while (used) {
        try {
          wait();
        }
        catch (InterruptedException ie) {
          // Ignored
        }
      }
      
      used = true;
    }
    
    public synchronized void release() {
      used = false;
      notifyAll();
    }
  }
  
  /**
   * Interceptor for notifying connection opening to the higher layers.
   */
  interface ConnectionListener {
    /**
     * Called each time a new connection has been prepared,
     * before it starts being used.
     */
    void onNewConnection();
  }
}
