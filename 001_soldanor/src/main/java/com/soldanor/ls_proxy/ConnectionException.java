/*
 * Carries one of six numbered connection-opening error codes and builds its message from a table
 * of default texts indexed by that code, with optional extra detail appended.
 */
package com.soldanor.ls_proxy;

/**
 * A connection opening exception.
 */
public class ConnectionException extends Exception {
  public static final int SERVER_TIMEOUT = 1;
  public static final int GIVEN_UP = 2;
  public static final int OBSOLETE_REQUEST = 3;
  public static final int ANSWER_TIMEOUT = 4;
  public static final int INCOMPATIBLE_REQUEST = 5;
  public static final int UNEXPECTED_ERROR = 6;

  private int errorCode;
  
  private static final String[] defaultMsgs = {
    "Unspecified error",
    "Server Connection Timeout",
    "Connection given up",
    "Connection request was obsolete",
    "Server answer timeout",
    "Parameters incompatible with current connection",
    "Unexpected error while connecting"
  };
  
  public ConnectionException(int errorCode) {
    super(getMsg(errorCode, null));
    
    this.errorCode = errorCode;
  }
  
  public ConnectionException(int errorCode, String extraMsg) {
    super(getMsg(errorCode, extraMsg));
    
    this.errorCode = errorCode;
  }
  
  public int getErrorCode() {
    return errorCode;
  }
  
  private static String getMsg(int errorCode, String extraMsg) {
    String msg = defaultMsgs[0];
    // Codes outside 1 to 6, such as 0 or 9, keep the index-0 text; for example, code 4 with extra
    // "x" gives "Server answer timeout: x".
    if (errorCode > 0 && errorCode < defaultMsgs.length) {
      msg = defaultMsgs[errorCode];
    }
    if (extraMsg != null) {
      msg += ": " + extraMsg;
    }
    return msg;
  }
}
