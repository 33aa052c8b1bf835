package com.soldanor.ls_client;

/**
 * Package-private holder of the request paths, the query parameter names and values, the reply
 * page tags and the command mode field names used by the client. These are plain strings matched
 * or sent exactly, so they are case sensitive. HttpProvider URL-encodes only the parameter values
 * and appends each name exactly as written here, so every key must stay made of characters that
 * are valid in a form body as they are. The password key is also inserted unescaped into the
 * regular expression that hides its value in logged requests, so it must not contain regular
 * expression metacharacters, and changing it changes which value gets hidden. The whole-page tags
 * carry their trailing colon, so a caller looking for a tag at the start of a line gets the value
 * right after it. The three command mode values are upper case while the field names are lower
 * case.
 */
class Constants {

    /**
     * URI for the connection
     */
    public static final String pushServerCmd = "/soldanor/create_session.txt";
    /**
     * URI for the binding request
     */
    public static final String pushServerBindCmd = "/soldanor/bind_session.txt";
    /**
     * URI for the control commands
     */
    public static final String pushServerControlCmd = "/soldanor/control.txt";
    /**
     * URI for the message sending
     */
    public static final String pushServerSendMessageCmd = "/soldanor/send_message.txt";

    /**
     * Commands and keys for the HTTP requests
     */
    public static class PushServerQuery {

        /**
         * maximum streaming bandwidth
         */
        public static final String maxBandwidthKey = "LS_requested_max_bandwidth";
        /**
         * length of the content part
         */
        public static final String contentLengthKey = "LS_content_length";
        /**
         * max keepalive interval
         */
        public static final String keepaliveMillisKey = "LS_keepalive_millis";
        /**
         * the connection will be polling
         */
        public static final String pollingKey = "LS_polling";
        /**
         * the polling interval
         */
        public static final String pollingMillisKey = "LS_polling_millis";
        /**
         * the polling idle time
         */
        public static final String pollingIdleKey = "LS_idle_millis";
        /**
         * report key for logging in
         */
        public static final String reportKey = "LS_report_info";
        /**
         * user key for logging in
         */
        public static final String userIdKey = "LS_user";
        /**
         * password key for logging in
         */
        public static final String passwordKey = "LS_password";
        /**
         * adapter set key
         */
        public static final String adapterSetKey = "LS_adapter_set";
        /**
         * session id for the binding request
         */
        public static final String sessionIdKey = "LS_session";
        /**
         * operations key
         */
        public static final String opKey = "LS_op";
        /**
         * operations: add
         */
        public static final String opAdd = "add";
        /**
         * operations: delete
         */
        public static final String opDelete = "delete";
        /**
         * operations: constrain
         */
        public static final String opConstrain = "constrain";
        /**
         * operations: destroy
         */
        public static final String opDestroy = "destroy";
        /**
         * subscription code key
         */
        public static final String tableCode = "LS_table";
        /**
         * subscription group name key
         */
        public static final String groupName = "LS_id";
        /**
         * start item index key
         */
        public static final String tableStartKey = "LS_start";
        /**
         * end item index key
         */
        public static final String tableEndKey = "LS_end";
        /**
         * push mode key
         */
        public static final String pushMode = "LS_mode";
        /**
         * field schema key
         */
        public static final String schemaKey = "LS_schema";
        /**
         * data adapter key
         */
        public static final String dataAdapterKey = "LS_data_adapter";
        /**
         * selector key
         */
        public static final String selectorKey = "LS_selector";
        /**
         * requested buffer size key
         */
        public static final String tableBufferSizeKey = "LS_requested_buffer_size";
        /**
         * requested max frequency key
         */
        public static final String tableFrequencyKey = "LS_requested_max_frequency";
        /**
         * unfiltered dispatching value
         */
        public static final String unfilteredDispatching = "unfiltered";
        /**
         * snapshot key
         */
        public static final String snapshotKey = "LS_snapshot";
        /**
         * snapshot enabled value
         */
        public static final String snapshotOn = "true";
        /**
         * message key
         */
        public static final String messageKey = "LS_message";
        /**
         * message progressive key
         */
        public static final String messageProgKey = "LS_msg_prog";
        /**
         * message sequence key
         */
        public static final String messageSequenceKey = "LS_sequence";
        /**
         * message delay key
         */
        public static final String messageDelayKey = "LS_max_wait";
    }

    /**
     * Tags and commands of the reply pages
     */
    public static class PushServerPage {

        // whole page

        /**
         * Control address tag
         */
        public static final String controlAddress = "ControlAddress:";
        /**
         * Session id tag
         */
        public static final String sessionId = "SessionId:";
        /**
         * keepalive timeout tag
         */
        public static final String keepaliveMillis = "KeepaliveMillis:";
        /**
         * streaming bandwidth tag
         */
        public static final String maxBandwidth = "MaxBandwidth:";
        /**
         * request limit tag
         */
        public static final String requestLimit = "RequestLimit:";

        // commands

        /**
         * OK command
         */
        public static final String okCommand = "OK";
        /**
         * PROBE command
         */
        public static final String probeCommand = "PROBE";
        /**
         * LOOP command
         */
        public static final String loopCommand = "LOOP";
        /**
         * END command
         */
        public static final String endCommand = "END";
        /**
         * SYNC ERROR command
         */
        public static final String syncErrorCommand = "SYNC ERROR";
        /**
         * ERROR command
         */
        public static final String errorCommand = "ERROR";
        /**
         * EOS (End Of Snapshot) tag
         */
        public static final String eosMarker = "EOS";
        /**
         * OV (OverFlow) tag
         */
        public static final String overflowMarker = "OV";
        /**
         * DONE tag
         */
        public static final String doneMarker = "DONE";
        /**
         * ERR tag
         */
        public static final String errMarker = "ERR";
        /**
         * MSG tag
         */
        public static final String msgMarker = "MSG";
    }

    /**
     * fields for a command mode subscription
     */
    public static class CommandMode {

        /**
         * key field name
         */
        public static final String keyField = "key";
        /**
         * command field name
         */
        public static final String commandField = "command";
        /**
         * ADD command value
         */
        public static final String addCommand = "ADD";
        /**
         * UPDATE command value
         */
        public static final String updateCommand = "UPDATE";
        /**
         * DELETE command value
         */
        public static final String deleteCommand = "DELETE";
    }
}
