package com.soldanor.ls_proxy;

/**
 ** A listener of pushed updates.
 **/
public
interface UpdateListener {
    public void update(UpdateEvent updateEvent);

    public void onSnapshotEnd(Item item);

    /**
     * Notifies that a number of updates for the item were lost.
     */
    public void onLostUpdates(Item item, int number);

    /**
     * Overloaded by exception type; the call is chosen by the argument's static type.
     */
    public void onException(Item item, RequestException exception);

    public void onException(Item item, PushException exception);

}
