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
 * A small HTTP server on 127.0.0.1 that speaks the client's line protocol: it creates sessions
 * and streams to each of them, with PROBE keepalives, the updates of the items that their tables
 * subscribe; it answers the control requests add, delete and destroy. The updates come from its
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
	private static final int REQUEST_LIMIT = 50000;

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Map<String, Session> sessions = new ConcurrentHashMap<>();
	private final Map<String, LinkedList<String[]>> history = new HashMap<>();
	private final AtomicLong lastSession = new AtomicLong(System.currentTimeMillis());

	/**
	 * Starts the server on 127.0.0.1 at the port, 0 for any free one.
	 */
	public SoldanorServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setExecutor(executor);
		server.createContext("/soldanor/create_session.txt", this::createSession);
		server.createContext("/soldanor/control.txt", this::control);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		for (Session session : sessions.values()) {
			session.end();
		}
		server.stop(0);
		executor.shutdownNow();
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

	private void createSession(HttpExchange exchange) throws IOException {
		Map<String, String> params = readRequest(exchange).get(0);
		String keepalive = params.get("LS_keepalive_millis");
		String bandwidth = params.get("LS_requested_max_bandwidth");
		Session session = new Session("S" + Long.toHexString(lastSession.incrementAndGet()), exchange,
				keepalive != null ? Long.parseLong(keepalive) : DEFAULT_KEEPALIVE);
		exchange.getResponseHeaders().set("Content-Type", "text/plain");
		exchange.sendResponseHeaders(200, 0);
		session.send("OK\r\nSessionId:" + session.id + "\r\nControlAddress:127.0.0.1:" + getPort()
				+ "\r\nKeepaliveMillis:" + session.keepalive + "\r\nMaxBandwidth:"
				+ (bandwidth != null ? bandwidth : "unlimited") + "\r\nRequestLimit:" + REQUEST_LIMIT + "\r\n");
		sessions.put(session.id, session);
		session.run();
	}

	private void control(HttpExchange exchange) throws IOException {
		StringBuilder answer = new StringBuilder();
		for (Map<String, String> params : readRequest(exchange)) {
			answer.append(control(params)).append("\r\n");
		}
		byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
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
			case "destroy":
				session.end();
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
			snapshot = params.get("LS_Snapshot");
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

	/** A session: its stream, its tables and its keepalive. */
	private class Session {

		final String id;
		final long keepalive;
		private final HttpExchange exchange;
		private final OutputStream out;
		private final Map<Integer, Table> tables = new LinkedHashMap<>();
		private long lastWrite;
		private boolean closed = false;

		Session(String id, HttpExchange exchange, long keepalive) {
			this.id = id;
			this.exchange = exchange;
			this.out = exchange.getResponseBody();
			this.keepalive = keepalive;
		}

		synchronized void send(String line) {
			if (closed) {
				return;
			}
			try {
				out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
				lastWrite = System.currentTimeMillis();
			} catch (IOException e) {
				end();
			}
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

		synchronized void end() {
			closed = true;
			notifyAll();
		}

		/**
		 * Sends a PROBE whenever the stream was silent for the keepalive time, until the session
		 * ends; then closes the stream.
		 */
		synchronized void run() {
			while (!closed) {
				long silent = System.currentTimeMillis() - lastWrite;
				if (silent >= keepalive) {
					send("PROBE");
				} else {
					try {
						wait(keepalive - silent);
					} catch (InterruptedException e) {
						closed = true;
					}
				}
			}
			sessions.remove(id);
			exchange.close();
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
