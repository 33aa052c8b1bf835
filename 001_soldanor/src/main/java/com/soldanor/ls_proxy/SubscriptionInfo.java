/*
 * Holds a group of items and their field names for one subscription and turns them into the
 * ExtendedTableInfo passed to LSClient.subscribeItems. Mode, filtering, selector, data adapter,
 * buffer size, frequency and snapshot length are all read from the first item, so the items array
 * must not be empty. getItem is 0-based, and SubscrHandler converts the 1-based callback positions
 * before calling it.
 */
package com.soldanor.ls_proxy;

import com.soldanor.ls_client.ExtendedTableInfo;
import com.soldanor.ls_client.SubscrException;

import java.util.Arrays;

/**
 **
 ** Binds together the items to subscribe with a given mode.
 **
 **/
class SubscriptionInfo {
    private Item[] items;
    private String[] fields;


    SubscriptionInfo(Item[] items,String[] fields) {
        this.items = items;
        this.fields = fields;

    }

    Item[] getItems() {
        return items;
    }

    protected Item getItem(int i) {
        return items[i];
    }

    String getMode() {
        // all the items share the mode of the first one
        return items[0].getMode();
    }

    boolean isUnfiltered() {
        return items[0].isUnfiltered();
    }

    /**
     * Item names keep their array order. If building the info or any setter throws
     * SubscrException, the method returns null.
     */
    ExtendedTableInfo getInfo() {
        String[] itemNames = new String[items.length];

        for (int i = 0; i < itemNames.length; i++) {
            itemNames[i] = items[i].getName();
        }

        boolean snap = false;
    int snapLen = 0;
        final String mode = getMode();

        // && binds tighter than ||, so MERGE always gets a snapshot and COMMAND gets one only when
        // filtered. RAW and unfiltered COMMAND get none, and any other mode keeps the default of
        // false.
        if (mode == "MERGE" || mode == "COMMAND" && !isUnfiltered()) {

            snap = true;

        } else if (mode == "RAW" || mode == "COMMAND" && isUnfiltered()) {
            snap = false;

        } else if (mode == "DISTINCT") {
            // a snapshot is requested only for a positive length
             snapLen = items[0].getDistinctSnapshotLength();
             // Example: a length of 10 sets snap to true and is also passed on to
             // setRequestedDistinctSnapshotLength below, while 0 leaves both off.
             snap = snapLen > 0;


        }

    try {
            final ExtendedTableInfo info = new ExtendedTableInfo(itemNames, mode, this.fields, snap);



            if (items[0].getSelector() != null) {
        info.setSelector(items[0].getSelector());
      }
            if (items[0].getDataAdapter() != null) {
        info.setDataAdapter(items[0].getDataAdapter());
      }

            // Buffer size and maximum frequency are set only for filtered items, and only when
            // they are not null.
            if (items[0].isUnfiltered()) {
                info.requestUnfilteredDispatching();
            } else {
                Integer bufferSize = items[0].getBufferSize();
                if (bufferSize != null) {
                   info.setRequestedBufferSize(bufferSize.intValue());
                }
                Double maxFrequency = items[0].getMaxFrequency();
                if (maxFrequency != null) {
                   info.setRequestedMaxFrequency(maxFrequency.doubleValue());
                }
            }
            if (snapLen > 0) info.setRequestedDistinctSnapshotLength(snapLen);

            return info;

    } catch (SubscrException ex) {
        return null;
    }

    }

    String toFullString() {
        return getMode() + " items " + Arrays.asList(items) + " with fields " + Arrays.asList(fields);
    }

    @Override
    public String toString() {
        // Leaves out the fields, so it also works for instances built with null fields, as in
        // doDelete.
        return getMode() + " items " + Arrays.asList(items);
    }
}
