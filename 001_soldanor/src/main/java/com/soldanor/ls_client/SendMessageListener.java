package com.soldanor.ls_client;

/**
 * Hears the outcome of a message, identified by the progressive that sendMessage returned.
 */
public interface SendMessageListener {

    /**
     * The server processed the message.
     */
    void onProcessed(int prog, MessageInfo message);

    /**
     * The server refused the message or failed to process it.
     */
    void onError(int prog, MessageInfo message, int code, String error);
}
