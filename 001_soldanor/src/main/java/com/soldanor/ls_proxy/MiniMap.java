package com.soldanor.ls_proxy;

import java.util.Collection;
import java.util.LinkedList;

/**
 * Simple map for few entries, backed by two lists - only puts, gets and
 * removes.
 */
class MiniMap {
  /**
   * Keys and values are kept at the same index. put does not check for duplicates, so after a
   * repeated key, get and remove find the first entry. Lookups are linear.
   */
  private LinkedList keys = new LinkedList();
  private LinkedList values = new LinkedList();
  
  void put(Object key, Object value) {
    keys.add(key);
    values.add(value);
  }
  
  Object get(Object key) {
    int n = keys.indexOf(key);
    if (n == -1) {
      return null;
    }
    return values.get(n);
  }
  
  Object remove(Object key) {
    int n = keys.indexOf(key);
    if (n == -1) {
      return null;
    }
    keys.remove(n);
    return values.remove(n);
  }
  
  Collection values() {
    return values;
  }
}
