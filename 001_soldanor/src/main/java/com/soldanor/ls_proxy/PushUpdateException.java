package com.soldanor.ls_proxy;

/**
 * An Update error to be notified to the listener.
 */
public class PushUpdateException extends Exception {
    
    /**
     * Each code is also an index into defaultMsgs, so a new code needs its message at the same
     * position.
     */
    public static final int REQUIRED_FIELD_NULL = 1;
    public static final int POSSIBLE_LOSS_OF_EVENTS = 2;
    public static final int EVENTS_FLOW_RESTARTED = 3;
    public static final int UNEXPECTED_EOS = 4;
    
    private int errorCode;
    
    private static final String[] defaultMsgs = {
        "Unspecified error", // 0
        "Required field was null", // 1
        "Possible loss of events", // 2
        "Events flow has been restarted", // 3
        "Unexpected end of snapshot notification" // 4
    };
    
    /** Constructs a PushUpdateException with the specified error code,
     * given the default message corresponding to the error code.
     *
     * @param errorCode the error code
     */
    public PushUpdateException(int errorCode) {
        super(getMsg(errorCode, null));
        this.errorCode = errorCode;
    }
    
    /** Constructs a PushUpdateException with the specified error code,
     * providing an additional message that describes the error context;
     * the message is prefixed by the default message corresponding to the error code.
     *
     * @param errorCode the error code
     * @param extraMsg an additional message describing error context
     */
    public PushUpdateException(int errorCode, String extraMsg) {
        super(getMsg(errorCode, extraMsg));
        this.errorCode = errorCode;
    }
    
    /** Returns the error code associated with this exception.
     *
     * @return the error code
     */
    public int getErrorCode() {
        return this.errorCode;
    }
    
    /** Builds the message for the error code, appending the extra message
     * if one is supplied.
     * 
     * @param errorCode the numeric error code
     * @param extraMsg an additional message describing the error context
     * @return the extended message
     */
    private static String getMsg(int errorCode, String extraMsg) {
        String msg = defaultMsgs[0];
        // Zero, negative or unknown codes fall back to the text at index 0, while getErrorCode
        // still returns the raw code.
        if (errorCode > 0 && errorCode < defaultMsgs.length) {
            msg = defaultMsgs[errorCode];
        }
        if (extraMsg != null) {
            // For example, code 1 with "price" gives "Required field was null: price".
            msg = msg + ": " + extraMsg;
        }
        return msg;
    }
}
