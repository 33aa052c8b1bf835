// Stand-in (not the real server): a small push server for the ls_client tests and manual runs; see the class comment.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the Soldanor push server that the client library com.soldanor.ls_client talks to.
 * <p>
 * A small HTTP server on 127.0.0.1 that speaks the client's line protocol: it creates sessions,
 * streaming or polling, and binds them again; it sends each of them the updates of the items that
 * their tables subscribe. A streaming answer carries PROBE keepalives and ends with LOOP once it
 * has sent the content length; a polling answer ends with LOOP as soon as it carried lines, or after
 * the keepalive time; the lines wait for the next bind. It answers the control requests add, delete,
 * constrain (the bandwidth granted is the one asked, reported in the MaxBandwidth tag of the
 * session's later answers) and destroy, and takes messages: each one is processed as an input line
 * and, if it has a progressive, its outcome goes on the session's stream (MSG,prog,DONE, or
 * MSG,prog,ERR,code,message for a message with no value). Once users are added, a session must
 * name one of them with its password, else the answer is ERROR,1. The updates come from its
 * input, one a line: the item name, then the field values, all separated by '|', e.g.
 * {@code IBE|10.5|1.2|0.12|10.6|10.4|12000|15/03/2414:30:00}. The values go to the fields of each
 * table by position. The server keeps the last lines of each item and sends them as snapshots
 * where asked: the last one for MERGE, the last ones for DISTINCT, the live keys for COMMAND.
 * <p>
 * Start: {@code java -cp stubs/target/classes stubs.SoldanorServer <port> [updates-file [millis]]};
 * with a file, its lines are fed one every millis (default 1000), else standard input is read.
 */
public class SoldanorServer {

	/** Lines kept per item for the snapshots. */
	private static final int HISTORY = 100;
	private static final long DEFAULT_KEEPALIVE = 5000;
	private static final long DEFAULT_CONTENT_LENGTH = 1000000;
	private static final int REQUEST_LIMIT = 50000;

	private final long keepalive;
	private final long contentLength;
	private final Map<String, String> users = new ConcurrentHashMap<>();
	private volatile boolean held = false;

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Map<String, Session> sessions = new ConcurrentHashMap<>();
	private final Map<String, LinkedList<String[]>> history = new HashMap<>();
	private final AtomicLong lastSession = new AtomicLong(System.currentTimeMillis());

	/**
	 * Starts the server on 127.0.0.1 at the port, 0 for any free one.
	 */
	public SoldanorServer(int port) throws IOException {
		this(port, DEFAULT_KEEPALIVE, DEFAULT_CONTENT_LENGTH);
	}

	/**
	 * Starts the server with the keepalive time of its sessions and the bytes after which a stream
	 * ends with LOOP.
	 */
	public SoldanorServer(int port, long keepaliveMillis, long contentLength) throws IOException {
		this.keepalive = keepaliveMillis;
		this.contentLength = contentLength;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setExecutor(executor);
		server.createContext("/soldanor/create_session.txt", this::createSession);
		server.createContext("/soldanor/bind_session.txt", this::bindSession);
		server.createContext("/soldanor/control.txt", this::control);
		server.createContext("/soldanor/send_message.txt", this::sendMessage);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/**
	 * Drops every stream, with no END, and stops.
	 */
	public void stop() {
		for (Session session : sessions.values()) {
			session.end(-1);
		}
		server.stop(0);
		executor.shutdownNow();
	}

	/**
	 * Accepts, from now on, only the sessions of the users added, each with its password.
	 */
	public void addUser(String user, String password) {
		users.put(user, password);
	}

	/**
	 * While on, no byte gets through the streaming answers, as behind a stalled network or a
	 * buffering proxy; they go on when it is off. Polling answers are not held.
	 */
	public void hold(boolean on) {
		held = on;
		for (Session session : sessions.values()) {
			session.wake();
		}
	}

	/**
	 * Ends every session with END and the cause.
	 */
	public void endSessions(int cause) {
		for (Session session : sessions.values()) {
			session.end(cause);
		}
	}

	/**
	 * The bandwidth granted to each open session, by session id.
	 */
	public Map<String, String> getBandwidths() {
		Map<String, String> bandwidths = new HashMap<>();
		for (Session session : sessions.values()) {
			bandwidths.put(session.id, session.getBandwidth());
		}
		return bandwidths;
	}

	/**
	 * Feeds one update line: the item name, then the field values, separated by '|'.
	 */
	public synchronized void update(String line) {
		String[] parts = line.split("\\|", -1);
		String item = parts[0].trim();
		if (item.isEmpty()) {
			return;
		}
		String[] values = Arrays.copyOfRange(parts, 1, parts.length);
		LinkedList<String[]> lines = history.computeIfAbsent(item, k -> new LinkedList<>());
		lines.add(values);
		if (lines.size() > HISTORY) {
			lines.removeFirst();
		}
		for (Session session : sessions.values()) {
			for (Table table : session.getTables()) {
				for (int i = 0; i < table.items.length; i++) {
					if (table.items[i].equals(item)) {
						session.send(table.line(i + 1, values));
					}
				}
			}
		}
	}

	private static List<Map<String, String>> readRequest(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII);
		List<Map<String, String>> lines = new ArrayList<>();
		for (String line : body.split("\r?\n")) {
			Map<String, String> params = new HashMap<>();
			for (String pair : line.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
			lines.add(params);
		}
		return lines;
	}

	private static String error(int code, String message) {
		return "ERROR," + code + "," + URLEncoder.encode(message, StandardCharsets.UTF_8);
	}

	private static void answer(HttpExchange exchange, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * "unlimited" or a number of kilobits per second.
	 */
	private static String bandwidth(String value) {
		if (value == null || value.equals("unlimited")) {
			return "unlimited";
		}
		Double.parseDouble(value);
		return value;
	}

	private void createSession(HttpExchange exchange) throws IOException {
		Map<String, String> params = readRequest(exchange).get(0);
		String password = users.get(String.valueOf(params.get("LS_user")));
		if (!users.isEmpty() && (password == null || !password.equals(params.get("LS_password")))) {
			answer(exchange, error(1, "User or password refused") + "\r\n");
			return;
		}
		Session session;
		try {
			session = new Session("S" + Long.toHexString(lastSession.incrementAndGet()), "true".equals(params.get("LS_polling")),
					bandwidth(params.get("LS_requested_max_bandwidth")));
		} catch (RuntimeException e) {
			answer(exchange, error(17, "Bad request: " + e) + "\r\n");
			return;
		}
		sessions.put(session.id, session);
		exchange.getResponseHeaders().set("Content-Type", "text/plain");
		exchange.sendResponseHeaders(200, 0);
		session.serve(exchange);
	}

	private void bindSession(HttpExchange exchange) throws IOException {
		Session session = sessions.get(String.valueOf(readRequest(exchange).get(0).get("LS_session")));
		if (session == null) {
			answer(exchange, error(20, "Unknown session") + "\r\n");
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "text/plain");
		exchange.sendResponseHeaders(200, 0);
		session.serve(exchange);
	}

	private void control(HttpExchange exchange) throws IOException {
		StringBuilder answer = new StringBuilder();
		for (Map<String, String> params : readRequest(exchange)) {
			answer.append(control(params)).append("\r\n");
		}
		answer(exchange, answer.toString());
	}

	private void sendMessage(HttpExchange exchange) throws IOException {
		StringBuilder answer = new StringBuilder();
		for (Map<String, String> params : readRequest(exchange)) {
			answer.append(message(params)).append("\r\n");
		}
		answer(exchange, answer.toString());
	}

	/**
	 * Processes the message as an input line; its outcome goes on the stream if it has a
	 * progressive.
	 */
	private String message(Map<String, String> params) {
		Session session = sessions.get(String.valueOf(params.get("LS_session")));
		if (session == null) {
			return error(20, "Unknown session");
		}
		String message = String.valueOf(params.get("LS_message"));
		String outcome = "DONE";
		if (message.indexOf('|') > 0) {
			update(message);
		} else {
			outcome = "ERR,21," + URLEncoder.encode("No value in " + message, StandardCharsets.UTF_8);
		}
		if (params.containsKey("LS_msg_prog")) {
			session.send("MSG," + params.get("LS_msg_prog") + "," + outcome);
		}
		return "OK";
	}

	private String control(Map<String, String> params) {
		Session session = sessions.get(String.valueOf(params.get("LS_session")));
		if (session == null) {
			return error(20, "Unknown session");
		}
		String op = String.valueOf(params.get("LS_op"));
		try {
			switch (op) {
			case "add":
				add(session, new Table(params));
				return "OK";
			case "delete":
				return session.removeTable(Integer.parseInt(params.get("LS_table"))) ? "OK" : error(19, "Unknown table");
			case "constrain":
				session.setBandwidth(bandwidth(params.get("LS_requested_max_bandwidth")));
				return "OK";
			case "destroy":
				session.end(-1);
				return "OK";
			default:
				return error(17, "Unsupported operation " + op);
			}
		} catch (RuntimeException e) {
			return error(17, "Bad request: " + e);
		}
	}

	/**
	 * Registers the table and sends its snapshot, if asked, before any later update.
	 */
	private synchronized void add(Session session, Table table) {
		session.addTable(table);
		if (table.snapshot == null || table.mode.equals("RAW")) {
			return;
		}
		for (int i = 0; i < table.items.length; i++) {
			List<String[]> lines = history.getOrDefault(table.items[i], new LinkedList<>());
			if (table.mode.equals("MERGE")) {
				if (!lines.isEmpty()) {
					session.send(table.line(i + 1, lines.get(lines.size() - 1)));
				}
				continue;
			}
			if (table.mode.equals("DISTINCT")) {
				int length = table.snapshot.equals("true") ? lines.size() : Integer.parseInt(table.snapshot);
				for (String[] values : lines.subList(Math.max(0, lines.size() - length), lines.size())) {
					session.send(table.line(i + 1, values));
				}
			} else {
				int key = Arrays.asList(table.schema).indexOf("key");
				int command = Arrays.asList(table.schema).indexOf("command");
				Map<String, String[]> keys = new LinkedHashMap<>();
				for (String[] values : lines) {
					String[] fields = Arrays.copyOf(values, table.schema.length);
					if ("DELETE".equals(fields[command])) {
						keys.remove(fields[key]);
					} else {
						fields[command] = "ADD";
						keys.put(fields[key], fields);
					}
				}
				for (String[] values : keys.values()) {
					session.send(table.line(i + 1, values));
				}
			}
			session.send(table.code + "," + (i + 1) + ",EOS");
		}
	}

	/** A table of a session: its code, its items and its fields. */
	private static class Table {

		final int code;
		final String[] items;
		final String mode;
		final String[] schema;
		final String snapshot;

		Table(Map<String, String> params) {
			code = Integer.parseInt(params.get("LS_table"));
			items = params.get("LS_id").trim().split("\\s+");
			mode = params.get("LS_mode");
			schema = params.get("LS_schema").trim().split("\\s+");
			snapshot = params.get("LS_snapshot");
		}

		/**
		 * The update line of the item with the values given to the fields by position.
		 */
		String line(int itemPos, String[] values) {
			StringBuilder line = new StringBuilder(code + "," + itemPos);
			for (int i = 0; i < schema.length; i++) {
				String value = i < values.length && values[i] != null ? values[i] : "";
				line.append('|').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
			}
			return line.toString();
		}
	}

	/** A session: its tables, its lines not yet sent and the answer that carries them. */
	private class Session {

		final String id;
		final boolean polling;
		private String bandwidth;
		private final Map<Integer, Table> tables = new LinkedHashMap<>();
		private final LinkedList<String> pending = new LinkedList<>();
		private HttpExchange exchange;
		private boolean closed = false;
		private int cause = -1;

		Session(String id, boolean polling, String bandwidth) {
			this.id = id;
			this.polling = polling;
			this.bandwidth = bandwidth;
		}

		synchronized void send(String line) {
			pending.add(line);
			notifyAll();
		}

		synchronized List<Table> getTables() {
			return new ArrayList<>(tables.values());
		}

		synchronized void addTable(Table table) {
			tables.put(table.code, table);
		}

		synchronized boolean removeTable(int code) {
			return tables.remove(code) != null;
		}

		synchronized String getBandwidth() {
			return bandwidth;
		}

		synchronized void setBandwidth(String bandwidth) {
			this.bandwidth = bandwidth;
		}

		synchronized void wake() {
			notifyAll();
		}

		/**
		 * Ends the session, with END and the cause if it is not negative.
		 */
		synchronized void end(int cause) {
			closed = true;
			this.cause = cause;
			sessions.remove(id);
			notifyAll();
		}

		private int write(OutputStream out, String line) throws IOException {
			byte[] bytes = (line + "\r\n").getBytes(StandardCharsets.UTF_8);
			out.write(bytes);
			out.flush();
			return bytes.length;
		}

		/**
		 * Answers a create or bind request: OK and the tags, then the session's lines, until the
		 * session ends, a later bind takes the lines over, or the answer ends with LOOP. Sends a
		 * PROBE whenever a stream was silent for the keepalive time.
		 */
		synchronized void serve(HttpExchange ex) throws IOException {
			exchange = ex;
			notifyAll();
			OutputStream out = ex.getResponseBody();
			String head = "OK\r\nSessionId:" + id + "\r\nControlAddress:127.0.0.1:" + getPort() + "\r\nKeepaliveMillis:"
					+ keepalive + "\r\nMaxBandwidth:" + bandwidth + "\r\nRequestLimit:" + REQUEST_LIMIT + "\r\n";
			long start = System.currentTimeMillis();
			long lastWrite = start;
			long written = 0;
			boolean carried = false;
			try {
				while (exchange == ex) {
					if (closed) {
						if (cause >= 0) {
							write(out, "END," + cause);
						}
						break;
					}
					boolean streamHeld = held && !polling;
					if (!streamHeld) {
						if (head != null) {
							written += write(out, head);
							head = null;
							lastWrite = System.currentTimeMillis();
						}
						while (!pending.isEmpty() && written < contentLength) {
							written += write(out, pending.removeFirst());
							carried = true;
							lastWrite = System.currentTimeMillis();
						}
						long now = System.currentTimeMillis();
						if (polling ? carried || now - start >= keepalive : written >= contentLength) {
							write(out, "LOOP");
							exchange = null;
							break;
						}
						if (!polling && now - lastWrite >= keepalive) {
							written += write(out, "PROBE");
							lastWrite = now;
						}
					}
					long due = (polling ? start : lastWrite) + keepalive - System.currentTimeMillis();
					wait(streamHeld ? 0 : Math.max(1, due));
				}
			} catch (IOException | InterruptedException e) {
				end(-1);
			} finally {
				ex.close();
			}
		}
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		if (args.length < 1) {
			System.err.println("Usage: SoldanorServer <port> [updates-file [millis-between-lines]]");
			System.exit(1);
		}
		SoldanorServer server = new SoldanorServer(Integer.parseInt(args[0]));
		System.out.println("SoldanorServer listening on 127.0.0.1:" + server.getPort());
		long pause = args.length > 2 ? Long.parseLong(args[2]) : (args.length > 1 ? 1000 : 0);
		try (Reader input = args.length > 1 ? new FileReader(args[1], StandardCharsets.UTF_8)
				: new InputStreamReader(System.in, StandardCharsets.UTF_8)) {
			BufferedReader reader = new BufferedReader(input);
			String line;
			while ((line = reader.readLine()) != null) {
				server.update(line);
				Thread.sleep(pause);
			}
		}
		System.out.println("End of the updates; the server keeps running until stopped.");
	}
}
