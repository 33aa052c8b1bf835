package com.soldanor.ls_proxy;

/**
 * Connection properties for an LSProxy connection.
 *
 */
public class ProxyInfo implements Cloneable {
  /**
   * Time out for the bandwidth monitor.<BR> 
   * 2 seconds by default.
   */
  public int bwMonitorTimeoutMillis = 2000;

  /**
   * Connection timeout.<BR>
   * 30 seconds by default.
   */
  public int connectionTimeoutMillis = 30000;

  /**
   * Whether a failed connection should be retried.<BR>
   * True by default.
   */
  public boolean onFailedConnectionRetry = true;

  /**
   * Time to wait after a connection failure and before trying the next
   * connection attempt.<BR>
   * 0 by default.
   */
  public long connectionRetryTimeoutMillis = 0;
  
  /**
   * Field-by-field copy. Since all fields are primitives, the copy is independent of the original.
   * The null branch is not reached because the class implements Cloneable.
   */
  public Object clone() {
    try {
      return super.clone();
    }
    catch (CloneNotSupportedException e) {
      return null;
    }
  }
}
