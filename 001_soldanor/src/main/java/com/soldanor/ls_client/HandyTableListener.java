package com.soldanor.ls_client;

/**
 * Receives the events of a subscribed table. Items are numbered from 1 in the order of the
 * table's group.
 */
public interface HandyTableListener {

    void onUpdate(int itemIndex, String itemName, UpdateInfo update);

    /**
     * The snapshot of a DISTINCT or COMMAND item is complete.
     */
    void onSnapshotEnd(int itemIndex, String itemName);

    /**
     * The server had to drop updates of the item.
     */
    void onRawUpdatesLost(int itemIndex, String itemName, int lostUpdates);

    void onUnsubscr(int itemIndex, String itemName);

    /**
     * Follows the onUnsubscr calls of a table.
     */
    void onUnsubscrAll();
}
