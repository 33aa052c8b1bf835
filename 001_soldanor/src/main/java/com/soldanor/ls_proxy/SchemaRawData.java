package com.soldanor.ls_proxy;

import java.util.Iterator;

/**
 * SchemaRawData represents the group of a {@link Subscription} request
 * referred to a {@link Schema} with the disabled filter, which distributes
 * {@link ItemUpdateEvent} equivalent to the data received in the last
 * update.
 */
class SchemaRawData extends SchemaData {

  /**
   * Set when adding a listener leaves a field unsynched, and cleared by confirmSubscr(). While
   * false, isSynched() is true even if the inherited counter is not zero.
   */
  private boolean subscrNeeded = false;

  /**
   * Creates a new {@link FieldData} suitable for this schema.
   */
  protected FieldData createNewFieldData(String fieldName) {
    return new FieldData(fieldName);
  }

  boolean canExtract() {
    return false;
  }

  boolean canRestart() {
    return false;
  }

  void addListenerToFields(UpdateListener listener, String[] schema)
      throws RequestException {
    FieldData field;
    super.addListenerToFields(listener, schema);
    for (int i = 0; i < schema.length; i++) {
      field = (FieldData) fields.get(schema[i]);
      // The field cannot be null here, because super.addListenerToFields() created any missing
      // one. If super throws, the flag is left untouched.
      if (!field.isSynched()) {
        subscrNeeded = true;
        break;
      }
    }
  }

  void removeListenerFromFields(UpdateListener listener, String[] schema)
      throws RequestException {
    super.removeListenerFromFields(listener, schema);
  }

  boolean isSynched() {
    return super.isSynched() || !subscrNeeded;
  }

  boolean confirmSubscr() {
    // Cleared before the inherited confirmation so this subscription round satisfies the pending
    // need.
    subscrNeeded = false;
    return super.confirmSubscr();
  }

  void clearSubscr() {
    super.clearSubscr();
    FieldData field;
    for (Iterator i = fields.values().iterator(); i.hasNext();) {
      field = (FieldData) i.next();
      // clearSubscr() can only raise the flag, never lower it. Any field still unsynched after
      // clearing means a new subscription is needed.
      if (!field.isSynched()) {
        subscrNeeded = true;
        break;
      }
    }
  }

  /**
   * Returns the {@link UpdateEvent} array containing a {@link ItemUpdateEvent}
   * with the new values received from the server.
   */
  UpdateEvent[] update(Item item, PushEvent serverEvent) {
    FieldData field;
    String fieldName;
    String newValue;
    boolean changed;
    ItemUpdateEvent listenersEvent;
    PushingFieldsIterator currValues;
    Iterator newValues;
    listenersEvent = new ItemUpdateEvent(item);
    currValues = new PushingFieldsIterator();
    newValues = serverEvent.getIterator();
    while (currValues.hasNext()) {
      field = currValues.next();
      newValue = (String) newValues.next();
      fieldName = field.getName();
      // An unchanged marker sends the cached value as unchanged and does not count as a change.
      if (newValue == serverEvent.getUnchangedSignal()) {
        listenersEvent.setUnchanged(fieldName, field.getValue());
      } else {
        changed = field.update(newValue);
        if (changed) {
          listenersEvent.setChanged(fieldName, newValue);
        } else
          listenersEvent.setUnchanged(fieldName, newValue);
      }
    }
    // Every update is an event, also one in which no field changed.
    return new UpdateEvent[] {listenersEvent};
  }
  
  UpdateEvent[] endOfSnapshot(Item item) throws PushException {
    throw new PushException(new PushUpdateException(PushUpdateException.UNEXPECTED_EOS));
  }

  /**
   * Returns the empty {@link UpdateEvent} array.
   */
  UpdateEvent[] getSnapshot(Item item) {
    // Raw data keeps no values for late listeners, so there is never a snapshot.
    return noEvents;
  }

}
