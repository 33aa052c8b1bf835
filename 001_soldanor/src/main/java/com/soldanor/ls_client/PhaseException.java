package com.soldanor.ls_client;

/**
 * Thrown by a ServerManager whose session was closed meanwhile.
 */
class PhaseException extends Exception {

    PhaseException() {
        super("Session closed");
    }
}
