package com.soldanor.ls_proxy;

import java.util.Iterator;

/**
 * SchemaMergeData represents the group of a {@link Subscription} request
 * referred to a {@link Schema} with the MERGE filter, which distributes
 * {@link ItemUpdateEvent} containing new or unchanged data.
 */
class SchemaMergeData extends SchemaData {

  private boolean unfiltered;

  SchemaMergeData(boolean unfiltered) {
    this.unfiltered = unfiltered;
  }

  /**
   * Creates a new {@link FieldData} suitable for this schema.
   */
  protected FieldData createNewFieldData(String fieldName) {
    return new FieldData(fieldName);
  }

  boolean canExtract() {
    return !unfiltered;
  }

  boolean canRestart() {
    return !unfiltered;
  }

  /**
   * Updates the cached values of the fields and returns the {@link UpdateEvent}
   * array containing a {@link ItemUpdateEvent} with the updated values. If all
   * the values are unchanged an empty array is returned.
   */
  UpdateEvent[] update(Item item, PushEvent serverEvent) throws PushException {
    FieldData field;
    String fieldName;
    String newValue;
    boolean changed;
    boolean empty = true;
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
      // An unchanged marker reports the cached value and never counts as a change.
      if (newValue == serverEvent.getUnchangedSignal()) {
        listenersEvent.setUnchanged(fieldName, field.getValue());
      } else {
        changed = field.update(newValue);
        if (changed) {
          listenersEvent.setChanged(fieldName, newValue);
          empty = false;
        } else
          listenersEvent.setUnchanged(fieldName, newValue);
      }
    }
    // An event is produced only if at least one field changed.
    if (empty)
      return noEvents;
    return new UpdateEvent[] {listenersEvent};
  }
  
  UpdateEvent[] endOfSnapshot(Item item) throws PushException {
    // MERGE data has no end-of-snapshot, so this always throws.
    throw new PushException(new PushUpdateException(PushUpdateException.UNEXPECTED_EOS));
  }

  /**
   * Returns a snapshot with the current values of the pushing fields, or an
   * empty {@link UpdateEvent} array if all of them are null.
   */
  UpdateEvent[] getSnapshot(Item item) {
    FieldData field;
    boolean empty = true;
    String value;
    SnapshotEvent listenersEvent;
    listenersEvent = new SnapshotEvent(item);
    PushingFieldsIterator currValues = new PushingFieldsIterator();
    while (currValues.hasNext()) {
      field = currValues.next();
      value = field.getValue();
      // The snapshot is suppressed only when every active field is null. Partly null rows are
      // still sent.
      if (value != null)
        empty = false;
      listenersEvent.add(field.getName(), value);
    }
    if (empty)
      return noEvents;
    return new UpdateEvent[] {listenersEvent};
  }

}
