// Stand-in (not the real server): a small historical prices server for tests and manual runs; see the class comment.
package stubs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the historical prices server that the program's ServerAdapterYahoo asks for
 * "table.csv?s=SYMBOL&a=..&b=..&c=..&d=..&e=..&f=..&g=d|w|m". It serves, on 127.0.0.1, the rows of
 * the daily prices file SYMBOL.csv found in its folder (Date,Open,High,Low,Close,Volume,Adj Close,
 * dates as yyyy-MM-dd) between the start date (month a, day b, year c) and the end date (month d,
 * day e, year f), both included; months are numbered 1 to 12, as the form's user types them. The
 * rows come oldest first, one per day (g=d), week (g=w, weeks start on Monday) or month (g=m): a
 * week or month row has the date of its first day with prices, its first open, highest high,
 * lowest low, last close, summed volume and last adjusted close. An unknown symbol gets 404.
 * <p>
 * Start: java -cp stubs/target/classes stubs.PricesServer PORT FOLDER
 */
public class PricesServer {

	private static final String HEADER = "Date,Open,High,Low,Close,Volume,Adj Close";

	private final HttpServer server;
	private final File folder;

	/**
	 * Starts the server on 127.0.0.1 at the port (0: any free port), serving the CSV files of the folder.
	 */
	public PricesServer(int port, File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/table.csv", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String body;
		try {
			Map<String, String> query = parseQuery(exchange.getRequestURI());
			String symbol = query.getOrDefault("s", "");
			File file = new File(folder, symbol + ".csv");
			if (symbol.isEmpty() || !file.getParentFile().equals(folder) || !file.isFile()) {
				status = 404;
				body = "Not found: " + symbol + "\n";
			} else {
				LocalDate from = date(query, "c", "a", "b");
				LocalDate to = date(query, "f", "d", "e");
				body = table(Files.readAllLines(file.toPath()), from, to, query.getOrDefault("g", "d"));
			}
		} catch (RuntimeException e) {
			status = 400;
			body = "Bad request: " + e.getMessage() + "\n";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/csv");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> parseQuery(URI uri) {
		Map<String, String> query = new HashMap<>();
		if (uri.getRawQuery() != null) {
			for (String pair : uri.getRawQuery().split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	private static LocalDate date(Map<String, String> query, String year, String month, String day) {
		return LocalDate.of(Integer.parseInt(query.get(year).trim()), Integer.parseInt(query.get(month).trim()),
				Integer.parseInt(query.get(day).trim()));
	}

	/**
	 * The answer: the header and one row per day, week or month of the daily rows in the range.
	 */
	private static String table(List<String> lines, LocalDate from, LocalDate to, String frequency) {
		TreeMap<LocalDate, String[]> days = new TreeMap<>();
		for (String line : lines) {
			String[] row = line.trim().split(",");
			if (row.length == 7 && !row[0].equals("Date")) {
				LocalDate day = LocalDate.parse(row[0]);
				if (!day.isBefore(from) && !day.isAfter(to)) {
					days.put(day, row);
				}
			}
		}
		TreeMap<LocalDate, String[]> groups = new TreeMap<>();
		for (Map.Entry<LocalDate, String[]> entry : days.entrySet()) {
			LocalDate key = entry.getKey();
			if (frequency.equals("w")) {
				key = key.with(DayOfWeek.MONDAY);
			} else if (frequency.equals("m")) {
				key = key.withDayOfMonth(1);
			} else if (!frequency.equals("d")) {
				throw new IllegalArgumentException("frequency " + frequency);
			}
			String[] row = entry.getValue();
			String[] group = groups.get(key);
			if (group == null) {
				groups.put(key, row.clone());
			} else {
				group[2] = max(group[2], row[2]);
				group[3] = new BigDecimal(group[3]).compareTo(new BigDecimal(row[3])) <= 0 ? group[3] : row[3];
				group[4] = row[4];
				group[5] = String.valueOf(Long.parseLong(group[5]) + Long.parseLong(row[5]));
				group[6] = row[6];
			}
		}
		StringBuilder text = new StringBuilder(HEADER).append('\n');
		for (String[] group : groups.values()) {
			text.append(String.join(",", group)).append('\n');
		}
		return text.toString();
	}

	private static String max(String a, String b) {
		return new BigDecimal(a).compareTo(new BigDecimal(b)) >= 0 ? a : b;
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("Usage: java stubs.PricesServer PORT FOLDER");
			System.exit(1);
		}
		PricesServer server = new PricesServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("PricesServer on http://127.0.0.1:" + server.getPort() + " serving " + args[1]);
	}
}
