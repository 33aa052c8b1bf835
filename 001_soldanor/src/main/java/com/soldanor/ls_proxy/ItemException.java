package com.soldanor.ls_proxy;

/** The exception that is thrown when data are sent to the Item
  * constructor or to Item methods that are not compatible with the
  * Item characteristics.
  * @see Item */
public class ItemException extends Exception {


    // --- DATA ---
    
    /** Public integer constant (equals to "1") identifying
      * an exception thrown for an unknown mode of the Item. */
    public static final int WRONG_MODE = 1;


    /** Public integer constant (equals to "2") identifying
      * an exception thrown for an unexpected buffer size setting. */
    public static final int BUFFER_SIZE_UNEXPECTED = 2;

    
    /** Public integer constant (equals to "3") identifying
      * an exception thrown for an unexpected maximum frequency
      * setting. */
    public static final int MAX_FREQUENCY_UNEXPECTED = 3;


    /** Public integer constant (equals to "4") identifying
      * an exception thrown for an unexpected maximum Snapshot
      * length setting. */
    public static final int MAX_SNAPSHOT_UNEXPECTED = 4;


    /** Public integer constant (equals to "5") identifying
      * an exception thrown for a null Item name. */
    public static final int NULL_NAME = 5;


    /** Public integer constant (equals to "6") identifying
       * an exception thrown for a null Item mode. */
    public static final int NULL_MODE = 6;

    /** Public integer constant (equals to "7") identifying
     * an exception thrown for an unexpected recovery delay
     * setting. */
    public static final int RECOVERY_DELAY_UNEXPECTED = 7;


    /** Public integer constant (equals to "8") identifying
      * an exception thrown for an unexpected unfiltered dispatching
      * setting. */
    public static final int UNFILTERED_UNEXPECTED = 8;


    /**
     * Indexed by error code, with entry 0 as the fallback text.
     */
    private final static String[] defaultMsgs =
             { "Unspecified error",
               "Wrong mode",
               "Buffer size setting unexpected for this Item mode",
               "Maximum frequency setting unexpected for this Item mode",
               "Maximum Snapshot length setting unexpected for this Item mode",
               "Item name cannot be null",
               "Item mode cannot be null",
               "Recovery delay setting unexpected for this Item mode",
               "Unfiltered dispatching setting unexpected for this Item mode" };


    private int errorCode;



    // --- CONSTRUCTOR ---

    /** Constructs a new exception. */
    public ItemException(int errorCode) {

       super(getMsg(errorCode));
       this.errorCode = errorCode;
    }


    
    // --- PUBLIC INTERFACE ---

    /** Returns the cause of the exception. */
    public int getErrorCode() {

       return errorCode;
    }



    // --- INTERNAL METHODS ---

    private static String getMsg(int errorCode) {

        // Codes 1 to 8 map to their own entry. Zero, negatives and codes of 9 or more get
        // "Unspecified error".
        if (errorCode > 0 && errorCode < defaultMsgs.length) {
            return defaultMsgs[errorCode];
        } else {
            return defaultMsgs[0];
        }
    }

}
