package com.soldanor.ls_proxy;

/**
 * Represents an update to the bandwidth used by the server for 
 * notifying the client.
 * The pushing status is taken at the instant the event is created
 * and then inserted in the event itself.
 * Also the bandwidth sample is taken at the creation
 * instant and then put inside the event.<BR>
 */
public class BandwidthEvent {
  /**
   * Both values are fixed at construction and have no setters. BWMonitor supplies the bandwidth in
   * kbps.
   */
  private double  bandwidthSample;
  private boolean pushing;
  
  /**
   * Constructor for BandwidthEvent.
   */
  public BandwidthEvent(boolean pushing, double bandwidth) {
    this.pushing = pushing;
    bandwidthSample = bandwidth;
  }

  /**
   * Returns the bandwidth sample that was measured at the instant the event
   * was generated.<BR>
   * Note that the returned value can be NaN or infinite if the time elapsed
   * since the previous sample was around 0.
   *
   * @return the bandwidth sample.
   */
  public double getBandwidth() {
    return bandwidthSample;
  }
  
  /**
   * Verifies if streaming is in progress for data retrieval.
   * 
   * @return true if streaming is in progress for data retrieval.
   */
  public boolean isPushing() {
    return pushing;
  }
}
