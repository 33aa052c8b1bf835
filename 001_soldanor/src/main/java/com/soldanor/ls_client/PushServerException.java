package com.soldanor.ls_client;

/**
 * Thrown when the server refuses a request or answers it with an error.
 */
public class PushServerException extends Exception {

    public PushServerException(String message) {
        super(message);
    }
}
