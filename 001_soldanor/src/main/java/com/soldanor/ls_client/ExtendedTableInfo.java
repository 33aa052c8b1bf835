package com.soldanor.ls_client;

/**
 * A table given as a list of item names and a list of field names. The group sent to the server
 * is the item names and the schema the field names, each separated by a space.
 */
public class ExtendedTableInfo extends SimpleTableInfo {

    final String[] items;

    /**
     * @param items the item names
     * @param mode the subscription mode
     * @param fields the field names
     * @param snap true to ask for a snapshot
     * @throws SubscrException if the mode does not support snapshots and one is asked
     */
    public ExtendedTableInfo(String[] items, String mode, String[] fields, boolean snap) throws SubscrException {
        super(String.join(" ", items), mode, String.join(" ", fields), snap);
        this.items = items.clone();
    }
}
