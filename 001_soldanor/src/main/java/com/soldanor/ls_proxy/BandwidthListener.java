package com.soldanor.ls_proxy;

/**
 * Interface implemented to notify a client with bandwidth updates.<BR>
 */
public interface BandwidthListener {
  /**
   * Method called to inform the listener of a new bandwidth sample.<BR>
   * One should not place any time-consuming operation in the method.
   *
   * @param event A BandwidthEvent with all the details about the bandwidth update.
   */
  public void bwUpdate(BandwidthEvent event);
}
