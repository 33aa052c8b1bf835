package com.soldanor.ls_proxy;

/** Describes characteristics and required data for active data feed on
 * the server side. It is used to address feeds
 * when a subscription has to be created or when an Update is received from
 * the Server.<BR>
 * Items names do not have to be unique on a Server and they may internally
 * represent a whole changing table of data, an object value or a simple
 * data item.<BR>
 * Subscription messages supply the list of Data Field names and the
 * associated Item name representing the data to be pushed by the Data
 * Adapter. Each Data Field will provide a value for each update.<BR>
 * Data Fields should in general be chosen and thought of according to the
 * data organization and meaning adopted by the particular feed.<BR>
 * For small feeds, scalar data can be represented on a single Item rather
 * than describing data on a class of single instances, as each update can
 * be pushed on a different Data Field of the same Item.<BR>
 * For important feeds, instead, it is often suggested to decompose the
 * relative object in several Items, one for each different object instance.<BR>
 * In this way, updates to data representing each instance will be routed
 * ONLY to the clients that are subscribed to that particular instance. */
public final class Item {


    // --- DATA ---

    /** Public String constant (equals to "MERGE")
      * to be used to build a MERGE type Item. */
    public static final String MERGE = "MERGE";

    /** Public String constant (equals to "DISTINCT")
      * to be used to build a DISTINCT type Item. */
    public static final String DISTINCT = "DISTINCT";

    /** Public String constant (equals to "RAW")
      * to be used to build a RAW type Item. */
    public static final String RAW = "RAW";

    /** Public String constant (equals to "COMMAND")
      * to be used to build a COMMAND type Item. */
    public static final String COMMAND = "COMMAND";

    /**
     * Mode lengths differ (MERGE 5, DISTINCT 8, RAW 3, COMMAND 7), so the length alone tells the
     * modes apart when ordering.
     */
    private static int getModeKey(String mode) {
        return mode.length();
    }


    /** The "key" field is mandatory in COMMAND mode Items. */
    public static final String KEY_FIELD = "key";

    /** The "command" field is mandatory in COMMAND mode Items. */
    public static final String COMMAND_FIELD = "command";

    /** Add command for COMMAND mode Items. */
    public static final String ADD_COMMAND = "ADD";

    /** Update command for COMMAND mode Items. */
    public static final String UPDATE_COMMAND = "UPDATE";

    /** Delete command for COMMAND mode Items. */
    public static final String DELETE_COMMAND = "DELETE";


    /**
     * Shared by all Items. It is only read and written under the Item.class lock in setUnique.
     */
    private static int lastId = 0;


    private final String name;

    private final String dataAdapter;

    private final String mode;

    /**
     * 0 means shared. Each setUnique call assigns a fresh positive id, so a unique Item never
     * compares equal to another Item's settings.
     */
    private int uniqueId = 0;

    private String selector = null;

    private Integer bufferSize = null;

    private Double maxFrequency = null;

    private boolean unfiltered = false;

    private int distinctSnapshotLength = 0;


    // --- CONSTRUCTORS ---

    /** Creates a new Item, provided with its name, and requested to
      * the Server; the Data Adapter is the default one and the mode
      * has to be one of the allowed values. A Data Adapter different
      * from the default one can also be requested by using the
      * corresponding constructor.<BR>
      * The names that the Client can legitimately provide are
      * exclusively the ones that have been declared usable by the
      * Metadata Adapter.
      * @param name The name used in the construction of the Item.
      *        It cannot be null.
      * @param mode The mode used in the construction of the Item.
      *             Please note that mixed cases are bound to fail.
      *             An exception is thrown otherwise.
      * @exception ItemException If a wrong value is passed as name
      *            or mode. */
    public Item(String name, String mode) throws ItemException {

        this(name, null, mode);
    }



    /** Creates a new Item, provided with its name (and its Data
      * Adapter), and requested to the Server; the mode has to be
      * one of the allowed values.<BR>
      * The names that the Client can legitimately provide are
      * exclusively the ones that have been declared usable by the
      * Metadata Adapter.
      * @param name The name used in the construction of the Item.
      *        It cannot be null.
      * @param dataAdapter The name of the Data Adapter used in the
      *                    construction of the Item, or null. In the
      *                    latter case, the default Data Adapter is meant.
      * @param mode The mode used in the construction of the Item.
      *             Please note that mixed cases are bound to fail.
      *             An exception is thrown otherwise.
      * @exception ItemException If a wrong value is passed as name
      *                          or mode. */
    public Item(String name, String dataAdapter, String mode)
                                         throws ItemException {
 
        if (name == null) {
            throw new ItemException(ItemException.NULL_NAME);
        }
        if (mode == null) {
            throw new ItemException(ItemException.NULL_MODE);
        }

        // An explicit "DEFAULT" adapter cannot be told apart from null. getDataAdapter returns
        // null for both.
        this.name = name;
        // the default Data Adapter is stored as "DEFAULT"
        this.dataAdapter = 
               ((dataAdapter == null) ? "DEFAULT" : dataAdapter);

        // The shared constant is stored, not the argument, so the mode checks elsewhere can
        // compare by identity with ==. Matching is case-sensitive.
        if (mode.equals("MERGE")) {
            this.mode = MERGE;
        } else if (mode.equals("DISTINCT")) {
            this.mode = DISTINCT;
        } else if (mode.equals("COMMAND")) {
            this.mode = COMMAND;
        } else if (mode.equals("RAW")) {
            this.mode = RAW;
        } else {
            throw new ItemException(ItemException.WRONG_MODE);
        }
    }



    // --- PUBLIC INTERFACE --- 

    /** Specifies that this Item can be bound to only one subscription,
      * so different subscriptions for this Item must be kept separate.
      * Default is shared mode.  */
    public void setUnique() {

        // The class lock keeps concurrent callers from getting the same id. Calling it again
        // replaces the id with a new one.
        synchronized (Item.class) {
            lastId++;
            uniqueId = lastId;
        }
    }



    /** Sets a selector formula, to have the Item active only when the
      * formula is satisfied. Default is no formula.
      * @param selector A selector formula.<BR>
      *        Any string is accepted by this method. Formula correctness
      *        is checked by the Server only when the enclosing
      *        subscription is made.
      * @see SubscrData#addItem(Item) */
    public void setSelector(String selector) {

        this.selector = selector;
    }



    /** Specifies the requested buffer size. A given size limits the
      * amount of updates that can be kept for the Item (if more updates
      * occur for the Item, older ones may be overwritten or compacted).
      * Default is the configuration specified on the Server side.
      * @param size The requested buffer size. Any numeric value is accepted
      *        by this method, negative ones are ignored.
      * @exception ItemException If MERGE or DISTINCT Item mode has not
      *            been chosen. */
    public void setRequestedBufferSize(int size) throws ItemException {
        // Mode checks come before value checks, so a wrong mode throws even for a negative size
        // that would otherwise be ignored.
        if (mode != MERGE && mode != DISTINCT) {
            throw new ItemException(ItemException.
                                                BUFFER_SIZE_UNEXPECTED);
        }
        // invalid values are ignored
        if (size >= 0) { 
            // Zero is accepted. Only negative sizes leave the previous setting in place.
            this.bufferSize = new Integer(size);
        } // else ignored
    }



    /** Specifies the maximum update frequency for data related to the Item
      * (expressed in updates/second; applies for MERGE, DISTINCT and
      * COMMAND modes). A frequency of 1.0 means that at most one updated
      * event is sent each second. A frequency of 0.5 means that at most
      * one updated event is sent every 2 seconds.
      * Default is the configuration specified on the Server side.
      * @param frequency The requested maximum update frequency, expressed
      *        in number of updates per second. Any positive numeric value,
      *        including 0, is accepted by this method. Negative values
      *        are ignored.
      * @exception ItemException If COMMAND, MERGE or DISTINCT Item mode
      *            has not been chosen. */
    public void setRequestedMaxFrequency(double frequency)
                                            throws ItemException {
        if (mode != MERGE && mode != DISTINCT && mode != COMMAND) {
            throw new ItemException(ItemException.
                                               MAX_FREQUENCY_UNEXPECTED);
        }
        // Zero is accepted. Negative values keep whatever was set before, null by default.
        if (frequency >= 0.0) {
            this.maxFrequency = new Double(frequency);
        } // else ignored
    }



    /** Specifies that the Item events must be sent without frequency
      * limits (for MERGE, DISTINCT and COMMAND modes).
      * @see #setRequestedMaxFrequency(double) */
    public void requestUnfilteredDispatching() throws ItemException {
        if (mode != MERGE && mode != DISTINCT && mode != COMMAND) {
            throw new ItemException(ItemException.
                                               UNFILTERED_UNEXPECTED);
        }
        // Once set, there is no way to clear it.
        this.unfiltered = true;
    }



    /** Specifies the requested maximum Snapshot length. The Snapshot length
      * defines the requested maximum size of the Snapshot for the current
      * Item (DISTINCT Item mode only). Zero means no Snapshot.
      * Default is the configuration specified on the Server side.
      * @param length The requested maximum Snapshot length. Any numeric
      *        value is accepted by this method, negative ones are ignored.
      * @exception ItemException If DISTINCT Item mode has not been chosen. */
    public void setDistinctSnapshotLength(int length) throws ItemException {
        if (mode != DISTINCT) {
            throw new ItemException(ItemException.
                                              MAX_SNAPSHOT_UNEXPECTED);
        }
        // Zero is accepted and means no Snapshot. The default of 0 is indistinguishable from an
        // explicit 0.
        if (length >= 0) {
            this.distinctSnapshotLength = length;
        } // else ignored
    }



    /** Returns the Item name (as passed at creation time). */
    public String getName() {
        return name;
    }



    /** Returns the Data Adapter associated to the Item (or null for the
      * default one). */
    public String getDataAdapter() {

        return ((dataAdapter.equals("DEFAULT")) ? null : dataAdapter);
    }



    /** Returns the mode type associated to the Item (MERGE, DISTINCT,
      * COMMAND or RAW). */
    public String getMode() {
        return mode;
    }



    /** Returns the selector formula associated to the Item, or null if
      * no selector has been specified. */
    public String getSelector() {
        return selector;
    }



    /** Returns the requested buffer size for the Item. This method
      * returns null if no size has been requested. */
    public Integer getBufferSize() {
        return bufferSize;
    }



    /** Returns the maximum update frequency requested for the Item.
      * A null reference is returned if no frequency has been
      * requested. */
    public Double getMaxFrequency() {
        return maxFrequency;
    }



    /** Returns "true" if this Item has been configured for unfiltered
      * dispatching. */
    public boolean isUnfiltered() {
        return unfiltered;
    }



    /** Returns the requested maximum Snapshot length for the Item. */
    public int getDistinctSnapshotLength() {
        return distinctSnapshotLength;
    }



    /** @exclude */
    SchemaData getNewSchemaData() {
        // COMMAND with unfiltered dispatching gets the same raw schema as RAW.
        if (mode == DISTINCT) {
            return new SchemaDistinctData(distinctSnapshotLength,
                                          unfiltered);
        } else if (mode == MERGE) {
            return new SchemaMergeData(unfiltered);
        } else if (mode == COMMAND && unfiltered == false) {
            return new SchemaCommandMatchData();
        } else {
            return new SchemaRawData();
        }
    }



    /** @exclude
      * It returns an integer comparison, following the convention of
      * the "Comparable" interface.<BR>
      * This method (and the "equals" method) ignores the Item name,
      * but considers the Data Adapter, the unique setting, the mode
      * and all the requested settings. */
    static int compareModes(Item i1, Item i2) {

        // Comparison order is adapter, unique id, mode, selector, unfiltered, buffer size,
        // frequency, snapshot length. The first difference decides.
        int diff = i1.dataAdapter.compareTo(i2.dataAdapter);
        if (diff != 0) {return diff;}

        // Both ids are small non-negative counters, so the subtraction gives the sign of the
        // comparison.
        diff = i1.uniqueId - i2.uniqueId;
        if (diff != 0) {return diff;}

        diff = getModeKey(i1.mode) - getModeKey(i2.mode);
        if (diff != 0) {return diff;}

        // An Item with a selector sorts after one without. Two null selectors count as equal.
        if (i1.selector != null && i2.selector != null) {
            diff = i1.selector.compareTo(i2.selector);
            if (diff != 0) {return diff;}
        } else if (i1.selector != null) {return 1;}
        else if (i2.selector != null) {return -1;}

        // Unfiltered sorts after filtered.
        if (i1.unfiltered && !i2.unfiltered) { return 1;}
        else if (i2.unfiltered && !i1.unfiltered) { return -1;}

        if (i1.bufferSize != null && i2.bufferSize != null) {
            diff = i1.bufferSize.intValue()
                                      - i2.bufferSize.intValue();
            if (diff != 0) {return diff;}

        } else {
            // As with selectors, a requested setting sorts after an absent one.
            if (i1.bufferSize != null) {return 1;}
            else if (i2.bufferSize != null) {return -1;}
        }

        if (i1.maxFrequency != null && i2.maxFrequency != null) {
            // Compared explicitly rather than by subtraction, since a fractional difference such
            // as 0.5 would truncate to 0 when cast to int.
            if (i1.maxFrequency.doubleValue()
                    > i2.maxFrequency.doubleValue()) {
                return 1;
            } else if (i1.maxFrequency.doubleValue()
                    < i2.maxFrequency.doubleValue()) {
                return -1;
            }
        } else {
            if (i1.maxFrequency != null) {return 1;}
            else if (i2.maxFrequency != null) {return -1;}
        }

        return (i1.distinctSnapshotLength
                                    - i2.distinctSnapshotLength);
    }



    /** Provides the definition of correct identity for Items.
      * The method is used when an Item is passed as key in a Map. */
    @Override
    public boolean equals(Object o) {
        // check for self-comparison 
        if (o == this) {
            return true;
        }

        // when compared to null or to another class, it must return false.
        if (!(o instanceof Item)) {
            return false;
        }

        // typecast o to Item so that it can be compared to data members
        Item item = (Item) o; 
        // Equal Items share name and every setting, including the unique id, as compareModes
        // checks.
        if (!name.equals(item.name)) {
            return false;
        }

        // all the other settings must match
        return (compareModes(this, item) == 0);
    }



    /** @exclude */
    @Override
    public int hashCode() {
        // Consistent with equals: equal Items always have the same name and mode.
        return (name.hashCode() ^ mode.hashCode());
    }



    /** @exclude It returns a string representation of this object, mainly
      * useful for debugging purposes. */
    @Override
    public String toString() {
        return getName();
    }



    /** @exclude It returns the Item name and its mode. */
    String toFullString() {

        return getMode() + " item " + getName();
    }

}
