package com.soldanor.ls_proxy;

import com.soldanor.ls_client.SubscribedTableKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Comodity class to handle schema items subscription/unsubscription.
 * ItemData that are no longer synched are collected during one listeners batch;
 * this class takes care of redoing their subscriptions when the batch
 * is completed.
 */
class ResubscrManager {

    /** connection handler */
    private final ConnectionHandler connHandler;
    
    /** differed ItemData to synch */
    private final HashMap unsynchedItems;
    
    /** SchemaComparator object */
    private static final SchemaComparator schemaComparator = new SchemaComparator();
    /** Logger for states */
    private static Logger stateLogger =
        Logger.getLogger("com.soldanor.ls_proxy.state");
    
    
    /** return a new ResubscrManager
     * 
     * @param connHandler the connection handler used to (un)subscribe an item
     */
    ResubscrManager(ConnectionHandler connHandler) {
        // Keyed by Item, so each item is waiting at most once, with its ItemData as the value.
        unsynchedItems = new HashMap();
        this.connHandler = connHandler;
    }
    
    /** put in unsynched list ItemData if it is not synched.
     * If ItemData is synched again it is removed from the unsynched list
     * if necessary. ItemData currently in subscription are left untouched.
     * 
     * @param itemData
     */
    void checkItem(ItemData itemData) {        
        // An item whose subscription is already changing is neither added here nor removed.
        if (itemData.isChanging()) {
            if (stateLogger.isLoggable(Level.FINEST)) {
                stateLogger.finest(itemData.getItem().toFullString() + " currently in subscription; "
                        + "storing change request");
            }
            return;
        }
        
        Item item = itemData.getItem();
        boolean present = unsynchedItems.containsKey(item);
        boolean synched = itemData.isSynched();
        
        // If the item is synched and still listed, it is dropped. If it is unsynched and not
        // listed, it is added. Otherwise the map is already consistent and the change is only
        // logged.
        if (synched && present) {
            if (stateLogger.isLoggable(Level.FINEST)) {
                stateLogger.finest(itemData.getItem().toFullString()
                        + " no longer to be changed");
            }
            unsynchedItems.remove(item);
        } else if (! synched && ! present) {
            if (stateLogger.isLoggable(Level.FINEST)) {
                stateLogger.finest(itemData.getItem().toFullString()
                        + " waiting to be changed");
            }
            unsynchedItems.put(item, itemData);
        } else if (stateLogger.isLoggable(Level.FINEST)) {
            if (present) {
                stateLogger.finest(itemData.getItem().toFullString()
                        + " still waiting to be changed");
            } else {
                stateLogger.finest(itemData.getItem().toFullString()
                        + " need not to be changed");
            }
        }
    }
    
    /** Remove from the list of Item DATA to be updated the corresponding ItemData.
     * 
     * @param itemData the ItemData to remove
     */
    void removeItem(ItemData itemData) {
        Item item = itemData.getItem();
        // HashMap.remove returns null when the key is absent, so only a real removal is logged.
        Object val = unsynchedItems.remove(item);
        if (val != null && stateLogger.isLoggable(Level.FINEST)) {
            stateLogger.finest(itemData.getItem().toFullString()
                    + " removed from items to be changed");
        }
    }
    
    /** Prepare (un)subsciption data for all ItemData in the list.
     * 
     */
    void doSubscr() {
        int maxSize = unsynchedItems.size();
        
        // With nothing waiting, no batch is opened on the connection handler.
        if (maxSize == 0) {
            return;
        }
        
        // Each list is sized for the case where every item falls into that one category.
        ArrayList itemsToDelete = new ArrayList(maxSize);
        ArrayList itemsToInsert = new ArrayList(maxSize);
        ArrayList itemsToChange = new ArrayList(maxSize);
        
        // fill up categories and prepare subscriptions
        Iterator prepIterator = unsynchedItems.values().iterator();
        
        while (prepIterator.hasNext()) {
            ItemData item = (ItemData) prepIterator.next();
            
            // The checks below read the item's state after prepareForSubscr.
            item.prepareForSubscr();
            
            // An inactive item needs a new subscription. An active item whose schema still needs a
            // subscription is resubscribed. Any other item is unsubscribed.
            if (! item.isActive()) {
                if (stateLogger.isLoggable(Level.FINEST)) {
                    stateLogger.finest("preparing subscription for "
                            + item.getItem().toFullString());
                }
                itemsToInsert.add(item);
            } else if (item.getSchema().needsSubscr()) {
                if (stateLogger.isLoggable(Level.FINEST)) {
                    stateLogger.finest("preparing resubscription for "
                            + item.getItem().toFullString());
                }
                itemsToChange.add(item);
            } else {
                if (stateLogger.isLoggable(Level.FINEST)) {
                    stateLogger.finest("preparing unsubscription for "
                            + item.getItem().toFullString());
                }
                itemsToDelete.add(item);
            }
        }
        
        // activate subscriptions
        connHandler.prepareBatch();
        // The finally block pairs completeBatch with prepareBatch even if sending throws.
        try {
            sendBatch(itemsToDelete, itemsToInsert, itemsToChange);            
        } finally {
            connHandler.completeBatch();
        }
        
        // notify all is completed
        Iterator doneIterator = unsynchedItems.values().iterator();
        // This is reached only if sendBatch returned normally. If it threw, no item gets
        // doneSubscr and the map is not cleared.
        while (doneIterator.hasNext()) {
            ItemData item = (ItemData) doneIterator.next();
            item.doneSubscr();
        }
        unsynchedItems.clear();
    }
    
    /** perform the subscribeTables/unsubscribeTables in order:
     * create the ItemData to insert and re-change in MyCollector object
     * and collect them in batches; then get the ItemData to delete,
     * collect them also, and perform the unsubscribeTable call
     * 
     * @param itemsToDelete
     * @param itemsToInsert
     * @param itemsToChange
     */
    private void sendBatch(ArrayList itemsToDelete, ArrayList itemsToInsert, ArrayList itemsToChange) {
        //insert subscription for all schemes and items
        if (itemsToInsert.size() > 0) {
            // Items are sent in the order inserts, changes, deletes. Inserts are split into runs
            // of equal mode and schema, with one doSubscr call per run.
            MyCollector collectorI = new MyCollector(itemsToInsert);
            while (collectorI.hasNext()) {
                connHandler.doSubscr(collectorI.getItems(), collectorI.getUsedSchema());
            }
        }
        
        // change subscription for all schemes and items
        if (itemsToChange.size() > 0) {
            MyCollector collectorC = new MyCollector(itemsToChange);
            while (collectorC.hasNext()) {
                try {
                    // A key error drops only this run; the remaining runs are still sent.
                    connHandler.doResubscr(collectorC.getItems(), collectorC.getSubscrKeys(), collectorC.getUsedSchema());
                } catch (SubscrHandler.TableKeyException e) {
                    stateLogger.severe("Unexpected error in subscription preparation");
                    stateLogger.log(Level.FINER, "Unexpected error in subscription preparation", e);
                }
            }
        }
        
        // unsubscribe for all items to delete
        int size = itemsToDelete.size();
        if (size > 0) {
            try {
                // Deletions need no schema, so all of them go in a single call.
                connHandler.doDelete(getItems(itemsToDelete, 0, size), getSubscrKeys(itemsToDelete, 0, size));
            } catch (SubscrHandler.TableKeyException e) {
                stateLogger.severe("Unexpected error in unsubscription preparation");
                stateLogger.log(Level.FINER, "Unexpected error in unsubscription preparation", e);
            }
        }
    }
    
    /** Class to get the batches of items subscribed with the shame schema
     *
     */
    private class MyCollector {
        
        private ArrayList orderedList;
        private int start;
        private int end;
        
        /** return a Mycollector object and order the items to subscribe/re-subscribe
         * 
         * @param list
         */
        public MyCollector(ArrayList list) {
            start = 0;
            end = 0;
            // This sorts the caller's list in place. Items that compare equal then form contiguous
            // runs, which hasNext relies on.
            Collections.sort(list, schemaComparator);
            orderedList = list;
        }
        
        /** check if there is an other batch with the same schema
         * 
         * @return true if can take an other list of items
         */
        public boolean hasNext() {
            // Each call moves the window to the next run [start, end). For example, with schemas
            // A, A, B the calls give [0,2), then [2,3), then false.
            start = end;
            if (start >= orderedList.size()) {
                return false;
            }
            ItemData firstItem = (ItemData) orderedList.get(start);
            end++;
            while (end  < orderedList.size()) {
                ItemData item = (ItemData) orderedList.get(end);
                if (schemaComparator.compare(firstItem, item) != 0) {
                    break;
                } else {
                    end++;
                }
            }
            return true;
        }
        
        /** get the collected items with the same schema
         * 
         * @return the array of items
         */
        public Item[] getItems() {
            // The getters are valid only after hasNext has returned true.
            return ResubscrManager.this.getItems(orderedList, start, end);
        }
        
        /** get the collected SubscribedTableKeys with the same schema
         * 
         * @return the array of SubscribedTableKeys
         */
        public SubscribedTableKey[] getSubscrKeys() {
            return ResubscrManager.this.getSubscrKeys(orderedList, start, end);
        }
        
        /** get the used schema of the collected items
         * 
         * @return the array of fields corresponding to the schema
         */
        public String[] getUsedSchema() {
            ItemData firstItem = (ItemData) orderedList.get(start);
            // All items in the run compare equal, so the first item's used fields stand for the
            // whole run.
            return firstItem.getSchema().getUsedFields();
        }
    }

    /** get a batch of items between start and end index
     * 
     * @param list
     * @param start
     * @param end
     * @return the array of items
     */
    private Item[] getItems(ArrayList list, int start, int end) {
        // end is exclusive. For example, start 2 and end 5 give 3 items.
        Item[] results = new Item[end - start];
        for (int i = start; i < end; i++) {
            ItemData item = (ItemData) list.get(i);
            results[i - start] = item.getItem();
        }
        return results;
    }
    
    /** get a batch of SubscribeTableKeys between start and end index
     * 
     * @param list
     * @param start
     * @param end
     * @return the array of SubscribeTableKeys
     */
    private SubscribedTableKey[] getSubscrKeys(ArrayList list, int start, int end) {
        SubscribedTableKey[] results = new SubscribedTableKey[end - start];
        for (int i = start; i < end; i++) {
            ItemData item = (ItemData) list.get(i);
            results[i - start] = item.getSubscrKey();
        }
        return results;
    }
    
    /** Orders ItemData by item mode first, then by schema.
     *
     */
    private static class SchemaComparator implements Comparator {
        
        /** compare two ItemData schemes
         * 
         */
        public int compare(Object o1, Object o2) {
            SchemaData s1 = ((ItemData) o1).getSchema(); 
            SchemaData s2 = ((ItemData) o2).getSchema();
            Item i1 = ((ItemData) o1).getItem();
            Item i2 = ((ItemData) o2).getItem();
            
            // Comparing mode first keeps items of different modes out of the same batch.
            int modeDiff = Item.compareModes(i1, i2);
            if (modeDiff != 0) {
                return modeDiff;
            }
            
            return SchemaData.compare(s1, s2);
        }
        
    }

}
