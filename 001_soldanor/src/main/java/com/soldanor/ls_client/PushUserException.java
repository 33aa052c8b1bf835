package com.soldanor.ls_client;

/**
 * Thrown when the server refuses the user of a session request.
 */
public class PushUserException extends Exception {

    public PushUserException(String message) {
        super(message);
    }
}
