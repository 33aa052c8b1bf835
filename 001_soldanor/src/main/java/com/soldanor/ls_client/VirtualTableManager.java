package com.soldanor.ls_client;

/**
 * A table whose items are subscribed one by one, each as its own server table. The listener sees
 * the positions of the items in the whole table, and onUnsubscrAll once the last item is gone.
 */
class VirtualTableManager {

    private final TableManager[] itemTables;
    private final HandyTableListener listener;
    private int subscribed;

    VirtualTableManager(ExtendedTableInfo table, HandyTableListener listener) {
        this.listener = listener;
        itemTables = new TableManager[table.items.length];
        subscribed = itemTables.length;
        for (int i = 0; i < itemTables.length; i++) {
            String name = table.items[i];
            itemTables[i] = new FullTableManager(table, name, new String[] {name}, new ItemListener(i + 1), false);
        }
    }

    /**
     * The tables of the items, in item order.
     */
    TableManager[] getItemTables() {
        return itemTables;
    }

    private class ItemListener implements HandyTableListener {

        private final int itemPos;

        ItemListener(int itemPos) {
            this.itemPos = itemPos;
        }

        public void onUpdate(int itemIndex, String itemName, UpdateInfo update) {
            listener.onUpdate(itemPos, itemName, update);
        }

        public void onSnapshotEnd(int itemIndex, String itemName) {
            listener.onSnapshotEnd(itemPos, itemName);
        }

        public void onRawUpdatesLost(int itemIndex, String itemName, int lostUpdates) {
            listener.onRawUpdatesLost(itemPos, itemName, lostUpdates);
        }

        public void onUnsubscr(int itemIndex, String itemName) {
            listener.onUnsubscr(itemPos, itemName);
        }

        public void onUnsubscrAll() {
            boolean last;
            synchronized (VirtualTableManager.this) {
                last = --subscribed == 0;
            }
            if (last) {
                listener.onUnsubscrAll();
            }
        }
    }
}
