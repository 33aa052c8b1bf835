package com.soldanor.ls_proxy;

/**
 * An error condition to be notified to the caller of the PushClient API.
 */
public class RequestException extends Exception {
    
    /**
     * Each code is also an index into defaultMsgs.
     */
    public static final int REENTRANCE = 1;
    public static final int EXTENSION_NOT_ALLOWED = 2;
    public static final int FIELD_NOT_FOUND = 3;
    public static final int LISTENER_NOT_FOUND = 4;
    public static final int SCHEMA_ERROR = 5;
    public static final int ITEM_NOT_FOUND = 6;
    public static final int REQUIRED_FIELD_MISSING = 7;
    
    private int errorCode;

    /**
     * The order of entries must match the constants above, because getMsg looks messages up by
     * position.
     */
    private static final String[] defaultMsgs = {
        "Unspecified error", // 0
        "Reentrant request not allowed", // 1
        "Subscription schema extension not allowed for the Item", // 2
        "Field not currently subscribed", // 3
        "Listener not currenty used", // 4
        "Subscription schema not currently subscribed", // 5
        "Item not currently subscribed to the supplied listener", // 6
        "Required Field not currently subscribed" // 7
    };
    
    /** Constructs an RequestException with the specified error code,
     * given the default message corresponding to the error code.
     *
     * @param errorCode the error code
     */
    public RequestException(int errorCode) {
        super(getMsg(errorCode, null));
        this.errorCode = errorCode;
    }
    
    /** Constructs an RequestException with the specified error code,
     * providing an additional message that describes the error context;
     * the message is prefixed by the default message corresponding to the error code.
     *
     * @param errorCode the error code
     * @param extraMsg an additional message describing error context
     */
    public RequestException(int errorCode, String extraMsg) {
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
     * @param extraMsg an additional message describing the context of thre error
     * @return the extended message
     */
    private static String getMsg(int errorCode, String extraMsg) {
        String msg = defaultMsgs[0];
        // Zero, negative or unknown codes fall back to "Unspecified error", while getErrorCode
        // still returns the raw code.
        if (errorCode > 0 && errorCode < defaultMsgs.length) {
            msg = defaultMsgs[errorCode];
        }
        if (extraMsg != null) {
            // For example, code 6 with "item1" gives "Item not currently subscribed to the
            // supplied listener: item1".
            msg = msg + ": " + extraMsg;
        }
        return msg;
    }
}
