package com.soldanor.ls_client;

import java.util.HashMap;

/**
 * A table as the engine knows it: the parameters of its add request and the handling of the
 * lines that the server sends for it.
 */
abstract class TableManager {

    final SimpleTableInfo table;
    /**
     * The group sent to the server; a virtual table sends one item per table.
     */
    final String group;

    TableManager(SimpleTableInfo table, String group) {
        this.table = table;
        this.group = group;
    }

    /**
     * Parameters of the add request, without the session and the table code.
     */
    HashMap<String, String> getAddParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(Constants.PushServerQuery.opKey, Constants.PushServerQuery.opAdd);
        params.put(Constants.PushServerQuery.groupName, group);
        params.put(Constants.PushServerQuery.pushMode, table.getMode());
        params.put(Constants.PushServerQuery.schemaKey, table.getSchema());
        if (table.dataAdapter != null) {
            params.put(Constants.PushServerQuery.dataAdapterKey, table.dataAdapter);
        }
        if (table.selector != null) {
            params.put(Constants.PushServerQuery.selectorKey, table.selector);
        }
        if (table.isSnapshot()) {
            // A DISTINCT snapshot length is sent as the snapshot value.
            params.put(Constants.PushServerQuery.snapshotKey, table.distinctSnapshotLength != null
                    ? table.distinctSnapshotLength.toString() : Constants.PushServerQuery.snapshotOn);
        }
        if (table.start != null) {
            params.put(Constants.PushServerQuery.tableStartKey, table.start.toString());
            params.put(Constants.PushServerQuery.tableEndKey, table.end.toString());
        }
        if (table.bufferSize != null) {
            params.put(Constants.PushServerQuery.tableBufferSizeKey, table.bufferSize.toString());
        }
        if (table.unfiltered) {
            params.put(Constants.PushServerQuery.tableFrequencyKey, Constants.PushServerQuery.unfilteredDispatching);
        } else if (table.maxFrequency != null) {
            params.put(Constants.PushServerQuery.tableFrequencyKey, table.maxFrequency.toString());
        }
        return params;
    }

    /**
     * An update of the item at the 1-based position, with the values of all the fields.
     */
    abstract void update(int itemPos, String[] values);

    abstract void snapshotEnd(int itemPos);

    abstract void lostUpdates(int itemPos, int lost);

    /**
     * Tells the listener that the table is no longer subscribed.
     */
    abstract void notifyUnsub();
}
