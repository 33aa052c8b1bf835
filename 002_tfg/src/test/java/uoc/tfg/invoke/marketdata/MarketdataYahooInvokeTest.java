/*
 * Serves a small daily-prices CSV through a PricesServer and points the program at it with the
 * uoc.tfg.yahoo.url system property. It then calls MarketdataYahooInvoke.downloadYahooData for a
 * symbol that has a file and for one that has none. The download is checked against the file named
 * after the symbol in the working directory, and the failure against the message from
 * Fx.lastMessage.
 */
package uoc.tfg.invoke.marketdata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.PricesServer;
import uoc.tfg.gui.Fx;
import uoc.tfg.model.marketdata.yahoo.DownloadYahooInfo;

public class MarketdataYahooInvokeTest {

	/**
	 * Header row of the served CSV; the downloaded file has to keep it as its first line.
	 */
	static final String HEADER = "Date,Open,High,Low,Close,Volume,Adj Close";

	/**
	 * Starts the prices stand-in on a daily prices file for the symbol, points the program at it
	 * and returns the stand-in.
	 */
	public static PricesServer startPricesServer(String symbol) throws Exception {
		// The CSV is written as <symbol>.csv into a new temporary folder, and the server is given
		// that folder.
		File folder = Files.createTempDirectory("prices").toFile();
		Files.write(new File(folder, symbol + ".csv").toPath(), List.of(HEADER,
				"2014-01-02,10,11,9,10.5,100,10.5",
				"2014-01-03,10.5,12,10,11,200,11",
				"2014-01-06,11,11.5,10.5,11.2,300,11.2",
				"2014-02-03,11.2,13,11,12.5,400,12.5",
				"2014-02-04,12.5,12.8,8,9,500,9",
				"2014-03-03,9,9.5,8.5,9.2,600,9.2"));
		PricesServer server = new PricesServer(0, folder);
		// This property is set before any download, so requests go to this server's port.
		System.setProperty("uoc.tfg.yahoo.url", "http://127.0.0.1:" + server.getPort());
		Fx.start();
		return server;
	}

	/**
	 * A new symbol on every run, so the downloaded file is not left over from an earlier run.
	 */
	private static final String symbol = "T" + System.nanoTime();
	private static PricesServer server;

	@BeforeAll
	public static void startServer() throws Exception {
		server = startPricesServer(symbol);
	}

	@AfterAll
	public static void stopServer() {
		server.stop();
	}

	private static DownloadYahooInfo info(String symbol) {
		DownloadYahooInfo info = new DownloadYahooInfo();
		info.setSymbol(symbol);
		// The a, b, c and d, e, f values select 3 January to 3 February 2014, both days kept, as
		// the expected file below shows.
		info.setStartDate("&a=1&b=3&c=2014");
		info.setEndDate("&d=2&e=3&f=2014");
		info.setFrequency("daily");
		return info;
	}

	@Test
	public void downloadWritesTheDaysOfTheRangeToAFileNamedAfterTheSymbol() throws Exception {
		Fx.call(() -> {
			MarketdataYahooInvoke.downloadYahooData(info(symbol));
			return null;
		});
		// The rows from 2014-01-03 to 2014-02-03 are kept; 2014-01-02, 2014-02-04 and 2014-03-03
		// fall outside the range.
		assertEquals(List.of(HEADER,
				"2014-01-03,10.5,12,10,11,200,11",
				"2014-01-06,11,11.5,10.5,11.2,300,11.2",
				"2014-02-03,11.2,13,11,12.5,400,12.5"), Files.readAllLines(new File(symbol).toPath()));
	}

	@Test
	public void unknownSymbolShowsTheErrorAndWritesNothing() throws Exception {
		String unknown = "U" + System.nanoTime();
		String message = Fx.call(() -> {
			MarketdataYahooInvoke.downloadYahooData(info(unknown));
			return Fx.lastMessage();
		});
		// The message names FileNotFoundException and holds the request with s=<symbol>; it is
		// also the assertion message.
		assertTrue(message.contains("FileNotFoundException") && message.contains("s=" + unknown), message);
		// A failed download leaves no file named after the symbol.
		assertFalse(new File(unknown).exists());
	}
}
