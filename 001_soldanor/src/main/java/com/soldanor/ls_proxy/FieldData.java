package com.soldanor.ls_proxy;

/** A "helper" class to be used to associate an Item.Field with
 * some internal fields.
 */
class FieldData {

    /** Number of listeners requiring the Item.Field */
    private int listenersCount = 0;

    /** Name of the Item.Field */
    private String fieldName;

    /** Current value of the Item.Field  */
    private String value = null;

    /** Tells if the Item.Field is currently subscribed */
    private boolean active = false;

    /** Tells if the Item.Field subscription status is being
     *  changed, but the change has not been confirmed yet. */
    private boolean changing = false;


    FieldData(String fieldName) {
        this.fieldName = fieldName;
    }


    String getName() {
        return fieldName;
    }


    /** This method must be called only in synchronized context */
    void addListener(UpdateListener l) {
        // Not guarded against mismatched calls. More removals than additions drive the count
        // negative, and isUsed stays false.
        this.listenersCount++;
    }


    /** This method must be called only in synchronized context */
    void removeListener(UpdateListener l) {
        this.listenersCount--;
    }


    boolean isUsed() {
        return (listenersCount > 0);
    }


    String getValue() {
        return value;
    }


    /** The return value is true if the updated value differs
     *  from the previously memorized one; please note that
     *  this is true for the first non-null value provided for the field */
    boolean update(String v) {

        boolean diff;

        // Examples: "a" then "a" gives false, "a" then "b" gives true, null then "a" gives true,
        // "a" then null gives true, null then null gives false.
        if (value != null && v != null) {
            diff = !value.equals(v);
        } else {
            diff = (value != null || v != null);
        }

        value = v;

        return diff;
    }


    /** The parameter tells whether a pending change of the
     * subscription status should also be considered. */
    boolean isActive(boolean considerChanging) {
        if (considerChanging) {
            return active || changing;
        } else {
            return active;
        }
    }


    /** Tells if the Item.Field usage by the listeners matches
     *  its subscription status.
     *  This method must be called in synchronized context. */
    boolean isSynched() {
        // True when the field is wanted by listeners exactly when it is subscribed. A pending
        // change is not taken into account.
        return isUsed() == isActive(false);
    }


    void prepareForSubscr() {
        // A field already in sync ends with changing false, which drops any earlier pending flag.
        changing = !isSynched();
    }


    boolean isChanging() {
        return changing;
    }


    void confirmSubscr() {
        // Only a pending change flips the status. Deactivating also forgets the value, so after
        // resubscription the first value counts as a difference.
        if (changing) {
            active = !active;
            if (!active) {
                value = null;
            }
            changing = false;
        }
    }


    /**
     * Unconditional reset to unsubscribed, used when the whole subscription is dropped.
     */
    void clearSubscr() {
        active = false;
        value = null;
        changing = false;
    }

}
