/*
 * Routes every change to the shared ItemsManager through one lock, the ConnectionStateManager
 * monitor, so listener changes, reconnections and server notifications never interleave. Batches
 * of changes run between startTran and endTran, with endTran placed in a finally block so each
 * start is matched even when a step throws. Each server notification carries a phase number, and
 * the call is dropped when connState.checkPhase rejects it. TransStatus keeps the value returned
 * by endTrans so that resumeTrans can later hand it back to startTrans.
 */
package com.soldanor.ls_proxy;

import com.soldanor.ls_client.SubscribedTableKey;

/**
 * Internal approach for the synchronization of the distributors monitoring.
 * All synchronizations with the distributors pass through this handler, which
 * notifies only the changes required when switching from a connection to
 * another. 
 */
class PushStateManager {
    
    /**
     * Used as the lock for every ItemsManager call in this class and as the source of the phase
     * check.
     */
    private final ConnectionStateManager connState;
    private final ItemsManager itemsManager;
    
    PushStateManager(ConnectionStateManager connState,
            ItemsManager itemsManager) {
        this.connState = connState;
        this.itemsManager = itemsManager;
    }
    
    void startTran() {
        synchronized (connState) {
            itemsManager.startTran();
        }
    }
    
    void endTran() {
        synchronized (connState) {
            itemsManager.endTran();
        }
    }
    
    TransStatus suspendTrans() {
        synchronized (connState) {
            // Any value other than zero is kept so that resumeTrans can restore it; zero means
            // there is nothing to restore.
            int trans = itemsManager.endTrans();
            return new TransStatus(trans);
        }
    }
    
    class TransStatus {
        private int trans;
        public TransStatus(int trans) {
            this.trans = trans;
        }
        
        public void resumeTrans() {
            // A value of zero skips both the lock and the call.
            if (trans != 0) {
                synchronized (connState) {
                    itemsManager.startTrans(trans);
                }
            }
        }
        public void leaveTrans() {
            if (trans != 0) {
            }
        }
    }
    
    void notifyNewConnection() {
        synchronized (connState) {
            itemsManager.startTran();
            // The finally block keeps startTran and endTran paired if redoSubscriptions throws.
            try {
                itemsManager.redoSubscriptions();
            } finally {
                itemsManager.endTran();
            }
        }
    }
    
    void notifyNewDisconnection() {
        synchronized (connState) {
            itemsManager.startTran();
            try {
                itemsManager.redoSubscriptions();
            } finally {
                itemsManager.endTran();
            }
        }
    }
    
    void addItems(UpdateListener itemListener, Item[] items, String[] schema) {
        synchronized (connState) {
            itemsManager.startTran();
            try {
                // Every item gets the same schema; an empty array still opens and closes a
                // transaction.
                for (int i = 0; i < items.length; i++) {
                    itemsManager.addListener(itemListener, items[i], schema);
                }
            } finally {
                itemsManager.endTran();
            }
        }
    }
    
    void removeItems(UpdateListener itemListener, Item[] items,
            String[] schema) {
        synchronized (connState) {
            itemsManager.startTran();
            try {
                for (int i = 0; i < items.length; i++) {
                    itemsManager.removeListener(itemListener, items[i], schema);
                }
            } finally {
                itemsManager.endTran();
            }
        }
    }
    
    void clearItems() {
        synchronized (connState) {
            itemsManager.startTran();
            try {
                itemsManager.clearSubscriptions();
            } finally {
                itemsManager.endTran();
            }
        }
    }
    
    void notifySubscr(int phase, Item[] items, SubscribedTableKey[] subscrKeys) {
        synchronized (connState) {
            // A notification from a phase that checkPhase rejects returns before ItemsManager is
            // touched.
            if (! connState.checkPhase(phase)) {
                return;
            }
            
            for (int i = 0; i < items.length; i++) {
                // subscrKeys is read in parallel with items, so it must be at least as long; a
                // null array gives each item a null key.
                if (subscrKeys != null) {
                    itemsManager.onSnapshot(items[i], subscrKeys[i]);
                } else {
                    // error case, see below
                    itemsManager.onSnapshot(items[i], null);
                }
            }
            
            // the confirm does not distinguish between subscription and deletion
            itemsManager.startTran();
            try {
                // All snapshots are recorded before any confirmation is sent, and the
                // confirmations form one transaction.
                for (int i = 0; i < items.length; i++) {
                    itemsManager.onConfirm(items[i]);
                }
            } finally {
                itemsManager.endTran();
            }
        }
    }
    
    void notifySubscrError(int phase, Item[] items, PushException e) {
        synchronized (connState) {
            if (! connState.checkPhase(phase)) {
                return;
            }
            
            // The monitor is reentrant, so this nested call takes the same lock and checks the
            // phase again. Each item gets a null key and a confirmation, and the error is then
            // delivered for each item.
            notifySubscr(phase, items, null);
            
            for (int i = 0; i < items.length; i++) {
                itemsManager.onSubscrError(items[i], e);
            }
        }
    }
    
    void sendValues(int phase, PushEvent itemEvent) {
        synchronized (connState) {
            if (! connState.checkPhase(phase)) {
                return;
            }
            
            // A single call with no transaction, as in the two methods below.
            itemsManager.onValues(itemEvent);
        }
    }
    
    void notifySnapshotEnd(int phase, PushEvent eosEvent) {
        synchronized (connState) {
            if (! connState.checkPhase(phase)) {
                return;
            }
            
            itemsManager.onSnapshotEnd(eosEvent);
        }
    }
    
    void notifyUpdatesLost(int phase, PushEvent lostUpdatesEvent) {
        synchronized (connState) {
            if (! connState.checkPhase(phase)) {
                return;
            }
            
            itemsManager.onUpdatesLost(lostUpdatesEvent);
        }
    }
    
    void notifyDelete(int phase, Item[] items) {
        synchronized (connState) {
            if (! connState.checkPhase(phase)) {
                return;
            }
            
            itemsManager.startTran();
            try {
                for (int i = 0; i < items.length; i++) {
                    // A null key and then a confirmation for each item, all inside one
                    // transaction.
                    itemsManager.onSnapshot(items[i], null);
                    itemsManager.onConfirm(items[i]);
                }
            } finally {
                itemsManager.endTran();
            }
        }
    }
}
