package com.soldanor.ls_client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * A table subscribed as one server table. It keeps the last values of each item (of each key of
 * each item, with command logic) to tell which fields changed.
 */
class FullTableManager extends TableManager {

    private final HandyTableListener listener;
    private final String[] itemNames;
    private final int keyPos;
    private final int commandPos;
    /**
     * Item position to last values; with command logic, item position to key to last values.
     */
    private final TreeMap<Integer, Object> state = new TreeMap<Integer, Object>();

    FullTableManager(SimpleTableInfo table, HandyTableListener listener, boolean commandLogic) {
        this(table, table.getGroup(), table instanceof ExtendedTableInfo ? ((ExtendedTableInfo) table).items : null,
                listener, commandLogic);
    }

    /**
     * @param itemNames the item names, or null when the client only knows the group name
     */
    FullTableManager(SimpleTableInfo table, String group, String[] itemNames, HandyTableListener listener,
            boolean commandLogic) {
        super(table, group);
        this.listener = listener;
        this.itemNames = itemNames;
        ArrayList<String> fields = new ArrayList<String>(Arrays.asList(table.getSchema().trim().split("\\s+")));
        boolean logic = commandLogic && fields.contains(Constants.CommandMode.keyField)
                && fields.contains(Constants.CommandMode.commandField);
        keyPos = logic ? fields.indexOf(Constants.CommandMode.keyField) : -1;
        commandPos = logic ? fields.indexOf(Constants.CommandMode.commandField) : -1;
    }

    private String getName(int itemPos) {
        return itemNames != null && itemPos <= itemNames.length ? itemNames[itemPos - 1] : null;
    }

    @SuppressWarnings("unchecked")
    void update(int itemPos, String[] values) {
        String[] old;
        synchronized (state) {
            if (keyPos < 0) {
                old = (String[]) state.put(itemPos, values);
            } else {
                HashMap<String, String[]> keys = (HashMap<String, String[]>) state.get(itemPos);
                if (keys == null) {
                    keys = new HashMap<String, String[]>();
                    state.put(itemPos, keys);
                }
                String key = values[keyPos];
                if (Constants.CommandMode.deleteCommand.equals(values[commandPos])) {
                    old = keys.remove(key);
                } else {
                    old = keys.put(key, values);
                    // The command follows what the client knows: a known key is updated, a new one added.
                    values[commandPos] = old == null ? Constants.CommandMode.addCommand
                            : Constants.CommandMode.updateCommand;
                }
            }
        }
        listener.onUpdate(itemPos, getName(itemPos), new UpdateInfo(getName(itemPos), old, values));
    }

    void snapshotEnd(int itemPos) {
        listener.onSnapshotEnd(itemPos, getName(itemPos));
    }

    void lostUpdates(int itemPos, int lost) {
        listener.onRawUpdatesLost(itemPos, getName(itemPos), lost);
    }

    /**
     * Every item of the table is notified; when only the group name is known, every item that
     * received data.
     */
    void notifyUnsub() {
        if (itemNames != null) {
            for (int i = 1; i <= itemNames.length; i++) {
                listener.onUnsubscr(i, itemNames[i - 1]);
            }
        } else {
            Integer[] seen;
            synchronized (state) {
                seen = state.keySet().toArray(new Integer[0]);
            }
            for (int i = 0; i < seen.length; i++) {
                listener.onUnsubscr(seen[i], null);
            }
        }
        listener.onUnsubscrAll();
    }
}
