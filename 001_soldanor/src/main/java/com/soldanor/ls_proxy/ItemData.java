package com.soldanor.ls_proxy;

import com.soldanor.ls_client.SubscribedTableKey;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/** A "helper" class to be used to associate an Item with some
  * internal fields.
  */
class ItemData {

    /** If "checkAddListener" returns 1,
      * ItemData accepts the new UpdateListener and the Items synchronization
      * request is brought forward, for faster reply. */
    static final int INTERS_OK = 1;


    /** If "checkAddListener" returns 2,
      * ItemData accepts the new UpdateListener but
      * the Items synchronization request may be left unexecuted.
      * This value is also returned if the current set of fields is empty. */
    static final int INTERS_EMPTY = 2;


    /** If "checkAddListener" returns 3,
      * ItemData accepts the new UpdateListener and the currently
      * subscribed Items must be unsubscribed first, then
      * the Items can be subscribed again with
      * the convenient synchronization request.   */
    static final int INTERS_UNUSABLE = 3;


    /** If "checkAddListener" returns 4,
      * ItemData does not accept the new UpdateListener. */
    static final int INTERS_NOT_POSSIBLE = 4;


    /** The Item this instance is linked to */
    private Item item;

    /** The listeners currently registered */
    private MiniMap listeners = new MiniMap();

    /** The fields managed as a whole */
    private SchemaData fields;


    /** Flag set to true during the notification phase */
    private boolean listenersLocked = false;


    /** Tells whether the subscription is active */
    private boolean active = false;

    /** Tells if the Item is being subscribed or unsubscribed */
    private boolean changing = false;


    /** The key associated to this Item */
    private SubscribedTableKey subscrKey = null;


    /** Flag signaling that the events flow has been interrupted */
    private boolean holePending = false;


    private static Logger eventsLogger
        = Logger.getLogger("com.soldanor.ls_proxy.events");



    ItemData(Item item) {
        this.item = item;
        this.fields = item.getNewSchemaData();
    }



    /** @return The associated Item */
    Item getItem() {
        return this.item;
    }



    /** Key of the subscription the Item belongs to. */
    SubscribedTableKey getSubscrKey() {
        return subscrKey;
    }
    void setSubscrKey(SubscribedTableKey subscrKey) {
        this.subscrKey = subscrKey;
    }



    /** @return The managed fields */
    SchemaData getSchema() {
        return this.fields;
    }



    /** Computes the insertion options relative to a new UpdateListener */
    int checkAddListener(String[] fieldNames) {
        // Order matters. An empty field set accepts at once, before any subset or restart check.
        if (this.fields.isEmpty(true) == true) {
            return INTERS_EMPTY;
        }
        // Fields the current set lacks need a restart. If the schema cannot restart, the listener
        // is refused. If it cannot extract, the current subscription has to be redone.
        if (this.fields.isSubset(fieldNames, true) == false) {
            if (fields.canRestart() == false) {
                return INTERS_NOT_POSSIBLE;
            }
            if (fields.canExtract() == false) {
                return INTERS_UNUSABLE;
            }
        }
        // Overlapping fields allow an early synchronization. Otherwise the request may be left
        // unexecuted.
        if (this.fields.isInters(fieldNames, true)==true) {
            return INTERS_OK;
        }

        return INTERS_EMPTY;
    }



    /** Runs the register procedure */
    void addListener(UpdateListener l, String[] fieldNames)
                                           throws RequestException {
        // Registration is refused while listeners are being notified, since the notification loops
        // iterate over the listeners map.
        if (this.listenersLocked) {
            throw new RequestException(RequestException.REENTRANCE);
        }
        addFieldsToListener(l, fieldNames);
        this.fields.addListenerToFields(l, fieldNames);
    }



    /** Runs the unregister procedure */
    void removeListener(UpdateListener l, String[] fieldNames)
                                           throws RequestException {
        if (this.listenersLocked) {
            throw new RequestException(RequestException.REENTRANCE);
        }
        removeFieldsFromListener(l, fieldNames);
        this.fields.removeListenerFromFields(l, fieldNames);
    }



    /** Adds the fields to the listener registration */
    private void addFieldsToListener(UpdateListener l,
                                      String[] fieldNames) {
        ListenerData listData = (ListenerData) listeners.get(l);
        if (listData == null) {
            listData = new ListenerData(l);
            listeners.put(l, listData);
        }
        listData.addSchema(fieldNames);
    }



    /** Removes the fields from the listener registration */
    private void removeFieldsFromListener(UpdateListener l,
                                            String[] fieldNames)
                                           throws RequestException {
        ListenerData listData = (ListenerData) listeners.get(l);
        if (listData == null) {
            // Removing a listener that was never added fails with code 4 and leaves the fields
            // untouched.
            throw new RequestException(RequestException.LISTENER_NOT_FOUND);
        }
        listData.removeSchema(fieldNames);

        // The listener entry is dropped once none of its fields remain.
        if (listData.isActive() == false) {
            listeners.remove(l);
        }
    }



    /** Check the used Fields against the subscribed Fields.
      * The convenience to build a new table is neither checked nor
      * computed here. */
    boolean isSynched() {

        return (this.fields.isSynched());
    }



    void prepareForSubscr() {
        this.fields.prepareForSubscr();
        this.changing = true;
    }



    void doneSubscr() {
        this.fields.doneSubscr();
    }



    boolean isChanging() {
        return this.changing;
    }



    /** It tells the Fields that effective server data have been sent */
    void confirmFields() {
        // If any fields were subscribed, the event flow is now broken. The next update must then
        // pass through onRestart.
        if (this.fields.isEmpty(false) == false) {
            this.holePending = true;
            eventsLogger.fine("Events flow interrupted for " + item);
        }
        this.active = fields.confirmSubscr();
    }



    void confirmSubscr() {
        this.changing = false;
    }



    void clearSubscr() {
        if (this.fields.isEmpty(false) == false) {
            this.holePending = true;
            eventsLogger.fine("Events flow interrupted for " + item);
        }
        this.fields.clearSubscr();
        this.active = false;
        this.subscrKey = null;
        this.changing = false;
    }



    boolean isActive() {
        return this.active;
    }



    /** Defines the ItemData instance as "useless" */
    boolean isEmpty() {
        // True only when no change is pending, the Item is not subscribed and field usage matches
        // the subscription. The entry can then be discarded.
        return (isChanging() == false && isActive() == false
                     && isSynched());
    }



    /** Updates the managed value */
    UpdateEvent[] update(PushEvent sEvent) {
        // A pending interruption is handled once, before integrating the first event after it.
        if (this.holePending == true) {
            eventsLogger.fine("Got event after an interruption for"
                                                    + " " + item);
            try {
                this.fields.onRestart(item);
                eventsLogger.fine("Holes allowed for " + item);
            } catch (PushException e) {
                try {
                    e.rethrow();
                } catch (PushUpdateException ue) {
                    int code = ue.getErrorCode();
                    // Code 2 is reported as lost updates with count 0, and code 3 with count -1.
                    // Any other code goes to onException.
                    if (code == PushUpdateException.POSSIBLE_LOSS_OF_EVENTS) {
                        eventsLogger.warning("Possible loss of events for" + " " + item);
                        this.sendLostUpdatesError(0);

                    } else if (code == PushUpdateException.EVENTS_FLOW_RESTARTED) {
                        eventsLogger.warning("Possible duplication or "
                                                       + "loss of events for" 
                                                       + " " + item);
                        this.sendLostUpdatesError(-1);
                    } else {
                        this.sendError(e);
                    }
                } catch (Exception e1) {
                    this.sendError(e);
                }
            }
        }
        // Cleared whatever the outcome, so a failed restart is reported only once.
        this.holePending = false;

        try {
            if ( eventsLogger.isLoggable(Level.FINEST) ) {
                eventsLogger.finest("Integrating " + sEvent);
            }
            return fields.update(item, sEvent);
        } catch (PushException e) {
            eventsLogger.severe("Error integrating " + sEvent);
            eventsLogger.log(Level.FINER,
                                  "Error integrating " + sEvent, e);
            this.sendError(e);
            // An event that cannot be integrated is reported to the listeners and produces no
            // updates.
            return new UpdateEvent[0];
        }
    }



    /** Manages the End Of Snapshot event */
    UpdateEvent[] endOfSnapshot() {
        try {
            if ( eventsLogger.isLoggable(Level.FINEST) ) {
                eventsLogger.finest("Managing end of snapshot notification"
                                                       + " for " + item);
            }
            return fields.endOfSnapshot(item);

        } catch (PushException e) {
            eventsLogger.severe("Error managing end of snapshot"
                                                          + " notification for " + item);
            eventsLogger.log(Level.FINER,
                                  "Error managing end of snapshot"
                                  + " notification for " + item, e);
            this.sendError(e);
            return new UpdateEvent[0];
        }
    }



    /** Shows the current status to the registered listeners */
    void sendEvent(UpdateEvent e) {

        // Blocks add and remove calls made from inside listener callbacks until notification ends.
        this.listenersLocked = true;

        try {
            Iterator it = listeners.values().iterator();
            while (it.hasNext()) {

                ListenerData listData = (ListenerData) it.next();

                // The end of Snapshot is a sentinel event, recognized by identity.
                if ( e == SchemaData.EOS_EVENT ) {
                    if ( eventsLogger.isLoggable(Level.FINEST) ) {
                        eventsLogger.finest("Sending end of snapshot"
                               + " notification for " + item.toFullString()
                               + " to the listeners");
                    }
                    // Exceptions from one listener are swallowed, so the remaining listeners are
                    // still notified.
                    try {
                        listData.getListener().onSnapshotEnd(item);
                    } catch (Throwable t) {}
                } else {
                    if ( eventsLogger.isLoggable(Level.FINEST) ) {
                        eventsLogger.finest("Sending " + e
                                              + " to the listeners");
                    }
                    try {
                        listData.getListener().update(e);
                    } catch (Throwable t) {}
                }
            }
        } finally {
            this.listenersLocked = false;
        }
    }



    /** Sends the current status to a new listener if snapshot mode */
    void sendSnapshot(UpdateListener newListener) {

        // Only the new listener receives these events.
        UpdateEvent[] newEvents = fields.getSnapshot(item);
        for (int i = 0; i < newEvents.length; i++) {
            if (eventsLogger.isLoggable(Level.FINEST)) {
                eventsLogger.finest("Sending " + newEvents[i]
                                                   + " as snapshot");
            }
            try {
                newListener.update( newEvents[i] );
            } catch (Throwable t) {}
        }
        // onSnapshotEnd is sent only if the Snapshot is already complete. Otherwise it comes later
        // through sendEvent.
        if (fields.isSnapshotCompleted()) {
            try {
                newListener.onSnapshotEnd(item);
            } catch (Throwable t) {}
        }
    }



    /** Notifies an error to the registered listeners */
    void sendError(PushException e) {

        // The lock is set before logging, and the finally block always releases it.
        this.listenersLocked = true;

        if ( eventsLogger.isLoggable(Level.FINEST) ) {
            eventsLogger.finest("Sending error " + e.getMessage()
                                 + " for " + item + " to the listeners");
        }

        try {
            Iterator it = listeners.values().iterator();
            while (it.hasNext()) {
                ListenerData listData = (ListenerData) it.next();
                try {
                    listData.getListener().onException(item, e);
                } catch (Throwable t) {}
            }
        } finally {
            this.listenersLocked = false;
        }
    }



    /** Notifies an anomaly to the registered listeners */
    void sendLostUpdatesError(int lost) {

        this.listenersLocked = true;

        if ( eventsLogger.isLoggable(Level.FINEST) ) {
            eventsLogger.finest("Sending lost updates alert for "
                           + item.toFullString() + " to the listeners");
        }

        try {
            Iterator it = listeners.values().iterator();
            while (it.hasNext()) {
                ListenerData listData = (ListenerData) it.next();
                try {
                    listData.getListener().onLostUpdates(item, lost);
                } catch (Throwable t) {}
            }
        } finally {
            this.listenersLocked = false;
        }
    }

}
