package com.soldanor.ls_proxy;

import java.util.HashMap;

/**
 * The SnapshotEvent is returned by the {@link SchemaData} and distributed to 
 * the listeners when a snapshot has to be sent.
 */
class SnapshotEvent implements UpdateEvent {
  private final Item item;

  /**
   * A HashMap, so getFieldNames() order is unrelated to schema order. A repeated add() for the
   * same name overwrites the earlier value.
   */
  private HashMap values = new HashMap();

  SnapshotEvent(Item item) {
    this.item = item;
  }

  /**
   * Assigns the passed value to the passed field name.
   */
  void add(String name, String value) {
    values.put(name, value);
  }

  public Item getItem() {
    return item;
  }

  public String getValue(String fieldName) {
    return (String) values.get(fieldName);
  }

  public String getUpdatedValue(String fieldName) {
    // A snapshot does not separate changed from unchanged values, so this returns the same as
    // getValue().
    return (String) values.get(fieldName);
  }

  public String[] getFieldNames() {
    return (String[]) values.keySet().toArray(new String[0]);
  }
  
  public String toString() {
    return "update for " + getItem() + " with values " + values;
  }
}
