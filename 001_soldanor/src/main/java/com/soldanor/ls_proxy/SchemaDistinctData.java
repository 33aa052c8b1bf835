package com.soldanor.ls_proxy;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * SchemaDistinctData represents a group of a {@link Subscription} request 
 * referred to a {@link Schema} with the DISTINCT filter, which keeps a 
 * history of the fields values and distributes the corresponding complete 
 * snapshots.
 */
class SchemaDistinctData extends SchemaData {

  /**
   * Row count of every field's history. Each FieldDataWithHistory list always holds exactly this
   * many entries.
   */
  protected int historyDim;

  private int bufferDim;

  private boolean unfiltered;

  SchemaDistinctData(int bufferDim, boolean unfiltered) {
    this.bufferDim = bufferDim;
    this.unfiltered = unfiltered;
    historyDim = 0;
  }

  boolean canExtract() {
    return false;
  }

  boolean canRestart() {
    return !unfiltered;
  }

  /**
   * Stores the historical field data
   */
  protected static class FieldDataWithHistory extends FieldData {
    private ArrayList history = new ArrayList();

    /**
     * Pads with nulls so a field added later has the same row indexes as the existing fields.
     */
    public FieldDataWithHistory(String fieldName, int actualDim) {
      super(fieldName);
      // Adds one null entry for each existing history row
      for (int i = 0; i < actualDim; i++)
        history.add(null);
    }

    public ArrayList getHistory() {
      return history;
    }
  }

  /**
   * Creates a new {@link SchemaDistinctData.FieldDataWithHistory} suitable for
   * this schema.
   */
  protected FieldData createNewFieldData(String fieldName) {
    return new FieldDataWithHistory(fieldName, historyDim);
  }

  /**
   * Returns an {@link UpdateEvent} array containing the last status of the
   * fields.
   */
  UpdateEvent[] update(Item item, PushEvent serverEvent) {
    UpdateEvent[] events;
    SnapshotEvent listenersEvent;

    cacheValues(serverEvent);
    appendCachedValues();

    // Builds the snapshot
    listenersEvent = new SnapshotEvent(item);
    // After appendCachedValues() the newest row is at index historyDim - 1.
    extractRow(historyDim - 1, listenersEvent);
    // Drops the oldest row once the history exceeds bufferDim. With bufferDim 3, the 4th update
    // makes historyDim 4, then row 0 is dropped, leaving 3. With bufferDim 0 every row is dropped
    // right after it is sent, so getSnapshot() returns no events.
    if (historyDim > bufferDim)
      deleteRow(0);

    // Send the data
    events = new UpdateEvent[1];
    events[0] = listenersEvent;
    return events;
  }

  /**
   * Stores the new fields values into an internal buffer
   */
  protected void cacheValues(PushEvent serverEvent) {
    FieldData field;
    String newValue;
    PushingFieldsIterator currValues = new PushingFieldsIterator();
    Iterator newValues = serverEvent.getIterator();
    while (currValues.hasNext()) {
      field = currValues.next();
      // Throws NoSuchElementException if the event has fewer values than there are active fields.
      newValue = (String) newValues.next();
      // Reference comparison with the unchanged marker. In that case the field keeps its previous
      // value.
      if (newValue != serverEvent.getUnchangedSignal())
        field.update(newValue);
    }
  }

  /**
   * Appends the fields to fields history after calling cacheValues
   */
  protected void appendCachedValues() {
    FieldDataWithHistory fieldWithHistory;
    ArrayList history;
    for (Iterator i = fields.values().iterator(); i.hasNext();) {
      fieldWithHistory = (FieldDataWithHistory) i.next();
      history = fieldWithHistory.getHistory();
      // Inactive fields still get a null entry so all histories grow by one row together.
      if (fieldWithHistory.isActive(false))
        history.add(fieldWithHistory.getValue());
      else
        history.add(null);
    }
    historyDim++;
  }
  
  /**
   * Removes the given row from the history of every field.
   */
  protected void deleteRow(int row) {
    FieldDataWithHistory fieldWithHistory;
    ArrayList history;
    for (Iterator i = fields.values().iterator(); i.hasNext();) {
      fieldWithHistory = (FieldDataWithHistory) i.next();
      history = fieldWithHistory.getHistory();
      history.remove(row);
    }
    historyDim--;
  }

  /**
   * Returns the snapshot with the elements on the historical buffer.
   */
  UpdateEvent[] getSnapshot(Item item) {
    SnapshotEvent[] events = new SnapshotEvent[historyDim];
    SnapshotEvent listenersEvent;
    for (int i = 0; i < historyDim; i++) {
      listenersEvent = new SnapshotEvent(item);
      extractRow(i, listenersEvent);
      events[i] = listenersEvent;
    }
    return events;
  }

  /**
   * Prepares the snapshot
   */
  private void extractRow(int pos, SnapshotEvent listenersEvent) {
    FieldDataWithHistory fieldWithHistory;
    ArrayList history;
    String value;
    PushingFieldsIterator currValues = new PushingFieldsIterator();
    while (currValues.hasNext()) {
      fieldWithHistory = (FieldDataWithHistory) currValues.next();
      history = fieldWithHistory.getHistory();
      value = (String) history.get(pos);
      listenersEvent.add(fieldWithHistory.getName(), value);
    }
  }

  /**
   * Always throws. super throws code 2 when unfiltered; otherwise the code depends on whether a
   * snapshot buffer exists.
   */
  void onRestart(Item item) throws PushException {
    super.onRestart(item);
    if (bufferDim == 0)// snapshot = false
      throw new PushException(new PushUpdateException(PushUpdateException.POSSIBLE_LOSS_OF_EVENTS, item.getName()));
    else
      throw new PushException(new PushUpdateException(PushUpdateException.EVENTS_FLOW_RESTARTED, item.getName()));
  }
}
