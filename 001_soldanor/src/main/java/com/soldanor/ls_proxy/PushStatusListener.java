package com.soldanor.ls_proxy;

/**
 * The <code>PushStatusListener</code> interface is used to handle all the changes
 * of the communication with the Soldanor Server.
 * 
 */
public interface PushStatusListener {
    
    /**
     * Notifies that the Soldanor Engine has started trying to connect to a
     * Soldanor Server.
     */
    void onConnecting();
    
    /**
     * Notifies that the streaming connection is established, items updates will
     * be received in streaming mode.
     */
    void onStreaming();
    
    /**
     * Notifies that the polling connection is established, items updates will
     * be received in polling mode.
     */
    void onPolling();
    
    /**
     * Notifies that the Soldanor Engine is trying to recover a working
     * connection from a stream break. 
     */
    void onStalled();
    
    /**
     * Notifies that the connection with the Soldanor Server is down.
     */
    void onDisconnected();
}
