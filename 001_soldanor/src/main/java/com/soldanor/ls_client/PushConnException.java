package com.soldanor.ls_client;

import java.io.IOException;

/**
 * Thrown when the server cannot be reached or the connection to it fails.
 */
public class PushConnException extends Exception {

    public PushConnException(String message) {
        super(message);
    }

    public PushConnException(String message, Throwable cause) {
        super(message, cause);
    }

    public PushConnException(IOException cause) {
        super(cause.getMessage(), cause);
    }
}
