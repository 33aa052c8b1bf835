package com.soldanor.ls_proxy;

/**
 * Receives the notifications of connection errors and reconnections.
 */
public interface PushErrorListener {
  /**
   * Called when a connection attempt fails.
   */
  public void onFailedConnection(PushException e);

  /**
   * Called when a connection attempt is retried.
   */
  public void onConnectionRetry(PushException e);
  
  /**
   * Called when the connection has been reopened.
   */
  public void onReconnection();
  
  /**
   * Called when a reconnection attempt fails.
   */
  public void onFailedReconnection(PushException e);
  
  /**
   * Called when no further reconnection attempts will be performed.
   */
  public void onReconnectionAbandoned();
  
  /**
   * Called when the current connection is closed, with the closing cause.
   */
  public void onClosedConnection(int cause);
}
