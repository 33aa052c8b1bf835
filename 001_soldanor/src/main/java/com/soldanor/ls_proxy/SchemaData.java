package com.soldanor.ls_proxy;

import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * SchemaData represents the group of a {@link Subscription} request referred to 
 * a {@link Schema}.<BR>
 * In particular this class contains the information regarding the data requests 
 * and the schema fields values.<BR>
 * This class is abstract. The various policies to manage the fields values can 
 * be found in the {@link SchemaDistinctData}, {@link SchemaMergeData} and 
 * {@link SchemaRawData}.
 */
abstract class SchemaData {

  /**
   * Shared by every instance, so keys built by different SchemaData objects come from the same
   * collator and can be compared with each other in compare().
   */
  private static Collator collator = Collator.getInstance();

  /**
   * Non-null only between prepareForSubscr() and doneSubscr(). needsSubscr(), getUsedFields() and
   * compare() dereference it and throw NullPointerException outside that window.
   */
  private CollationKey[] usedFieldsBuf = null;

  /*
   * FieldData map by field name, kept in key order.
   */
  protected TreeMap fields = new TreeMap();

  /**
   * Number of non-synched fields.
   */
  private int unsynchedFields = 0;

  /**
   * Static empty UpdateEvent[].
   */
  protected final static UpdateEvent[] noEvents = new UpdateEvent[0];

  private boolean snapshotCompleted = false;

  /**
   * Static End Of Snapshot event
   */
  protected final static UpdateEvent EOS_EVENT = new SnapshotEvent(null);

  /**
   * Creates a new {@link FieldData} suitable for this schema.
   */
  abstract FieldData createNewFieldData(String fieldName);

  abstract boolean canExtract();

  abstract boolean canRestart();

  /**
   * Adds a listener for the fields specified by the passed array of names,
   * creating the missing fields.
   */
  void addListenerToFields(UpdateListener listener, String[] schema)
      throws RequestException {
    FieldData field;

    for (int i = 0; i < schema.length; i++) {
      field = (FieldData) fields.get(schema[i]);
      if (field == null) {
        field = createNewFieldData(schema[i]);
        fields.put(schema[i], field);
      }
      // Removing the field's old contribution before the change and adding the new one after keeps
      // the counter equal to the number of unsynched fields, whichever way the field's state
      // moves.
      unsynchedFields -= field.isSynched() ? 0 : 1;
      field.addListener(listener);
      unsynchedFields += field.isSynched() ? 0 : 1;
    }
  }

  /**
   * Removes a listener for the fields specified by the passed array of names.<BR>
   * Throws RequestException if a field is missing or not used.
   */
  void removeListenerFromFields(UpdateListener listener, String[] schema)
      throws RequestException {
    FieldData field;

    for (int i = 0; i < schema.length; i++) {
      field = (FieldData) fields.get(schema[i]);
      // Fields earlier in the array already had the listener removed when this throws; those
      // removals are not undone.
      if (field == null || !field.isUsed())
        throw new RequestException(RequestException.FIELD_NOT_FOUND);
      unsynchedFields -= field.isSynched() ? 0 : 1;
      field.removeListener(listener);
      unsynchedFields += field.isSynched() ? 0 : 1;
    }
  }

  /**
   * Returns true if all the fields are synched.
   */
  boolean isSynched() {
    return unsynchedFields == 0;
  }

  /**
   * Sets this object for the subscription phase.<BR>
   * Returns true if at least one of the fields is active.<BR>
   */
  boolean confirmSubscr() {
    boolean pushing = false;
    // Recounted from scratch after every field's confirmSubscr() instead of adjusted step by step.
    unsynchedFields = 0;
    for (Iterator i = fields.values().iterator(); i.hasNext();) {
      FieldData field = (FieldData) i.next();
      field.confirmSubscr();
      unsynchedFields += field.isSynched() ? 0 : 1;
      if (field.isActive(false))
        pushing = true;
    }
    return pushing;
  }

  /**
   * Clears the data for the subscription phase.<BR>
   * This operation succeeds even if {@link #prepareForSubscr} was not
   * previously called.<BR>
   */
  void clearSubscr() {
    unsynchedFields = 0;
    for (Iterator i = fields.values().iterator(); i.hasNext();) {
      FieldData field = (FieldData) i.next();
      field.clearSubscr();
      unsynchedFields += field.isSynched() ? 0 : 1;
    }
  }

  /**
   * Returns true if there are no active fields.<BR>
   * Parameter <B>alsoPotentially</B> relate to the inclusion of potential
   * fields in the requested schema.
   */
  final boolean isEmpty(boolean alsoPotentially) {
    FieldData field;
    for (Iterator i = fields.values().iterator(); i.hasNext();) {
      field = (FieldData) i.next();
      if (field != null && field.isActive(alsoPotentially))
        return false;
    }
    return true;
  }

  /**
   * Returns true if the fields in the passed schema are included in this
   * schema.<BR>
   * Parameter <B>alsoPotentially</B> relate to the inclusion of potential
   * fields in this schema.
   */
  final boolean isSubset(String[] schema, boolean alsoPotentially) {
    FieldData field;
    // An empty schema is a subset of anything (true) but intersects nothing (see isInters).
    for (int i = 0; i < schema.length; i++) {
      field = (FieldData) fields.get(schema[i]);
      if (field == null || !field.isActive(alsoPotentially))
        return false;
    }
    return true;
  }

  /**
   * Returns true if there is at least a field in this schema which is in the
   * passed schema.<BR>
   * Parameter <B>alsoPotentially</B> relate to the inclusion of potential
   * fields in this schema.
   */
  final boolean isInters(String[] schema, boolean alsoPotentially) {
    FieldData field;
    for (int i = 0; i < schema.length; i++) {
      field = (FieldData) fields.get(schema[i]);
      if (field != null && field.isActive(alsoPotentially))
        return true;
    }
    return false;
  }

  /**
   * Initiates the Subscription phase.
   * Updates the buffer containing the sorted names of the used fields.
   */
  final void prepareForSubscr() {
    FieldData field;
    CollationKey key;
    ArrayList buf = new ArrayList(fields.size());

    for (Iterator i = fields.values().iterator(); i.hasNext();) {
      field = (FieldData) i.next();
      field.prepareForSubscr();
      if (field.isUsed()) {
        key = collator.getCollationKey(field.getName());
        // Keys follow the TreeMap's String order, not collation order. Both buffers in compare()
        // are built this way, so they line up index by index.
        buf.add(key);// preserves the treemap ordering
      }
    }

    usedFieldsBuf = (CollationKey[]) buf
        .toArray(new CollationKey[buf.size()]);
  }

  /**
   * Ends the Subscription phase, cleaning the collator keys associated to the
   * fields names
   */
  final void doneSubscr() {
    usedFieldsBuf = null;
  }

  /**
   * Caches the new values on the requested fields and returns the UpdateEvent
   * array that must be sent to the listeners.
   */
  abstract UpdateEvent[] update(Item item, PushEvent serverEvent)
      throws PushException;
  
  /**
   * Returns the end of snapshot event the first time, no events afterwards.
   */
  UpdateEvent[] endOfSnapshot(Item item) throws PushException {
    // Nothing shown here resets the flag, so end of snapshot is reported at most once per
    // instance.
    if (snapshotCompleted)
      return noEvents;
    snapshotCompleted = true;
    return new UpdateEvent[] {EOS_EVENT};
  }
  
  boolean isSnapshotCompleted() {
    return snapshotCompleted;
  }

  /**
   * Returns the UpdateEvent array to initiate a new client.
   */
  abstract UpdateEvent[] getSnapshot(Item item);

  /**
   * Throws PushException if {@link #canRestart()} is false.<BR>
   * Subclasses may also refuse the restart depending on their data.
   */
  void onRestart(Item item) throws PushException {
    if (!canRestart())
      throw new PushException(new PushUpdateException(PushUpdateException.POSSIBLE_LOSS_OF_EVENTS, item.getName()));
  }

  /**
   * Returns whether this schema has used fields to subscribe.<BR>
   * This method must be called between {@link #prepareForSubscr()} and
   * {@link #doneSubscr()}.
   */
  final boolean needsSubscr() {
    // Throws NullPointerException if called before prepareForSubscr() or after doneSubscr().
    return usedFieldsBuf.length > 0;
  }

  final String[] getUsedFields() {
    String[] result = new String[usedFieldsBuf.length];
    for (int i = 0; i < result.length; i++)
      result[i] = usedFieldsBuf[i].getSourceString();
    return result;
  }

  /**
   * Compares the used fields of two schemas, first by their number and then
   * by the collation order of their names; zero if they are equivalent.
   */
  static final int compare(SchemaData data1, SchemaData data2) {
    int sizeDiff;
    int elemDiff;
    CollationKey[] keys1 = data1.usedFieldsBuf;
    CollationKey[] keys2 = data2.usedFieldsBuf;
    // Used-field count decides first. For example, 2 used fields against 3 gives -1 without
    // looking at the names.
    sizeDiff = keys1.length - keys2.length;
    if (sizeDiff != 0)
      return sizeDiff;
    for (int i = 0; i < keys1.length; i++) {
      // First differing name by collation decides. Equal count and equal names give 0.
      elemDiff = keys1[i].compareTo(keys2[i]);
      if (elemDiff != 0)
        return elemDiff;
    }
    return 0;
  }

  /**
   * Internal class to iterate to the pushing fields, in the right order.
   */
  protected final class PushingFieldsIterator {
    private Iterator fieldsIterator;
    private FieldData nextData;

    public PushingFieldsIterator() {
      this.fieldsIterator = fields.values().iterator();
      // Fetched ahead so hasNext() is a null check. Calling next() past the end returns null.
      nextData = getNext();
    }

    public boolean hasNext() {
      return nextData != null;
    }

    public FieldData next() {
      FieldData tmp = nextData;
      nextData = getNext();
      return tmp;
    }

    /**
     * Skips fields that are not currently active. Callers pair each returned field with the next
     * value of a server event, so the event must carry one value per active field, in this same
     * key order.
     */
    private FieldData getNext() {
      FieldData data;
      while (fieldsIterator.hasNext()) {
        data = (FieldData) fieldsIterator.next();
        if (data.isActive(false))
          return data;
      }
      return null;
    }
  }
}
