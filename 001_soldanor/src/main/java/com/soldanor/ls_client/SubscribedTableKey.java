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
     * Returns the table code.
     */
    public Integer getKeyValue() {
        return keyValue;
    }
}
