package com.soldanor.ls_proxy;

import com.soldanor.ls_client.SubscribedTableKey;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Keeps the subscribed items together with their listeners and fields and
 * dispatches the incoming events to them.<BR>
 * Subscription changes are propagated through a ResubscrManager and
 * triggered when no transaction is active.
 */
class ItemsManager {
  /**
   * Count of open nested transactions. Pending subscription changes are pushed through
   * resubscrManager only when this drops back to zero, in endTran or endTrans.
   */
  private int tranLevel = 0;
  /**
   * Maps each Item to its ItemData, so Item's equals and hashCode decide which requests share one
   * entry. Entries are removed only by onConfirm, once the item has no listeners left, or by
   * clearSubscriptions.
   */
  private final HashMap cache = new HashMap();
  private final ResubscrManager resubscrManager;
  private static Logger stateLogger = 
      Logger.getLogger("com.soldanor.ls_proxy.state");

  ItemsManager(ConnectionHandler connHandler) {
    resubscrManager = new ResubscrManager(connHandler);
  }
  
  /**
   * Adds one listener to the pushed updates of some fields of one item.
   * If the fields cannot be added to the item, the listener is notified
   * of the error.
   */
  void addListener(UpdateListener itemListener, Item item, 
      String[] schema) {
    // The first listener for an item creates its ItemData; later listeners join the existing one.
    ItemData itemData = (ItemData)cache.get(item);
    if (itemData == null) {
      if (stateLogger.isLoggable(Level.FINE)) {
        stateLogger.fine(
          "Adding " + item.toFullString() + " with fields " + 
              Arrays.asList(schema));
      }        
      itemData = new ItemData(item);
      cache.put(item, itemData);
    }
    else {
      if (stateLogger.isLoggable(Level.FINE)) {
        stateLogger.fine(
          "Adding to " + item.toFullString() + "; new fields " + 
              Arrays.asList(schema));
      }        
    }
    
    // consistency check on adding item-fields
    int inters = itemData.checkAddListener(schema);
    // For either rejecting result, the listener learns of it through onException and the method
    // returns before addListener and checkItem. The item's fields and the pending subscription
    // changes are left as they were.
    if (inters == ItemData.INTERS_NOT_POSSIBLE) {
      stateLogger.severe(
        "Fields " + Arrays.asList(schema) + 
        " could not be added to " + item.toFullString() + 
        " - A different item should be used.");      
      RequestException error = 
          new RequestException(RequestException.EXTENSION_NOT_ALLOWED);
      try {
        itemListener.onException(item, error);
      }
      catch (Throwable t) {
        // could not notify exception on item, ignore it
      }
      return;
    }
    if (inters == ItemData.INTERS_UNUSABLE) {
      stateLogger.severe(
        "Fields " + Arrays.asList(schema) +
         " could not be added to " + item.toFullString() + 
        " - A different item should be used.");      
      RequestException error = 
          new RequestException(RequestException.EXTENSION_NOT_ALLOWED);
      try {
        itemListener.onException(item, error);
      }
      catch (Throwable t) {
        // could not notify exception on item, ignore it
      }
      return;
    }
    
    // ok, apply the change
    try {
      itemData.addListener(itemListener, schema);
    }
    catch (RequestException e) {
      // unexpected, should have already been controlled
      stateLogger.severe("Unexpected error while adding fields for " + 
        item.toFullString() + "; Item state may be inconsistent");
      // Listener failures are swallowed so that checkItem below still runs.
      try {
        itemListener.onException(item, e);
      }
      catch (Throwable t) {
        // could not notify exception on item, ignore it
      }
    }
    
    // propagate pending subscription changes
    resubscrManager.checkItem(itemData);

    // in this case any available internal snapshot can be sent immediately
    if (inters == ItemData.INTERS_OK) {
      if (stateLogger.isLoggable(Level.FINEST)) {
        stateLogger.finest("Sending internal snapshot data for " + 
          item.toFullString());
      }        
      // Only the listener just added gets the snapshot, and only after it has been registered and
      // the item checked.
      itemData.sendSnapshot(itemListener);
    }
  }
  
  /**
   * Removes one listener from the pushed updates of some fields of one item.
   */
  void removeListener(UpdateListener itemListener, Item item, 
      String[] schema) {
    ItemData itemData = (ItemData)cache.get(item);
    // Removing from an unknown item only notifies the listener; no subscription change is queued.
    if (itemData == null) {
      RequestException e = new RequestException(RequestException.ITEM_NOT_FOUND);
      try {
        itemListener.onException(item, e);
      }
      catch (Throwable t) {
        // could not notify exception on item, ignore it
      }
      return;
    }
    
    try {
      if (stateLogger.isLoggable(Level.FINE)) {
        stateLogger.fine(
          "Removing fields " + Arrays.asList(schema) + 
          " from " + item.toFullString());
      }        
      itemData.removeListener(itemListener, schema);
    }
    catch (RequestException e) {
      // unexpected, should have already been controlled
      stateLogger.severe("Unexpected error while removing fields for " + 
        item.toFullString() + "; Item state may be inconsistent");
      try {
        itemListener.onException(item, e);
      }
      catch (Throwable t) {
        // could not notify exception on item, ignore it
      }
    }

    // propagate pending subscription changes
    resubscrManager.checkItem(itemData);
  }
  
  /**
   * Increments the transaction level.
   */
  void startTran() {
    if (tranLevel == 0) {
    }
    // No flush happens here. Each startTran needs a matching endTran, or an endTrans that closes
    // all levels at once.
    tranLevel++;
    stateLogger.finer("Starting transaction; " + tranLevel + 
        " active transactions");
  }

  /**
   * Decrements the transaction level and possibly forces any pending 
   * subscription change.
   */
  void endTran() {
    // An endTran with no open transaction is ignored and does not call doSubscr.
    if (tranLevel == 0) {
      // this is an error condition
      return;
    }
    tranLevel--;
    if (tranLevel == 0) {
      stateLogger.finer("Completing last active transaction");
      // Only the outermost end flushes. For example, two startTran calls followed by two endTran
      // calls run doSubscr once, at the second endTran.
      resubscrManager.doSubscr();
    }
    else {
      stateLogger.finer("Completing transaction; " + tranLevel + 
          " active transactions");
    }
  }

  /**
   * Adds N levels of nested transactions, to recreate a previous nesting
   * level. 
   */
  void startTrans(int trans) {
    if (tranLevel == 0) {
    }
    // Adds levels without flushing. This pairs with endTrans: if endTrans returns 3, startTrans(3)
    // restores a nesting of 3.
    tranLevel += trans;
    stateLogger.finer("Restoring " + trans + " transactions; " + tranLevel + 
        " active transactions");
  }

  /**
   * Removes all transactions and possibly forces any pending subscription 
   * change.
   * 
   * @return The number of previous transactions that were not completed.
   */
  int endTrans() {
    if (tranLevel == 0) {
      // this is an error condition
      return 0;
    }
    // The old level is returned so the caller can restore it. At level 0 this returns 0 and skips
    // doSubscr.
    int trans = tranLevel;
    tranLevel = 0;
    stateLogger.finer("Completing all active transactions");
    resubscrManager.doSubscr();
    return trans;
  }

  /**
   * Handles a subscription confirmation, storing the subscription key and
   * confirming the fields of the item.<BR>
   * The confirmation is ignored if the item is not known anymore.
   */
  void onSnapshot(Item item, SubscribedTableKey key) {
    ItemData itemData = (ItemData)cache.get(item);
    if (itemData == null) {
      if (stateLogger.isLoggable(Level.FINEST)) {
        stateLogger.finest("Got out of date subscription confirmation for " + 
          item.toFullString());
      }
      return;
    }
    if (stateLogger.isLoggable(Level.FINEST)) {
      stateLogger.finest("Got subscription confirmation for " + 
        item.toFullString());
    }
    // The key is stored first because onValues, onSnapshotEnd and onUpdatesLost accept only events
    // carrying this same key object.
    itemData.setSubscrKey(key);
    itemData.confirmFields();
  }

  /**
   * Handles a confirmation for the given item, updating the internal status
   * accordingly; the item is discarded if it has no more listeners.
   */
  void onConfirm(Item item) {
    ItemData itemData = (ItemData)cache.get(item);
    if (itemData == null) {
      return;
    }
    
    if (stateLogger.isLoggable(Level.FINEST)) {
      stateLogger.finest("Checking pending changes for " + item.toFullString());
    }
    itemData.confirmSubscr();
    // An item whose last listener is gone leaves both resubscrManager and the cache. Otherwise its
    // remaining changes are queued again.
    if (itemData.isEmpty()) {
      resubscrManager.removeItem(itemData);
      cache.remove(item);
    }
    else {
      resubscrManager.checkItem(itemData);
    }
  }
  
  /**
   * Handles an update of an item.<BR>
   * If the item is known and the subscriptionKey is current, the resulting
   * events are sent to the listeners of the item; otherwise no action is
   * taken.
   */
  void onValues(PushEvent itemEvent) {
    boolean outofdate = true;
    ItemData itemData = (ItemData)cache.get(itemEvent.getItem());
    if (itemData != null) {
      Object eventKey = itemEvent.getSubscrKey();
      // This is an identity comparison, not equals. Only events carrying the key object last
      // stored by setSubscrKey are delivered; events of an earlier subscription are only logged.
      if (eventKey == itemData.getSubscrKey()) {
        outofdate = false;
        if (stateLogger.isLoggable(Level.FINEST)) {
          stateLogger.finest(
            "Got a new update for " + itemEvent.getItem().toFullString());
        }
        // One update may yield any number of events, including none. They are sent in the order
        // returned.
        UpdateEvent[] newEvents = itemData.update(itemEvent);
        for (int i=0; i<newEvents.length; i++) {
          itemData.sendEvent(newEvents[i]);
        }
      }
    }
    if (outofdate && stateLogger.isLoggable(Level.FINEST)) {
      stateLogger.finest("Got an out of date update for " + 
        itemEvent.getItem().toFullString());
    }
  }

  /**
   * Handles an end of snapshot marker for an item.<BR>
   * If the item is known and the subscriptionKey is current, the resulting
   * events are sent to the listeners of the item; otherwise no action is
   * taken.
   */
  void onSnapshotEnd(PushEvent eosEvent) {
    boolean outofdate = true;
    ItemData itemData = (ItemData)cache.get(eosEvent.getItem());
    if (itemData != null) {
      Object eventKey = eosEvent.getSubscrKey();
      if (eventKey == itemData.getSubscrKey()) {
        outofdate = false;
        if (stateLogger.isLoggable(Level.FINEST)) {
          stateLogger.finest("Got an end of snapshot marker for " + 
            eosEvent.getItem().toFullString());
        }
        UpdateEvent[] newEvents = itemData.endOfSnapshot();
        for (int i=0; i<newEvents.length; i++) {
          itemData.sendEvent(newEvents[i]);
        }
      }
    }
    if (outofdate && stateLogger.isLoggable(Level.FINEST)) {
      stateLogger.finest("Got an out of date end of snapshot marker for " + 
        eosEvent.getItem().toFullString());
    }
  }

  /**
   * Handles a lost update alert for an item, verifying that the item is 
   * known and the subscriptionKey is current.<BR>
   * If so, then the listeners for the item are advised of the lost updates.
   * Otherwise the alert is ignored.
   */
  void onUpdatesLost(PushEvent lostUpdatesEvent) {
    boolean outofdate = true;
    ItemData itemData = (ItemData)cache.get(lostUpdatesEvent.getItem());
    if (itemData != null) {
      Object eventKey = lostUpdatesEvent.getSubscrKey();
      if (eventKey == itemData.getSubscrKey()) {
        outofdate = false;
        // Logged at SEVERE whatever the FINEST setting, unlike the out-of-date case.
        stateLogger.severe("Got an update lost alert for " + 
          lostUpdatesEvent.getItem().toFullString());
        itemData.sendLostUpdatesError(lostUpdatesEvent.getLostUpdates());
      }
    }
    if (outofdate && stateLogger.isLoggable(Level.FINEST)) {
      stateLogger.finest("Got an out of date update lost alert for " + 
        lostUpdatesEvent.getItem().toFullString());
    }
  }

  /**
   * Handles an error on the subscription request for an item.<BR>
   * If the item is known, its subscription key is cleared and the listeners
   * for the item are advised of the error. Otherwise the error is ignored.
   */
  void onSubscrError(Item item, PushException e) {
    ItemData itemData = (ItemData)cache.get(item);
    if (itemData == null) {
      if (stateLogger.isLoggable(Level.FINEST)) {
        stateLogger.finest("Got an out of date subscription error alert for " + 
          item.toFullString());
      }
      return;
    }
    stateLogger.severe("Subscription error for " + item.toFullString());
    stateLogger.log(
      Level.FINER, "Subscription error for " + item.toFullString(), e);
    // Clearing the key makes later events that carry the old key fail the identity check.
    itemData.setSubscrKey(null);
    itemData.sendError(e);
  }
  
  /**
   * Handles a push error for a single item, verifying that the item is still
   * known and its subscriptionKey is current.<BR>
   * If so, then the listeners for the item are advised of the error.
   * Otherwise the error is ignored.
   */
  void onPushError(Item item, Object subscrKey, PushException e) {
    boolean outofdate = true;
    ItemData itemData = (ItemData)cache.get(item);
    if (itemData != null) {
      // Same identity check as in onValues, here against the key passed by the caller.
      if (subscrKey == itemData.getSubscrKey()) {
        outofdate = false;
        stateLogger.severe("Push error for " + item.toFullString());
        stateLogger.log(
          Level.FINER, "Push error for " + item.toFullString(), e);
        itemData.sendError(e);
      }
    }
    if (outofdate && stateLogger.isLoggable(Level.FINEST)) {
      stateLogger.finest("Got an out of date push error alert for " + 
        item.toFullString());
    }
  }
  
  /**
   * Clears the subscription state of every item and queues every item
   * for a new subscription.
   */
  void redoSubscriptions() {
    stateLogger.fine("Reviewing all subscriptions");
    Iterator items = cache.values().iterator();
    while (items.hasNext()) {
      ItemData itemData = (ItemData)items.next();
      // Every item is kept; only its subscription state is reset before it is queued again.
      itemData.clearSubscr();
      resubscrManager.checkItem(itemData);
    }
  }
  
  /**
   * Discards any current information about subscriptions.
   */
  void clearSubscriptions() {
    stateLogger.fine("Removing all subscriptions");
    // Only the cache is emptied. Later events for the dropped items find no ItemData and are
    // treated as out of date.
    cache.clear();
  }
}
