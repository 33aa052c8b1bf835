/*
 * Callback interface through which the push connection reports subscription results, item events,
 * received bytes, activity warnings and connection end or failure; most methods carry a phase,
 * which receivers forward or check against the current connection.
 */
package com.soldanor.ls_proxy;

import com.soldanor.ls_client.SubscribedTableKey;

/**
 * Receives the events of the push connection.
 */
interface PushListener {
  public void onSubscr
      (int phase, Item items[], SubscribedTableKey[] subscrKeys);

  public void onSubscrError(int phase, Item items[], PushException e);

  public void onValues(int phase, PushEvent itemEvent);

  public void onSnapshotEnd(int phase, PushEvent eosEvent);

  public void onUpdatesLost(int phase, PushEvent lostUpdatesEvent);

  public void onDelete(int phase, Item[] items);

  /**
   * Notifies the number of newly received bytes.
   */
  public void onNewBytes(long newBytes);

  /**
   * LSProxy reports a true warningOn as stalled; false restores the polling or streaming status.
   */
  public void onActivityWarning(int phase, boolean warningOn);

  public void onPushEnd(int phase, int cause);

  public void onPushFailure(int phase, PushException e);
}
