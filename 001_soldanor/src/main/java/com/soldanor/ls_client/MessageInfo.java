package com.soldanor.ls_client;

/**
 * A message for the server, with the sequence it belongs to and the longest time the server may
 * hold it to keep the sequence in order.
 */
public class MessageInfo {

    private final String message;
    private final String sequence;
    private final int delayMillis;

    /**
     * @param sequence the sequence name, or null for none
     * @param delayMillis the longest wait, or 0 to leave it to the server
     */
    public MessageInfo(String message, String sequence, int delayMillis) {
        this.message = message;
        this.sequence = sequence;
        this.delayMillis = delayMillis;
    }

    public String getMessage() {
        return message;
    }

    public String getSequence() {
        return sequence;
    }

    public int getDelayMillis() {
        return delayMillis;
    }
}
