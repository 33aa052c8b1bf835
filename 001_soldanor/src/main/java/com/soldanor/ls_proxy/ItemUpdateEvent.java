package com.soldanor.ls_proxy;

import java.util.HashMap;

/** The Item event class. Actually, it is an Item status containing all the
  * related Item Field values. In case the reference to a particular Item is
  * required, the getItem method can be used. At every received message,
  * all the fields for which the server did send a new value are considered
  * to have their value "changed" and are called "changed fields" (this does
  * not mean that their value is not the same as the previous one).
  * @see UpdateListener
  * @see UpdateEvent */
class ItemUpdateEvent implements UpdateEvent {

    // --- DATA ---

    private final Item item;

    /**
     * Keyed by field name. Setting a field again replaces its previous entry.
     */
    private HashMap values = new HashMap();


    
    // --- CONSTRUCTOR ---

    ItemUpdateEvent(Item item) {

        this.item = item;
    }



    void setChanged(String name, String value) {

        values.put(name, new UpdateData(value, true));
    }



    void setUnchanged(String name, String value) {

        values.put(name, new UpdateData(value, false));
    }



    // --- PUBLIC INTERFACE ---

    /** Returns an Item object, representing the Item on which the event was
      * generated.
      * @return The reference to the object Item on which the event was
      * generated.
      * @see Item */
    public Item getItem() {

        return item;
    }



    /** Returns the Item Field value (null if no such field was received).
      * @param name The name of the Item Field.
      * @return The current value of the Item Field, null if not received. */
    public String getValue(String name) {

        // A field that was never set and a field set to null both give null.
        UpdateData data = (UpdateData) values.get(name);
        if (data == null) {
            return null;
        }
        return data.value;
    }

    /** Returns the Item Field updated value in case this Item Field is
     * part of those "changed" on the last received update; null in the
     * other cases.
     * @param name The name of the Item Field.
     * @return The updated value of the Item Field, null if not updated. */
    public String getUpdatedValue(String name) {

        UpdateData data = (UpdateData) values.get(name);
        if (data == null) {
            return null;
        }
        return data.updatedValue;
    }



    /** Returns the list of all the Item Field names managed in the event.
      * @return The list of names of the Item Fields. */
    public String[] getFieldNames() {

        return (String[])values.keySet().
                          toArray(new String[0]);
    }



    // --- NESTED CLASSES ---

    private static class UpdateData {
        public String value;
        public String updatedValue;

        public UpdateData(String value, boolean changed) {
            this.value = value;
            // Unchanged fields keep their value but report no updated value.
            this.updatedValue = (changed ? value : null);
        }

        @Override
        public String toString() {
            // Unchanged fields print in parentheses. A changed field with a null value also prints
            // as "(null)".
            if (updatedValue != null) { return updatedValue;}
            return "(" + value + ")";
        }
    }



    // --- OBJECT INTERFACE ---

    /** @exclude */
    // mainly useful for debugging purposes
    @Override
    public String toString() {

        return "update for " + getItem() + " with values " + values;
    }

}
