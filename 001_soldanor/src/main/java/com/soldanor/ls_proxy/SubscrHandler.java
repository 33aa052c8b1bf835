/*
 * Runs subscription, resubscription, unsubscription and constraint requests against an LSClient on
 * short-lived worker threads, and reports the results to a PushListener tagged with a fixed phase.
 * A null client means the handler is not connected. In that state subscriptions are only
 * acknowledged with no table keys, deletions are only notified, and constraints are dropped. When
 * connected, each subscription or deletion request first calls batchRequests(1) on the caller's
 * thread, and prepareBatch and completeBatch bracket a group of requests. Constraint requests pass
 * through a shared FIFO queue and are applied one at a time.
 */
package com.soldanor.ls_proxy;

import com.soldanor.ls_client.ConnectionConstraints;
import com.soldanor.ls_client.HandyTableListener;
import com.soldanor.ls_client.LSClient;
import com.soldanor.ls_client.PushConnException;
import com.soldanor.ls_client.PushServerException;
import com.soldanor.ls_client.PushUserException;
import com.soldanor.ls_client.SubscrException;
import com.soldanor.ls_client.SubscribedTableKey;
import com.soldanor.ls_client.UpdateInfo;

import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 **
 ** A wrapper on the LSClient calls to manage the Server subscriptions.
 **
 **/
class SubscrHandler {
    /**
     * Shared by every instance: per-request messages are logged at FINE, batching steps and error
     * details at FINER, and per-event messages at FINEST.
     */
    private static Logger subscrLogger = Logger.getLogger("com.soldanor.ls_proxy.subscriptions");


    /**
     * Constraint requests waiting to be applied. doConstrain appends them and its worker threads
     * take them from the head, always under this list's own monitor.
     */
    private final LinkedList<ConnectionConstraints> constrainRequests = new LinkedList<ConnectionConstraints>();
    /**
     * A worker holds this for the whole take-and-apply step, so only one changeConstraints call
     * runs at a time.
     */
    private final Object constrainMutex = new Object();

    private final LSClient pushServerClient;
    private final PushListener eventsListener;
    /**
     * Passed unchanged as the first argument of every PushListener notification sent by this
     * handler.
     */
    private final int phase;

    SubscrHandler(int phase, LSClient iPushServerClient, PushListener iListener) {
        this.phase = phase;
        this.pushServerClient = iPushServerClient;
        this.eventsListener = iListener;
    }

    private boolean isConnected() {
        /* The instance is considered connected as long as it received a Client instance.
         */
        return this.pushServerClient != null;
    }

    /**
     * Only a connected handler declares a batch. completeBatch closes it with unbatchRequest.
     */
    void prepareBatch() {
        if (this.isConnected()) {
            subscrLogger.finer("Preparing for a requests batch");
            this.declareBatch();
        }
    }

    void completeBatch() {
        if (this.isConnected()) {
            subscrLogger.finer("Completing a requests batch");
            this.pushServerClient.unbatchRequest();
        }
    }

    /**
     * A SubscrException here is only logged, so the calling do* method still goes on to start its
     * worker thread.
     */
    private void declareBatch() {
        try {
            this.pushServerClient.batchRequests(1);
        } catch (SubscrException e) {
            subscrLogger.finer("Connection closed while batching a request");
        }
    }

    /**
     * Returns at once because the subscription runs on a new thread. When connected, the outcome
     * reaches the listener through onSubscr or onSubscrError.
     */
    void doSubscr(Item[] items, String[] fields) {
        final SubscriptionInfo subscrRequest = new SubscriptionInfo(items,fields);

        if (this.isConnected()) {
            // batchRequests(1) runs on the caller's thread before the worker starts, so these
            // calls follow the order of the do* calls, whatever order the threads later run in.
            this.declareBatch();

            ServerThread tmpThread = new ServerThread() {
                     public void run() {

                    if (subscrLogger.isLoggable(Level.FINE)) {
                         subscrLogger.fine("subscribing " + subscrRequest.toFullString());
                    }
                         subscr(subscrRequest);
                     }
                };
            tmpThread.start();

        } else {
                /* Not connected: the items are only notified as subscribed, without table keys.
                  */
                ServerThread tmpThread = new ServerThread() {
                         public void run() {

                             ask(subscrRequest);
                         }
                    };
                tmpThread.start();
        }

    }

    /* Subscribes the items again and then removes the old subscriptions.
     */
    void doResubscr(Item[] items, SubscribedTableKey[] tableKeys, String[] fields) throws TableKeyException {
        // When connected, the new tables are subscribed first and the old ones removed afterwards.
        // When not connected, keys are rejected and the items are only acknowledged.
        final SubscriptionInfo subscrRequest = new SubscriptionInfo(items,fields);

        if (this.isConnected()) {
            this.declareBatch();

            ServerThread tmpThread = new ServerThread() {
                     public void run() {

                    if (subscrLogger.isLoggable(Level.FINE)) {
                         subscrLogger.fine("changing subscription for " + subscrRequest.toFullString());
                    }

                         // A failure here is reported to the listener but does not stop the
                         // removal of the old tables below.
                         subscr(subscrRequest);

                    // Old keys are null for items whose earlier subscription failed, and they are
                    // dropped here. If every key is null the result is null, and delete then makes
                    // no Server call.
                    SubscribedTableKey[] subscribedKeys = filterTableKeys(tableKeys);

                         if (subscrLogger.isLoggable(Level.FINE)) {
                              subscrLogger.fine("removing old subscription for " + subscrRequest);
                              if (subscribedKeys != tableKeys) {
                                   subscrLogger.fine("found items with failed subscription");
                   }
                         }
                    // notify is false, so no onDelete is sent, because the items' outcome was
                    // already reported by subscr.
                    delete(items, subscribedKeys, false);
                     }
                };
            tmpThread.start();

        } else {

            // Runs on the caller's thread, so a TableKeyException reaches the caller before any
            // thread is started.
            checkTableKeys(tableKeys);

                ServerThread tmpThread = new ServerThread() {
                         public void run() {

                             ask(subscrRequest);
                         }
                    };
                tmpThread.start();

        }

    }

    void doDelete(Item[] items, SubscribedTableKey[] tableKeys) throws TableKeyException {
        if (this.isConnected()) {
            this.declareBatch();

             ServerThread tmpThread = new ServerThread() {
                    public void run() {

            // Runs on the worker thread, so it reads tableKeys as passed in.
            SubscribedTableKey[] subscribedKeys = filterTableKeys(tableKeys);

                         if (subscrLogger.isLoggable(Level.FINE)) {
                              // Built only for its toString, which leaves out the fields, so null
                              // fields are acceptable here.
                              subscrLogger.fine("removing subscription for " + new SubscriptionInfo(items,null));
                              if (subscribedKeys != tableKeys) {
                                   subscrLogger.fine("found items with failed subscription");
                   }
                         }
                    delete(items, subscribedKeys, true);
                    }
                };
            tmpThread.start();


        } else {
            checkTableKeys(tableKeys);

            ServerThread tmpThread = new ServerThread() {
                     public void run() {

                    // With null keys, delete skips the Server call and only sends onDelete.
                    delete(items, null, true);
                     }
                };
            tmpThread.start();

        }
    }

    /* Requests are queued and applied one at a time, in order, under constrainMutex.
     */
    void doConstrain(ConnectionConstraints contrReq) {

        // A request made while not connected is dropped without any notification.
        if (this.isConnected()) {
            synchronized (this.constrainRequests) {
                // Queued on the caller's thread, so the queue keeps the order of the doConstrain
                // calls.
                this.constrainRequests.addLast(contrReq);
            }
            ServerThread tempThread = new ServerThread() {
                    public void run() {

                        synchronized (SubscrHandler.this.constrainMutex) {
                            ConnectionConstraints request;

                            synchronized (SubscrHandler.this.constrainRequests) {
                                // A worker takes the head of the queue, which is not necessarily
                                // the request it was started for. Each worker takes exactly one
                                // request under the mutex, so requests are still applied in queue
                                // order. Example: A and B are queued, B's thread wins the mutex
                                // first, and it applies A.
                                request = SubscrHandler.this.constrainRequests.removeFirst();
                            }

                            if (subscrLogger.isLoggable(Level.FINE)) {

                                subscrLogger.fine("applying constraints " + request);

                            }
                            constrain(request);
                        }
            }
        };
      tempThread.start();
    }
    }


    /* Provides the core methods of subscription requests handling, to be run on a separate thread.
     */

    private abstract class ServerThread extends Thread {
        public ServerThread() {
            super("ServerThread");
        }

        /* Used when not connected: notifies the items with no table keys.
         */
        protected void ask(SubscriptionInfo subscrRequest) {
            eventsListener.onSubscr(phase, subscrRequest.getItems(), null);

        }

        protected void subscr(final SubscriptionInfo subscrRequest) {

            final int size = subscrRequest.getItems().length;
            // Keys not assigned yet
            final SubscribedTableKey[] tableKeys = new SubscribedTableKey[size];

            // Callback positions are 1-based: itemPos 1 maps to items[0] and tableKeys[0]. The
            // data callbacks are synchronized on this listener, so they wait while subscr holds
            // its lock below.
            final HandyTableListener listener = new HandyTableListener() {

                public synchronized void onUpdate(int itemPos, String itemName, UpdateInfo update) {
                    Item item = subscrRequest.getItem(itemPos - 1);
                    PushEvent event = new PushEvent(item, update);
                    event.setSubscrKey(tableKeys[itemPos - 1]);
                    if (subscrLogger.isLoggable(Level.FINEST)) {
                        subscrLogger.finest("Received " + event);
                    }
                    eventsListener.onValues(phase, event);

                }

                public synchronized void onSnapshotEnd(int itemPos, String itemName) {
                    Item item = subscrRequest.getItem(itemPos - 1);
                    PushEvent event = new PushEvent(item);
                    event.setSubscrKey(tableKeys[itemPos - 1]);
                    if (subscrLogger.isLoggable(Level.FINEST)) {
                        subscrLogger.finest("Received end of snapshot marker for " + item);
                    }
                    eventsListener.onSnapshotEnd(phase, event);
                }

                public synchronized void onRawUpdatesLost(int itemPos, String itemName, int lostUpdates) {
                    Item item = subscrRequest.getItem(itemPos - 1);
                    PushEvent lostUpdatesEvent = new PushEvent(item, lostUpdates);
                    lostUpdatesEvent.setSubscrKey(tableKeys[itemPos - 1]);
                    if (subscrLogger.isLoggable(Level.FINEST)) {
                        subscrLogger.finest("Received lost update warning for " + item.toFullString());
                    }
                    eventsListener.onUpdatesLost(phase, lostUpdatesEvent);
                }

                /* Unsubscription notifications are only logged.
                  */
                public void onUnsubscr(int itemPos, String itemName) {
                    if (subscrLogger.isLoggable(Level.FINEST)) {
                        synchronized (this) {
                            subscrLogger.finest("Received unsubscription notify for " + subscrRequest.getItem(itemPos - 1).toFullString());
                        }
                    }
                }

                public void onUnsubscrAll() {
                    if (subscrLogger.isLoggable(Level.FINEST)) {
                        synchronized (this) {
                            subscrLogger.finest("Received unsubscription notify for all items");
                        }
                    }
                }
            };
            synchronized (listener) {
                // Holding the listener lock keeps events out until the table keys are filled in

        PushException pushError = null;

            try {

                final SubscribedTableKey[] keys = pushServerClient.subscribeItems(subscrRequest.getInfo(), listener);
                // Copied into the existing array rather than reassigned, because the callbacks
                // captured tableKeys as a final array.
                System.arraycopy(keys, 0, tableKeys, 0, size);

            } catch (SubscrException ex) {
                // pushError stays null, so onSubscr is still reported below, with every table key
                // null.
                subscrLogger.fine("Connection closed while trying a subscription");
            } catch (PushServerException ex) {
                pushError = new PushException(ex);

        } catch (PushUserException ex) {
                            pushError = new PushException(ex);
        } catch (PushConnException ex) {

            pushError = new PushException(ex);
        }



            if (pushError == null) {
                subscrLogger.fine("Subscription request successful");
                // Still inside the listener lock, so onSubscr is sent before any data callback
                // arriving on another thread can run.
                eventsListener.onSubscr(phase, subscrRequest.getItems(), tableKeys);

            } else {
                subscrLogger.log(Level.FINER, "Subscription request unsuccessful", pushError);
                eventsListener.onSubscrError(phase, subscrRequest.getItems(), pushError);

            }

        } // sync listener
        }

        /* Unsubscribes the given tables, if any; on a Server error each table is forced out one by one.
         */
    protected void delete(Item[] items, SubscribedTableKey[] tableKeys, boolean notify) {

            try {

        // Keys are null when the handler is not connected or when every earlier subscription
        // failed, and then no unsubscription is sent.
        if (tableKeys != null) {
                    pushServerClient.unsubscribeTables(tableKeys);
        }

            } catch (SubscrException ex) {
                subscrLogger.fine("Connection closed while trying an unsubscription");

            } catch (PushServerException ex) {

                subscrLogger.log(Level.FINER, "Unsubscription request unsuccessful; trying recovery", ex);

                // tableKeys is non-null here, since only unsubscribeTables can throw. Each table
                // is forced out on its own, and a failure on one is logged without stopping the
                // rest.
                for (int i = 0; i < tableKeys.length; i++) {
                    try {
                        pushServerClient.forceUnsubscribeTable(tableKeys[i]);
                    } catch (Exception ex1) {

                        subscrLogger.log(Level.FINER, "Recovery attemp failed", ex1);

                    }
                }

            } catch (PushConnException ex) {
                subscrLogger.log(Level.FINER, "Unsubscription request unsuccessful; possible garbage subscriptions left if the Server is still alive", ex);
            }

            // Sent whatever the outcome of the unsubscription.
            if (notify) {
                eventsListener.onDelete(phase, items);
            }

        }

        /**
         * Errors are only logged: the listener is never told whether the constraints were applied.
         */
        void constrain(ConnectionConstraints request) {
            PushException pushError = null;

            try {

                pushServerClient.changeConstraints(request);

            } catch (PushServerException ex) {
        pushError = new PushException(ex);
      } catch (PushConnException ex) {
        pushError = new PushException(ex);
      }


            if (pushError == null) {
                subscrLogger.fine("Constraints request successful");
            } else {
                subscrLogger.log(Level.FINER, "Constraints request unsuccessful", pushError);
            }

        }
    }

  /* Drops the null keys (failed subscriptions).
    * Returns the same array when none is null, and null when all of them are.
    */
    private SubscribedTableKey[] filterTableKeys(SubscribedTableKey[] tableKeys) {
        if (tableKeys == null) {
            return tableKeys;
        }

        // Example: [k1, null, k3] gives failed = 1 and a new array [k1, k3], while [null, null]
        // returns null. Callers compare the result with != to detect failed items, which relies on
        // the unchanged array being returned when nothing failed.
        int failed = 0;

        for (int i = 0; i < tableKeys.length; i++) {
            if (tableKeys[i] == null) {
                failed++;
            }
        }
        if (failed == 0) {
            return tableKeys;
        }
        if (failed == tableKeys.length) {
            return null;
        }

    SubscribedTableKey[] subscribedKeys = new SubscribedTableKey[tableKeys.length - failed];
        int subscribed = 0;

        for (int i = 0; i < tableKeys.length; i++) {
            if (tableKeys[i] != null) {
                subscribedKeys[subscribed] = tableKeys[i];
                subscribed++;
            }
        }

        return subscribedKeys;

    }

  /* When not connected, no table key may be set.
    */
  private void checkTableKeys(SubscribedTableKey[] tableKeys) throws TableKeyException {
     // A null array, or one holding only null entries, passes; the first non-null key throws.
     if (tableKeys != null) {
         for (int i = 0; i < tableKeys.length; i++) {
            if (tableKeys[i] != null) throw new TableKeyException("key not allowed");
         }
     }
    }

    /**
     * Checked exception thrown by doResubscr and doDelete when table keys are given to a handler
     * with no client.
     */
    static class TableKeyException extends Exception {
        public TableKeyException(String s) {
            super(s);
        }
    }
}
