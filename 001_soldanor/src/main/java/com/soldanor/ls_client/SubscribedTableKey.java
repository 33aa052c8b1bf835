package com.soldanor.ls_client;

/**
 * Identifies a table subscribed on the server: its value is the table code sent with the add
 * request.
 */
public class SubscribedTableKey {

    private final Integer keyValue;

    SubscribedTableKey(int keyValue) {
        this.keyValue = keyValue;
    }

    /**
     * Returns the table code, or null for a key that identifies no table.
     */
    public Integer getKeyValue() {
        return keyValue;
    }

    public String toString() {
        return "table " + keyValue;
    }
}
