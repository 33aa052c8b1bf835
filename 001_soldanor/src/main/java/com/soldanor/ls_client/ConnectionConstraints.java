package com.soldanor.ls_client;

import java.util.Objects;

/**
 * Constraints that the client asks the server to apply to a session.
 */
public class ConnectionConstraints implements Cloneable {

    /**
     * Maximum streaming bandwidth in kilobits per second; null means unlimited.
     */
    public Double maxBandwidth = null;

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public boolean equals(Object other) {
        return other instanceof ConnectionConstraints
                && Objects.equals(maxBandwidth, ((ConnectionConstraints) other).maxBandwidth);
    }

    public int hashCode() {
        return Objects.hashCode(maxBandwidth);
    }

    public String toString() {
        return "[maxBandwidth=" + (maxBandwidth == null ? "unlimited" : maxBandwidth) + "]";
    }
}
