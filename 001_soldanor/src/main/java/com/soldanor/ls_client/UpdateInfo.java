package com.soldanor.ls_client;

import java.util.Objects;

/**
 * One update of an item. Fields are numbered from 1 in the order of the schema. The values are
 * kept by this object, so it stays valid after the listener call returns.
 */
public class UpdateInfo {

    private final String itemName;
    private final String[] oldValues;
    private final String[] newValues;

    /**
     * @param oldValues the previous values of the item, or null if there were none
     */
    UpdateInfo(String itemName, String[] oldValues, String[] newValues) {
        this.itemName = itemName;
        this.oldValues = oldValues;
        this.newValues = newValues;
    }

    /**
     * Returns the item name, or null if the table was given as a group name.
     */
    public String getItemName() {
        return itemName;
    }

    public int getNumFields() {
        return newValues.length;
    }

    /**
     * Returns the current value of the field, changed or not.
     */
    public String getNewValue(int fieldPos) {
        return newValues[fieldPos - 1];
    }

    public boolean isValueChanged(int fieldPos) {
        return oldValues == null || oldValues.length < fieldPos
                || !Objects.equals(oldValues[fieldPos - 1], newValues[fieldPos - 1]);
    }
}
