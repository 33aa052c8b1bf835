package com.soldanor.ls_client;

import java.util.Objects;

/**
 * Parameters of a connection to the push server.
 */
public class ConnectionInfo implements Cloneable {

    /**
     * Address of the server, in the form "http://host:port/".
     */
    public String pushServerUrl;
    /**
     * Name of the adapter set that the session uses.
     */
    public String adapter;
    /**
     * User of the session, or null for none.
     */
    public String user;
    /**
     * Password of the user, or null for none.
     */
    public String password;
    /**
     * Tries streaming first and falls back to polling when the stream does not get through.
     */
    public boolean enableStreamSense = false;
    /**
     * Opens a polling session instead of a streaming one.
     */
    public boolean isPolling = false;
    /**
     * Constraints asked for the session; never null.
     */
    public ConnectionConstraints constraints = new ConnectionConstraints();

    /**
     * The clone gets its own copy of the constraints.
     */
    public Object clone() {
        try {
            ConnectionInfo copy = (ConnectionInfo) super.clone();
            copy.constraints = (ConnectionConstraints) constraints.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public boolean equals(Object other) {
        if (!(other instanceof ConnectionInfo)) {
            return false;
        }
        ConnectionInfo info = (ConnectionInfo) other;
        return Objects.equals(pushServerUrl, info.pushServerUrl) && Objects.equals(adapter, info.adapter)
                && Objects.equals(user, info.user) && Objects.equals(password, info.password)
                && enableStreamSense == info.enableStreamSense && isPolling == info.isPolling
                && Objects.equals(constraints, info.constraints);
    }

    public int hashCode() {
        return Objects.hash(pushServerUrl, adapter, user, password, enableStreamSense, isPolling, constraints);
    }

    public String toString() {
        return "[" + pushServerUrl + " " + adapter + (user != null ? " " + user : "") + (isPolling ? " polling" : " streaming")
                + (enableStreamSense ? " stream-sense" : "") + " " + constraints + "]";
    }
}
