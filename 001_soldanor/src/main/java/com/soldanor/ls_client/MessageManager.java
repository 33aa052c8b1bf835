/*
 * Holds one message on its way, with its progressive and its listener. It turns them into the
 * request parameters and reports the outcome to that listener. The progressive stays 0 until
 * setProg gives it one, and every later call uses whatever value it holds at that moment.
 */
package com.soldanor.ls_client;

import java.util.HashMap;

/**
 * A message on its way: its progressive, its request parameters and its listener.
 */
class MessageManager {

    private final MessageInfo message;
    private final SendMessageListener listener;
    /**
     * Stays 0 until the session assigns it, so parameters built earlier would carry 0.
     */
    private int prog = 0;

    MessageManager(MessageInfo message, SendMessageListener listener) {
        this.message = message;
        this.listener = listener;
    }

    int getProg() {
        return prog;
    }

    void setProg(int prog) {
        this.prog = prog;
    }

    /**
     * Parameters of the request, without the session.
     */
    HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(Constants.PushServerQuery.messageKey, message.getMessage());
        params.put(Constants.PushServerQuery.messageProgKey, String.valueOf(prog));
        // A null sequence sends no sequence parameter, and a delay of 0 or less sends no delay
        // parameter.
        if (message.getSequence() != null) {
            params.put(Constants.PushServerQuery.messageSequenceKey, message.getSequence());
        }
        if (message.getDelayMillis() > 0) {
            params.put(Constants.PushServerQuery.messageDelayKey, String.valueOf(message.getDelayMillis()));
        }
        return params;
    }

    void notifyDone() {
        // With a null listener the outcome goes unheard.
        if (listener != null) {
            listener.onProcessed(prog, message);
        }
    }

    void notifyError(int code, String error) {
        if (listener != null) {
            listener.onError(prog, message, code, error);
        }
    }
}
