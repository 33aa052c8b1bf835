/*
 * Builds a form-encoded POST body from parameter maps and sends it to one fixed address, returning
 * the reply as an input stream. Callers add lines with addLine and then call connectAndGetAnswer,
 * or do both at once with doPost; lines accumulate in the request field of the instance. Streaming
 * requests with asyncEnabled set go through an AsyncConnection obtained by reflection, all others
 * through HttpURLConnection, whose timeouts come from system properties read by getProp.
 * Connection and encoding failures surface as PushConnException, and the password value is masked
 * whenever the body is logged.
 */
package com.soldanor.ls_client;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.security.AccessControlException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

class HttpProvider {

    private String address;
    /**
     * Body built so far, as lines of name=value pairs joined by CRLF; null until the first
     * successful addLine.
     */
    private String request;
    /**
     * Indicates whether asynchronous IO is to be enabled, if available
     */
    public static boolean asyncEnabled;
    /**
     * Looked up once by name and then reused by every instance; volatile so that other threads see
     * the cached Method.
     */
    private static volatile Method asyncConnfactoryMethod = null;
    private static Logger streamLogger;
    private static Logger protLogger;

    static {
        // Read once at class load; only a case-insensitive "true" turns async IO on, and an unset
        // or any other value leaves it off.
        String async = getProp("asyncIO");
        if (async != null && async.equalsIgnoreCase("true")) {
            asyncEnabled = true;
        } else {
            asyncEnabled = false;
        }
        streamLogger = Logger.getLogger("com.soldanor.ls_client.stream");
        protLogger = Logger.getLogger("com.soldanor.ls_client.protocol");
    }

    /**
     * All properties share the "soldanor.client." prefix. If the security manager denies
     * access, the property is treated as unset.
     */
    private static String getProp(String name) {
        try {
            return System.getProperty("soldanor.client." + name);
        } catch (AccessControlException e) {
            return null;
        }
    }

    // hides the password value in the request text before it is logged
    private static String maskSecrets(String data) {
        // Keeps the key and its equals sign and replaces the value up to the next &, CR or LF, so
        // LS_user=u&LS_password=pw&LS_op=add is logged as LS_user=u&LS_password=...&LS_op=add.
        return data.replaceAll("(" + Constants.PushServerQuery.passwordKey + "=)[^&\r\n]*", "$1...");
    }

    HttpProvider(String address) {
        this.address = address;
    }

    /**
     * Returns false and leaves the request unchanged when a positive limit would be exceeded; zero
     * or less means no limit. Example: request a=1 plus params b=2 gives a=1\r\nb=2, 8 characters,
     * rejected with limit 7.
     */
    protected boolean addLine(HashMap<String, String> params, int limit) throws PushConnException {
        String parameters = hashToString(params);
        String newRequest;
        if (request == null) {
            newRequest = parameters;
        } else {
            newRequest = request + "\r\n" + parameters;
        }
        if (limit > 0 && newRequest.length() > limit) {
            return false;
        } else {
            request = newRequest;
            return true;
        }
    }

    private HttpURLConnection sendPost() throws Throwable {
        streamLogger.finer("Opening connection to " + address);

        URL url = new URL(address);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        if (connection == null) {
            streamLogger.finer("Failed connection to " + address);
            throw new IOException("Connection failed");
        }

        connection.setRequestMethod("POST");
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setAllowUserInteraction(false);

        // Timeouts are in milliseconds; an unparsable value is logged and the connection default
        // stays in place.
        String readTimeout = getProp("defaultReadTimeout");
        if (readTimeout != null) {
            try {
                int timeout = Integer.parseInt(readTimeout);
                connection.setReadTimeout(timeout);
            } catch (NumberFormatException e) {
                streamLogger.warning("Default read timeout property incorrect");
            }
        }
        String connTimeout = getProp("defaultConnectTimeout");
        if (connTimeout != null) {
            try {
                int timeout = Integer.parseInt(connTimeout);
                connection.setConnectTimeout(timeout);
            } catch (NumberFormatException e) {
                streamLogger.warning("Default connect timeout property incorrect");
            }
        }

        // Getting the output stream opens the connection; it is closed after the body is written
        // so that connectAndGetAnswer can read the reply.
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        if (request != null) {
            if (streamLogger.isLoggable(Level.FINEST)) {
                streamLogger.finest("Posting data: " + maskSecrets(request));
            }
            out.writeBytes(request);
        }
        out.flush();
        out.close();
        return connection;
    }

    private AsyncConnection sendPostForAsync() throws Throwable {
        streamLogger.finer("Opening connection to " + address);

        URL url = new URL(address);
        // URL.getPort returns -1 when the address has no explicit port, so the protocol default is
        // used, for example 80 for http.
        InetSocketAddress isa = new InetSocketAddress(url.getHost(),
                url.getPort() != -1 ? url.getPort() : url.getDefaultPort());

        AsyncConnection connection;
        // Any failure to find or invoke getInstance on the proxy class, or to cast its result, is
        // reported as the same IOException.
        try {
            if (asyncConnfactoryMethod == null) {
                String name = getClass().getPackage().getName() + ".MyAsyncConnectionProxy";
                Class asyncConnProxyClass = Class.forName(name);
                asyncConnfactoryMethod = asyncConnProxyClass.getDeclaredMethod("getInstance");
            }

            Object asyncConnProxy = asyncConnfactoryMethod.invoke(null);
            connection = (AsyncConnection) asyncConnProxy;
        } catch (Throwable t) {
            throw new IOException("Asynchronous sockets handlers not included");
        }

        connection.connect(isa);
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        // The connection is opened on a bare socket address, so the request line and header are
        // written by hand; content-length counts body characters, and writeBytes writes one byte
        // per character.
        out.writeBytes("POST " + url.getPath() + " HTTP/1.0\r\n");
        out.writeBytes("content-length: " + request.length() + "\r\n");
        out.writeBytes("\r\n");

        if (streamLogger.isLoggable(Level.FINEST)) {
            streamLogger.finest("Posting data: " + maskSecrets(request));
        }
        out.writeBytes(request);

        out.flush();
        return connection;
    }

    InputStream doPost(HashMap<String, String> params, boolean forStreaming) 
                throws PushConnException {
                
        addLine(params, 0);
        return connectAndGetAnswer(forStreaming);
    }

    protected InputStream connectAndGetAnswer(boolean forStreaming) 
                        throws PushConnException {
                        
        // Non-streaming requests always use HttpURLConnection, even when asyncEnabled is set.
        if (forStreaming && asyncEnabled) {
            AsyncConnection connection;
            try {
                connection = sendPostForAsync();
            } catch (IOException ioe) {
                throw new PushConnException(ioe);
            } catch (Throwable t) {
                throw new PushConnException("Unexpected error while connecting", t);
            }
            try {
                return connection.getInputStream();
            } catch (IOException ioe) {
                // An error while disconnecting is only logged, so the IOException from
                // getInputStream is the one thrown.
                try {
                    connection.disconnect();
                } catch (IOException ie) {
                    protLogger.log(Level.FINE, "Error while disconnecting upon connection issues", ie);
                }
                throw new PushConnException(ioe);
            } catch (Throwable t) {
                throw new PushConnException("Unexpected error while connecting", t);
            }
        } else {
            HttpURLConnection connection;
            try {
                connection = sendPost();
            } catch (IOException ioe) {
                throw new PushConnException(ioe);
            } catch (Throwable t) {
                throw new PushConnException("Unexpected error while connecting", t);
            }
            try {
                return connection.getInputStream();
            } catch (IOException ioe) {
                connection.disconnect();
                throw new PushConnException(ioe);
            } catch (Throwable t) {
                throw new PushConnException("Unexpected error while connecting", t);
            }
        }
    }

    /**
     * Joins the pairs with & in HashMap iteration order. Values are URL-encoded as UTF-8 and names
     * are appended as they are. A null value becomes empty, so {LS_op=add, LS_table=null} yields
     * LS_op=add&LS_table= in either order.
     */
    private String hashToString(HashMap<String, String> parameters) 
                                throws PushConnException {
        StringBuffer out = new StringBuffer();
        Iterator<String> i = parameters.keySet().iterator();
        while (i.hasNext()) {
            String name = i.next();
            String value = parameters.get(name);
            if (value == null) {
                value = "";
            }
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (Throwable t) {
                protLogger.log(Level.FINER, "Error sending command", t);
                throw new PushConnException("Encoding error");
            }
            if (out.length() != 0) {
                out.append("&");
            }
            out.append(name);
            out.append("=");
            out.append(value);
        }
        return out.toString();
    }

    /**
     * What the async path needs from the loaded proxy: connect to a socket address, then write the
     * request and read the reply through its streams.
     */
    interface AsyncConnection {

        void connect(InetSocketAddress ia) throws IOException;

        InputStream getInputStream() throws IOException;

        OutputStream getOutputStream() throws IOException;

        void disconnect() throws IOException;
    }

    interface AsyncStream {

        void startAsync(LineConsumer c);

        MyLineReader getLineReader();
    }
    
    interface LineConsumer {

        boolean consume();
    }
}
