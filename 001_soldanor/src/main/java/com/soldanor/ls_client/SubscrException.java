package com.soldanor.ls_client;

/**
 * Thrown when a subscription request is not valid or finds no open connection.
 */
public class SubscrException extends Exception {

    public SubscrException(String message) {
        super(message);
    }
}
