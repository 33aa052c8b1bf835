package com.soldanor.ls_proxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Data related to the COMMAND management.
 *
 */
class SchemaCommandMatchData extends SchemaData {
    
    
    /** keys currently present/used in the internal cache */
    protected HashMap keys;
    /** progressive number */
    private long prog = 0;
    /** keys to be deleted after the end of snapshot */
    private ArrayList deferredDeletes = null;
    /** progressive number associated with the deferredDeletes list */
    private Long deferredDeletesProg = null;
    
    /** Logger for events */
    private static Logger eventsLogger =
        Logger.getLogger("com.soldanor.ls_proxy.events");
    
    /** Schema that does not perform extraction but supports restarting. */
    SchemaCommandMatchData() {
        // keys maps each live key to the progressive number of its latest ADD or UPDATE. The map
        // also serves as the lock for the per-key cache.
        keys = new HashMap();
    }
    
    /** return a new progressive number
     * 
     * @return the new progressive number
     */
    private Long getNewProg() {
        // Numbers only grow, so a key touched after onRestart always has a larger number than
        // deferredDeletesProg.
        prog++;
        return new Long(prog);
    }
    
    @Override
    boolean canExtract() {
        return false;
    }
    
    @Override
    boolean canRestart() {
        return true;
    }
    
    /** Extended FieldData to keep in cache the current values
     * of this field for each active key value
     *
     */
    protected static class FieldDataWithKeys extends FieldData {
        
        /** cache for the field values for each key */
        private HashMap keysData;

        /** return a new FieldDataWithKeys
         * 
         * @param fieldName
         */
        public FieldDataWithKeys(String fieldName) {
            super(fieldName);
            keysData = new HashMap();
        }
        
        /** returns the object that keeps track of cached values
         * for the field for each active key
         * 
         * @return the cache object
         */
        public HashMap getKeysData() {
            return keysData;
        }
    }
    
    /** return the related FieldDataWithKeys
     * 
     */
    @Override
    protected FieldData createNewFieldData(String fieldName) {
        return new FieldDataWithKeys(fieldName);
    }
    
    /** Check whether the command fields are still subscibed.
     * @throws RequestException if command fields are no longer allowed
     */
    private void checkMandatoryFields() throws RequestException {
        // The fields must be named exactly "command" and "key".
        FieldData opData = (FieldData) fields.get("command");
        FieldData keyData = (FieldData) fields.get("key");
        if (opData == null || ! opData.isUsed()
                || keyData == null || ! keyData.isUsed()) {
            // if the schema has no fields at all we don't care if the
            // command fields are absent.
            boolean used = false;
            Iterator iterator = fields.values().iterator();
            while (iterator.hasNext()) {
                FieldData field = (FieldData) iterator.next();
                if (field.isUsed()) {
                    used = true;
                    break;
                }
            }
            
            // "key" is reported only when command is in use; in every other case, including both
            // missing, "command" is reported.
            if (used) {
                if (opData != null && opData.isUsed()) {
                    throw new RequestException(RequestException.REQUIRED_FIELD_MISSING, "key");
                } else {
                    throw new RequestException(RequestException.REQUIRED_FIELD_MISSING, "command");
                }
            }
        }
    }

    /** add new listener and check the status of the affected FieldData
     * 
     */
    @Override
    void addListenerToFields(UpdateListener listener, String[] schema) throws RequestException {
        super.addListenerToFields(listener, schema);
        checkMandatoryFields();
    }
    
    /** remove listener and check the status of the affected FieldData
     * 
     */
    @Override
    void removeListenerFromFields(UpdateListener listener, String[] schema) throws RequestException {
        super.removeListenerFromFields(listener, schema);
        checkMandatoryFields();
    }
    
    /** upadate FieldData values and return an array of events
     * 
     */
    @Override
    UpdateEvent[] update(Item item, PushEvent serverEvent) throws PushException {
        synchronized (keys) {
            // Values are cached first, so command and key below reflect this event merged with
            // earlier ones.
            cacheValues(serverEvent);
            
            FieldData opData = (FieldData) fields.get("command");
            FieldData keyData = (FieldData) fields.get("key");
            String op = opData.getValue();
            String key = keyData.getValue();
            
            // A null command or key raises an error and produces no event, although the cached
            // field values were already updated.
            if (op == null) {
                throw new PushException(new PushUpdateException(PushUpdateException.REQUIRED_FIELD_NULL, "null command"));
            } else if (key == null) {
                throw new PushException(new PushUpdateException(PushUpdateException.REQUIRED_FIELD_NULL, "null key"));
            }
            
            UpdateEvent listenersEvent = mergeCachedValues(key, op, item);
            
            if (listenersEvent != null) {
                return new UpdateEvent[] {listenersEvent};
            } else {
                return noEvents;
            }
        }
    }
    
    /** update FieldData values from server event
     * 
     * @param serverEvent
     */
    protected void cacheValues(PushEvent serverEvent) {
        PushingFieldsIterator currValues = new PushingFieldsIterator();
        Iterator newValues = serverEvent.getIterator();
        
        // One value is consumed from the event for each pushing field, so both must follow the
        // same order and length.
        while (currValues.hasNext()) {
            FieldData field = currValues.next();
            String newValue = (String) newValues.next();
            
            // This compares by identity with the event's unchanged marker, so a field left
            // unchanged keeps its earlier value.
            if (newValue != serverEvent.getUnchangedSignal()) {
                field.update(newValue);
            }
        }
    }
    
    /** merge FieldData values
     * 
     * @param key
     * @param op
     * @param item
     * @return the event for the listeners, or null if nothing has to be notified
     */
    protected UpdateEvent mergeCachedValues(String key, String op, Item item) {
        // A DELETE for an unknown key produces no event.
        if (op.equals("DELETE")) {
            if (keys.containsKey(key)) {
                keys.remove(key);
                removeKey(key);
                // The delete event carries only the key and the command.
                SnapshotEvent event = new SnapshotEvent(item);
                event.add("key", key);
                event.add("command", "DELETE");
                return event;
            } else {
                return null;
            }
        } else { // op.equals("ADD") or op.equals("UPDATE")
            // the cached command value is always reset to ADD
            FieldData opData = (FieldData) fields.get("command");
            // Caching ADD means snapshots built later from the per-key cache report ADD. UPDATE
            // appears only on the outgoing event.
            opData.update("ADD");
            
            if (keys.containsKey(key)) {
                // a fresh progressive keeps the key from a pending deferred deletion
                keys.put(key, getNewProg());
                ItemUpdateEvent event = new ItemUpdateEvent(item);
                
                // If no field differs from the cached values, no event is sent, but the key's
                // progressive number is still refreshed.
                if (updateCachedValues(key, event)) {
                    event.setChanged("key", key);
                    event.setChanged("command", "UPDATE");
                    return event;
                } else {
                    return null;
                }
            } else {
                // A new key is sent as a snapshot carrying all current values, with command ADD.
                keys.put(key, getNewProg());
                SnapshotEvent event = new SnapshotEvent(item);
                addCachedValues(key, event);
                return event;
            }
        }
    }
    
    /** put FieldData values for a key
     * 
     * @param key
     * @param listenersEvent
     */
    private void addCachedValues(String key, SnapshotEvent listenersEvent) {
        PushingFieldsIterator currValues = new PushingFieldsIterator();
        
        while (currValues.hasNext()) {
            FieldDataWithKeys field = (FieldDataWithKeys) currValues.next();
            HashMap keyData = field.getKeysData();
            keyData.put(key, field.getValue());
            listenersEvent.add(field.getName(), field.getValue());
        }
    }
    
    /** update FieldData values for a key
     * 
     * @param key
     * @param listenersEvent
     */
    private boolean updateCachedValues(String key, ItemUpdateEvent listenersEvent) {
        PushingFieldsIterator currValues = new PushingFieldsIterator();
        boolean somethingChanged = false;
        boolean changed;
        
        while (currValues.hasNext()) {
            FieldDataWithKeys field = (FieldDataWithKeys) currValues.next();
            HashMap keyData = field.getKeysData();
            String oldValue = (String) keyData.get(key);
            String newValue = field.getValue();
            
            // The comparison tolerates nulls: two nulls count as unchanged, and null against a
            // value counts as changed.
            if (oldValue != null && newValue != null) {
                changed = ! (oldValue.equals(newValue));
            } else {
                changed = (oldValue != null || newValue != null);
            }
            
            if (changed) {
                keyData.put(key, newValue);
                listenersEvent.setChanged(field.getName(), newValue);
                somethingChanged = true;
            } else {
                // Unchanged fields still carry their current value in the event.
                listenersEvent.setUnchanged(field.getName(), newValue);
            }
        }
        
        return somethingChanged;
    }

    /** remove a key from the FieldData cache
     * 
     * @param key
     */
    private void removeKey(String key) {
        // The key is removed from all fields, not only the pushing ones.
        Iterator allValues = fields.values().iterator();
        
        while (allValues.hasNext()) {
            FieldDataWithKeys field = (FieldDataWithKeys) allValues.next();
            HashMap keyData = field.getKeysData();
            keyData.remove(key);
        }
    }
    
    /** return a snapshot of all current records
     * 
     * @param item
     * @return one snapshot event for each current key
     */
    @Override
    UpdateEvent[] getSnapshot(Item item) {
        synchronized (keys) {
            // One event per live key, in HashMap order, so the order is not defined.
            SnapshotEvent[] events = new SnapshotEvent[keys.size()];
            Iterator iter = keys.keySet().iterator();
            int i = 0;
            
            while (iter.hasNext()) {
                String key = (String) iter.next();
                SnapshotEvent listenersEvent = new SnapshotEvent(item);
                PushingFieldsIterator currValues = new PushingFieldsIterator();
                
                while (currValues.hasNext()) {
                    FieldDataWithKeys field = (FieldDataWithKeys) currValues.next();
                    HashMap keyData = field.getKeysData();
                    // The value is null when this field has no cached value for the key.
                    String value = (String) keyData.get(key);
                    listenersEvent.add(field.getName(), value);
                }
                
                events[i] = listenersEvent;
                i++;
            }
            
            return events;
        }
    }
    
    /** remember the current keys for a deferred delete operation.
     * Previously active keys are removed when the snapshot is completed.
     * 
     * @param item
     * @throws PushException
     */
    @Override
    void onRestart(Item item) throws PushException {
        synchronized (keys) {
            // The current keys are copied, so later changes to keys do not alter the list. A
            // second onRestart replaces any pending list.
            deferredDeletes = new ArrayList();
            deferredDeletes.addAll(keys.keySet());
            // Any key added or updated after this point gets a larger number and survives the
            // deferred deletion.
            deferredDeletesProg = getNewProg();
            
            if (eventsLogger.isLoggable(Level.FINER)) {
                eventsLogger.finer("About to receive a new snapshot for filtered COMMAND item "
                        + item.toFullString());
            }
            if (eventsLogger.isLoggable(Level.FINER)) {
                eventsLogger.finer("Setting deferred deletion of old keys for "
                        + item.toFullString());
            }
        }
    }
    
    /** complete the deferred delete operation on the keys not received
     * again after the restart
     * 
     * @param item
     * @return the DELETE events followed by the base events
     */
    @Override
    UpdateEvent[] endOfSnapshot(Item item) throws PushException {
        ArrayList events = new ArrayList();
        synchronized (keys) {
            // snapshot end handling
            if (deferredDeletes != null) {
                if (eventsLogger.isLoggable(Level.FINER)) {
                    eventsLogger.finer("Performing deferred deletion of old keys for "
                            + item.toFullString());
                }
                Iterator iter = deferredDeletes.iterator();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    Long lastProg = (Long) keys.get(key);
                    if (lastProg == null) {
                        // already deleted
                        continue;
                    }
                    // For example, with a restart at 10, a key last touched at 12 is kept and one
                    // last touched at 7 is deleted.
                    if (lastProg.longValue() > deferredDeletesProg.longValue()) {
                        // key received again after the restart
                        continue;
                    }
                    
                    keys.remove(key);
                    removeKey(key);
                    SnapshotEvent event = new SnapshotEvent(item);
                    event.add("key", key);
                    event.add("command", "DELETE");
                    events.add(event);
                }
    
                // Clearing the list means a later end of snapshot with no restart deletes nothing.
                deferredDeletes = null;
                deferredDeletesProg = null;
            }
        }
        
        // collect pending real updates
        UpdateEvent[] base = super.endOfSnapshot(item);
        for (int i = 0; i < base.length; i++) {
            events.add(base[i]);
        }
        
        return (UpdateEvent[]) events.toArray(new UpdateEvent[events.size()]);
    }

}
