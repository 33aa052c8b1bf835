package com.soldanor.ls_proxy;

import com.soldanor.ls_client.SubscribedTableKey;
import com.soldanor.ls_client.UpdateInfo;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A PushEvent carries an update, an end of snapshot signal or a lost updates
 * signal for an item, together with the key of the subscription it belongs
 * to.
 */
class PushEvent {
  
  /**
   * Item that this event refers to.
   */
  private Item item = null;
   
  /**
   * Key of the subscription this event belongs to.
   */
  private SubscribedTableKey subscrKey;
  
  /**
   * The values of the update; unchanged values are signalled by UNCHANGED.
   */
  private ArrayList<String> values;

  /**
   * The number of lost updates.
   */
  private int lostUpdates;
  
  /**
   * A constant that signals unchanged values, localized for this class.
   */
  static final String UNCHANGED = new String("UNCHANGED");
  
  /**
   * Creates a new PushEvent object from values that come from
   * the LS-client
   * 
   * @param item item
   * @param values values as in UpdateInfo objects
   */
  PushEvent(Item item, UpdateInfo values) {
    this.item = item;
    this.values = new ArrayList<>(values.getNumFields());
    // UpdateInfo numbers fields from 1, while values are stored from 0. For example, field 1 ends
    // up at getValue(0).
    for (int i=1; i<=values.getNumFields(); i++) {
      if (values.isValueChanged(i)) {
        this.values.add(values.getNewValue(i));
      }
      else {
        // UNCHANGED is a distinct String instance, so an identity comparison tells it apart from a
        // pushed value with the same text.
        this.values.add(UNCHANGED);
      }
    }
  }
  
  /**
   * Creates a new PushEvent to dispatch a simple signalization. 
   * 
   * @param item
   */
  PushEvent(Item item) {
    // values stays null here and in the lost-updates constructor. getSize, getIterator, getValue
    // and isEmpty therefore apply only to events built from UpdateInfo.
    this.item = item;
  }

  /**
   * Creates a new PushEvent to dispatch a lost update signalization. 
   * 
   * @param item
   * @param lostUpdates number of lost updates.
   */
  PushEvent(Item item, int lostUpdates) {
    this.item = item;
    this.lostUpdates = lostUpdates;
  }

  /**
   * Set the SubscribedTableKey recognizing the subscription. 
   */
  void setSubscrKey(SubscribedTableKey subscriptionKey) {
    // The key is null until set here. ItemsManager compares it by identity against the item's
    // current key.
    this.subscrKey = subscriptionKey;
  }

  /**
   * Returns the item that this event refers to.
   * 
   * @return The item of this event
   */
  Item getItem() {
    return item;
  }

  /**
   * Returns the key of the subscription this event belongs to.
   * 
   * @return The subscriptionKey, or null if not set.
   */
  SubscribedTableKey getSubscrKey() {
    return subscrKey;
  }

  /**
   * Returns the constant signaling unchanged values.
   * 
   * @return The constant used for unchanged values
   */
  String getUnchangedSignal() {
    return UNCHANGED;
  }
  
  /**
   * Returns the number of lost updates.
   */
  int getLostUpdates() {
    return lostUpdates;
  }

  /**
   * Returns the number of values of the update.
   */
  int getSize() {
    return values.size();
  }

  /**
   * Returns an iterator over the values of the update.
   * 
   * @return The iterator over the values
   */
  Iterator<String> getIterator() {
    return values.iterator();
  }
  
  /**
   * Returns the value at the given position.
   * 
   * @param pos position of the field value to be returned, indexing from 0.
   * @return The value.
   */
  String getValue(int pos) {
    return values.get(pos);
  }
  
  /**
   * Tells if the event carries no values.
   */
  boolean isEmpty() {
    return values.isEmpty();
  }

  public String toString() {
  	return "event for item " + item + " with values " + values;
  }  
}
