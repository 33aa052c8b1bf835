package com.soldanor.ls_client;

/**
 * SubscribedTable metadata and parameters.
 * <p>
 * Tables can be of different kinds depending on the subscribed mode.
 * For all kinds of tables some common metadata is provided:
 * <ul><li>the group of items forming the table, as previously specified in some valid 
 * {@link SubscribedTableKey} passed to a subscribe or resubscribe call.
 * </li>
 * <li>the configured schema for the items of the table, as known at the Server: 
 * the schema is the same for all of the items.
 * This is a text containing a list of white space separated field names.
 * </li>
 * <li>the required mode for the items of the table.
 * The kind of table depends on this mode, therefore the value determines 
 * how the returned data can be used.
 * </li>
 * <li>the snapshot setting for the table
 * </ul>
 */
public class SimpleTableInfo implements Cloneable {
  /** Mode: MERGE **/
  public static final String  MERGE = "MERGE";
  
  /** Mode: DISTINCT **/
  public static final String  DISTINCT = "DISTINCT";
  
  /** Mode: RAW **/
  public static final String  RAW = "RAW";
  
  /** Mode: COMMAND **/
  public static final String  COMMAND = "COMMAND";
  
  
  /**
   * Group, mode and schema are fixed at construction. The mode checks in the setters below rely on
   * the mode never changing. The mode must be non-null, since the constructor with snap true and
   * every mode-checking setter call equals on it.
   */
  final String  group;
  final String  mode;
  final String  schema;
  
  /**
   * Optional request parameters: null means not set. The getters turn null into a default of 0, or
   * -1 for the buffer size, instead of returning null.
   */
  String  dataAdapter = null;
  String  selector  = null;
  final boolean  snapshot;
  Integer distinctSnapshotLength = null;
  Integer start  = null;
  Integer end    = null;
  Integer bufferSize = null;
  Double  maxFrequency = null;
  boolean unfiltered = false;
  
  /**
   * TableInfo constructor.
   * @param group The items group name.
   * @param mode The subscription {@link #getMode() mode} name.
   * @param schema The {@link #getSchema() schema} definition for the data.
   * @param snap A flag indicating if the table has a {@link #isSnapshot() snapshot}.
   * @exception SubscrException if the given flag is true and the subscription
   *            mode does not support snapshots.
   */
  public SimpleTableInfo(String group, String mode, String schema, boolean snap) 
    throws SubscrException
  {
    this.group = group;
    this.mode = mode;
    this.schema = schema;

    // Only MERGE, DISTINCT and COMMAND accept a snapshot, so a RAW table always ends up with
    // snapshot false. The comparison is case-sensitive: "merge" is rejected as if it were RAW.
    if (snap) {
      if ( ! mode.equals(MERGE) && ! mode.equals(DISTINCT) &&
           ! mode.equals(COMMAND) )
        throw new SubscrException("Snapshot ineffective for mode "+mode);
      snapshot = true;
    } else {
      snapshot = false;
    }
  }
  
  /**
   * Returns the name of the item group for this
   * {@link SubscribedTable SubscribedTable}.
   */
  public String getGroup() {
    return group;
  }
  
  /**
   * Returns the same subscription mode specified to subscribe to the items
   * for getting updates.
   */    
  public String getMode() {
    return mode;
  }
  
  /**
   * Returns the schema definition for the data updates, received from the
   * pushing server.
   */    
  public String getSchema() {
    return schema;
  }
  
  /**
   * Returns if a snapshot is available: this is the case if the client asked 
   * for a snapshot.
   */
  public boolean isSnapshot() {
    return snapshot;
  }
  
  /**
   * Sets the name of the DataAdapter: this is the DataAdapter that will be
   * used by the Server for receiving the items updates
   */
  public void setDataAdapter(String dataAdapter) {
    this.dataAdapter = dataAdapter;
  }
  
  /**
   * Returns the name of the DataAdapter used by the Server for servicing 
   * the items updates
   */
  public String getDataAdapter() {
    return dataAdapter;
  }
  
  /**
   * Sets the name of the Selector to be applied to the data
   */
  public void setSelector(String selector) {
    this.selector = selector;
  }
  
  /**
   * Returns the name of the Selector to be applied to the data
   */
  public String getSelector() {
    return selector;
  }

  /**
   * Sets the required range of snapshot data of a resubscription
   * @param start The first position of the snapshot data
   * @param end The last position of the snapshot data
   */
  public void setRange(int start, int end) {
    // Neither the mode nor start <= end is checked here. Both values are stored as given,
    // negatives included.
    this.start = new Integer(start);
    this.end = new Integer(end);
  }
  
  /**
   * Returns the first position of the snapshot data
   */
  public int getStart() {
    // Returns 0 when no range was set, which looks the same as an explicit start of 0.
    return start != null ? start.intValue() : 0;
  }
  
  /**
   * Returns the last position of the snapshot data
   */
  public int getEnd() {
    return end != null ? end.intValue() : 0;
  }
  
  /**
   * Sets the size of the buffer used to enqueue updates for items.
   *
   * @param bufferSize  The buffer size
   * @exception SubscrException if mode is not "MERGE" or "DISTINCT"
   */
  public void setRequestedBufferSize(int bufferSize) throws SubscrException {
    // The value itself is not checked. Explicitly setting -1 gives the same result from
    // getBufferSize as never setting it.
    if ( ! mode.equals(MERGE) && ! mode.equals(DISTINCT) )
      throw new SubscrException("Buffer size ineffective for mode "+mode);
    
    this.bufferSize = new Integer(bufferSize);   
  }
  
  /**
   * Returns the size of the buffer used to enqueue updates for items.
   * can be -1 if no value is provided.
   */
  public int getBufferSize() {
    return bufferSize != null ? bufferSize.intValue() : -1;
  }
  
  /**
   * Sets the max update frequency to be applied to the data, to avoid
   * sending too many updates.
   * 
   * @param maxFrequency  The frequency, expressed in updates per second.
   * @exception SubscrException if mode is not "MERGE" or "DISTINCT" or "COMMAND".
   */
  public void setRequestedMaxFrequency(double maxFrequency) throws SubscrException {
    // Allowed for every mode except RAW. The frequency value itself is not range-checked.
    if ( ! mode.equals(MERGE) && ! mode.equals(DISTINCT) && 
         ! mode.equals(COMMAND) )
      throw new SubscrException("Max frequency ineffective for mode "+mode);

    this.maxFrequency = new Double(maxFrequency);   
  }

  /**
   * If setRequestedMaxFrequency() was called successfully, returns the specified
   * max update frequency value (otherwise returns 0).
   */
  public double getRequestedMaxFrequency() {
    // A result of 0 means "not set"; an explicit 0 looks the same.
    return maxFrequency != null ? maxFrequency.doubleValue() : 0;
  }
  
  /**
   * Requests that this table receives all updates for the Items, as sent 
   * by the Server, without any frequency limitation.
   * Allowed for MERGE, DISTINCT and COMMAND subscriptions.
   * 
   * @exception SubscrException if mode is not "MERGE" or "DISTINCT" or "COMMAND".
   */
  public void requestUnfilteredDispatching() throws SubscrException {
    if ( ! mode.equals(MERGE) && ! mode.equals(DISTINCT) && 
         ! mode.equals(COMMAND) )
      throw new SubscrException("Unfiltered dispatching cannot be specified for mode " + mode);
    
    unfiltered = true;
  }
  
  /**
   * Returns true if methods requestUnfilteredDispatching() have been called 
   * successfully.
   */
  public boolean isUnfilteredDispatching() {
    return unfiltered;
  }
  
  /**
   * Sets the request to have a partial snapshot of the DISTINCT-mode items
   * 
   * @param snapshotLength  The length for the snapshot.
   * @exception SubscrException if mode is not "DISTINCT" or snapshot was not requested.
   */
  public void setRequestedDistinctSnapshotLength(int snapshotLength)
    throws SubscrException
  {
    // The mode is checked before the snapshot flag, so a non-DISTINCT table always gets the mode
    // error, even when it has no snapshot.
    if ( ! mode.equals(DISTINCT) )
      throw new SubscrException("Snapshot length ineffective for mode "+mode);

    if (snapshot)
      distinctSnapshotLength = new Integer(snapshotLength);
    else
      throw new SubscrException("Snapshot not requested for the item");
  }
  
  /**
   * Returns the value specified for distinctSnapshotLength, or zero if none is
   * set.
   */
  public int getDistinctSnapshotLength() {
    return distinctSnapshotLength != null ? distinctSnapshotLength.intValue() : 0;
  }
  
  /**
   * True for RAW and COMMAND tables regardless of any request. MERGE and DISTINCT count only after
   * requestUnfilteredDispatching succeeded.
   */
  boolean hasUnfilteredData() {
    if (mode.equals(RAW) || unfiltered)
      return true;
    else if (mode.equals(COMMAND))
      return true;
    else
      return false;
  }

  /**
   * SimpleTableInfo cloning.
   * @return A clone of this object instance. No deep cloning is performed.
   */
  public Object clone() {
    // Shallow copy: the fields are Strings and boxed numbers, so the clone shares those objects.
    // The setters replace references, so calling them on the clone leaves the original unchanged.
    try {
      return super.clone();
    }
    catch (CloneNotSupportedException e) {
      return null;
    }
  }
}
