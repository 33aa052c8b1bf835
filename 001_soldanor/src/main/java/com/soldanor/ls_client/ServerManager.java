/*
 * Runs one session. connect posts the session request and reads the tags; start then launches a
 * daemon reader thread that follows the stream, binding again at each loop line, and, when there
 * is a keepalive, a watcher thread for silence. Subscriptions, unsubscriptions, constraint changes
 * and messages go out as control requests, which may be gathered in one of two BatchMonitor
 * batches. Tables and pending messages sit in maps keyed by code and progressive, and dispatch
 * looks them up as stream lines arrive. The closed flag, guarded by this object, is shared by all
 * these paths: once it is set, the request methods that check it throw PhaseException.
 */
package com.soldanor.ls_client;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * One session with the server: it opens the session over HttpProvider, reads the stream on its
 * own thread, sends the control and message requests and keeps the subscribed tables, to which
 * it dispatches their updates.
 * <p>
 * Every answer of the server is made of lines. A request is answered, one line for each request
 * line, by "OK" or "ERROR,code,message"; to the session request, code 1 refuses the user or its
 * password. The session answer goes on after its "OK" with the tag lines (SessionId:,
 * ControlAddress:, KeepaliveMillis:, MaxBandwidth:, RequestLimit:) and an empty line; then the
 * stream lines follow, until "LOOP" ends the answer and the client binds the session again, with
 * an answer of the same form. A polling session gets such an answer for each poll.
 * <ul>
 * <li>"table,item|value|value|..." an update of the item at the 1-based position in the table,
 * with the URL-encoded values of all its fields;</li>
 * <li>"table,item,EOS" the end of the item's snapshot;</li>
 * <li>"table,item,OV,lost" updates of the item that the server dropped;</li>
 * <li>"MSG,prog,DONE" or "MSG,prog,ERR,code,message" the outcome of a message;</li>
 * <li>"PROBE" a keepalive; "END,cause" the end of the session.</li>
 * </ul>
 * Silence on the stream for twice the keepalive time gives an activity warning, which the next
 * line ends.
 */
class ServerManager {

    /**
     * Used only for errors that cannot reach a caller: closing an answer, batched requests and
     * destroying the session.
     */
    private static Logger protLogger = Logger.getLogger("com.soldanor.ls_client.protocol");
    /**
     * Error code of the session request that refuses the user or its password.
     */
    private static final int USER_ERROR = 1;

    private final ConnectionInfo info;
    private final MyServerListener listener;
    private final String serverUrl;
    /**
     * Starts as the server address and is replaced when an answer carries a control address tag;
     * bind, control and message requests all go here.
     */
    private String controlUrl;
    /**
     * Set from the tag of the session answer, or of a bind answer that carries it; connect fails
     * when it stays null.
     */
    private String sessionId;
    /**
     * 0 until an answer gives a limit; post hands it to HttpProvider.addLine to decide how many
     * lines share one request.
     */
    private int requestLimit = 0;
    /**
     * Written in open, possibly on the reader thread, and read by the watcher thread.
     */
    private volatile long keepaliveMillis = 0;
    /**
     * Time of the last line read; the watcher compares it with the clock to measure silence.
     */
    private volatile long lastData;
    /**
     * Guarded by activityLock, so the watcher's setting and the reader's clearing alternate: each
     * warning on is followed by at most one off.
     */
    private boolean warning = false;
    private final Object activityLock = new Object();
    /**
     * bind replaces it under this object's lock, and close takes it under the same lock.
     */
    private MyLineReader stream;
    /**
     * Table code to table, guarded by this object; codes come from lastTable and start at 1.
     */
    private final HashMap<Integer, TableManager> tables = new HashMap<Integer, TableManager>();
    /**
     * Progressive to message still waiting for its outcome; an entry leaves when its outcome line
     * arrives or its batch refuses it.
     */
    private final HashMap<Integer, MessageManager> messages = new HashMap<Integer, MessageManager>();
    private int lastTable = 0;
    private int lastProg = 0;
    private boolean closed = false;
    /**
     * Gathers batchable control requests; messageBatch gathers message requests apart from them.
     */
    private final BatchMonitor controlBatch = new BatchMonitor();
    private final BatchMonitor messageBatch = new BatchMonitor();
    private final MessageParallelizer parallelizer;

    ServerManager(ConnectionInfo info, MyServerListener listener) {
        this.info = info;
        this.listener = listener;
        // A null address becomes empty, and a single trailing slash is dropped before the command
        // paths are appended.
        String url = info.pushServerUrl == null ? "" : info.pushServerUrl;
        serverUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        controlUrl = serverUrl;
        // Messages are batched from the start, so that each one is heard as batched.
        messageBatch.expand(0);
        parallelizer = new MessageParallelizer(messageBatch, this);
    }

    /**
     * Opens the session and returns once the server answered with its id.
     */
    void connect() throws PushConnException, PushServerException, PushUserException {
        HashMap<String, String> params = new HashMap<String, String>();
        // Only the parameters that are set are sent; the bandwidth goes as the text of its Double.
        if (info.adapter != null) {
            params.put(Constants.PushServerQuery.adapterSetKey, info.adapter);
        }
        if (info.isPolling) {
            params.put(Constants.PushServerQuery.pollingKey, "true");
        }
        if (info.constraints.maxBandwidth != null) {
            params.put(Constants.PushServerQuery.maxBandwidthKey, info.constraints.maxBandwidth.toString());
        }
        if (info.user != null) {
            params.put(Constants.PushServerQuery.userIdKey, info.user);
        }
        if (info.password != null) {
            params.put(Constants.PushServerQuery.passwordKey, info.password);
        }
        // open stops after the empty line that ends the tags, which leaves the stream at its first
        // data line for start.
        stream = open(serverUrl + Constants.pushServerCmd, params);
        if (sessionId == null) {
            closeQuietly(stream);
            throw new PushServerException("No session in the answer");
        }
    }

    /**
     * Posts a session or bind request and reads its answer up to the end of the tags.
     */
    private MyLineReader open(String url, HashMap<String, String> params) throws PushConnException,
            PushServerException, PushUserException {
        // Serves both the session answer and the bind answer: the first line is checked, then the
        // tags are read.
        MyLineReader reader = new MyLineReader(new HttpProvider(url).doPost(params, true));
        boolean ok = false;
        try {
            String answer = reader.readLine();
            // Checked before checkAnswer, so that code 1 gives PushUserException rather than
            // PushServerException; the message is the URL-decoded third field.
            if (answer != null && answer.startsWith(Constants.PushServerPage.errorCommand + "," + USER_ERROR + ",")) {
                throw new PushUserException(decode(answer.split(",", 3)[2]));
            }
            checkAnswer(answer);
            String line;
            // Stops at the empty line or at the end of the answer; unknown tags are skipped.
            while ((line = reader.readLine()) != null && line.length() > 0) {
                if (line.startsWith(Constants.PushServerPage.sessionId)) {
                    sessionId = line.substring(Constants.PushServerPage.sessionId.length());
                } else if (line.startsWith(Constants.PushServerPage.controlAddress)) {
                    String address = line.substring(Constants.PushServerPage.controlAddress.length());
                    // The scheme of the server address is kept and the tag value follows "://";
                    // when the server address has no scheme, http is used.
                    int scheme = serverUrl.indexOf("://");
                    controlUrl = (scheme < 0 ? "http" : serverUrl.substring(0, scheme)) + "://" + address;
                } else if (line.startsWith(Constants.PushServerPage.requestLimit)) {
                    // A value that is not a number is caught below and becomes a
                    // PushServerException.
                    requestLimit = Integer.parseInt(line.substring(Constants.PushServerPage.requestLimit.length()));
                } else if (line.startsWith(Constants.PushServerPage.keepaliveMillis)) {
                    keepaliveMillis = Long.parseLong(line.substring(Constants.PushServerPage.keepaliveMillis.length()));
                }
            }
            // ok is set only here, so the finally block closes the answer on every exception, user
            // and server refusals included.
            ok = true;
            return reader;
        } catch (IOException e) {
            throw new PushConnException(e);
        } catch (NumberFormatException e) {
            throw new PushServerException("Unexpected answer: " + e.getMessage());
        } finally {
            if (!ok) {
                closeQuietly(reader);
            }
        }
    }

    /**
     * Binds the session again; returns the new stream, or null if the session was closed
     * meanwhile.
     */
    private MyLineReader bind() throws PushConnException, PushServerException, PushUserException {
        HashMap<String, String> params = new HashMap<String, String>();
        // Only the session id is sent; the answer has the same form as the session answer and may
        // update the tags.
        params.put(Constants.PushServerQuery.sessionIdKey, sessionId);
        MyLineReader reader = open(controlUrl + Constants.pushServerBindCmd, params);
        // Checked under the lock that close uses: either close will see and close the new stream,
        // or the session is already closed and the reader is closed here.
        synchronized (this) {
            if (!closed) {
                stream = reader;
                return reader;
            }
        }
        closeQuietly(reader);
        return null;
    }

    /**
     * Starts reading the stream.
     */
    void start() {
        // Must follow connect, which sets stream and sessionId.
        Thread reader = new Thread("Session " + sessionId) {

            public void run() {
                readStream();
            }
        };
        reader.setDaemon(true);
        // Set before the threads start, so the first silence is measured from now.
        lastData = System.currentTimeMillis();
        reader.start();
        // Without a keepalive from the server there is no watcher and so no activity warnings.
        if (keepaliveMillis > 0) {
            Thread watcher = new Thread("Activity of " + sessionId) {

                public void run() {
                    watchActivity();
                }
            };
            watcher.setDaemon(true);
            watcher.start();
        }
    }

    private void readStream() {
        // These run on the reader thread, followed by the bytes of the session answer already
        // read.
        listener.onConnectionEstablished();
        listener.onSessionStarted(info.isPolling);
        MyLineReader current = stream;
        listener.onNewBytes(current.takeBytes());
        try {
            String line;
            while ((line = current.readLine()) != null) {
                listener.onNewBytes(current.takeBytes());
                // Any line, a keepalive included, counts as activity and ends a pending warning.
                lastData = System.currentTimeMillis();
                synchronized (activityLock) {
                    if (warning) {
                        warning = false;
                        listener.onActivityWarning(false);
                    }
                }
                // The old answer is closed before binding again; a null from bind means close came
                // first, and the thread ends without any event.
                if (line.equals(Constants.PushServerPage.loopCommand)) {
                    closeQuietly(current);
                    current = bind();
                    if (current == null) {
                        return;
                    }
                    listener.onNewBytes(current.takeBytes());
                } else if (!dispatch(line)) {
                    return;
                }
            }
            // The answer ended without a loop or an end line.
            fail(new PushConnException("Stream closed by the server"));
        } catch (IOException e) {
            fail(new PushConnException(e));
        } catch (PushConnException e) {
            fail(e);
        } catch (PushServerException e) {
            // Only the first of close and these failure paths wins markClosed, so a failure seen
            // after close is not reported.
            if (markClosed()) {
                listener.onFailure(e);
            }
        } catch (PushUserException e) {
            // A user refusal on bind reaches the listener as a server failure.
            if (markClosed()) {
                listener.onFailure(new PushServerException(e.getMessage()));
            }
        }
    }

    /**
     * Warns, until the session is closed, whenever the stream was silent for twice the keepalive
     * time.
     */
    private void watchActivity() {
        while (!isClosed()) {
            // With a keepalive of 1000 ms and 500 ms of silence, it sleeps the remaining 1500 ms
            // and checks again. While a warning is on, it sleeps the full 2000 ms each round until
            // the reader clears it.
            long wait = 2 * keepaliveMillis;
            synchronized (activityLock) {
                long silent = System.currentTimeMillis() - lastData;
                if (!warning && silent >= wait) {
                    warning = true;
                    listener.onActivityWarning(true);
                } else if (!warning) {
                    wait -= silent;
                }
            }
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                // An interruption ends the watcher.
                return;
            }
        }
    }

    private synchronized boolean isClosed() {
        return closed;
    }

    /**
     * Closes the session; returns false if it was closed already.
     */
    private synchronized boolean markClosed() {
        // Returns true for exactly one caller, the first one.
        boolean wasClosed = closed;
        closed = true;
        return !wasClosed;
    }

    private void fail(PushConnException e) {
        if (markClosed()) {
            listener.onFailure(e);
        }
    }

    /**
     * Handles one stream line; returns false when the session is over.
     */
    private boolean dispatch(String line) {
        // Any runtime failure while parsing, such as a bad number or a line too short, becomes a
        // data error and the stream goes on.
        try {
            if (line.equals(Constants.PushServerPage.probeCommand)) {
                return true;
            } else if (line.startsWith(Constants.PushServerPage.endCommand + ",")) {
                // Set before onEnd, so calls made from the listener already see the session
                // closed, and close skips the destroy request.
                synchronized (this) {
                    closed = true;
                }
                listener.onEnd(Integer.parseInt(line.substring(Constants.PushServerPage.endCommand.length() + 1)));
                return false;
            } else if (line.startsWith(Constants.PushServerPage.msgMarker + ",")) {
                // At most five fields, so an error text containing commas stays whole: parts[3] is
                // the code and parts[4] the text.
                String[] parts = line.split(",", 5);
                MessageManager message;
                synchronized (this) {
                    // Removed whatever the outcome; a progressive not pending, such as one refused
                    // in a batch, is ignored.
                    message = messages.remove(Integer.valueOf(parts[1]));
                }
                if (message != null && parts[2].equals(Constants.PushServerPage.doneMarker)) {
                    message.notifyDone();
                } else if (message != null) {
                    message.notifyError(Integer.parseInt(parts[3]), decode(parts[4]));
                }
                return true;
            }
            // For "3,2|a|": comma is 1, sep stops at the "|" at 3, the item is 2 and the table
            // code is 3; for "3,2" sep reaches the end and charAt below fails into a data error.
            int comma = line.indexOf(',');
            int sep = comma + 1;
            while (sep < line.length() && line.charAt(sep) != '|' && line.charAt(sep) != ',') {
                sep++;
            }
            int item = Integer.parseInt(line.substring(comma + 1, sep));
            TableManager table;
            synchronized (this) {
                table = tables.get(Integer.valueOf(line.substring(0, comma)));
            }
            // A line for a code no longer registered is dropped.
            if (table == null) {
                // unsubscribed meanwhile
                return true;
            }
            if (line.charAt(sep) == '|') {
                // The -1 limit keeps trailing empty values, so "a|" gives "a" and an empty string,
                // one per field.
                String[] values = line.substring(sep + 1).split("\\|", -1);
                for (int i = 0; i < values.length; i++) {
                    values[i] = decode(values[i]);
                }
                table.update(item, values);
            } else if (line.substring(sep + 1).equals(Constants.PushServerPage.eosMarker)) {
                table.snapshotEnd(item);
            } else if (line.startsWith(Constants.PushServerPage.overflowMarker + ",", sep + 1)) {
                // The count starts after the marker and its comma: for a marker of length 2 and
                // sep at 3, it is read from 7.
                table.lostUpdates(item, Integer.parseInt(line.substring(sep + 2 + Constants.PushServerPage.overflowMarker.length())));
            } else {
                // Sent to the catch below, which reports the line as a data error.
                throw new IllegalArgumentException();
            }
        } catch (RuntimeException e) {
            listener.onDataError(new PushServerException("Unexpected line: " + line));
        }
        return true;
    }

    private static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    /**
     * A missing answer means a connection failure; an error line "ERROR,code,message" becomes
     * "Error code: message" with the message decoded.
     */
    private static void checkAnswer(String line) throws PushServerException, PushConnException {
        if (line == null) {
            throw new PushConnException("No answer from the server");
        } else if (line.startsWith(Constants.PushServerPage.errorCommand + ",")) {
            String[] parts = line.split(",", 3);
            throw new PushServerException("Error " + parts[1] + ": " + (parts.length > 2 ? decode(parts[2]) : ""));
        } else if (!line.equals(Constants.PushServerPage.okCommand)) {
            throw new PushServerException("Unexpected answer: " + line);
        }
    }

    private static void closeQuietly(MyLineReader reader) {
        try {
            reader.close();
        } catch (IOException e) {
            protLogger.log(Level.FINER, "Error while closing an answer", e);
        }
    }

    private synchronized void checkOpen() throws PhaseException {
        if (closed) {
            throw new PhaseException();
        }
    }

    /**
     * Sends the request lines to the address, as few requests as the request limit allows (none
     * for no lines), and returns the answer lines.
     */
    private ArrayList<String> post(String address, ArrayList<HashMap<String, String>> lines) throws PushConnException {
        ArrayList<String> answers = new ArrayList<String>();
        HttpProvider provider = null;
        for (int i = 0; i <= lines.size(); i++) {
            if (provider != null && (i == lines.size() || !provider.addLine(lines.get(i), requestLimit))) {
                MyLineReader answer = new MyLineReader(provider.connectAndGetAnswer(false));
                try {
                    String line;
                    while ((line = answer.readLine()) != null) {
                        answers.add(line);
                    }
                } catch (IOException e) {
                    throw new PushConnException(e);
                } finally {
                    closeQuietly(answer);
                }
                provider = null;
            }
            if (provider == null && i < lines.size()) {
                provider = new HttpProvider(address);
                provider.addLine(lines.get(i), 0);
            }
        }
        return answers;
    }

    /**
     * Sends the lines of one request, or adds them to the current batch when batchable.
     */
    private void controlRequest(ArrayList<HashMap<String, String>> lines, boolean batchable)
            throws PushConnException, PushServerException {
        // The session id goes into each line before batching, so batched lines are complete when
        // sent.
        for (HashMap<String, String> line : lines) {
            line.put(Constants.PushServerQuery.sessionIdKey, sessionId);
        }
        // A batched request returns at once: its errors surface only in closeBatch, which logs
        // them.
        if (batchable && controlBatch.isBatching()) {
            if (controlBatch.add(lines)) {
                closeBatch();
            }
            return;
        }
        // The first error line is thrown and later answers are not checked.
        for (String answer : post(controlUrl + Constants.pushServerControlCmd, lines)) {
            checkAnswer(answer);
        }
    }

    SubscribedTableKey subscrTable(TableManager table, boolean batchable) throws PhaseException, SubscrException,
            PushServerException, PushUserException, PushConnException {
        int code;
        synchronized (this) {
            checkOpen();
            code = ++lastTable;
            // Registered first, as the snapshot may come before the answer.
            tables.put(code, table);
        }
        HashMap<String, String> params = table.getAddParams();
        params.put(Constants.PushServerQuery.tableCode, String.valueOf(code));
        try {
            controlRequest(new ArrayList<HashMap<String, String>>(Arrays.asList(params)), batchable);
        } catch (PushServerException | PushConnException e) {
            synchronized (this) {
                tables.remove(code);
            }
            throw e;
        }
        return new SubscribedTableKey(code);
    }

    SubscribedTableKey[] subscrItems(VirtualTableManager table, boolean batchable) throws PhaseException,
            SubscrException, PushServerException, PushUserException, PushConnException {
        // Every item table gets its own consecutive code under one lock, and all go in one
        // request; on failure all of them are detached.
        TableManager[] itemTables = table.getItemTables();
        SubscribedTableKey[] keys = new SubscribedTableKey[itemTables.length];
        ArrayList<HashMap<String, String>> lines = new ArrayList<HashMap<String, String>>();
        synchronized (this) {
            checkOpen();
            for (int i = 0; i < itemTables.length; i++) {
                keys[i] = new SubscribedTableKey(++lastTable);
                tables.put(lastTable, itemTables[i]);
                HashMap<String, String> params = itemTables[i].getAddParams();
                params.put(Constants.PushServerQuery.tableCode, String.valueOf(lastTable));
                lines.add(params);
            }
        }
        try {
            controlRequest(lines, batchable);
        } catch (PushServerException | PushConnException e) {
            detachTables(keys);
            throw e;
        }
        return keys;
    }

    /**
     * Removes the tables from the session; the result holds null for a key not found.
     */
    synchronized TableManager[] detachTables(SubscribedTableKey[] keys) {
        TableManager[] found = new TableManager[keys.length];
        for (int i = 0; i < keys.length; i++) {
            // A null key, or one with no value, leaves null in the result.
            if (keys[i] != null && keys[i].getKeyValue() != null) {
                found[i] = tables.remove(keys[i].getKeyValue());
            }
        }
        return found;
    }

    void unsubscrTables(SubscribedTableKey[] keys, boolean batchable) throws PhaseException, PushServerException,
            PushConnException {
        // Sends only the delete lines; the tables are not removed from the map here.
        checkOpen();
        ArrayList<HashMap<String, String>> lines = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < keys.length; i++) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put(Constants.PushServerQuery.opKey, Constants.PushServerQuery.opDelete);
            params.put(Constants.PushServerQuery.tableCode, String.valueOf(keys[i].getKeyValue()));
            lines.add(params);
        }
        controlRequest(lines, batchable);
    }

    void changeConstraints(ConnectionConstraints constraints) throws PhaseException, PushConnException,
            PushServerException {
        checkOpen();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(Constants.PushServerQuery.opKey, Constants.PushServerQuery.opConstrain);
        // A null bandwidth is sent as "unlimited"; this request is never batched.
        params.put(Constants.PushServerQuery.maxBandwidthKey,
                constraints.maxBandwidth == null ? "unlimited" : constraints.maxBandwidth.toString());
        controlRequest(new ArrayList<HashMap<String, String>>(Arrays.asList(params)), false);
    }

    void batchRequests(int batchSize) throws PhaseException {
        checkOpen();
        // A size of 0 keeps the batch open until closeBatch; otherwise it sends itself once that
        // many requests have joined or given back their slots.
        controlBatch.expand(batchSize);
    }

    void unbatchRequest() {
        // Gives back a slot without a request; if that was the last slot, the batch is sent.
        if (controlBatch.countRequest()) {
            closeBatch();
        }
    }

    /**
     * Sends the requests of the current batch; their errors can only be logged.
     */
    void closeBatch() {
        // take empties and closes the batch before sending, so requests made meanwhile do not join
        // these lines.
        ArrayList<HashMap<String, String>> lines = controlBatch.take();
        try {
            for (String answer : post(controlUrl + Constants.pushServerControlCmd, lines)) {
                checkAnswer(answer);
            }
        } catch (PushConnException | PushServerException e) {
            protLogger.log(Level.FINE, "Error in a batch of requests", e);
        }
    }

    void sendMessage(String message) throws PhaseException, PushConnException, PushServerException,
            PushUserException {
        // A plain message with no progressive, never batched; its outcome shows only in the answer
        // line.
        checkOpen();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(Constants.PushServerQuery.sessionIdKey, sessionId);
        params.put(Constants.PushServerQuery.messageKey, message);
        for (String answer : post(controlUrl + Constants.pushServerSendMessageCmd,
                new ArrayList<HashMap<String, String>>(Arrays.asList(params)))) {
            checkAnswer(answer);
        }
    }

    /**
     * Gives the message its progressive and sends it, through the parallelizer when batching
     * automatically.
     */
    int sendMessage(MessageManager message, boolean autoBatching) throws PhaseException, SubscrException,
            PushConnException, PushServerException, PushUserException {
        int prog;
        // Registered before sending, so dispatch finds it even if its outcome line comes early;
        // progressives start at 1.
        synchronized (this) {
            checkOpen();
            prog = ++lastProg;
            message.setProg(prog);
            messages.put(prog, message);
        }
        if (autoBatching) {
            // Otherwise the message goes straight to the batch check below.
            parallelizer.enqueueMessage(message, prog);
        } else {
            sendMessage(message, prog);
        }
        return prog;
    }

    void sendMessage(MessageManager message, int prog) throws PhaseException, PushConnException,
            PushServerException, PushUserException, SubscrException {
        checkOpen();
        HashMap<String, String> params = message.getParams();
        params.put(Constants.PushServerQuery.sessionIdKey, sessionId);
        ArrayList<HashMap<String, String>> lines = new ArrayList<HashMap<String, String>>(Arrays.asList(params));
        // When the batch completes with this message, the whole batch is sent from this call.
        if (messageBatch.isBatching()) {
            if (messageBatch.add(lines)) {
                closeMessageBatch();
            }
            return;
        }
        for (String answer : post(controlUrl + Constants.pushServerSendMessageCmd, lines)) {
            checkAnswer(answer);
        }
    }

    void batchMessageRequests(int batchSize) throws PhaseException {
        checkOpen();
        messageBatch.expand(batchSize);
    }

    /**
     * Sends the messages of the current batch; one refused gets its error at once.
     */
    void closeMessageBatch() {
        // Answers are matched to lines by position: a refused message is removed and reported with
        // code 0 and the error text; a connection failure leaves the messages pending and is only
        // logged.
        ArrayList<HashMap<String, String>> lines = messageBatch.take();
        try {
            ArrayList<String> answers = post(controlUrl + Constants.pushServerSendMessageCmd, lines);
            for (int i = 0; i < answers.size() && i < lines.size(); i++) {
                try {
                    checkAnswer(answers.get(i));
                } catch (PushServerException e) {
                    MessageManager message;
                    synchronized (this) {
                        message = messages.remove(Integer.valueOf(lines.get(i).get(Constants.PushServerQuery.messageProgKey)));
                    }
                    if (message != null) {
                        message.notifyError(0, e.getMessage());
                    }
                }
            }
        } catch (PushConnException e) {
            protLogger.log(Level.FINE, "Error in a batch of messages", e);
        }
    }

    /**
     * Ends the session, if still open, and returns the tables that were still subscribed.
     */
    TableManager[] close() {
        TableManager[] left;
        boolean wasClosed;
        final MyLineReader closing;
        // Taken under the lock, so later stream lines find no table and bind sees the session
        // closed.
        synchronized (this) {
            wasClosed = closed;
            closed = true;
            left = tables.values().toArray(new TableManager[0]);
            tables.clear();
            closing = stream;
        }
        // Only the first close sends the destroy request, and its failure is only logged.
        if (!wasClosed) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put(Constants.PushServerQuery.sessionIdKey, sessionId);
            params.put(Constants.PushServerQuery.opKey, Constants.PushServerQuery.opDestroy);
            try {
                post(controlUrl + Constants.pushServerControlCmd, new ArrayList<HashMap<String, String>>(Arrays.asList(params)));
            } catch (PushConnException e) {
                protLogger.log(Level.FINE, "Error while destroying the session", e);
            }
        }
        // The stream may still be in a read, so it is closed on another thread.
        Thread closer = new Thread() {

            public void run() {
                closeQuietly(closing);
            }
        };
        closer.setDaemon(true);
        closer.start();
        // The tables returned are no longer registered in this session.
        return left;
    }
}
