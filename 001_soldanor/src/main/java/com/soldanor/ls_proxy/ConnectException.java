package com.soldanor.ls_proxy;

import com.soldanor.ls_client.PushConnException;
import com.soldanor.ls_client.PushServerException;
import com.soldanor.ls_client.PushUserException;

/**
 * An exception that was raised while trying to open a connection with the
 * Push Server.
 * Connection opening is a concurrent operation and for that reason
 * this class keeps track of additional data needed for operation disambiguation.  
 */
class ConnectException extends PushException {
  /**
   * The ConnectionHandler phase in force when the attempt was registered. Comparing it with the
   * current phase tells whether the error belongs to an attempt that has since been superseded.
   */
  private int refPhase;
  
  ConnectException(int phase, ConnectionException cause) {
    super(cause);
    refPhase = phase;
  }

  ConnectException(int phase, PushConnException cause) {
    super(cause);
    refPhase = phase;
  }

  ConnectException(int phase, PushServerException cause) {
    super(cause);
    refPhase = phase;
  }

  ConnectException(int phase, PushUserException cause) {
    super(cause);
    refPhase = phase;
  }
  
  public int getRefPhase() {
    return refPhase;
  }
}
